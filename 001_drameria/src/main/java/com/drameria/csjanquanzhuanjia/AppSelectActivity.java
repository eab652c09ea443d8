/*
 * Shows the stored app list for one app type, taken from the "app_type" intent extra, and lets the
 * user tick or untick each row and save the new states to the database. On each start, onStart
 * empties the list and calls initDB. On the first run initDB builds the database and app table,
 * then loads the list; after that it only loads it. Loading and saving run on worker threads and
 * post UI changes back with runOnUiThread. The list is shared through getCurAppList. A row click
 * changes only the in-memory Program and its changed flag; saveOp later writes flagged rows.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.entity.AppItemHolder;
import com.drameria.csjanquanzhuanjia.entity.Program;
import com.drameria.csjanquanzhuanjia.util.AdManagerUtil;
import com.drameria.csjanquanzhuanjia.util.AppListAdapter;
import com.drameria.csjanquanzhuanjia.util.DataBaseUtil;
import com.drameria.csjanquanzhuanjia.util.InitSystemUtil;
import com.drameria.csjanquanzhuanjia.util.JifenManagerDialog;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppSelectActivity extends ListActivity implements AdapterView.OnItemLongClickListener,View.OnClickListener{
	private AppListAdapter adapter = null;
	private List<Program> curAppList = null;
	private Button saveBtn = null;
	private LinearLayout progressBar = null;
	private SharedPreferences spf;
	private int currentAppType = 1;
	protected String tag = "WH";
	
	/**
	 * The "init_db_app" flag is set only when InitSystemUtil.initDatabase returns true. A failed
	 * build is therefore tried again on the next start, and the list is still queried after a
	 * failure.
	 */
	private void initDB(){
		SharedPreferences ss = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor spfEdit = ss.edit();
		boolean init_db_app = ss.getBoolean("init_db_app", false);
		try {
			
			if(!init_db_app){
				Toast.makeText(AppSelectActivity.this, this.getString(R.string.mystr_1379669659395), Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean initDatabase = InitSystemUtil.initDatabase(AppSelectActivity.this);
						if (initDatabase) {
							InitSystemUtil.initAppList(AppSelectActivity.this);
							spfEdit.putBoolean("init_db_app", true);
							spfEdit.commit();
						}
						// Runs on the worker thread, so curAppList is replaced before the adapter
						// is built on the UI thread just below.
						curAppList = DataBaseUtil.getInstanse(AppSelectActivity.this).queryAll(currentAppType);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter = new AppListAdapter(AppSelectActivity.this);
								AppSelectActivity.this.setListAdapter(adapter);
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
					}
				}).start();
			}else {
				setAppListAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Flagged rows are written, and their flags cleared, in three cases: when "online_value" is
	 * false, when "openapp_save_success" is true, or when at most one program has status 1.
	 * Otherwise nothing is written and JifenManagerDialog is opened. For example, three programs
	 * with status 1 give count 3, so the dialog shows and the toast text switches to the other
	 * string. The toast appears only in the online branch.
	 */
	private void saveOp() {
		try {
			progressBar.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				// A field of the Runnable rather than a local, so the inner UI runnable can read
				// the value after the count check has reassigned it.
				String opRsTis = AppSelectActivity.this.getString(R.string.mystr_1379669653820);
				@Override
				public void run() {
					boolean onlineAppValue = spf.getBoolean("online_value", false);
					if (!onlineAppValue) {
						DataBaseUtil instanse = DataBaseUtil.getInstanse(AppSelectActivity.this);
						for (Program program : curAppList) {
							if (program.isChangedStatus()) {
								instanse.update(program.getProcessName(), program.getStatus());
								program.setChangedStatus(false);
							}
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
							}
						});
					}else {
						boolean isSaveApp = spf.getBoolean("openapp_save_success", false);
						if (isSaveApp) {
							DataBaseUtil instanse = DataBaseUtil.getInstanse(AppSelectActivity.this);
							for (Program program : curAppList) {
								if (program.isChangedStatus()) {
									instanse.update(program.getProcessName(), program.getStatus());
									program.setChangedStatus(false);
								}
							}
						}else {
							int count = 0;
							for (Program program : curAppList) {
								if (program.getStatus() == 1) {
									count++;
								}
							}
							if (count > 1) {
								opRsTis = AppSelectActivity.this.getString(R.string.mystr_1379669673281);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										JifenManagerDialog sd = new JifenManagerDialog(AppSelectActivity.this);
										sd.openSaveAppFunction();
									}
								});
							}else {
								DataBaseUtil instanse = DataBaseUtil.getInstanse(AppSelectActivity.this);
								for (Program program : curAppList) {
									if (program.isChangedStatus()) {
										instanse.update(program.getProcessName(), program.getStatus());
										program.setChangedStatus(false);
									}
								}
							}
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressBar.setVisibility(View.INVISIBLE);
								Toast.makeText(AppSelectActivity.this, opRsTis, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The same load as the initialised path of initDB: query by currentAppType off the UI thread,
	 * then attach a new adapter and hide the spinner.
	 */
	private void setAppListAdapter() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				curAppList = DataBaseUtil.getInstanse(AppSelectActivity.this).queryAll(currentAppType);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							adapter = new AppListAdapter(AppSelectActivity.this);
							AppSelectActivity.this.setListAdapter(adapter);
							progressBar.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}
	
	
	/**
	 * Gives other objects holding this activity the list most recently loaded by initDB or
	 * setAppListAdapter.
	 */
	public List<Program> getCurAppList(){
		return curAppList;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.save_btn:
			saveOp(); 
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_select_list);
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		// 添加广告
		AdManagerUtil.showAd(this);
		progressBar = (LinearLayout) findViewById(R.id.loadProgressBar);
		saveBtn = (Button) findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
		getListView().setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			AppItemHolder appItem = (AppItemHolder) v.getTag();
			Program app = curAppList.get(position);
			if (!appItem.appCheckbox.isChecked()) {
				app.setStatus(1);
				appItem.appCheckbox.setChecked(true);
			}else {
				curAppList.get(position).setStatus(2);
				appItem.appCheckbox.setChecked(false);
			}
			// Toggling the flag instead of setting it means two clicks on the same row cancel out,
			// so saveOp skips that row.
			app.setChangedStatus(!app.isChangedStatus());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		// getExtras() must be non-null here; an intent without extras throws before the list is
		// reset.
		currentAppType = this.getIntent().getExtras().getInt("app_type");
		if (curAppList == null) {
			curAppList = new ArrayList<Program>();
		}
		try {
			// Removing the list from itself empties it, so the rows from a previous start are
			// dropped before initDB reloads.
			curAppList.removeAll(curAppList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initDB();
		super.onStart();
	}
}
