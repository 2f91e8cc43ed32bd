/*
 * Tests what SplashActivity decides at launch. It stores the base config and opens main, and shows
 * a dialog when there is no network. It offers a newer version only when auto-update is on, and
 * opens the entry ad on a fast network until the ad is marked seen. network and fastNetwork set
 * the active network on the shadow ConnectivityManager. Other test classes call them before they
 * start the splash.
 */
package com.ixnerix.tejiafengqiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ixnerix.AppHost;
import com.ixnerix.tool.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LaunchTest extends AppHost {
	/**
	 * A null info leaves the app with no active network.
	 */
	static void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	static void fastNetwork() {
		// A connected LTE mobile network is the case in which the splash opens the entry ad.
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void splashStoresTheBaseConfigAndOpensMain() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		Intent main = next(splash);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// After a normal launch the preferences hold the config's version, a category object with
		// more than one key, and an enter config naming a picture.
		assertEquals(1, prefs().getInt("nowVersion", 0));
		assertTrue(new JSONObject(prefs().getString("cateList", "")).length() > 1);
		assertTrue(prefs().getString("enter", "").contains("pic"));
	}

	@Test
	public void withoutNetworkTheDialogOpensSettingsOrCloses() {
		network(null);
		SplashActivity splash = start(SplashActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("亲，您的网络无法使用！", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		dialog.findViewById(R.id.ok_button).performClick();
		// OK opens the system settings and finishes the splash; Cancel below only finishes it.
		assertEquals("android.settings.SETTINGS", shadowOf(splash).getNextStartedActivity().getAction());
		assertTrue(splash.isFinishing());

		splash = start(SplashActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle_button).performClick();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void aNewerVersionIsOfferedOnlyWithAutoUpdate() {
		// Setting the installed version code to 0 makes the served version newer than the one
		// installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		prefs().edit().putBoolean("firstIn", false).commit();
		// Without "autoUpdate" the splash goes straight to main and shows no alert.
		assertEquals(MainActivity.class.getName(), next(start(SplashActivity.class)).getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		prefs().edit().putBoolean("autoUpdate", true).commit();
		SplashActivity splash = start(SplashActivity.class);
		// The update alert appears only after an asynchronous check, so the test polls for it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The positive button starts ACTION_VIEW on the served APK's URL.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent download = next(splash);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.shop.example/download/tejiafengqiang.apk", download.getDataString());
	}

	@Test
	public void aFastNetworkOpensTheEnterAdUntilItWasSeen() {
		fastNetwork();
		SplashActivity splash = start(SplashActivity.class);
		assertEquals(EnterAd.class.getName(), next(splash).getComponent().getClassName());
		// Before the ad opens, the ad picture is stored locally under its URL.
		assertTrue(Utils.isFileExists("http://cdn.example/ad/enter.png", splash));

		// An "enterView" one hour ahead counts as already seen, so the splash skips the ad and
		// opens main.
		prefs().edit().putLong("enterView", Utils.getTime() + 3600).commit();
		assertEquals(MainActivity.class.getName(), next(start(SplashActivity.class)).getComponent().getClassName());
	}
}
