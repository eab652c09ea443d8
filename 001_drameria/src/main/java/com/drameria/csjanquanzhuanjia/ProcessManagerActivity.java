/*
 * Lists the programs that are running, lets the user end one of them or all of them, and closes
 * the screen after ending all. The list is loaded on a worker thread by setProcessListAdapter,
 * once on every resume and again on each refresh tap, and is stored in curAppList. The inner
 * adapter reads curAppList directly rather than keeping its own copy, so the list and the adapter
 * are always replaced together on the UI thread. Both the row end icon and the end-all button go
 * through endApp, which stops the background processes of each package a program lists.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.entity.Program;
import com.drameria.csjanquanzhuanjia.util.AdManagerUtil;
import com.drameria.csjanquanzhuanjia.util.AppManagerUntil;

import java.util.ArrayList;
import java.util.List;

public class ProcessManagerActivity extends ListActivity implements
		OnItemLongClickListener, OnClickListener {

	/**
	 * 进程管理
	 */
	private AppManagerUntil appUtil = null;
	/**
	 * 进程列表
	 */
	private ProcessListAdapter adapter = null;
	private ActivityManager am = null;
	/**
	 * 当前运行的程序列表
	 */
	private List<Program> curAppList = new ArrayList<Program>();
	/**
	 * 正在加载进度条
	 */
	private View progressBar;
	private Button endAllAppBtn = null;
	private Button refreshBtn = null;
	private NotificationManager manager;
	private Handler handler;
	private ImageView titleBack;
	private ImageView titleHome;
	/**
	 * 当前应用程序类型
	 */
	private int currentAppType = 0;
	/**
	 * Fetched the first time endApp runs and kept for later calls.
	 */
	private ActivityManager activityManger;

	/**
	 * 结束程序进程
	 * @param packageName 需要结束的程序进程包名
	 */
	private void endApp(String packageName[]) {
		// Any exception, such as a null array, is printed here and not passed to the caller, so
		// the worker thread in onCreate still reaches its UI callback. A failure on one package
		// also skips the packages after it.
		try {
			if (activityManger == null)
				activityManger = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			for (int i = 0; i < packageName.length; i++) {
				// 结束后台进程
				activityManger.killBackgroundProcesses(packageName[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置适配器
	 */
	private void setProcessListAdapter() {
		// The loading view is shown before the thread starts and is hidden only in the UI callback
		// once the list is in place.
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs off the UI thread. The new list replaces the field only on the UI
				// thread, together with the new adapter, so the shown adapter never sees it.
				final List<Program> list = appUtil.getRunningProgram();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						curAppList = list;
						// This is set again on every load; registering the same listener twice has
						// no extra effect.
						getListView().setOnItemLongClickListener(
								ProcessManagerActivity.this);
						adapter = new ProcessListAdapter(
								ProcessManagerActivity.this);
						setListAdapter(adapter);
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Both title icons just close this screen; ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_home:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题模式，这里必须设置在setContentView()这个方法以前
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setContentView(R.layout.process_list);
		AdManagerUtil.showAd(this);
		titleBack = (ImageView)findViewById(R.id.title_back);
		titleHome = (ImageView)findViewById(R.id.title_home);
		titleBack.setOnClickListener(this);
		titleHome.setOnClickListener(this);
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		progressBar = (LinearLayout) findViewById(R.id.loadProgressBar1);
		endAllAppBtn = (Button) findViewById(R.id.end_allprocess_btn);
		refreshBtn = (Button) findViewById(R.id.process_refresh_btn);
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		endAllAppBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加载负载图标
				progressBar.setVisibility(View.VISIBLE);
				final List<Program> all = new ArrayList<Program>(curAppList);
				// 这里开辟一个线程专门用于结束进程
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// This reads a copy of curAppList taken on the UI thread, so rows ended
							// meanwhile do not break the loop. The catch ensures the UI callback
							// below still runs, so the loading view is hidden and the screen closes
							// even if ending a program fails.
							for (Program p : all) {
								endApp(p.getAppPackageList());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 清空通知栏
								manager.cancelAll();
								// 隐藏负载图标
								progressBar.setVisibility(View.GONE);
								finish();
							}
						});
					}
				}).start();
			}
		});

		refreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setProcessListAdapter();
			}
		});

		// This is created last in onCreate, and onResume, which first uses it, always runs after
		// onCreate.
		appUtil = new AppManagerUntil(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		curAppList.get(position).getProcessName();
		return false;
	}

	/**
	 * 监控/拦截/屏蔽系统按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the screen, and it returns false. Repeats from a held
		// key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Program	app = curAppList.get(position);
		String processname = app.getProcessName();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloads on every resume, so the list is fresh both on first display and on return from
		// another screen.
		this.setProcessListAdapter();
	}

	/**
	 * 进程列表适配
	 *
	 */
	class ProcessListAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		
		/**
		 * One field is shared by all getView calls, so it points to the holder of the row being
		 * bound only during that call.
		 */
		private ProcessItemHolder holder = null;
		private ProcessManagerActivity context = null;
		public ProcessListAdapter(ProcessManagerActivity context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return curAppList.size();
		}

		@Override
		public Object getItem(int position) {
			return curAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row inflates its layout and stores a holder in its tag; a recycled row gets
			// its views back from that tag and skips the findViewById calls.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.process_list_item, null);
				holder = new ProcessItemHolder();
				holder.appEnd = (ImageView) convertView.findViewById(R.id.app_end);
				holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
				holder.appName = (TextView) convertView.findViewById(R.id.app_name);
				holder.appSize = (TextView) convertView.findViewById(R.id.app_size);
				holder.appType = (TextView) convertView.findViewById(R.id.app_type);
				convertView.setTag(holder);
			}else {
				holder = (ProcessItemHolder) convertView.getTag();
			}
			
			final Program p = curAppList.get(position);
			// The icon is kept as encoded image bytes and is decoded again each time the row is
			// bound.
			Bitmap icon = BitmapFactory.decodeByteArray(p.getIcon(),0,p.getIcon().length);
			holder.appIcon.setImageBitmap(icon);
			holder.appName.setText(p.getName());
			holder.appSize.setText(getString(R.string.mystr_1379669675029)+ p.getAppSize());
			
			// 判断程序类型
			String appType = getString(R.string.mystr_1379669664314);
			// The default label is used for any type value other than 1. For example, type 1 shows
			// the second string, while 0 or 2 show the first.
			if(p.getAppType().intValue() == 1) {
				appType = getString(R.string.mystr_1379669664641);
			}
			holder.appType.setText(getString(R.string.mystr_1379669660378)+appType);
			
			// The listener is replaced on each bind, so a recycled row acts on the program and
			// position it now shows, not on the ones it showed before.
			holder.appEnd.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// 结束进程并从列表中移除
					System.out.println("end app : "+p.getName());
					endApp(p.getAppPackageList());
					// The row is removed by the position captured at bind time.
					// notifyDataSetChanged then rebinds the remaining rows, so each one gets a
					// listener with its new position.
					curAppList.remove(position);
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		
	}
	/**
	 * Holds the child views of one list row; it is kept as the row's tag so recycled rows don't
	 * have to look them up again.
	 */
	class ProcessItemHolder {
		public ImageView appIcon;
		public TextView appName;
		public TextView appSize;
		public TextView appType;
		public ImageView appEnd;
	}

}
