/*
 * Renders an AdProgram's permission entries as an HTML page grouped by permission group. Each
 * entry must be an array with at least two elements: the group name, then "name,description".
 */
package com.drameria.csjanquanzhuanjia.util;

import android.text.TextUtils;

import com.drameria.csjanquanzhuanjia.entity.AdProgram;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用权限列表页面
 */
public class AdPermissionlListManagerUtil {

	/**
	 * 按权限组列出应用请求的权限，每项显示名称和说明
	 */
	public static String getPermissionlListHtml(AdProgram program) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>");
		sb.append("<h3>").append(TextUtils.htmlEncode(String.valueOf(program.getName()))).append("</h3>");
		List<String[]> list = program.getPermissionlList();
		if (list == null || list.size() == 0) {
			sb.append("<p>该应用没有申请任何权限。</p>");
		} else {
			// 按组归类，保持出现顺序
			Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
			for (String[] entry : list) {
				List<String> items = groups.get(entry[0]);
				if (items == null) {
					items = new ArrayList<String>();
					groups.put(entry[0], items);
				}
				items.add(entry[1]);
			}
			for (Map.Entry<String, List<String>> group : groups.entrySet()) {
				sb.append("<h4>").append(TextUtils.htmlEncode(String.valueOf(group.getKey()))).append("</h4><ul>");
				for (String item : group.getValue()) {
					String label = String.valueOf(item);
					String desc = "";
					// Splits at the first comma only: "INTERNET,访问网络,全部" gives the label INTERNET,
					// with the rest as the description. Without a comma, the whole text is the
					// label and the description is empty.
					int i = label.indexOf(',');
					if (i >= 0) {
						desc = label.substring(i + 1);
						label = label.substring(0, i);
					}
					sb.append("<li><b>").append(TextUtils.htmlEncode(label)).append("</b><br/>")
							.append(TextUtils.htmlEncode(desc)).append("</li>");
				}
				sb.append("</ul>");
			}
		}
		sb.append("</body></html>");
		return sb.toString();
	}
}
