// A stand-in for the Baidu Mobile Statistics SDK: the calls the app makes, recording nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
	}
}
