/*
 * Runs the app with no stub server, so every request fails. The splash must still reach main, and
 * signing in on the user tab must fail without storing anything.
 */
package com.ixnerix.tejiafengqiang;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixnerix.AppHost;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The app when the shop's server does not answer: this class's JVM starts none. */
public class NoServerTest extends AppHost {
	/**
	 * An empty override keeps AppHost from starting the stub server for this class.
	 */
	@Override
	public void startServer() {
	}

	@Test
	public void theSplashStillOpensMainAndAFailedSignInIsNoSuccess() {
		// A stored user, with today's date as "up_date", is in place before launch.
		prefs().edit().putInt("userid", 1).putString("up_date", LocalDate.now().toString())
				.putString("userInfo", "{\"uid\":1,\"user_name\":\"test\",\"avatar_src\":\"\",\"bg_src\":\"\"}").commit();
		MainActivity main = start(MainActivity.class, next(start(SplashActivity.class)));
		main.findViewById(R.id.imageView5).performClick();
		waitFor(() -> main.findViewById(R.id.me_home_qiaodao_text) != null);
		TextView sign = main.findViewById(R.id.me_home_qiaodao_text);
		sign.performClick();
		// The failure shows only as a toast: the button keeps its text and no "qiandao" is stored.
		waitFor(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("签到", sign.getText().toString());
		assertEquals("", prefs().getString("qiandao", ""));
	}
}
