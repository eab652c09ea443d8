/*
 * Lists installed packages that hold cache data, shows internal and external storage totals, and
 * can ask the system to free cache storage. setProcessListAdapter runs on each start and on
 * refresh. It clears the shared list, then on a worker thread fills the storage labels and calls
 * PackageManager.getPackageSizeInfo by reflection for every installed app. Each size callback adds
 * a Program to the list through the UI thread and builds ProcessListAdapter lazily. A counter
 * decides when all callbacks are in, so the empty view can be shown. The "end all" button calls
 * clearAllCache by reflection and then finishes the activity. The end icon on each row kills that
 * program's background processes and removes the row.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.drameria.csjanquanzhuanjia.util.PhoneDataInfo;
import com.drameria.csjanquanzhuanjia.util.PhoneDataUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CacheClearActivity extends ListActivity implements AdapterView.OnItemLongClickListener,View.OnClickListener{

	private AppManagerUntil appUtil = null;
	private ProcessListAdapter adapter = null;
	private ActivityManager am = null;
	private List<Program> curAppList = new ArrayList<Program>();
	private Button endAllAppBtn = null;
	private Button refreshBtn = null;
	private TextView totalNeicun,totalSdcard,unusedNeicun,unusedSdcard;
	private View progressBar;
	private ActivityManager activityManger;
	private ImageView titleBack,titleHome;
	private int currentAppType = 0;
	private LinearLayout noCacheLayout,bottom_tool;
	
	/**
	 * Each package name in the array is passed to killBackgroundProcesses. The ActivityManager is
	 * fetched on first use and kept for later calls.
	 */
	private void endApp(String[] appPackageList){
		try {
			if(activityManger == null){
				activityManger = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			}
			for(int m = 0 ; m < appPackageList.length;m++){
				activityManger.killBackgroundProcesses(appPackageList[m]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * Pattern "0" keeps no decimals, so 1234.6 becomes "1235". The storage labels therefore show
	 * whole megabytes.
	 */
	private String format(float f){
		DecimalFormat df = new DecimalFormat("0");
		return df.format(f);
	}
	
	/**
	 * The total size of the data partition in bytes. For example, 1000 blocks of 4096 bytes give
	 * 4,096,000.
	 */
	private long getEnvironmentSize(){
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();
		return blockCount * blockSize;
	}
	private void setProcessListAdapter() {
		progressBar.setVisibility(View.VISIBLE);
		// Clearing the list and notifying first stops a refresh from showing old rows while the
		// new callbacks arrive.
		curAppList.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		new Thread(new Runnable() {
			// appSize is the number of requests sent and count the number of callbacks received.
			// Both belong to this Runnable, so each refresh starts again from zero.
			int appSize = 0;
			int count = 0;
			@Override
			public void run() { 
				final PhoneDataUtil pdu = new PhoneDataUtil(CacheClearActivity.this);
				final PhoneDataInfo memory = pdu.getMemory();
				final PhoneDataInfo externalMemory = pdu.getExternalMemory();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						totalNeicun.setText(getString(R.string.mystr_1379669669670)+format(memory.getTotalData())+"MB");
						unusedNeicun.setText(getString(R.string.mystr_1379669655132)+format(memory.getAvailData())+"MB");
						totalSdcard.setText(getString(R.string.mystr_1379669669670)+format(externalMemory.getTotalData())+"MB");
						unusedSdcard.setText(getString(R.string.mystr_1379669655132)+format(externalMemory.getAvailData())+"MB");
					}
					
				});
				
				
				try {
					PackageManager mPm = CacheClearActivity.this.getPackageManager();
					// getPackageSizeInfo is found by reflection, and any failure here falls to the
					// catches below, which print the stack trace and leave the list empty.
					Method mGetSizeMethod = mPm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
					List<ApplicationInfo> installedApplications = mPm.getInstalledApplications(0); 
					appSize = installedApplications.size(); 
					for (int i = 0 ; i < installedApplications.size();i++) { 
						mGetSizeMethod.invoke(mPm,installedApplications.get(i).packageName,
								new IPackageStatsObserver.Stub(){
							@Override
								public void onGetStatsCompleted(PackageStats stats,
										boolean succeeded) throws RemoteException {
									// Packages with no cache are counted but not listed. A package
									// is also left out when appUtil returns null for its name.
									if (stats.cacheSize != 0) {
										final Program p = appUtil.getProgramFromRunning(stats.packageName);
										if (p != null) {
											p.setAppSize(Formatter.formatFileSize(CacheClearActivity.this, stats.cacheSize));
											runOnUiThread(new Runnable() { 
												@Override
												public void run() {
													// The list is changed only on the UI thread, so the
													// adapter never sees a change outside its own
													// thread.
													curAppList.add(p);
													noCacheLayout.setVisibility(View.GONE);
													bottom_tool.setVisibility(View.VISIBLE);
													if (adapter == null) {
														adapter = new ProcessListAdapter(CacheClearActivity.this,curAppList);
														setListAdapter(adapter);
													}else {
														adapter.notifyDataSetChanged();
													}
													progressBar.setVisibility(View.GONE);
												}
											});
										}
									}
									// Callbacks may come in on several binder threads, so the
									// increment is guarded by the activity's monitor.
									synchronized (CacheClearActivity.this) {
										count++;
									}
									// Once every callback has arrived and nothing was added, the
									// "no cache" layout replaces the list and the bottom toolbar.
									// For example, with 80 installed apps the check passes only on
									// the 80th callback.
									if (appSize <= count) {
										if (curAppList.size() == 0) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													noCacheLayout.setVisibility(View.VISIBLE);
													bottom_tool.setVisibility(View.GONE);
													progressBar.setVisibility(View.GONE);
												}
											});
										}
									}
								}
							});
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void clearAllCache(){
		try {  
			PackageManager mPm = this.getPackageManager();  
			Method freeStorageMethod = mPm.getClass().getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);  
            // This requests free space of the whole data partition size minus one byte. With the
            // 4,096,000-byte example that is 4,095,999, far more than can be freed, so the system
            // clears as much cached data as it can. The observer ignores the result.
            Long freeSize = Long.valueOf(getEnvironmentSize() - 1);  
            freeStorageMethod.invoke(mPm,freeSize,new IPackageDataObserver.Stub(){
				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
				} 
			} );  
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace(); 
		} catch (InvocationTargetException e) {
			e.printStackTrace(); 
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			this.finish();
			break;
		case R.id.title_home:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		setContentView(R.layout.cache_clear_list);
		//添加广告
		AdManagerUtil.showAd(this);
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleHome = (ImageView) findViewById(R.id.title_home);
		titleBack.setOnClickListener(this);
		titleHome.setOnClickListener(this);
		
		totalNeicun = (TextView) findViewById(R.id.total_neicun);
		totalSdcard = (TextView) findViewById(R.id.total_sdcard);
		unusedNeicun = (TextView) findViewById(R.id.unused_neicun);
		unusedSdcard = (TextView) findViewById(R.id.unused_sdcard);
		bottom_tool = (LinearLayout) findViewById(R.id.bottom_tool);
		noCacheLayout = (LinearLayout) findViewById(R.id.no_cache_layout);
		progressBar = (LinearLayout) findViewById(R.id.loadProgressBar1);
		endAllAppBtn = (Button) findViewById(R.id.end_allprocess_btn);
		refreshBtn = (Button) findViewById(R.id.process_refresh_btn);
		// Clearing runs off the UI thread. The activity finishes as soon as the invoke returns, so
		// the list is not refreshed.
		endAllAppBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						clearAllCache(); 
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								CacheClearActivity.this.finish();
							}
						});
					}
				}).start();
			}
		});
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				setProcessListAdapter();
			}
		});
		appUtil = new AppManagerUntil(CacheClearActivity.this);
	}  

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		curAppList.get(position).getProcessName();
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean wasConsumed;
		// Only the first back press finishes the activity. Returning false leaves the event
		// unconsumed, so the default back handling still runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			this.finish();
			wasConsumed = false;
		}else {
			wasConsumed = super.onKeyDown(keyCode, event);
		}
 		return wasConsumed;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) { 
		super.onListItemClick(l, v, position, id);
		curAppList.get(position).getProcessName();
	}
	
	@Override
	protected void onStart() {
		// Runs every time the activity becomes visible, so the cache list and storage figures are
		// rebuilt on each return.
		super.onStart();
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		setProcessListAdapter();
	} 
	
	/**
	 * Keeps a reference to the activity's own curAppList, not a copy, so rows added in
	 * setProcessListAdapter show up after notifyDataSetChanged.
	 */
	class ProcessListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		/**
		 * One holder field is reused for every call. It always points to the holder of the row now
		 * being bound, taken either from a new inflate or from the recycled view's tag.
		 */
		private ProcessItemHolder holder = null;
		private CacheClearActivity context = null;
		private List<Program> curAppList = null;
		public ProcessListAdapter(CacheClearActivity context, List<Program> curAppList) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.curAppList = curAppList;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cache_clear_list_item, null);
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
			holder.appIcon.setImageBitmap(BitmapFactory.decodeByteArray(p.getIcon(), 0, p.getIcon().length)); 
			holder.appName.setText(p.getName());
			holder.appSize.setText(getString(R.string.mystr_1379669651634)+p.getAppSize());
			String systemTip = CacheClearActivity.this.getString(R.string.mystr_1379669658302);
			if (p.getAppType() == 1) {
				systemTip = CacheClearActivity.this.getString(R.string.mystr_1379669658192);
			}
			holder.appType.setText(CacheClearActivity.this.getString(R.string.mystr_1379669660378)+systemTip);
			// A new listener is set on each bind, so a recycled view always ends the program now
			// shown at this position.
			holder.appEnd.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					System.out.println("end app : "+ p.getName());
					// Every package in the program's list is killed, then the row is removed by
					// its bound position and the list is redrawn.
					endApp(p.getAppPackageList());
					curAppList.remove(position);
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
	
	class ProcessItemHolder {
		public ImageView appIcon,appEnd;
		public TextView appName,appSize,appType; 
	}
}
