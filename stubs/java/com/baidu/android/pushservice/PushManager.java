// A stand-in for the Baidu Push SDK: startWork binds to no push service.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
