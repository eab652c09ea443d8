/*
 * Hosts the app's four-tab main screen as an ActivityGroup. A bottom GridView holds the tabs.
 * Picking a tab starts a child activity through the local activity manager and puts that child's
 * window view into a ViewFlipper. onCreate loads the tab names, finds the views, fills the grid
 * and shows tab 0, then attaches the click listener. It also copies the saved "remove_ad"
 * preference into a shared constant flag. The back key asks for confirmation before closing.
 */
package com.drameria.csjanquanzhuanjia;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.entity.Joke;
import com.drameria.csjanquanzhuanjia.util.AdManagerUtil;
import com.drameria.csjanquanzhuanjia.util.ConstantUtil;
import com.drameria.csjanquanzhuanjia.util.DataBaseUtil;
import com.drameria.csjanquanzhuanjia.util.JifenManagerDialog;
import com.mobclick.android.MobclickAgent;

import java.util.List;

/**
 * Description 主界面
 */
public class MainActivity extends ActivityGroup{
	private GridView menuGridView;
	/**
	 * Starts at 0, matching the tab shown by setValues, so tapping the first tab right after start
	 * does nothing.
	 */
	private int clickPosition; // 当前点击的位置
	private int lastClickPosition; // 上一次点击的位置
	private ViewFlipper mViewFlipper;
	/**
	 * Its length, 4, drives the adapter count and the highlight loop, and must agree with
	 * setNumColumns(4) and the cases 0 to 3 in switchActivity.
	 */
	private String[] menuGridViewNames = null;
	private SharedPreferences spf;
	
	/**
	 * get res
	 */
	private void initRes() {
		menuGridViewNames = new String[4];
		menuGridViewNames[0] = getString(R.string.tab_index);
		menuGridViewNames[1] = getString(R.string.tab_type);
		menuGridViewNames[2] = getString(R.string.app_rank);
		menuGridViewNames[3] = getString(R.string.app_manager);
	}
	
	/**
	 * find views
	 */
	private void findViews() {
		menuGridView = (GridView) findViewById(R.id.gridview);
		mViewFlipper = (ViewFlipper) findViewById(R.id.content);
	}

	/**
	 * set listeners
	 */
	private void setListeners() {
		menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A repeated tap on the current tab is ignored. For example, tapping tab 2
						// twice sets both positions to 2 on the second tap, so nothing is restyled
						// or restarted.
						lastClickPosition = clickPosition;
						clickPosition = position;
						if (lastClickPosition != clickPosition) {
							// getChildAt indexes the grid's current child views, which is taken
							// here as equal to the adapter position.
							RelativeLayout clickedLayout = (RelativeLayout) menuGridView.getChildAt(position);
							clickedLayout.setBackgroundColor(Color.WHITE);
							clickedLayout.setBackgroundResource(R.drawable.circle_list_bottom_n);
							((TextView) view.findViewById(R.id.text_item)).setTextColor(Color.BLACK);
							// Clears the background and whitens the text of every other tab, so
							// only the tapped one stays highlighted.
							for (int i = 0; i < menuGridViewNames.length; i++) {
								if (i != position) {
									RelativeLayout layout = (RelativeLayout) menuGridView.getChildAt(i);
									layout.setBackgroundDrawable(null);
									((TextView) layout.findViewById(R.id.text_item)).setTextColor(Color.WHITE);
								}
							}
							switchActivity(position);
						}
					}
		});
	}
	
	/**
	 * set values
	 */
	private void setValues() {
		// The adapter reads menuGridViewNames, so initRes must have run first; menuGridView comes
		// from findViews.
		menuGridView.setAdapter(new BottomMenuGridView(this));
		menuGridView.setNumColumns(4);
		menuGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		menuGridView.setGravity(Gravity.CENTER);
		// Shows the first tab's content at start-up, in step with the adapter styling position 0
		// as selected.
		switchActivity(0);
	}
	
	/**
	 * switch activity by state
	 */
	private void switchActivity(int position) {
		Intent intent = null;
		String activityName = null;
		// Tabs 0 and 1 both open AppSelectActivity and differ only by the "app_type" extra (1 or
		// 2). The id string is the key the local activity manager uses for that child.
		switch (position) {
		case 0:
			intent = new Intent(this, AppSelectActivity.class);
			intent.putExtra("app_type", 1);
			activityName = "index_activity";
			break;
		case 1:
			intent = new Intent(this, AppSelectActivity.class);
			intent.putExtra("app_type", 2);
			activityName = "type_activity";
			break;
		case 2:
			intent = new Intent(this, PasswordModifyActivity.class);
			activityName = "rank_activity";
			break;
		case 3:
			intent = new Intent(this, SystemSettingActivity.class);
			activityName = "loca_manager_activity";
			break;
		default:
			break;
		}
		// For an unknown position, intent and id stay null and the content is left unchanged.
		if (activityName != null) {
			toActivity(activityName, intent);
		}
	}
	
	/**
	 * MainGridView adapter
	 * 
	 */
	private class BottomMenuGridView extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public BottomMenuGridView(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return menuGridViewNames.length;

		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MenuViewHolder holder;
			// Inflates and tags a holder only for a new view; recycled views reuse the holder from
			// their tag.
			if (convertView == null) {
				// 获得item布局
				convertView = mInflater.inflate(R.layout.item_tab, null);
				holder = new MenuViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.text_item);
				convertView.setTag(holder);
			} else {
				holder = (MenuViewHolder) convertView.getTag();
			}
			// Matches the selected style the click listener applies, so tab 0 looks selected
			// before any tap.
			if (position == 0) 
			{
				holder.textView.setTextColor(Color.BLACK);
				convertView.setBackgroundResource(R.drawable.circle_list_bottom_n);
			}
			holder.textView.setText(menuGridViewNames[position]);
			return convertView;
		}
	}
	
	private final class MenuViewHolder {
		public TextView textView;
		public ImageView imageView;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.main);
		
		spf = PreferenceManager.getDefaultSharedPreferences(this);
		
		AdManagerUtil.showAd(this); // 显示广告
		
		// Order matters: names before the adapter, views before setValues uses them, and the
		// listener after the initial tab is shown.
		initRes();
		findViews();
		setValues();
		setListeners();
		
		// 更新友盟在线参数
		MobclickAgent.updateOnlineConfig(this);
		
		// Only sets the shared flag to true; a false or missing preference leaves its current
		// value alone.
		if (spf.getBoolean("remove_ad", false)) {
			ConstantUtil.IS_REMOVE_AD_SUCCESS = true;
		}
		
		new JifenManagerDialog(this).removeAdTips();
	}


	private void createXML() {
		StringBuilder res = new StringBuilder();
		// Builds an XML listing of the stored jokes. Loop indexes below 5 are skipped, and each id
		// is the 1-based list position, so the sixth joke gets id 6. The text is wrapped in CDATA.
		res.append(" <jokes>");
		List<Joke> jokes = DataBaseUtil.getInstanse(this).queryAll();
		for (int i = 5; i < jokes.size(); i++) {
			Joke joke = jokes.get(i);
			res.append(" <joke>");
			res.append(" <id>");
			res.append(i + 1);
			res.append(" </id>");
			
			res.append(" <title>");
			res.append(joke.getTitle());
			res.append(" </title>");
			
			res.append("<text><![CDATA[");
			res.append(joke.getContent());
			res.append("]]> </text>");
			
			res.append(" </joke>");
			res.append("\r\n");
		}
		res.append(" </jokes>");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog cannot be cancelled, so the user must pick a button; the negative button has
		// no listener and only closes the dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// 处理退出对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setIcon(R.drawable.icon_small)
					.setTitle(R.string.app_name)
					.setMessage(
							getString(R.string.mystr_1379669656334))
					.setCancelable(false)
					.setPositiveButton(
							getString(R.string.mystr_1379669663985),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish(); // 结束应用
								}
							})
					.setNegativeButton(
							getString(R.string.mystr_1379669662128),
							null).show();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	protected Object Dianjoy;
	protected String online_key_value;
	private String online_key_string;

	
	public void toActivity(String id, Intent intent) {
		// CLEAR_TOP on a child started under the same id brings that child back to the top of its
		// own stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The local activity manager starts or resumes the child under this id and returns its
		// window, whose decor view is then shown in this screen.
		Window window = getLocalActivityManager().startActivity(id, intent);
		View decorView = window.getDecorView();
		// Removing the old child view first means the flipper holds only the newly shown tab's
		// view.
		mViewFlipper.removeAllViews();
		mViewFlipper.addView(decorView);
		mViewFlipper.showNext();
	}

}
