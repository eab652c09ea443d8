/*
 * Lists apps so the user can remove them, and lists backed-up system APKs. In uninstall mode,
 * setProcessListAdapter loads programs of currentAppType on a worker thread, marks protected
 * system packages as type 3, and installs a fresh ProcessListAdapter on the UI thread. Tapping a
 * row either opens the platform uninstall screen for user apps (type 1) or, after confirmation,
 * runs UninstallSysApp, which finds the APK under /system/app, copies it to BAK_PATH and deletes
 * it through su. In move mode, setMoveAppListAdapter shows the APKs in BAK_PATH as parsed by
 * getApkFileInfo. curAppList, adapter, currentAppType and currentOpType are shared between the
 * click handlers, the loaders and the adapter.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.entity.Program;
import com.drameria.csjanquanzhuanjia.entity.SysAppEntity;
import com.drameria.csjanquanzhuanjia.util.AdManagerUtil;
import com.drameria.csjanquanzhuanjia.util.AppManagerUntil;
import com.drameria.csjanquanzhuanjia.util.JifenManagerDialog;
import com.drameria.csjanquanzhuanjia.util.RootCmd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RootAppUninstallManagerActivity extends ListActivity implements View.OnClickListener {
	

	
	/**
	 * Values of currentOpType; they pick which loader runs and what a row tap does.
	 */
	public static final int OP_TYPE_APP_UNINSTALL = 0;
	public static final int OP_TYPE_APP_MOVE = 1;
	
	private ActivityManager activityManger;

	/**
	 * A type 2 program whose process name equals a package name in this list is relabelled as type
	 * 3 by setProcessListAdapter; entries with an empty package name carry only a file name.
	 */
	public static List<SysAppEntity> stopUninstallList = new ArrayList<SysAppEntity>();
	public static List<SysAppEntity> keepUninstallList = new ArrayList<SysAppEntity>();
	
	/**
	 * Set once by the static initializer; backups are written here and getApkFileInfo lists this
	 * folder.
	 */
	private static String BAK_PATH;
	private ProcessListAdapter adapter = null;
	private List<Program> curAppList = new ArrayList<Program>();
	private ImageView titleBack, titleHome;
	private Button systemProcessBtn = null;
	private Button userProcessBtn = null;
	
	private Button appUninstallBtn = null;
	private Button appMoveBtn = null;
	
	/**
	 * Passed to getProgramListByAppType: the user button sets 1 and the system button sets 2; both
	 * mode buttons reset it to 1.
	 */
	private int currentAppType = 2;
	private int currentOpType = OP_TYPE_APP_UNINSTALL;
	
	private SharedPreferences spf;
	
	private View progressBar;
	private AppManagerUntil appUtil;
	
	/**
	 * Set to the tapped row when a system uninstall starts, and reset to -1 each time a row is
	 * bound in getView.
	 */
	private static int currentUninstallIndex = -1;
	
	/**
	 * Whatever mode is active, this always reloads the list through setProcessListAdapter with the
	 * uninstall row layout.
	 */
	private BroadcastReceiver uninstallReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
				setProcessListAdapter(R.layout.root_app_uninstall_list_item);
			}
		}
	};
	

	static {
		stopUninstallList.add(new SysAppEntity("accountandsyncsettings.apk", "com.android.providers.subscribedfeeds"));
		stopUninstallList.add(new SysAppEntity("telephonyprovider.apk", "com.android.providers.telephony"));
		stopUninstallList.add(new SysAppEntity("settingsprovider.apk", "com.android.providers.settings"));
		stopUninstallList.add(new SysAppEntity("settings.apk", "com.android.settings"));
		stopUninstallList.add(new SysAppEntity("phone.apk", "com.android.phone"));
		stopUninstallList.add(new SysAppEntity("packageinstaller.apk", "com.android.packageinstaller"));
		stopUninstallList.add(new SysAppEntity("mtkbt.apk", ""));
		stopUninstallList.add(new SysAppEntity("mediaprovider.apk", "com.android.providers.media"));
		stopUninstallList.add(new SysAppEntity("googlevoice.apk", ""));
		stopUninstallList.add(new SysAppEntity("drmprovider.apk", "com.android.providers.drm"));
		stopUninstallList.add(new SysAppEntity("downloadprovider.apk", "com.android.providers.downloads"));
		stopUninstallList.add(new SysAppEntity("defaultcontainerservice.apk", "com.android.defcontainer"));
		stopUninstallList.add(new SysAppEntity("contactsprovider.apk", "com.android.providers.contacts"));
		stopUninstallList.add(new SysAppEntity("certinstaller.apk", "com.android.certinstaller"));
		stopUninstallList.add(new SysAppEntity("applicationsprovider.apk", "com.android.providers.applications"));
		stopUninstallList.add(new SysAppEntity("android.apk", "android"));
		
		
		keepUninstallList.add(new SysAppEntity("ygps.apk", ""));
		keepUninstallList.add(new SysAppEntity("volumecontrol.apk", ""));
		keepUninstallList.add(new SysAppEntity("term.apk", ""));
		keepUninstallList.add(new SysAppEntity("superuser.apk", "com.kingroot.kinguser"));
		keepUninstallList.add(new SysAppEntity("superuser.apk", "com.noshufou.android.su"));
		keepUninstallList.add(new SysAppEntity("stk.apk", "com.android.stk"));
		keepUninstallList.add(new SysAppEntity("soundrecorder.apk", ""));
		keepUninstallList.add(new SysAppEntity("rootexplorer.apk", ""));
		keepUninstallList.add(new SysAppEntity("setupwizard.apk", ""));
		keepUninstallList.add(new SysAppEntity("provision.apk", ""));
		keepUninstallList.add(new SysAppEntity("music.apk", ""));
		keepUninstallList.add(new SysAppEntity("mms.apk", "com.android.mms"));
		keepUninstallList.add(new SysAppEntity("gallery3d.apk", ""));
		keepUninstallList.add(new SysAppEntity("golauncher.apk", ""));
		keepUninstallList.add(new SysAppEntity("fmradio.apk", ""));
		keepUninstallList.add(new SysAppEntity("es_filemanager.apk", ""));
		keepUninstallList.add(new SysAppEntity("engineermode.apk", ""));
		keepUninstallList.add(new SysAppEntity("deskclock.apk", ""));
		keepUninstallList.add(new SysAppEntity("datadialog.apk", ""));
		keepUninstallList.add(new SysAppEntity("contacts.apk", "com.android.contacts"));
		keepUninstallList.add(new SysAppEntity("camera.apk", ""));
		keepUninstallList.add(new SysAppEntity("calculator.apk", ""));
		keepUninstallList.add(new SysAppEntity("bluetooth.apk", "com.android.bluetooth"));
		keepUninstallList.add(new SysAppEntity("apkcompassch.apk", ""));
		keepUninstallList.add(new SysAppEntity("acwfdialog.apk", ""));
		keepUninstallList.add(new SysAppEntity("launcher.apk", ""));
		
		// Runs when the class loads, so the backup folder exists before any copy into it or
		// listing of it.
		BAK_PATH = Environment.getExternalStorageDirectory() + "/SysAppBak/";
		File bakFolder = new File(BAK_PATH);
		if (!bakFolder.exists()) {
			bakFolder.mkdirs();
		}
	}
	
	/** 复制文件 */
	public static void copyFile(File srcFile, File desFile) throws IOException {
		BufferedInputStream sourceBuff = null;
		BufferedOutputStream targetBuff = null;
		try {
			sourceBuff = new BufferedInputStream(new FileInputStream(srcFile));
			targetBuff = new BufferedOutputStream(new FileOutputStream(desFile));
			int bufSize = 5 * 1024;
			byte[] bufs = new byte[bufSize];
			int colNum = 0;
			while ((colNum = sourceBuff.read(bufs)) != -1) {
				targetBuff.write(bufs, 0, colNum);
			}
			targetBuff.flush();
		} finally {
			if (sourceBuff != null) {
				sourceBuff.close();
			}
			if (targetBuff != null) {
				targetBuff.close();
			}
		}
	}

	
	/**
	 * Fetches the ActivityManager on first use, then asks it to kill the background processes of
	 * each given package name; an empty array does nothing.
	 */
	private void endApp(String[] processList) {
		if (activityManger == null) activityManger = ( ActivityManager ) getSystemService( ACTIVITY_SERVICE );
			for (int j = 0; j < processList.length; j++) {
				activityManger.killBackgroundProcesses(processList[j]);
			}
		
	}
	
	private void registerUninstallReceiver() {
		IntentFilter f = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// PACKAGE_REMOVED broadcasts carry a package: data URI, so without this scheme the filter
		// would match no removal.
		f.addDataScheme("package");
		registerReceiver(uninstallReceiver, f);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);  
	    // Window features must be requested before setContentView, or the platform throws.
	    requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
		this.setContentView(R.layout.root_app_uninstall_list);
		AdManagerUtil.showAd(this);
		titleBack = (ImageView)findViewById(R.id.title_back);
		titleHome = (ImageView)findViewById(R.id.title_home);
		titleBack.setOnClickListener(this);
		titleHome.setOnClickListener(this);
		progressBar = (LinearLayout)findViewById(R.id.loadProgressBar1);
		systemProcessBtn = (Button)findViewById(R.id.system_process_btn);
		userProcessBtn = (Button)findViewById(R.id.user_process_btn);
		systemProcessBtn.setOnClickListener(this);
		userProcessBtn.setOnClickListener(this);
		
		appUninstallBtn  = (Button)findViewById(R.id.app_uninstall_btn);
		appMoveBtn       = (Button)findViewById(R.id.app_move_btn);
		appUninstallBtn.setOnClickListener(this);
		appMoveBtn.setOnClickListener(this);
		appUtil = new AppManagerUntil(this);
		// A registration failure is only logged; onDestroy's unregister is guarded for the same
		// reason.
		try {
			registerUninstallReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On API 9 and later the public app-details settings action is used with a package: URI; older
	 * versions launch the settings InstalledAppDetails screen directly, with an extra key chosen
	 * by SDK level. If no activity can be started, a toast is shown instead.
	 */
	public void startAppDetail(Context context, String pName) {
		try {
			Intent mIntent = new Intent();
			int sdkVersion = Build.VERSION.SDK_INT;
			if (sdkVersion >= 9 ) {
				mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				mIntent.setData(Uri.fromParts("package", pName, null));
			} else {
				String className;
				if (sdkVersion == 8) {
					className = "pkg";
				} else {
					className = "com.android.settings.ApplicationPkgName";
				}
				mIntent.setAction(Intent.ACTION_VIEW);
				mIntent.setClassName("com.android.settings",	"com.android.settings.InstalledAppDetails");
				mIntent.putExtra(className, pName);
			}
			startActivity(mIntent);
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(RootAppUninstallManagerActivity.this, getString(R.string.mystr_1379669657209), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setMoveAppListAdapter(final int layoutResId) {
		// The user/system buttons are hidden because this list comes from the backup folder, not
		// from an app type.
		progressBar.setVisibility(View.VISIBLE);
		systemProcessBtn.setVisibility(View.GONE);
		userProcessBtn.setVisibility(View.GONE);
		try {
			// Emptying the list and notifying the adapter clears the old rows while the backup
			// folder is parsed.
			curAppList.removeAll(curAppList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (adapter != null) adapter.notifyDataSetChanged();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Parsing every backup APK is slow, so it runs off the UI thread.
				final List<Program> list = getApkFileInfo();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// curAppList is replaced only on the UI thread, because the adapter reads
						// it there during layout.
						curAppList = list;
						adapter = new ProcessListAdapter(RootAppUninstallManagerActivity.this, layoutResId);
						setListAdapter(adapter);
						
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		}).start();
		
	}
	
	/**
	 * Unlike setMoveAppListAdapter, this keeps the current rows visible until the new list
	 * arrives.
	 */
	private void setProcessListAdapter(final int layoutResId) {
		progressBar.setVisibility(View.VISIBLE);
		systemProcessBtn.setVisibility(View.VISIBLE);
		userProcessBtn.setVisibility(View.VISIBLE);
		
		if (adapter != null) adapter.notifyDataSetChanged();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final List<Program> list = appUtil.getProgramListByAppType(currentAppType);
				// Checks every program against every protected entry. For example, a type 2
				// program with process name com.android.phone becomes type 3; type 1 programs are
				// never changed.
				for (Program p : list) {
					for (SysAppEntity core : stopUninstallList) {
						if (p.getAppType() == 2 && core.getPackageName().equals(p.getProcessName())) {
							p.setAppType(3);
						}
					}
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						curAppList = list;
						adapter = new ProcessListAdapter(RootAppUninstallManagerActivity.this, layoutResId);
						setListAdapter(adapter);
						
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		}).start();
		
	}
	
	/**
	 * Reads the activity's curAppList field directly, so each loader swaps both the list and the
	 * adapter together; ResID is the row layout chosen by the caller.
	 */
	class ProcessListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		/**
		 * Reassigned at the start of every getView call before it is used, so sharing it across
		 * rows is harmless.
		 */
		private ProcessItemHolder holder = null;
		private RootAppUninstallManagerActivity context = null;
		private int ResID = 0;
		
		public ProcessListAdapter(RootAppUninstallManagerActivity activity, int layoutResID) {
			context = activity;
			inflater = LayoutInflater.from(context);
			ResID = layoutResID;
		}
		
		public int getCount() {
			return curAppList.size();
		}

		public Object getItem(int position) {
			return curAppList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				// A recycled row already has its holder in the tag; a new row is inflated and its
				// child views are looked up once.
				if (convertView != null) {
					holder = (ProcessItemHolder)convertView.getTag();
				} else {
					convertView = inflater.inflate(ResID, null);
					holder = new ProcessItemHolder();
					holder.appEnd = (ImageView)convertView.findViewById(R.id.app_end);
					holder.appIcon = (ImageView)convertView.findViewById(R.id.app_icon);
					holder.appName = (TextView)convertView.findViewById(R.id.app_name);
					holder.appSize = (TextView)convertView.findViewById(R.id.app_size);
					holder.appType = (TextView)convertView.findViewById(R.id.app_type);
					convertView.setTag(holder);
				}
				
				final Program p = curAppList.get(position);
				// The icon is stored as encoded image bytes; any exception while binding is logged
				// by the outer catch, and the row is returned with whatever was bound so far.
				holder.appIcon.setImageBitmap(BitmapFactory.decodeByteArray(p.getIcon(), 0, p.getIcon().length));
				holder.appName.setText(p.getName());
				holder.appSize.setText("");
				// 非用户应用都按系统应用显示
				String appType = RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669664314);
				if (p.getAppType() == 1) {
					appType = RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669664641);
				}
				holder.appType.setText(RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669660378) + appType);
				// Resets the colour to the name's colours, because a recycled row may still be red
				// from a type 3 or -1 item.
				holder.appType.setTextColor(holder.appName.getTextColors());
				
				if (p.getAppType() == 3) {
					holder.appType.setText(RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669653930));
					holder.appType.setTextColor(Color.RED);
				}
				
				if (p.getAppType() == -1) {
					holder.appType.setText(RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669652618));
					holder.appType.setTextColor(Color.RED);
				}
				
				
				
				holder.appSize.setText(RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669668904) + p.getAppSize());
				currentUninstallIndex = -1;
				holder.appEnd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// currentOpType is read when the row is tapped, not when it is bound, so
						// switching modes changes the action of rows already shown.
						switch (currentOpType) {
						case OP_TYPE_APP_UNINSTALL:
							spf = PreferenceManager.getDefaultSharedPreferences(RootAppUninstallManagerActivity.this);
							// User apps need no root: the platform delete screen is opened with a
							// package: URI and handles the removal.
							if (p.getAppType() == 1) {
								
								Uri uri = Uri.parse("package:" + p.getProcessName());
								Intent intent = new Intent(Intent.ACTION_DELETE, uri);
								startActivity(intent);
								return;
							}
							
				        	 // When "openuninstall_save_success" is false and "online_value" is
				        	 // true, JifenManagerDialog is shown instead of the confirmation
				        	 // dialog; otherwise the user confirms the root uninstall.
				        	 if ( !spf.getBoolean("openuninstall_save_success", false) && spf.getBoolean("online_value", false)) {         		 
				        		 JifenManagerDialog jfManagerDialog = new JifenManagerDialog(RootAppUninstallManagerActivity.this);
				        		 jfManagerDialog.openSysUninstall( RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669662455));  
				        	 } else {
				        		 
				        		 new AlertDialog.Builder(context)
									 .setIcon(android.R.drawable.ic_dialog_info)
									 .setTitle(RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669669559))
									 .setMessage(RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669670106))
									 .setPositiveButton(RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669680385),
											 
									        new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													if (p.getAppType() == 1) {
														
														Uri uri = Uri.parse("package:" + p.getProcessName());
														Intent intent = new Intent(Intent.ACTION_DELETE, uri);
														startActivity(intent);
														return;
													}
													
													// The progress bar is shown before the thread
													// starts; UninstallSysApp hides it on the UI thread
													// whether or not root is available.
													progressBar.setVisibility(View.VISIBLE);
													new UninstallSysApp(p.getProcessName()).start();
													currentUninstallIndex = position;
													
												}
												
									        })
									 .setNeutralButton(RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669661144), 
									        new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();					
												}
									        })
									 .show();
								
				        	 }
							break;
						// In move mode a tap opens HelpActivity with help id 5 and the backup file
						// name of that row.
						case OP_TYPE_APP_MOVE:
							Intent intent1 = new Intent(RootAppUninstallManagerActivity.this, HelpActivity.class);
							intent1.putExtra("witchHelp", 5);
							intent1.putExtra("fileName", p.getFileName());
							RootAppUninstallManagerActivity.this.startActivity(intent1);
							
							
							break;

						default:
							break;
						}
						
					}
				});
			} catch( Exception e ) {
			    e.printStackTrace();
			}
			return convertView;
		}
		
	}
	
	class ProcessItemHolder {
		public ImageView appIcon;
		public ImageView appEnd;
		public TextView appName;
		public TextView appType;
		public TextView appSize;
	}
	
	/**
	 * The mode buttons reset the app type to 1, recolour and relabel the filter buttons, and
	 * reload. The user and system buttons only change the app type and reload for the current
	 * mode; in move mode getApkFileInfo ignores the type.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();	
			break;
		case R.id.title_home:
			Intent intent = new Intent(RootAppUninstallManagerActivity.this, HelpActivity.class);
			intent.putExtra("witchHelp", 4);
			RootAppUninstallManagerActivity.this.startActivity(intent);
			break;
		case R.id.user_process_btn:
			currentAppType = 1;
			switch (currentOpType) {
			case OP_TYPE_APP_UNINSTALL:
				setProcessListAdapter(R.layout.root_app_uninstall_list_item);
				break;
			case OP_TYPE_APP_MOVE:
				setMoveAppListAdapter(R.layout.move_app_list_item);
				break;

			default:
				break;
			}
			break;
		case R.id.system_process_btn:
			currentAppType = 2;
			switch (currentOpType) {
			case OP_TYPE_APP_UNINSTALL:
				setProcessListAdapter(R.layout.root_app_uninstall_list_item);
				break;
			case OP_TYPE_APP_MOVE:
				setMoveAppListAdapter(R.layout.move_app_list_item);
				break;

			default:
				break;
			}
			break;
			
		case R.id.app_uninstall_btn:
			currentAppType = 1;
			currentOpType  = OP_TYPE_APP_UNINSTALL;
			appUninstallBtn.setTextColor(Color.RED);
			appMoveBtn.setTextColor(Color.BLACK);
			userProcessBtn.setText(this.getString(R.string.mystr_1379669658192));
			systemProcessBtn.setText(this.getString(R.string.mystr_1379669658302));
			setProcessListAdapter(R.layout.root_app_uninstall_list_item);
			break;
			
		case R.id.app_move_btn:
			currentAppType = 1;
			currentOpType  = OP_TYPE_APP_MOVE;
			appUninstallBtn.setTextColor(Color.BLACK);
			appMoveBtn.setTextColor(Color.RED);
			userProcessBtn.setText(this.getString(R.string.mystr_1379669678746));
			systemProcessBtn.setText(this.getString(R.string.mystr_1379669675140));
			setMoveAppListAdapter(R.layout.move_app_list_item);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts a su shell and writes the two commands, each ending in a newline. Closing stdin ends
	 * the shell's input, and waitFor blocks until the shell exits. Any failure is only logged.
	 */
	public void chmodApk(String mountCommond, String cmmond){
		try {  
            Process process = Runtime.getRuntime().exec("su");  
            DataOutputStream os = new DataOutputStream(process.getOutputStream());  
            os.writeBytes(mountCommond + "\n");  
            os.flush();
            os.writeBytes(cmmond + "\n");  
            os.flush();
            os.close();  
            process.waitFor();
            process.destroy();
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}
	
	private static String shellQuote(String arg) {
		// Wraps the argument in single quotes and turns each inner quote into '\'' (close, escaped
		// quote, reopen). For example, /system/app/a'b.apk becomes '/system/app/a'\''b.apk', so
		// the shell sees one literal word.
		return "'" + arg.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Same su pattern as chmodApk but with a single command and no newline appended; the stream is
	 * closed right after writing.
	 */
	public void uninstallApk(String cmmond){
		try {  
            Process process = Runtime.getRuntime().exec("su");  
            DataOutputStream os = new DataOutputStream(process.getOutputStream());   
            os.writeBytes(cmmond);  
            os.flush();
            os.close();  
            process.waitFor();
            process.destroy();
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}
	
	/**
	 * Worker thread for a root uninstall of one package: it locates the APK, backs it up, deletes
	 * it, and then hides the progress bar. Without root, it offers a route to RootStepActivity
	 * instead.
	 */
	class UninstallSysApp extends Thread {
		
		String uninstallPackageName;
		
		public UninstallSysApp(String uninstallPackageName){
			this.uninstallPackageName = uninstallPackageName;
		}
		
		@Override
		public void run() {
			
			super.run();
			
			/* 检测是否有root权限 */
			if(RootCmd.haveRoot()){
				
				/* 获取PackageManger */
				PackageManager pm = getPackageManager();
				// Stays empty when no APK in /system/app declares the requested package, in which
				// case nothing is copied or deleted.
				String apkPath = "";
				/* 搜索要卸载的系统应用 */
				
				File sysApp = new File("/system/app");
				File[] files = sysApp.listFiles();
				// Each entry is parsed as an archive; entries that do not parse give null and are
				// skipped, and the first matching package name wins.
				for (File masterFile : files) {
					String moveApkFileName = masterFile.getAbsolutePath();
					PackageInfo localPackageInfo = pm.getPackageArchiveInfo(moveApkFileName, 0);
					if(localPackageInfo != null && localPackageInfo.packageName.equals(this.uninstallPackageName)){
						apkPath = masterFile.getAbsolutePath();
						break;
					}
				}
				
				if (apkPath.length() > 0) {
					try {
						/* 备份要卸载的系统应用 */
						File apkFile = new File(apkPath);
						// /system is remounted read-write and the APK is made world-readable so
						// this app's process can read it for the backup copy.
						String chmodCommond = "chmod 777 " + shellQuote(apkFile.getAbsolutePath());
						chmodApk("mount -o remount rw /system", chmodCommond);
						// Example: /system/app/Foo.apk is copied to BAK_PATH + "Foo.apk". If the
						// copy throws, the rm below is skipped because both are in the same try.
						copyFile(new File(apkFile.getAbsolutePath()), new File(BAK_PATH + apkFile.getName()));
						
						/* 卸载应用程序 */
						String uninstallCmmond = "rm -r " + shellQuote(apkFile.getAbsolutePath()) ;
						// rm -r on the quoted path removes the APK from /system/app.
						uninstallApk(uninstallCmmond);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});
			}else{
				// Without root, a dialog explains the requirement and its positive button opens
				// RootStepActivity.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						
						new AlertDialog.Builder(RootAppUninstallManagerActivity.this)
						 .setMessage(RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669659285) + 
								 RootAppUninstallManagerActivity.this.getString(R.string.app_name) + 
								 RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669674265) )
						 .setPositiveButton(RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669680276), 
						        new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										dialog.dismiss();
										
										Intent intent = new Intent();
										intent.setClass(RootAppUninstallManagerActivity.this, RootStepActivity.class);
										RootAppUninstallManagerActivity.this.startActivity(intent);
									}
						        })
						 .setNegativeButton(RootAppUninstallManagerActivity.this.getString(R.string.mystr_1379669662128), 
								 new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();						
							}
				        })
						 .show();
						
					}
				});
			}
		}
	}
	
	/**
	 * Reverses UninstallSysApp for a file name relative to both folders. /system/app is remounted
	 * and opened up, BAK_PATH + name is copied to /system/app/name, and the restored file is made
	 * world-readable. Errors are logged, and the progress bar is hidden in every case.
	 */
	class RestoreSysApp extends Thread {
		
		String filePath;
		
		public RestoreSysApp(String filePath){
			this.filePath = filePath;
		}
		
		@Override
		public void run() {
			
			super.run();
			
				try {
					/* 还原备份的系统应用 */
					
					chmodApk("mount -o remount rw /system", "chmod 777 /system/app");
					copyFile(new File(BAK_PATH + filePath), new File("/system/app/" + filePath));
					String chmodCommond = "chmod 777 " + shellQuote("/system/app/" + filePath);
					System.out.println("chmod:" + chmodCommond);
					chmodApk("mount -o remount rw /system", chmodCommond);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});
		}
	}
	
	/**
	 * refresh the adapter when this page is shown again
	 */
	@Override
	protected void onResume() {
		// Redraws the current rows with the existing list; no reload happens here.
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if registration failed in onCreate, so the call is guarded.
		try {
			unregisterReceiver(uninstallReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onStart() {
		// Reloads the list for the current mode every time the activity becomes visible, including
		// on return from the platform uninstall screen or HelpActivity.
		super.onStart();
		switch (currentOpType) {
		case OP_TYPE_APP_UNINSTALL:
			setProcessListAdapter(R.layout.root_app_uninstall_list_item);
			break;
		case OP_TYPE_APP_MOVE:
			setMoveAppListAdapter(R.layout.move_app_list_item);
			break;

		default:
			break;
		}
	}
	

	/** 读取备份目录中的apk文件信息 */
	public  List<Program> getApkFileInfo(){
		// Builds one Program of type -1 per parsable .apk in BAK_PATH. The label and icon are read
		// from the archive's own resources, and one byte stream is reused for every icon.
		List<Program> list = new ArrayList<Program>();
		ByteArrayOutputStream s = null;
		File filePath = new File(BAK_PATH);
		File[] apkFiles = filePath.listFiles();
		// A missing or empty folder returns the empty list straight away, before the stream is
		// created.
		if(apkFiles != null && apkFiles.length >0){
			s = new ByteArrayOutputStream();
		}  else {
			return list;
		}
		
		try{
			
			for (File file : apkFiles) {
				try {
					
					String path = file.getAbsolutePath();
					
					File apkFile = new File(path);
					// The extension test ignores case, so "Foo.APK" is accepted; other entries are
					// skipped.
					if(!apkFile.exists() || !path.toLowerCase().endsWith(".apk")){
						System.out.println("文件路径不正确");
						continue;
					}
					
					// Calls the platform's hidden PackageParser through reflection: the String
					// constructor, then parsePackage(File, String, DisplayMetrics, int) with flags
					// 0. If the platform lacks either, the exception is caught for that file and
					// the file is skipped.
					Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
					Class<?>[] typeArgs = new Class<?>[1]; 
					typeArgs[0] = String.class; 
					Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs); 
					Object[] valueArgs = new Object[1]; 
					valueArgs[0] = path; 
					Object pkgParser = pkgParserCt.newInstance(valueArgs); 
					valueArgs = new Object[4];			
					DisplayMetrics metrics = new DisplayMetrics(); 
			        metrics.setToDefaults();
			        valueArgs[0] = new File(path); 
					valueArgs[1] = path; 
					valueArgs[2] = metrics; 
					valueArgs[3] = 0;
					Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);  
					Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs); 
					if(pkgParserPkg==null) continue;
					// The parsed package's applicationInfo is read reflectively; a null value
					// skips the file.
					Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
					if (appInfoFld.get(pkgParserPkg) == null) continue;
					ApplicationInfo info = (ApplicationInfo)appInfoFld.get(pkgParserPkg);
					// An AssetManager with the APK added, wrapped in a Resources built from this
					// app's metrics and configuration, resolves the icon and label ids from the
					// backup APK instead of from this app.
					Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
					Object assetMagCt = assetMagCls.newInstance();
					Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", String.class);  
					assetMag_addAssetPathMtd.invoke(assetMagCt, path); 
					Resources res = getResources();   
					Class<?> resCls = Resources.class;  
					Constructor<?> resCt = resCls.getConstructor(assetMagCt.getClass(), res.getDisplayMetrics().getClass(), res.getConfiguration().getClass()); 
					res = (Resources) resCt.newInstance(assetMagCt, res.getDisplayMetrics(), res.getConfiguration());
					Program apk = new Program();
					Bitmap bm = null;
					if (info != null) {
			        	// Without an icon id no icon bytes are set. Otherwise the icon is scaled
			        	// to 60x60 pixels: a 96x96 icon scales by 0.625 on both axes, while a
			        	// 72x48 icon scales by 0.833 and 1.25 and is stretched square.
			        	if (info.icon!= 0) {
			        		bm = AppManagerUntil.toBitmap(res.getDrawable(info.icon));
			        		
			        		int width = bm.getWidth(); 
			        		int height = bm.getHeight(); 
			        		int newWidth = 60; 
			        		int newHeight = 60; 
			        		float scaleWidth = ((float) newWidth) / width; 
			        		float scaleHeight = ((float) newHeight) / height; 
			        		Matrix matrix = new Matrix();
			        		matrix.postScale(scaleWidth, scaleHeight);
			        		bm = Bitmap.createBitmap(bm, 0, 0, width,
			                        height, matrix, true);
			        		
			        		// Written as PNG at quality 100 into the shared stream; reset below
			        		// clears it so the next icon's bytes do not append to this one.
			        		bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, s);
			        		apk.setIcon(s.toByteArray());
			        	} 
			        	// Without a label resource the file name minus its last extension is used,
			        	// for example "Foo.apk" gives "Foo".
			        	if (info.labelRes != 0)
			        		apk.setName(res.getText(info.labelRes).toString());
			        	else {
			        		String temp = apkFile.getName();
			        		apk.setName(temp.substring(0, temp.lastIndexOf(".")));
			        	}
			        	apk.setProcessName(info.packageName);
						apk.setAppSize(Formatter.formatFileSize(this, file.length()));
						// Type -1 makes the adapter show the backup label in red for this row.
						apk.setAppType(-1);
						apk.setFileName(file.getName());
						s.flush();
						s.reset();
						list.add(apk);
			        } else continue;
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			  
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the stream happens in finally so it runs after both normal and failed loops.
			if( s != null)
			{
				try{
					s.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

}
