/*
 * Robolectric tests for binding a mobile number to the signed-in user. One screen takes the number
 * and asks for a code, a second checks the code and can resend it after a countdown; results flow
 * back through receiveResult. The code itself is read from System.out, where the javadoc's server
 * prints it when a click sends one, so sentCode captures standard output around that click.
 */
package com.ixnerix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnerix.AppHost;
import com.ixnerix.factory.User;
import com.ixnerix.tejiafengqiang.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MobileBindingTest extends AppHost {
	/** The code the stub server prints when the click sends one. */
	private static String sentCode(TextView button) {
		// The previous stream is kept so it can be put back; the finally block restores it even if
		// the wait fails, leaving later output intact.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			button.performClick();
			waitFor(() -> buf.toString().contains("sms code"));
		} finally {
			System.setOut(out);
		}
		// Expects a line such as "sms code for <number>: <digits>" and returns the digits.
		Matcher m = Pattern.compile("sms code for \\d+: (\\d+)").matcher(buf.toString());
		assertTrue(m.find());
		return m.group(1);
	}

	private static void check(MobileCheckActivity a, String code) {
		((TextView) a.findViewById(R.id.code)).setText(code);
		a.findViewById(R.id.checkCode).performClick();
	}

	@Test
	public void bindsTheNumberWithTheResentCode() {
		signIn(1);
		MobileActivity mobile = start(MobileActivity.class);
		((TextView) mobile.findViewById(R.id.mobile)).setText("13700000001");
		sentCode(mobile.findViewById(R.id.btnGetCode));
		Intent sent = next(mobile);
		assertEquals("13700000001", sent.getStringExtra("tel"));
		MobileCheckActivity checker = start(MobileCheckActivity.class, sent);
		Button resend = checker.findViewById(R.id.btnGetCode);
		// The countdown starts at 60 seconds; 59 is also accepted in case one tick has already
		// passed.
		assertTrue(resend.getText().toString().matches("(60|59)s后重新获取"));
		assertFalse(resend.isClickable());
		// Advancing the main looper 61 seconds runs the whole countdown, after which the button
		// reads its resend label again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", resend.getText().toString());
		String code = sentCode(resend);
		// Resending starts the countdown anew, so the button is again not clickable.
		assertFalse(resend.isClickable());
		check(checker, code);
		waitFor(checker::isFinishing);
		assertEquals(1, shadowOf(checker).getResultCode());
		// The bound number is saved into the stored user JSON under userInfo.
		assertEquals("13700000001", new Gson().fromJson(prefs().getString("userInfo", ""), User.class).getMobile_phone());
		// The checker's result code 1 is passed back to the first screen, which then finishes with
		// its own code 2.
		shadowOf(mobile).receiveResult(sent, 1, null);
		assertTrue(mobile.isFinishing());
		assertEquals(2, shadowOf(mobile).getResultCode());
	}

	@Test
	public void refusesBadNumbersAndCodes() {
		signIn(1);
		MobileActivity mobile = start(MobileActivity.class);
		TextView number = mobile.findViewById(R.id.mobile);
		// Ten digits are refused at once with no request, so no wait is needed.
		number.setText("1370000000");
		mobile.findViewById(R.id.btnGetCode).performClick();
		assertEquals("请输入有效手机号", ShadowToast.getTextOfLatestToast());
		number.setText("13900000002");
		// An eleven-digit number already bound to another user is refused only after the server
		// replies.
		mobile.findViewById(R.id.btnGetCode).performClick();
		waitFor(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		number.setText("13700000009");
		sentCode(mobile.findViewById(R.id.btnGetCode));
		MobileCheckActivity checker = start(MobileCheckActivity.class, next(mobile));
		// An empty code is refused locally.
		check(checker, "");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// A wrong code is refused by the server and the checker stays open.
		check(checker, "0000000");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(checker.isFinishing());
	}
}
