package com.drameria.csjanquanzhuanjia;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A Robolectric shadow of the host, not of the app: it stands in for the platform's check whether an
 * intent starts an SDK-sandbox activity. Under Robolectric that check throws (the host's system
 * context is null) when ActivityGroup's LocalActivityManager starts an embedded activity; a device
 * answers false for an ordinary app activity, and so does this. Registered in robolectric.properties.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
