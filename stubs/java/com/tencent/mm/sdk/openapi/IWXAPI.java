// A stand-in for the WeChat SDK's API object.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Hands the reply the intent carries to handler.onResp; false if it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
