/*
 * Robolectric tests for the credit-exchange flow: item list, detail, confirmation and exchange
 * log. The list is paged by pull gestures that the touch helpers build from raw MotionEvents fed
 * straight to the view's touch listener. Detail screens are started from hand-made intents
 * carrying id, userid, credits and an attribute string. Credits are checked against the server
 * reply for the user, so a successful exchange must show up both in credits and in the log.
 */
package com.ixnerix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnerix.AppHost;
import com.ixnerix.factory.UserCategory;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ExchangeTest extends AppHost {
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent detailIntent(String attribute, String userid) {
		// The item id "3" and price "150" are fixed; only the attribute string and the user id
		// vary between tests.
		return new Intent(RuntimeEnvironment.getApplication(), ExchangeDetailActivity.class).putExtra("id", "3")
				.putExtra("userid", userid).putExtra("credits", "150").putExtra("attribute", attribute);
	}

	private static void touch(View v, int action, float y) {
		// The listener is called directly rather than through dispatchTouchEvent, so only the
		// screen's own gesture logic sees the event; x, times and meta state are all zero.
		shadowOf(v).getOnTouchListener().onTouch(v, MotionEvent.obtain(0, 0, action, 0, y, 0));
	}

	private static void pullUp(ListView rows) {
		// Selecting the last row puts the list at its bottom, and idling the main looper lets that
		// layout settle before the pull is read.
		rows.setSelection(rows.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(rows);
	}

	private static void pull(ListView rows) {
		// Down at 800, two moves that stay at 800, then one to 740: a 60-pixel upward drag that
		// ends with an up at the same point.
		touch(rows, MotionEvent.ACTION_DOWN, 800);
		for (float y : new float[] { 800, 800, 740 })
			touch(rows, MotionEvent.ACTION_MOVE, y);
		touch(rows, MotionEvent.ACTION_UP, 740);
	}

	@Test
	public void exchangeTakesCreditsAndShowsInLog() {
		signIn(2);
		ExchangeActivity list = start(ExchangeActivity.class);
		assertEquals("5000", text(list, R.id.me_myhome_jifen_text));
		ListView rows = list.findViewById(R.id.duihuan_list_Id);
		// The first page holds ten items.
		waitFor(() -> rows.getCount() == 10);
		// Position 2 is an item still in stock; position 1 in the next test is sold out.
		rows.performItemClick(null, 2, 0);
		ExchangeDetailActivity detail = start(ExchangeDetailActivity.class, next(list));
		((RadioButton) ((RadioGroup) detail.findViewById(R.id.radiogroup)).getChildAt(2)).performClick();
		detail.findViewById(R.id.do_exchange).performClick();
		ExchangeConfirmActivity confirm = start(ExchangeConfirmActivity.class, next(detail));
		// The submit button is enabled only after the confirmation screen has loaded the user's
		// details.
		waitFor(() -> confirm.findViewById(R.id.submit_button).isEnabled());
		assertEquals("李四", text(confirm, R.id.exchange_name_kuang));
		confirm.findViewById(R.id.submit_button).performClick();
		waitFor(confirm::isFinishing);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// Credits go from 5000 to 4850: 5000 - 4850 = 150 credits taken for the exchange, read
		// back from the server reply for user 2.
		assertEquals("4850", new UserCategory().FromJson(StaticUrlMannager.searchmyhomeMessage(2, "")).getCredits());
		list.findViewById(R.id.right_text).performClick();
		DuihuanjiluActivity log = start(DuihuanjiluActivity.class, next(list));
		ListView logRows = log.findViewById(R.id.duihuan_jilu_list_Id);
		// The log is treated as loaded once its list holds no header view.
		waitFor(() -> logRows.getHeaderViewsCount() == 0);
		View row = logRows.getAdapter().getView(0, null, logRows);
		assertEquals("纯棉文化衫(L)", ((TextView) row.findViewById(R.id.jilu_item_biaoti)).getText().toString());
	}

	@Test
	public void listPullsNextPageRefusesSoldOutAndLogWithoutSignIn() {
		ExchangeActivity list = start(ExchangeActivity.class);
		ListView rows = list.findViewById(R.id.duihuan_list_Id);
		// Without a sign-in the list still loads, but the log entry and sold-out items are
		// refused.
		waitFor(() -> rows.getCount() == 10);
		rows.performItemClick(null, 1, 0);
		assertEquals("已兑换完", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.right_text).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		// First pull at the bottom asks for page 2.
		pullUp(rows);
		// a second pull while page 2 is on its way waits for it
		touch(rows, MotionEvent.ACTION_UP, 740);
		ShadowToast.reset();
		pull(rows);
		// No toast shows that the second pull neither reported the end nor started another load.
		assertNull(ShadowToast.getTextOfLatestToast());
		// Page 2 adds one item: 10 + 1 = 11.
		waitFor(() -> rows.getCount() == 11);
		// a load leaves the list in Rflesh: the next gesture only ends it
		pullUp(rows);
		// With all items loaded, this pull reports that the last record has been reached.
		pullUp(rows);
		assertEquals("已经是最后一条记录了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailNeedsAnAvailableAttributeAndSignIn() {
		// The attribute string lists name|stock pairs: S has 2, M has 0, L has 5, so three buttons
		// appear and M, with no stock, is not clickable.
		ExchangeDetailActivity detail = start(ExchangeDetailActivity.class, detailIntent("S|2,M|0,L|5", "1"));
		RadioGroup group = detail.findViewById(R.id.radiogroup);
		assertEquals(3, group.getChildCount());
		assertFalse(group.getChildAt(1).isClickable());
		detail.findViewById(R.id.do_exchange).performClick();
		assertEquals("请选择属性", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		((RadioButton) group.getChildAt(0)).performClick();
		detail.findViewById(R.id.do_exchange).performClick();
		// The chosen attribute name travels to the confirmation screen as the "shuxing" extra.
		assertEquals("S", shadowOf(detail).getNextStartedActivity().getStringExtra("shuxing"));
		// An empty attribute string leaves the attribute label empty; user id "0" counts as signed
		// out, so exchange asks for a log-in.
		detail = start(ExchangeDetailActivity.class, detailIntent("", "0"));
		assertEquals("", text(detail, R.id.shuxing_Text));
		detail.findViewById(R.id.do_exchange).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailPullAtBottomLoadsTheDetailPage() {
		ExchangeDetailActivity detail = start(ExchangeDetailActivity.class, detailIntent("", "1"));
		ScrollView scroll = detail.findViewById(R.id.scrollView);
		// Scrolling far past the content leaves the view at its bottom, where a further pull is
		// read as a request for the detail page.
		scroll.scrollTo(0, 10000);
		touch(scroll, MotionEvent.ACTION_DOWN, 400);
		touch(scroll, MotionEvent.ACTION_MOVE, 360);
		touch(scroll, MotionEvent.ACTION_UP, 360);
		// Loading starts after a delay, so the looper is advanced by 200 ms before the web view is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		WebView web = detail.findViewById(R.id.webView);
		// The detail page URL ends with the item id from the intent, "3".
		assertEquals("http://m.shop.example/index.php/Index/exchange_goods_detail/id/3", shadowOf(web).getLastLoadedUrl());
		// a link followed in the page, then a tap at the bottom without a pull: the page stays
		web.loadUrl("http://m.shop.example/index.php/Index/exchange_goods_detail/id/4");
		touch(scroll, MotionEvent.ACTION_DOWN, 400);
		touch(scroll, MotionEvent.ACTION_UP, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("http://m.shop.example/index.php/Index/exchange_goods_detail/id/4", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void refusedExchangeStaysOpenAndLeavesNoLog() {
		signIn(1);
		// User 1 is signed in but has too few credits for item 3, so the server refuses the
		// exchange.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeConfirmActivity.class).putExtra("id", "3")
				.putExtra("userid", "1").putExtra("user_name", "test").putExtra("shuxing", "L");
		ExchangeConfirmActivity confirm = start(ExchangeConfirmActivity.class, intent);
		waitFor(() -> confirm.findViewById(R.id.submit_button).isEnabled());
		confirm.findViewById(R.id.submit_button).performClick();
		waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(confirm.isFinishing());
		DuihuanjiluActivity log = start(DuihuanjiluActivity.class);
		// A refused exchange writes no log entry, so the log screen shows its no-data view.
		waitFor(() -> log.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
	}
}
