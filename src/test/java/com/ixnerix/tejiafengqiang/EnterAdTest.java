/*
 * Robolectric tests of the entry ad that the splash opens on a fast mobile network. They cover its
 * detail button, its countdown, the back key and its skip button. Each test but the back-key one
 * builds the ad through enterAd, and checks the preferences the ad writes and the activity it
 * starts next.
 */
package com.ixnerix.tejiafengqiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixnerix.AppHost;
import com.ixnerix.tool.Utils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EnterAdTest extends AppHost {
	/**
	 * fastNetwork has to run before the splash starts, because the splash picks the ad or main
	 * when it starts; the ad then gets the intent the splash started.
	 */
	private static EnterAd enterAd() {
		LaunchTest.fastNetwork();
		return start(EnterAd.class, next(start(SplashActivity.class)));
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void viewDetailStoresTheContentThatMainRoutes() throws Exception {
		EnterAd ad = enterAd();
		ad.findViewById(R.id.viewDetail).performClick();
		assertEquals("{\"type\":\"8\"}", prefs().getString("customContentString", ""));
		// The ad takes "et" from the stored enter config and parses it with a date-only pattern;
		// that time is stored as "enterView", so the ad counts as seen until then.
		String et = new JSONObject(prefs().getString("enter", "")).getString("et");
		assertEquals(Utils.getTimeByDateTimeString(et, "yyyy-MM-dd"), prefs().getLong("enterView", 0));
		Intent main = next(ad);
		assertEquals(MainActivity.class.getName(), target(main));
		assertTrue(ad.isFinishing());

		// MainActivity, started with the ad's intent, reads the stored content and routes it on:
		// type "8" becomes an int extra 8 for SearchResult.
		Intent search = next(start(MainActivity.class, main));
		assertEquals(SearchResult.class.getName(), target(search));
		assertEquals(8, search.getIntExtra("type", 0));
	}

	@Test
	public void theCountdownOpensMainAfterFiveSeconds() {
		EnterAd ad = enterAd();
		TextView tip = ad.findViewById(R.id.tip);
		// The tip counts down from 4 at start and shows 2 after two seconds. Main is started only
		// once five seconds have passed in all.
		assertEquals("4秒后自动进入首页 >>", tip.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("2秒后自动进入首页 >>", tip.getText().toString());
		assertNull(shadowOf(ad).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), target(shadowOf(ad).getNextStartedActivity()));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void backLeavesTheAdAndItsCountdown() {
		LaunchTest.fastNetwork();
		ActivityController<EnterAd> c = Robolectric.buildActivity(EnterAd.class, next(start(SplashActivity.class))).setup();
		// The ad is taken through pause, stop and destroy after back. Idling six seconds, past the
		// five-second countdown, shows the countdown no longer starts main.
		c.get().onBackPressed();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void skipHidesTheAdForADayAndStopsTheCountdown() {
		EnterAd ad = enterAd();
		ad.findViewById(R.id.skip).performClick();
		assertEquals(MainActivity.class.getName(), target(next(ad)));
		// Skip stores now plus 86400 (one day of Utils.getTime units, so seconds) as "enterView",
		// allowing 60 for the time the test takes.
		assertTrue(Math.abs(prefs().getLong("enterView", 0) - Utils.getTime() - 86400) < 60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(ad).getNextStartedActivity());
	}
}
