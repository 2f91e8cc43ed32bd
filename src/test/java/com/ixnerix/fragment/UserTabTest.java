/*
 * Robolectric tests for the user tab inside MainActivity. Each test first optionally signs in
 * through the host's signIn and then calls hostTab, which reaches the tab the way a user would:
 * splash, then main, then a tap on the tab icon. The click helper pairs a tap with the intent it
 * starts, so assertions read one entry point at a time. The three tests cover a signed-in user, a
 * signed-out user who is refused everywhere, and a signed-in user opening every entry.
 */
package com.ixnerix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnerix.AppHost;
import com.ixnerix.more.AboutActivity;
import com.ixnerix.more.ExchangeActivity;
import com.ixnerix.more.RemindActivity;
import com.ixnerix.more.ScoreActivity;
import com.ixnerix.more.SettingActivity;
import com.ixnerix.more.SuggestActivity;
import com.ixnerix.more.TradelistActivity;
import com.ixnerix.tejiafengqiang.CommonWebActivity;
import com.ixnerix.tejiafengqiang.MainActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tejiafengqiang.SplashActivity;
import com.ixnerix.tool.StaticUrlMannager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserTabTest extends AppHost {
	/**
	 * Set by hostTab and read by every helper, so hostTab must run before text or click.
	 */
	private Fragment tab;

	private void hostTab() {
		// The splash screen's next started intent becomes MainActivity's intent, so main starts as
		// it would after the splash hands over.
		MainActivity main = start(MainActivity.class, next(start(SplashActivity.class)));
		main.findViewById(R.id.imageView5).performClick();
		// The fragment is added asynchronously after the tap, so the lookup by tag is polled
		// rather than done once.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("user") != null);
		tab = main.getSupportFragmentManager().findFragmentByTag("user");
		// Drops intents started during startup, so the first next() in a test returns only what
		// the test's own click caused.
		shadowOf(main).clearNextStartedActivities();
	}

	private TextView text(int id) {
		return (TextView) tab.getView().findViewById(id);
	}

	/**
	 * Returns the intent the click started; if the click starts nothing, the result is whatever
	 * next yields for an empty queue.
	 */
	private Intent click(int id) {
		tab.getView().findViewById(id).performClick();
		return next(tab.getActivity());
	}

	@Test
	public void showsTheSignedInUserAndSignsInOnceADay() {
		signIn(1);
		hostTab();
		// Credits arrive from a request, so the test waits for them before checking the other
		// fields filled by the same load.
		waitFor(() -> text(R.id.me_myhome_jifen_text).getText().toString().equals("100"));
		assertEquals("test", text(R.id.me_home_user_name).getText().toString());
		assertEquals("v2", text(R.id.me_home_lei).getText().toString());
		assertEquals(View.GONE, text(R.id.deng_lu).getVisibility());
		// A BitmapDrawable on the avatar and background shows that images were decoded and set,
		// not just placeholders.
		assertTrue(((ImageView) tab.getView().findViewById(R.id.me_home_avatar_src)).getDrawable() instanceof BitmapDrawable);
		assertTrue(tab.getView().findViewById(R.id.me_home_bg_src).getBackground() instanceof BitmapDrawable);
		text(R.id.me_home_qiaodao_text).performClick();
		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已签到", text(R.id.me_home_qiaodao_text).getText().toString());
		// A second tap on an already-signed label must not raise a new loading dialog; the same
		// latest dialog proves no second request was started.
		Dialog loading = ShadowDialog.getLatestDialog();
		text(R.id.me_home_qiaodao_text).performClick();
		assertSame(loading, ShadowDialog.getLatestDialog());
		ScoreActivity score = start(ScoreActivity.class, click(R.id.score));
		ListView list = score.findViewById(R.id.score_list);
		// The score list fills asynchronously; three rows are expected for user 1, with the newest
		// sign-in first and worth 5 credits.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("每日签到", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals("+5", ((TextView) row.findViewById(R.id.jifen)).getText().toString());
	}

	@Test
	public void notSignedInAsksToLogIn() {
		hostTab();
		// Without a sign-in the credit field shows a fixed placeholder text instead of a number.
		assertEquals("未知", text(R.id.me_myhome_jifen_text).getText().toString());
		assertEquals(View.VISIBLE, text(R.id.deng_lu).getVisibility());
		// Each of these five entries must refuse with the same toast and start no screen.
		for (int id : new int[] { R.id.me_home_qiandao, R.id.kaiqiang, R.id.score, R.id.me_home_suggest, R.id.shopping_list }) {
			// Reset before each tap so the assertion cannot pass on the previous entry's toast.
			ShadowToast.reset();
			tab.getView().findViewById(id).performClick();
			assertEquals("请登录", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(tab.getActivity()).getNextStartedActivity());
		}
	}

	@Test
	public void entriesOpenTheirScreens() {
		// A sign-in is recorded for user 2 beforehand, so the tab's sign-in below meets an
		// existing one and shows the already-signed toast.
		StaticUrlMannager.qiandaoMessageServlet(2);
		signIn(2);
		hostTab();
		tab.getView().findViewById(R.id.me_home_qiandao).performClick();
		waitFor(() -> "您已签到".equals(ShadowToast.getTextOfLatestToast()));
		Intent share = click(R.id.me_home_yaoyou_text);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT; its text must end with the app
		// link.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://m.shop.example/?app=1"));
		Intent cart = click(R.id.shopping_cart);
		assertEquals(CommonWebActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals("购物车", cart.getStringExtra("title"));
		assertEquals("http://h5.m.taobao.com/awp/base/bag.htm#!/awp/base/bag.htm", cart.getStringExtra("url"));
		SuggestActivity suggest = start(SuggestActivity.class, click(R.id.me_home_suggest));
		EditText content = suggest.findViewById(R.id.suggest_content);
		// Whitespace-only feedback counts as empty and is refused synchronously, so no wait is
		// needed.
		content.setText("  ");
		suggest.findViewById(R.id.suggest_submit).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		content.setText("多上些零食");
		suggest.findViewById(R.id.suggest_submit).performClick();
		// Valid feedback is sent and the screen closes itself once the reply arrives; the success
		// toast is checked only after that.
		waitFor(suggest::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// pages and ids are parallel arrays: the view at ids[i] must open pages[i], so both must
		// keep the same order and length.
		Class<?>[] pages = { RemindActivity.class, ExchangeActivity.class, TradelistActivity.class, SettingActivity.class,
				AboutActivity.class };
		int[] ids = { R.id.kaiqiang_text, R.id.exchange_ico, R.id.shopping_list, R.id.setView, R.id.aboutView };
		for (int i = 0; i < ids.length; i++)
			assertEquals(pages[i].getName(), click(ids[i]).getComponent().getClassName());
		text(R.id.updateView).performClick();
		// The update check asks the server; with no newer version the tab only shows a toast.
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
