/*
 * Covers MainActivity's home and "nine" tabs against the test server. It checks goods rows opening
 * the web page activity with their extras, the header tiles, the banner, the advert overlay and
 * the display times it stores, switching between list and grid layouts, and paging. Each test
 * enters through SplashActivity and waits on the tab's adapter, since replies arrive on worker
 * threads.
 */
package com.ixnerix.fragment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixnerix.AppHost;
import com.ixnerix.adpater.GoodsAdapter;
import com.ixnerix.tejiafengqiang.*;
import com.ixnerix.tool.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeFeedTest extends AppHost {
	private MainActivity main;

	private mHomeFragment home(String tag) {
		main = start(MainActivity.class, next(start(SplashActivity.class)));
		// The home fragment is shown first. The nine tab's fragment exists only after its button
		// is tapped.
		if (tag.equals("nine")) main.findViewById(R.id.imageView3).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		mHomeFragment f = (mHomeFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
		waitFor(() -> goods(f).getCount() > 0);
		return f;
	}

	private static GoodsAdapter goods(mHomeFragment f) {
		return ReflectionHelpers.getField(f, "adapter");
	}

	private static String title(GoodsAdapter a, int i) {
		return ((TextView) a.getView(i, null, null).findViewById(R.id.goodsTitle)).getText().toString();
	}

	@Test
	public void homeFeedOpensAnOnSaleGoods() {
		GoodsAdapter a = goods(home("home"));
		assertEquals(10, a.getCount());
		assertEquals("雪纺碎花连衣裙", title(a, 0));
		a.getView(0, null, null).performClick();
		Intent i = next(main);
		assertEquals(ProWebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://www.shop.example/tgo.php?type=m&iid=520000001", i.getStringExtra("url"));
		assertEquals("雪纺碎花连衣裙", i.getStringExtra("title"));
		assertEquals("59", i.getStringExtra("nprice"));
		assertEquals("http://cdn.example/goods/1_120x120.jpg", i.getStringExtra("thumb"));
		assertEquals("http://m.shop.example/index.php/Index/coupon/id/1", i.getStringExtra("coupon_url"));
		assertEquals("10", i.getStringExtra("coupon_price"));
	}

	@Test
	public void tilesBannerAndAdOverlay() throws Exception {
		View v = home("home").getView();
		// Pairs of tile view and the type extra SearchResult should receive.
		int[] tiles = { R.id.yugao, 10, R.id.today_new, 9, R.id.zhe, 8 };
		for (int t = 0; t < tiles.length; t += 2) {
			v.findViewById(tiles[t]).performClick();
			Intent i = next(main);
			assertEquals(SearchResult.class.getName(), i.getComponent().getClassName());
			assertEquals(tiles[t + 1], i.getIntExtra("type", 0));
		}
		v.findViewById(R.id.chongzhi).performClick();
		assertEquals(Chongzhi.class.getName(), next(main).getComponent().getClassName());

		// SlideShowView's first child is the ViewPager it adds in its constructor.
		ViewPager pager = (ViewPager) ((ViewGroup) v.findViewById(R.id.slideshowView)).getChildAt(0);
		// The banner adapter comes from a later reply, so the test waits for both the adapter and
		// a laid-out page.
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals(2, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		assertEquals("http://m.shop.example/index.php/Index/topic/id/1?from=app", next(main).getStringExtra("url"));

		// The overlay appears once the advert reply has arrived.
		waitFor(() -> v.findViewById(R.id.adMask).isShown());
		v.findViewById(R.id.adPic).performClick();
		assertFalse(v.findViewById(R.id.adMask).isShown());
		// The stored advert is a one-element JSON array. Stripping the brackets leaves the single
		// object, from which et is read.
		JSONObject ad = new JSONObject(prefs().getString("main", "").replace("[{", "{").replace("}]", "}"));
		// Tapping the advert hides the overlay and stores its end date, in seconds, under
		// mainView.
		assertEquals(Utils.getTimeByDateTimeString(ad.getString("et"), "yyyy-MM-dd"), prefs().getLong("mainView", 0));
		// It also saves the advert's custom content, which carries brand_id 1, and then starts
		// MainActivity.
		assertEquals("1", new JSONObject(prefs().getString("customContentString", "")).getString("brand_id"));
		assertEquals(MainActivity.class.getName(), next(main).getComponent().getClassName());
		v.findViewById(R.id.closeAd).performClick();
		// Closing the advert instead stores now plus one day (86400 s), with 5 seconds of slack
		// for the clock moving during the test.
		assertEquals(Utils.getTime() + 86400, prefs().getLong("mainView", 0), 5);
	}

	@Test
	public void listPicSwitchAndNextPages() {
		mHomeFragment f = home("home");
		View btn = f.getView().findViewById(R.id.changeTypeBtn);
		btn.performClick();
		// The chosen layout is saved under browseType.
		assertEquals("list", prefs().getString("browseType", ""));
		AbsListView list = ReflectionHelpers.getField(f, "list"), grid = ReflectionHelpers.getField(f, "grid");
		assertTrue(list.isShown());
		assertFalse(grid.isShown());
		// A ListView's count includes its header and footer views: 12 entries for the adapter's 10
		// goods.
		assertEquals(12, list.getCount());
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		// First visible 2, with 10 rows visible out of 12, puts the last row on screen. The idle
		// scroll state then triggers the next page load.
		l.onScroll(list, 2, 10, 12);
		l.onScrollStateChanged(list, 0);
		// The next page adds four goods, taking the adapter from 10 to 14.
		waitFor(() -> goods(f).getCount() == 14);
		assertEquals("硅藻泥地垫", title(goods(f), 10));
		// A second scroll to the end (6 + 10 = 16) finds nothing more and shows a toast instead.
		l.onScroll(list, 6, 10, 16);
		l.onScrollStateChanged(list, 0);
		waitFor(() -> "没有了".equals(ShadowToast.getTextOfLatestToast()));
		btn.performClick();
		assertEquals("pic", prefs().getString("browseType", ""));
		assertTrue(grid.isShown());
		assertFalse(list.isShown());
	}

	@Test
	public void nineTabShowsTypeOneWithoutHeaders() {
		mHomeFragment f = home("nine");
		waitFor(() -> goods(f).getCount() == 4);
		assertEquals("纯棉印花T恤", title(goods(f), 0));
		// The nine tab has no banner header, and its grid holds exactly its four goods.
		assertNull(f.getView().findViewById(R.id.slideshowView));
		assertEquals(4, ((AbsListView) ReflectionHelpers.getField(f, "grid")).getCount());
	}
}
