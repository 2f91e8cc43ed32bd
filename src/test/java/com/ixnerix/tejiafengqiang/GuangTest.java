/*
 * Drives the fourth tab's web page inside MainActivity. The test calls the WebViewClient callbacks
 * by hand, and pushes each URL into the shadow's history before onPageFinished. This lets the back
 * and forward icons follow the history when the page finishes. It then checks that the buttons go
 * back, forward and reload, and that the bottom bar hides on downward scrolls and shows on upward
 * ones.
 */
package com.ixnerix.tejiafengqiang;

import static com.ixnerix.tejiafengqiang.MainActivityTest.icon;
import static com.ixnerix.tejiafengqiang.MainActivityTest.main;
import static com.ixnerix.tejiafengqiang.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnerix.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class GuangTest extends AppHost {
	@Test
	public void guangTabBrowsesWithItsBarAndButtons() throws Exception {
		MainActivity main = main();
		tap(main, R.id.imageView4);
		View page = main.getSupportFragmentManager().findFragmentByTag("guang").getView();
		WebView web = (WebView) page.findViewById(R.id.common_webview);
		ShadowWebView shadow = shadowOf(web);
		String first = "http://ai.m.taobao.com/bu.html?back=true&id=6&pid=YOUR_PID";
		assertEquals(first, shadow.getLastLoadedUrl());
		// The loading view is the WebView's first child; it stays visible until the first
		// onPageFinished.
		View loading = web.getChildAt(0);
		assertEquals(View.VISIBLE, loading.getVisibility());
		WebViewClient client = shadow.getWebViewClient();
		shadow.pushEntryToHistory(first);
		client.onPageFinished(web, first);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(R.drawable.pre, icon(main, R.id.preButton));
		assertEquals(R.drawable.next, icon(main, R.id.nextButton));
		String link = "http://m.shop.example/index.php/App/goods?time=1";
		// Returning true means the client loads the link into the same WebView itself, which the
		// shadow records as the last loaded URL.
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(link);
		client.onPageFinished(web, link);
		// With two history entries, back becomes possible and its icon turns to pre_s.
		assertEquals(R.drawable.pre_s, icon(main, R.id.preButton));
		main.findViewById(R.id.preButton).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		// The shadow does not call the client after goBack, so onPageFinished is replayed.
		// Afterwards back is no longer possible (pre) and forward is (next_s).
		client.onPageFinished(web, web.getUrl());
		assertEquals(R.drawable.pre, icon(main, R.id.preButton));
		assertEquals(R.drawable.next_s, icon(main, R.id.nextButton));
		main.findViewById(R.id.nextButton).performClick();
		assertEquals(1, shadow.getGoForwardInvocations());
		main.findViewById(R.id.freshButton).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		View bar = page.findViewById(R.id.bottom_bar);
		// A move down from 0 to 300, then further to 400, keeps the bar hidden; the 50-pixel move
		// back up to 350 shows it again.
		web.scrollTo(0, 300);
		assertEquals(View.GONE, bar.getVisibility());
		web.scrollTo(0, 400);
		assertEquals(View.GONE, bar.getVisibility());
		web.scrollTo(0, 350);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}
}
