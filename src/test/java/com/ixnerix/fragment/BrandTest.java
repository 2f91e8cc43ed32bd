/*
 * Drives MainActivity's brand tab against the test server. It covers opening the tab, paging a
 * brand list through simulated scrolling, reloading once the stored leave time is old, and opening
 * one brand's goods. Each test starts at SplashActivity and follows its launch intent into
 * MainActivity. It then waits for the tab's fragment and lists, which are filled from worker
 * threads.
 */
package com.ixnerix.fragment;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixnerix.AppHost;
import com.ixnerix.adpater.GoodsAdapter;
import com.ixnerix.brand.BrandItemsActivity;
import com.ixnerix.tejiafengqiang.*;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class BrandTest extends AppHost {
	private MainActivity main;

	private ViewPager pager() {
		main = start(MainActivity.class, next(start(SplashActivity.class)));
		// the brand tab first opened over an hour after the home feed loaded
		prefs().edit().putLong("leaveTime", 0).commit();
		main.findViewById(R.id.imageView2).performClick();
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("brand") != null);
		return main.getSupportFragmentManager().findFragmentByTag("brand").getView().findViewById(R.id.pager);
	}

	private static MBrandList page(ViewPager p, int i) {
		MBrandList f = ((mBrandFragment.SectionsPagerAdapter) p.getAdapter()).getFragment(i);
		// Waits until the page fragment has created its list and the first reply has filled it.
		waitFor(() -> f.list != null && f.list.getCount() > 0);
		return f;
	}

	@Test
	public void brandClickOpensItsGoods() {
		MBrandList all = page(pager(), 0);
		all.list.getAdapter().getView(0, null, null).performClick();
		Intent i = next(main);
		// The brand id travels as a string extra. The activity started from that intent shows the
		// brand name plus a fixed suffix as its title, and loads three goods.
		assertEquals("1", i.getStringExtra("brand_id"));
		BrandItemsActivity items = start(BrandItemsActivity.class, i);
		assertEquals("衣恋坊品牌特卖", ((TextView) items.findViewById(R.id.title)).getText());
		GoodsAdapter a = ReflectionHelpers.getField(items, "adapter");
		waitFor(() -> a.getCount() == 3);
	}

	@Test
	public void aPagePerCategoryAndNextBrandPages() throws Exception {
		ViewPager p = pager();
		assertEquals(5, p.getAdapter().getCount());
		assertEquals("品牌精选", p.getAdapter().getPageTitle(0));
		assertEquals("女装", p.getAdapter().getPageTitle(1));
		MBrandList all = page(p, 0);
		// The scroll listener is read from AbsListView's private field, so paging can be triggered
		// without laying out and scrolling the list.
		AbsListView.OnScrollListener s = ReflectionHelpers.getField(all.list, "mOnScrollListener");
		// First visible 0, with 3 rows visible out of 3, puts the last row on screen, which asks
		// for the next page.
		s.onScroll(all.list, 0, 3, 3);
		waitFor(() -> all.list.getCount() == 4);
		s.onScroll(all.list, 0, 4, 4);
		// The second request brings nothing new: hasMore turns false and the count stays at 4.
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(all, "hasMore"));
		assertEquals(4, all.list.getCount());
		// Row 0's brand is flagged as new and row 1's is not.
		assertEquals(View.VISIBLE, all.list.getAdapter().getView(0, null, null).findViewById(R.id.is_new).getVisibility());
		assertEquals(View.GONE, all.list.getAdapter().getView(1, null, null).findViewById(R.id.is_new).getVisibility());
		assertEquals("暖居专场", ((TextView) all.list.getAdapter().getView(3, null, null).findViewById(R.id.name)).getText());
		// back on the tab an hour later: the reload pages from the start again
		prefs().edit().putLong("leaveTime", 0).commit();
		// Leaving for another tab and coming back reloads the list. The count falls back to the
		// first page's three rows, and paging works again from there.
		MainActivityTest.tap(main, R.id.imageView5);
		MainActivityTest.tap(main, R.id.imageView2);
		waitFor(() -> all.list.getCount() == 3);
		s.onScroll(all.list, 0, 3, 3);
		waitFor(() -> all.list.getCount() == 4);
		MBrandList women = page(p, 1);
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(women, "hasMore"));
		// Category 1 holds two brands and no further page.
		assertEquals(2, women.list.getCount());
	}
}
