/*
 * Holds an ad time window's start and end hours, parsed from trimmed text.
 */
package com.drameria.ad;

/**
 * 广告时段：开始和结束的小时
 */
public class HTime {
	public int startHour;
	public int endHour;

	public HTime(String start, String end) {
		startHour = Integer.parseInt(start.trim());
		endHour = Integer.parseInt(end.trim());
	}
}
