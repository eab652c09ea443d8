/*
 * Holds one list row's child views, stored in the row's tag so recycled rows skip findViewById.
 */
package com.drameria.csjanquanzhuanjia.entity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 程序列表一行的控件缓存（AdAppListAdapter、AppListAdapter 共用）。
 */
public class AppItemHolder {
	public ImageView appRsIcon;
	public ImageView appIcon;
	public TextView appName;
	public TextView appType;
	public CheckBox appCheckbox;
}
