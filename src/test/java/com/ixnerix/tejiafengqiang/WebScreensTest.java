/*
 * Drives the app's web screens under Robolectric: a brand goods list through to the product page
 * with its coupon tip and share, the product page's load bar, and the cart page's sign-in and
 * order submission. It also covers which sign-in, phone-number and trade-number conditions gate
 * the order calls, and the navigation buttons of WebActivity. The private helpers call the page's
 * JavaScript handler through reflection, take the next intent started for a result, and answer the
 * trade-number dialog. start, next, waitFor and signIn are inherited from AppHost. Where a screen
 * was started for a result, the tests pass that result back to the caller with receiveResult
 * themselves.
 */
package com.ixnerix.tejiafengqiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnerix.AppHost;
import com.ixnerix.brand.BrandItemsActivity;
import com.ixnerix.libs.WebActivity;
import com.ixnerix.more.LoginActivity;
import com.ixnerix.more.MobileActivity;
import com.ixnerix.more.TradelistActivity;
import com.ixnerix.tool.StaticUrlMannager;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WebScreensTest extends AppHost {
	/**
	 * A product URL in tgo.php form; the tests pass it as the "url" extra and report it as the URL
	 * of finished pages.
	 */
	private static final String PAGE = "http://www.shop.example/tgo.php?type=m&iid=1";

	/**
	 * Calls a no-argument method on the object the web view registered under the JavaScript name
	 * "handler", as the page's script would. setAccessible is needed when the handler's class is
	 * not public, even for its public methods.
	 */
	private static void js(CommonWebActivity web, String name) throws Exception {
		Object handler = shadowOf((WebView) web.findViewById(R.id.goodsWebView)).getJavascriptInterface("handler");
		Method m = handler.getClass().getMethod(name);
		m.setAccessible(true);
		m.invoke(handler);
	}

	/**
	 * Takes the next intent that the activity started for a result, and fails unless it targets
	 * the expected class. It returns the intent so the test can start that screen or pass a result
	 * back to the caller.
	 */
	private static Intent forResult(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Types the trade number into the newest alert dialog, whose custom view must be the EditText
	 * itself, and presses OK. It then waits until the latest toast equals the expected reply,
	 * because the answer does not come back at once.
	 */
	private static void submit(String tradeId, String reply) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(tradeId);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> reply.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void brandGoodsOpenTheProductPageWithItsCouponTipAndShare() {
		BrandItemsActivity brand = start(BrandItemsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BrandItemsActivity.class).putExtra("brand_id", "1").putExtra("brand_name", "衣恋坊"));
		// The goods grid is the second child of goodsFrame; the loop below needs at least one
		// adapter row, so the test waits for one.
		GridView grid = (GridView) ((ViewGroup) brand.findViewById(R.id.goodsFrame)).getChildAt(1);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		// Builds each row's view and clicks the one whose title is the expected dress, which
		// starts the product screen for a result.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			if (((TextView) row.findViewById(R.id.goodsTitle)).getText().toString().equals("雪纺碎花连衣裙"))
				row.performClick();
		}
		// Starting ProWebActivity from that intent gives it the extras the clicked row put there.
		ProWebActivity pro = start(ProWebActivity.class, forResult(brand, ProWebActivity.class));
		WebView page = pro.findViewById(R.id.goodsWebView);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("tgo.php"));
		ViewGroup frame = pro.findViewById(R.id.webviewFrame);
		// webviewFrame gains a third child, the coupon tip, only for goods that have a coupon; the
		// no-coupon test below expects two children.
		waitFor(() -> frame.getChildCount() == 3);
		View tip = frame.getChildAt(2);
		assertEquals("点此领取优惠券,享受59包邮！", ((TextView) tip.findViewById(R.id.tip_text)).getText().toString());
		// Tapping the tip must load the coupon URL for goods id 1 and hide the tip.
		tip.performClick();
		assertEquals("http://m.shop.example/index.php/Index/coupon/id/1", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.GONE, tip.getVisibility());
		pro.findViewById(R.id.shareButton).performClick();
		// The share button starts a chooser; its EXTRA_INTENT holds the send intent carrying the
		// share text with the title and price.
		Intent send = next(pro).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("看到雪纺碎花连衣裙，只要59元哦！"));
	}

	@Test
	public void productPageHidesItsLoadBarOnTheThirdPageAndShowsNoTipWithoutCoupon() {
		// Empty coupon_url and coupon_price describe goods without a coupon, so no tip view should
		// be added.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProWebActivity.class).putExtra("url", PAGE)
				.putExtra("nprice", "9.9").putExtra("coupon_url", "").putExtra("coupon_price", "");
		ProWebActivity pro = start(ProWebActivity.class, intent);
		ViewGroup frame = pro.findViewById(R.id.webviewFrame);
		// Once the load bar, child 1, is gone, the frame must still hold only two children, with
		// no tip.
		waitFor(() -> frame.getChildAt(1).getVisibility() == View.GONE);
		assertEquals(2, frame.getChildCount());
		// A fresh instance starts with its load bar visible again, so the count of finished pages
		// starts from zero.
		pro = start(ProWebActivity.class, intent);
		WebView page = pro.findViewById(R.id.goodsWebView);
		View load = ((ViewGroup) pro.findViewById(R.id.webviewFrame)).getChildAt(1);
		// The bar must stay visible after the first and second onPageFinished calls and be gone
		// after the third: check 1 visible, 2 visible, then gone.
		for (int i = 1; i <= 3; i++) {
			assertEquals(View.VISIBLE, load.getVisibility());
			shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
		}
		assertEquals(View.GONE, load.getVisibility());
	}

	@Test
	public void cartPageSignsInAndSubmitsATaobaoOrder() throws Exception {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.imageView5).performClick();
		// shopping_cart exists only after the imageView5 click has switched the screen, so the
		// test waits for it.
		waitFor(() -> main.findViewById(R.id.shopping_cart) != null);
		main.findViewById(R.id.shopping_cart).performClick();
		CommonWebActivity web = start(CommonWebActivity.class, next(main));
		// subOrder without a signed-in user must start LoginActivity for a result.
		js(web, "subOrder");
		Intent request = forResult(web, LoginActivity.class);
		LoginActivity login = start(LoginActivity.class, request);
		((EditText) login.findViewById(R.id.editUserEmail)).setText("demo");
		((EditText) login.findViewById(R.id.editPassword)).setText("demo123");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
		// The login result code is passed back to the web screen by hand; after that the
		// trade-number dialog is expected.
		shadowOf(web).receiveResult(request, shadowOf(login).getResultCode(), null);
		submit("2024123100007", "提交成功，请等待审核");
		// Besides the toast, the stored trade list must now contain the submitted number.
		assertTrue(StaticUrlMannager.getTradelist(2, 1).contains("2024123100007"));
		web.findViewById(R.id.shareButton).performClick();
		Intent send = next(web).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("购物车 http://h5.m.taobao.com/"));
	}

	@Test
	public void orderCallsNeedASignInAndAMobileAndAValidNewOrderNumber() throws Exception {
		CommonWebActivity web = start(CommonWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CommonWebActivity.class).putExtra("url", PAGE).putExtra("title", "t"));
		// toOrderList needs a login. Result code 1 with nobody signed in gives the failure toast,
		// while the same code after signIn(1) opens TradelistActivity.
		js(web, "toOrderList");
		Intent login = forResult(web, LoginActivity.class);
		shadowOf(web).receiveResult(login, 1, null);
		assertEquals("您未成功登录", ShadowToast.getTextOfLatestToast());
		signIn(1);
		shadowOf(web).receiveResult(login, 1, null);
		assertEquals(TradelistActivity.class.getName(), next(web).getComponent().getClassName());
		// User 1 has no bound phone, so subOrder toasts a request and starts MobileActivity for a
		// result; a result code of 2 without a bound phone gives the failure toast.
		js(web, "subOrder");
		assertEquals("请先绑定手机号，以便确认身份", ShadowToast.getTextOfLatestToast());
		shadowOf(web).receiveResult(forResult(web, MobileActivity.class), 2, null);
		assertEquals("您未成功绑定手机号", ShadowToast.getTextOfLatestToast());
		signIn(2);
		// After signIn(2), subOrder opens the dialog; the two submissions check the rejection of a
		// malformed number and of one already submitted.
		js(web, "subOrder");
		submit("123", "订单号格式不正确");
		js(web, "subOrder");
		submit("2024030100001", "该订单已提交过");
	}

	@Test
	public void webActivityButtonsDriveThePage() {
		WebActivity web = start(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", PAGE));
		WebView page = web.findViewById(R.id.goodsWebView);
		assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
		// Two history entries give the back and forward buttons pages to move between: preButton
		// goes back to PAGE and nextButton forward again.
		shadowOf(page).pushEntryToHistory(PAGE);
		shadowOf(page).pushEntryToHistory("http://a.m.taobao.com/i1.htm");
		web.findViewById(R.id.preButton).performClick();
		assertEquals(PAGE, page.getUrl());
		web.findViewById(R.id.nextButton).performClick();
		assertEquals("http://a.m.taobao.com/i1.htm", page.getUrl());
		web.findViewById(R.id.freshButton).performClick();
		assertEquals(1, shadowOf(page).getReloadInvocations());
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		// Once a page has finished loading, bacButton must finish the activity.
		web.findViewById(R.id.bacButton).performClick();
		assertTrue(web.isFinishing());
	}
}
