package com.ixnerix.tejiafengqiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnerix.AppHost;

import org.json.JSONObject;
import org.junit.Test;

public class LaunchTest extends AppHost {
	@Test
	public void splashStoresTheBaseConfigAndOpensMain() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		Intent main = next(splash);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, prefs().getInt("nowVersion", 0));
		assertTrue(new JSONObject(prefs().getString("cateList", "")).length() > 1);
		assertTrue(prefs().getString("enter", "").contains("pic"));
	}
}
