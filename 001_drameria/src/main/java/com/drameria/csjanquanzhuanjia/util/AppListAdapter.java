/*
 * Feeds AppSelectActivity's current program list to a ListView. It reads getCurAppList on every
 * call, so rows follow whatever list the activity holds at that moment. Each row shows the icon
 * decoded from PNG bytes, the name, a user or system label, and a check mark for status 1.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.anyappprotect.R;
import com.drameria.csjanquanzhuanjia.AppSelectActivity;
import com.drameria.csjanquanzhuanjia.entity.AppItemHolder;
import com.drameria.csjanquanzhuanjia.entity.Program;

/**
 * 加锁程序列表适配器：图标、名称、类型，状态 1 时勾选。勾选框本身不可点击，由行点击切换。
 */
public class AppListAdapter extends BaseAdapter {
	private AppSelectActivity activity = null;
	private LayoutInflater inflater = null;

	public AppListAdapter(AppSelectActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return activity.getCurAppList().size();
	}

	@Override
	public Object getItem(int position) {
		return activity.getCurAppList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItemHolder holder;
		// Rows are inflated once and then recycled with their AppItemHolder in the tag, so every
		// field below must be reset on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_select_list_item, null);
			holder = new AppItemHolder();
			holder.appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.appName = (TextView) convertView.findViewById(R.id.app_name);
			holder.appType = (TextView) convertView.findViewById(R.id.app_type);
			holder.appCheckbox = (CheckBox) convertView.findViewById(R.id.app_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (AppItemHolder) convertView.getTag();
		}

		Program p = activity.getCurAppList().get(position);
		holder.appName.setText(p.getName());
		// 类型 1 为用户程序，其他为系统程序
		if (p.getAppType().intValue() == 1) {
			holder.appType.setText(activity.getString(R.string.mystr_1379669664641));
		} else {
			holder.appType.setText(activity.getString(R.string.mystr_1379669664314));
		}
		if (p.getIcon() != null && p.getIcon().length > 0) {
			holder.appIcon.setImageBitmap(BitmapFactory.decodeByteArray(p.getIcon(), 0, p.getIcon().length));
		} else {
			// Cleared when there are no icon bytes; otherwise a recycled row would keep the
			// previous app's icon.
			holder.appIcon.setImageDrawable(null);
		}
		// Status 2, or any value other than 1, leaves the box unchecked.
		holder.appCheckbox.setChecked(p.getStatus() == 1);
		return convertView;
	}
}
