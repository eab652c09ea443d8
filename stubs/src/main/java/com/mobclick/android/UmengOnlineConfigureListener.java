// Stand-in for the Umeng analytics SDK: the listener for online parameters.
package com.mobclick.android;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {

	void onDataReceived(JSONObject data);
}
