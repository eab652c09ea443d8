/*
 * Shows a root guide for this device as HTML in a WebView and a read-only list of hardware, memory
 * and telephony details. onCreate binds the views and shows the list first. Each onResume starts
 * FindRootWayThread, which waits a second, builds the guide HTML from the device model, then on
 * the UI thread loads it, switches to the web view, fills the list through setSysInfoAdapter and
 * hides the progress bar. The two buttons switch between the web view and the list. The shared
 * data list is filled by setSysInfoAdapter and read by SystemInfoAdapter, where rows with a blank
 * value are drawn as section headers.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.ListActivity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.util.AdManagerUtil;
import com.drameria.csjanquanzhuanjia.util.PhoneDataUtil;
import com.drameria.csjanquanzhuanjia.util.RootCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RootStepActivity extends ListActivity implements View.OnClickListener{
	/**
	 * Values for currentOpType, which the uninstall and move buttons set in onClick.
	 */
	public static final int OP_TYPE_APP_UNINSTALL = 0;
	public static final int OP_TYPE_APP_MOVE = 1;
	
	/**
	 * One map per list row, keyed "phone_info_name" and "phone_info_value"; rebuilt by
	 * setSysInfoAdapter and read by position in SystemInfoAdapter, both on the UI thread in the
	 * shown calls.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private PhoneDataUtil infoUtil = null;
	
	private String[] simState,phoneType;
	private TelephonyManager tm;
	private ImageView titleBack,titleHome;
	private WebView web;
	private TextView progressTtext;
	private Button appUninstallBtn,appMoveBtn;
	private LinearLayout loadProgressBar;

	private int currentAppType;
	private int currentOpType = OP_TYPE_APP_UNINSTALL;
	
	@Override
	public void onClick(View v) {
		// title_home is registered as well but reaches the default branch, so it does nothing
		// here.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.app_uninstall_btn:
			// Uninstall shows the web view and hides the list; the selected button turns red and
			// the other black.
			currentAppType =1;
			currentOpType = OP_TYPE_APP_UNINSTALL;
			appUninstallBtn.setTextColor(Color.RED);
			appMoveBtn.setTextColor(Color.BLACK);
			getListView().setVisibility(View.GONE);
			web.setVisibility(View.VISIBLE);
			break;
		case R.id.app_move_btn:
			currentAppType =1;
			currentOpType = OP_TYPE_APP_MOVE;
			appUninstallBtn.setTextColor(Color.BLACK);
			appMoveBtn.setTextColor(Color.RED);
			web.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.root_system_info_list);
		AdManagerUtil.showAd(this);
		
		appUninstallBtn = (Button) findViewById(R.id.app_uninstall_btn);
		appUninstallBtn.setOnClickListener(this);
		appMoveBtn = (Button) findViewById(R.id.app_move_btn);
		appMoveBtn.setOnClickListener(this);
		loadProgressBar = (LinearLayout) findViewById(R.id.loadProgressBar1);
		progressTtext = (TextView) findViewById(R.id.progress_text);
		
		titleBack =(ImageView)findViewById(R.id.title_back);
		titleHome =(ImageView)findViewById(R.id.title_home);
		titleBack.setOnClickListener(this);
		titleHome.setOnClickListener(this);
		
		infoUtil = new PhoneDataUtil(this);
		web = (WebView)findViewById(R.id.webview);
		// The list is visible at first, and the web view stays hidden until FindRootWayThread
		// posts its result.
		getListView().setVisibility(View.VISIBLE);
		web.setVisibility(View.GONE);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new thread runs on every resume, so coming back to this screen rebuilds both the guide
		// HTML and the list.
		new FindRootWayThread().start();
		
	}
	/**
	 * Builds every row in a fixed order on the UI thread, since it ends with setListAdapter. Rows
	 * with an empty value act as section headers, and the rows from infoUtil's display-metrics and
	 * CPU lists are appended under their headers as they are.
	 */
	void setSysInfoAdapter(){
		// Clearing first keeps repeated resumes from appending a second copy of every row.
		data.clear();
		
		Map<String, String> map = new HashMap<String, String>();  
		map.put("phone_info_name",getString(R.string.mystr_1379669649885)); 
		map.put("phone_info_value", ""); 
		data.add(map);
		
		map = new HashMap<String, String>();
		String model = android.os.Build.MODEL;
		map.put("phone_info_name",getString(R.string.mystr_1379669668357)); 
		map.put("phone_info_value", model); 
		data.add(map);
		
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669675358)); 
		map.put("phone_info_value", ""); 
		data.add(map);
		
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669656772)); 
		// The value joins a resource label, the total size, a second label, the available size and
		// "MB", so only the available figure carries the unit suffix.
		map.put("phone_info_value", 
				getString(R.string.mystr_1379669674156)+infoUtil.getTotalInternalMemorySize() +
				getString(R.string.mystr_1379669665625)+infoUtil.getAvailableInternalMemorySize() + "MB"); 
		data.add(map);
		
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669660269)); 
		map.put("phone_info_value", 
				getString(R.string.mystr_1379669674156)+ infoUtil.getTotalExternalMemorySize() +
				getString(R.string.mystr_1379669665625)+infoUtil.getAvailableExternalMemorySize() +"MB"); 
		data.add(map);
		
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669669341)); 
		map.put("phone_info_value", ""); 
		data.add(map);
		
		// Build.VERSION.SDK is the API level as a string, such as "8".
		String sdkInt = android.os.Build.VERSION.SDK;
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669660597)); 
		map.put("phone_info_value", sdkInt); 
		data.add(map);
		
		String androidVersion = android.os.Build.VERSION.RELEASE;
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669673500)); 
		map.put("phone_info_value", androidVersion); 
		data.add(map);
		
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669677215)); 
		map.put("phone_info_value", ""); 
		data.add(map);
		List<Map<String, String>> displayMetricsData = infoUtil.getDisplayMetrics();
		for (Map<String, String> row : displayMetricsData) {
			data.add(row);
		}
		
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669661799)); 
		map.put("phone_info_value", ""); 
		data.add(map);
		List<Map<String, String>> cpuDatas = infoUtil.getCpuInfo();
		for (Map<String, String> row : cpuDatas) {
			data.add(row);
		}
		
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669655897)); 
		map.put("phone_info_value", ""); 
		data.add(map);
		
		simState = this.getResources().getStringArray(R.array.simState);
		phoneType = this.getResources().getStringArray(R.array.phoneType);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		map = new HashMap<String, String>();
		// The number row is added only when it is non-null and non-blank after trimming, so the
		// list may lack it entirely.
		if (tm.getLine1Number() != null && !("").equals(tm.getLine1Number().trim())) {
			map.put("phone_info_name",getString(R.string.mystr_1379669667811));
			map.put("phone_info_value", tm.getLine1Number()); 
			data.add(map);
		}
		
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669663330)); 
		map.put("phone_info_value", tm.getSimCountryIso()); 
		data.add(map);
		
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669650214)); 
		map.put("phone_info_value", tm.getSimSerialNumber()); 
		data.add(map);
		
		// The int from getSimState indexes the simState resource array directly, so that array
		// must follow TelephonyManager's SIM_STATE order; for example, SIM_STATE_READY (5) reads
		// simState[5].
		String simStateString = simState[tm.getSimState()];
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669674920)); 
		map.put("phone_info_value", simStateString); 
		data.add(map);
		
		String softwareVer = "";
		// A null software version falls back to a resource string, so this row always has a value.
		if (tm.getDeviceSoftwareVersion() != null) {
			softwareVer = tm.getDeviceSoftwareVersion();
		}else{
			softwareVer = getString(R.string.mystr_1379669674593);
		}
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669680494)); 
		map.put("phone_info_value", softwareVer); 
		data.add(map);
		
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669677981)); 
		map.put("phone_info_value", tm.getNetworkOperator()); 
		data.add(map);
		
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669657318)); 
		map.put("phone_info_value", tm.getNetworkOperatorName()); 
		data.add(map);
		
		// Same indexing rule as simState: PHONE_TYPE_GSM (1) reads phoneType[1], so the array
		// order must match the PHONE_TYPE constants.
		String phoneTypeStr = phoneType[tm.getPhoneType()];
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669664423)); 
		map.put("phone_info_value", phoneTypeStr); 
		data.add(map);
		
		String networkType = "";
		// EVDO_0 and EVDO_A share one label. Types not listed leave networkType empty, and the
		// adapter then draws this row as a header.
		switch (tm.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			networkType = getString(R.string.mystr_1379669650541);
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			networkType = getString(R.string.mystr_1379669672297);
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			networkType = getString(R.string.mystr_1379669671861);
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			networkType = getString(R.string.mystr_1379669673718);
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			networkType = getString(R.string.mystr_1379669659832);
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			networkType = getString(R.string.mystr_1379669675686);
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			networkType = getString(R.string.mystr_1379669675686);
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			networkType = getString(R.string.mystr_1379669659176);
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			networkType = getString(R.string.mystr_1379669652181);
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			networkType = getString(R.string.mystr_1379669650869);
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			networkType = getString(R.string.mystr_1379669664204);
			break;
		default:
			break;
		}
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669674811)); 
		map.put("phone_info_value", networkType); 
		data.add(map);

		boolean roaming = tm.isNetworkRoaming();
		map = new HashMap<String, String>();
		map.put("phone_info_name",getString(R.string.mystr_1379669652071)); 
		if (roaming) {
			map.put("phone_info_value", getString(R.string.mystr_1379669652837)); 
		}else{
			map.put("phone_info_value", getString(R.string.mystr_1379669673172)); 
		}
		data.add(map);
		// A fresh adapter over the shared data list is installed on each call.
		setListAdapter(new SystemInfoAdapter(this));
	}
	/**
	 * Holds the row's text views; it is stored as the view tag, but getView inflates a new view
	 * every time.
	 */
	class SystemInfoViewHolder
	{
		public TextView phone_info_name, phone_info_value; 

	}
	class SystemInfoAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		public SystemInfoAdapter(Context context)
		{ 
			mInflater = LayoutInflater.from(context); 
		}
		public final int getCount()
		{ 
			return data.size(); 
		}

		public final Object getItem(int position)
		{ 
			return data.get(position); 
		}

		public final long getItemId(int position)
		{ 
			return position; 
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{ 
			SystemInfoViewHolder holder = null; 
			View viewTmp = null;
			Map<String, String> map = data.get(position);
			String phone_info_name = map.get("phone_info_name");
			String phone_info_value = map.get("phone_info_value");
			// entries without a value are shown as section headers
			if (phone_info_value == null || phone_info_value.trim().equals("")) {
				viewTmp = mInflater.inflate(R.layout.systeminfo_list_item_tip, null);
				holder = new SystemInfoViewHolder();
				holder.phone_info_name = (TextView) viewTmp.findViewById(R.id.phone_info_name);  
				viewTmp.setTag(holder);
				holder.phone_info_name.setText(phone_info_name);
			}else {
				viewTmp = mInflater.inflate(R.layout.systeminfo_list_item, null);
				holder = new SystemInfoViewHolder();
				holder.phone_info_value = (TextView) viewTmp.findViewById(R.id.phone_info_value);
				holder.phone_info_name = (TextView) viewTmp.findViewById(R.id.phone_info_name); 
				viewTmp.setTag(holder);
				holder.phone_info_name.setText(phone_info_name);
				// The null check lets the item layout lack a phone_info_value view without
				// failing.
				if (holder.phone_info_value != null) {
					holder.phone_info_value.setText(phone_info_value);
				}
			}
			return viewTmp; 
		}
		@Override
		public boolean isEnabled(int position) {
			return false;
		}
	}
	
	/**
	 * Works off the UI thread and hands all view changes back through runOnUiThread.
	 */
	class FindRootWayThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				// Waits one second before working; an interruption is only logged and the work
				// continues.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			final String model = android.os.Build.MODEL;
			// RootCmd.getRootWay(model) chooses the method for this model, and getRootWayHtml
			// turns it into the page; both run on this background thread.
			final String wayHtml = RootCmd.getRootWayHtml(RootStepActivity.this,model,RootCmd.getRootWay(model));
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The base URL resolves relative links inside the HTML; the empty history URL
					// is the last argument.
					web.loadDataWithBaseURL("http://www.rootguide.example", wayHtml, "text/html", "utf-8", "");
					// Switches to the web view whichever button was last pressed; the list is
					// filled next but left hidden.
					getListView().setVisibility(View.GONE);
					web.setVisibility(View.VISIBLE);
					
					setSysInfoAdapter();
					loadProgressBar.setVisibility(View.GONE);
				}
				});
		}
	}
}
