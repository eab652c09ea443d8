/*
 * Process-wide mutable settings: the ad-removed flag read by AdManagerUtil, and the per-time
 * validation flag read by LoginActivity. The validation flag stays true until changed, and both
 * reset when the process restarts.
 */
package com.drameria.csjanquanzhuanjia.util;

/**
 * 全局状态：广告是否已去除，以及系统设置。
 */
public class ConstantUtil {
	/** 是否已去除广告 */
	public static boolean IS_REMOVE_AD_SUCCESS = false;
	/** 系统设置 */
	public static final SystemSetting system = new SystemSetting();

	public static class SystemSetting {
		private boolean validateEveryTime = true;

		/** 是否每次都弹出验证密码框 */
		public boolean isValidateEveryTime() {
			return validateEveryTime;
		}

		public void setValidateEveryTime(boolean validateEveryTime) {
			this.validateEveryTime = validateEveryTime;
		}
	}
}
