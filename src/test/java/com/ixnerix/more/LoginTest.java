/*
 * Robolectric tests for signing in, registering and the web-based third-party log-in. Screens
 * started for a result are run as separate activities, and their result is handed back to the
 * caller by hand with receiveResult, which is how the caller's result handling gets exercised.
 * Sign-in state is checked through the stored "userid" preference read via prefs. The web log-in
 * test drives the page callbacks and the JavaScript handler directly to check that only a callback
 * from the expected site yields a token and that only that token completes the log-in.
 */
package com.ixnerix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnerix.AppHost;
import com.ixnerix.tejiafengqiang.MainActivity;
import com.ixnerix.tejiafengqiang.MainActivityTest;
import com.ixnerix.tejiafengqiang.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHost {
	/**
	 * The user-name field id differs between screens (email field on login, name field on
	 * register) and is passed in; the password field id is shared.
	 */
	private static void type(Activity a, int user, String name, String password) {
		((EditText) a.findViewById(user)).setText(name);
		((EditText) a.findViewById(R.id.editPassword)).setText(password);
	}

	@Test
	public void signInFromTheUserTabThenLogOut() throws Exception {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.imageView5).performClick();
		waitFor(() -> main.findViewById(R.id.deng_lu) != null);
		main.findViewById(R.id.deng_lu).performClick();
		// The login screen is opened for a result, so its intent is taken from the for-result
		// queue and reused when the result is delivered back.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		LoginActivity login = start(LoginActivity.class, request);
		type(login, R.id.editUserEmail, "test", "123456");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
		// The result code and data of the finished login are delivered to main, which then redraws
		// the tab with the user.
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		TextView name = main.findViewById(R.id.me_home_user_name);
		waitFor(() -> "test".equals(name.getText().toString()));
		// after the login's redraw, the tab fetches the user again when it shows: the sign-in's credits
		main.findViewById(R.id.me_home_qiandao).performClick();
		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// Switching to the first tab and back makes the user tab show again and reload.
		MainActivityTest.tap(main, R.id.imageView1);
		MainActivityTest.tap(main, R.id.imageView5);
		TextView credits = main.findViewById(R.id.me_myhome_jifen_text);
		// Credits are 100 before and 105 after the sign-in, the 5-credit reward.
		waitFor(() -> "105".equals(credits.getText().toString()));
		main.findViewById(R.id.zhuxiao).performClick();
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// Logging out stores 0 as the user id, not an absent key: the default -1 would show if the
		// key were removed.
		assertEquals(0, prefs().getInt("userid", -1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.deng_lu).getVisibility());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		LoginActivity login = start(LoginActivity.class);
		// Each row is user name, password, expected toast: a blank name, an empty password, and a
		// wrong password that needs a server reply.
		String[][] cases = { { " ", "123456", "用户名不能为空" }, { "test", "", "密码不能为空" },
				{ "test", "654321", "用户名或密码错误" } };
		for (String[] c : cases) {
			// The reset makes the wait below end only on the toast caused by this row's click.
			ShadowToast.reset();
			type(login, R.id.editUserEmail, c[0], c[1]);
			login.findViewById(R.id.btnLogin).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(login.isFinishing());
		// No case stores a user id; 0 here covers both an absent key and a stored 0.
		assertEquals(0, prefs().getInt("userid", 0));
	}

	@Test
	public void registerSignsTheNewUserInAndRefusesATakenName() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.btnRegister).performClick();
		// The same register intent is reused below to open the screen a second time.
		Intent intent = next(login);
		RegisterActivity register = start(RegisterActivity.class, intent);
		type(register, R.id.editUserName, "newbie", "pw1");
		register.findViewById(R.id.btnRegister).performClick();
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The newly registered user is signed in at once under the id the server assigned, 3.
		assertEquals(3, prefs().getInt("userid", 0));
		// A second registration with the same name is refused and the screen stays open.
		RegisterActivity again = start(RegisterActivity.class, intent);
		type(again, R.id.editUserName, "newbie", "other");
		again.findViewById(R.id.btnRegister).performClick();
		waitFor(() -> "注册失败，请换个用户名".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void webLoginCallbackSignsInOnlyWithItsOwnToken() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.qq_login_btn).performClick();
		Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
		WebLoginActivity web = start(WebLoginActivity.class, request);
		WebView view = web.findViewById(R.id.webView);
		assertEquals("https://www.shopsite.example/login.php?mod=qq&type=app", shadowOf(view).getLastLoadedUrl());
		// The page's JavaScript object is registered as "handler"; its show method takes a token
		// and the user JSON, and is reached by reflection.
		Object js = shadowOf(view).getJavascriptInterface("handler");
		Method show = js.getClass().getMethod("show", String.class, String.class);
		show.setAccessible(true);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// None of these three callbacks may move the view on: one lacks a code, one is on another
		// host, and one is plain http.
		client.onPageFinished(view, "https://www.shopsite.example/callback?redirect_uri=x");
		client.onPageFinished(view, "https://evil.example/callback");
		client.onPageFinished(view, "http://www.shopsite.example/callback?code=1");
		// Still on the log-in page proves the rejected callbacks loaded nothing.
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://www.shopsite.example/login.php"));
		// The https callback on the expected host with a code loads a page that calls show with a
		// token.
		client.onPageFinished(view, "https://www.shopsite.example/callback?code=1");
		// The token is taken from the loaded URL: the text between "show('" and the next quote.
		String token = shadowOf(view).getLastLoadedUrl().replaceAll(".*show\\('([^']*)'.*", "$1");
		// A call with any other token is ignored; only the token handed out above finishes the
		// screen.
		show.invoke(js, "forged", "{\"uid\":\"2\"}");
		assertFalse(web.isFinishing());
		show.invoke(js, token, "{\"uid\":\"2\"}");
		assertTrue(web.isFinishing());
		shadowOf(login).receiveResult(request, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		waitFor(login::isFinishing);
		// Login passes result code 1 on to its caller and stores the user id from the JSON, 2.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals(2, prefs().getInt("userid", 0));
	}
}
