package com.drameria.ad;

/**
 * 加载成功的广告请求，requestTime 与广告 View 的 tag 对应
 */
public class NextAdSuccessItem {
	public String requestTime;

	public NextAdSuccessItem(String requestTime) {
		this.requestTime = requestTime;
	}
}
