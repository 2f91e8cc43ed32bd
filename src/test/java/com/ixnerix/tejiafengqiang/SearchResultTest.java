/*
 * Tests SearchResult's title rules, the preview list that opens at 16:00, the no-result view, a
 * new search in place and loading further pages. search builds intents from name and value pairs.
 * Integer values become int extras and anything else a String.
 */
package com.ixnerix.tejiafengqiang;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixnerix.AppHost;
import com.ixnerix.adpater.GoodsAdapter;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SearchResultTest extends AppHost {
	private static Intent search(Object... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResult.class);
		// Extras alternate name, value, so their count must be even.
		for (int e = 0; e < extras.length; e += 2)
			if (extras[e + 1] instanceof Integer) i.putExtra((String) extras[e], (Integer) extras[e + 1]);
			else i.putExtra((String) extras[e], (String) extras[e + 1]);
		return i;
	}

	private static GoodsAdapter goods(SearchResult sr) {
		// The adapter and list are private fields, read by reflection.
		return ReflectionHelpers.getField(sr, "adapter");
	}

	private static String title(SearchResult sr) {
		return ((TextView) sr.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void titleRules() {
		// Keywords win over everything. Otherwise a type's name is joined with catName, and either
		// one alone is used.
		ActivityController<SearchResult> c = Robolectric.buildActivity(SearchResult.class, search("type", 3, "cat", 2, "catName", "男装")).setup();
		assertEquals("天猫-男装", title(c.get()));
		c.newIntent(search("type", 3));
		assertEquals("天猫", title(c.get()));
		c.newIntent(search("cat", 2, "catName", "男装"));
		assertEquals("男装", title(c.get()));
		c.newIntent(search("keywords", "T恤", "type", 3, "cat", 2, "catName", "男装"));
		assertEquals("T恤", title(c.get()));
	}

	/** Moves the default time zone (the app's clock and the stub's) so that the local hour is h. */
	private static void localHour(int h) {
		int utc = LocalTime.now(ZoneOffset.UTC).getHour();
		// The offset is kept in -11..12. For h 20 at UTC hour 15: floorMod(20-15+11, 24)-11 = 5,
		// so UTC+5 makes it 20. For h 12 at 22: floorMod(1, 24)-11 = -10.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(h - utc + 11, 24) - 11)));
	}

	@Test
	public void previewOpensAt16() {
		TimeZone zone = TimeZone.getDefault();
		try {
			localHour(12);
			// Before 16:00 the preview keeps its title but has no goods frame.
			SearchResult early = start(SearchResult.class, search("type", 10));
			assertEquals("明日预告", title(early));
			assertNull(early.findViewById(R.id.goodsFrame));
			localHour(20);
			SearchResult sr = start(SearchResult.class, search("type", 10));
			assertEquals("明日预告", title(sr));
			waitFor(() -> goods(sr).getCount() == 2);
			assertEquals("明天 20:00开抢", ((TextView) goods(sr).getView(0, null, null).findViewById(R.id.ischeck_text)).getText());
			// a category without preview goods: the no-result view
			ViewGroup frame = start(SearchResult.class, search("type", 10, "cat", 1)).findViewById(R.id.goodsFrame);
			waitFor(() -> frame.getChildCount() == 3);
			assertEquals("没有找到相关商品", ((TextView) frame.getChildAt(2)).getText());
		} finally {
			// The default zone is shared by the JVM, so it is restored for later tests.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void noResultThenANewSearchInPlace() {
		ActivityController<SearchResult> c = Robolectric.buildActivity(SearchResult.class, search("keywords", "羽绒服")).setup();
		SearchResult sr = c.get();
		ViewGroup frame = sr.findViewById(R.id.goodsFrame);
		// With no result the frame gains a third child, the message, and its second child is
		// hidden.
		waitFor(() -> frame.getChildCount() == 3);
		assertEquals("没有找到相关商品", ((TextView) frame.getChildAt(2)).getText());
		assertEquals(View.GONE, frame.getChildAt(1).getVisibility());
		// A new search delivered to the same activity removes the message and shows the list
		// again.
		c.newIntent(MenuTest.search(sr, "连衣裙"));
		assertEquals("连衣裙", title(sr));
		waitFor(() -> goods(sr).getCount() == 1);
		assertEquals(2, frame.getChildCount());
		assertEquals(View.VISIBLE, frame.getChildAt(1).getVisibility());
		// "&" belongs to the keywords: no goods is titled with both words
		c.newIntent(search("keywords", "T恤&短裤"));
		waitFor(() -> frame.getChildCount() == 3);
	}

	@Test
	public void nextPages() {
		SearchResult sr = start(SearchResult.class, search("type", 0));
		waitFor(() -> goods(sr).getCount() == 10);
		// The scroll listener is called directly. First visible plus visible count equal to the
		// total means the bottom is reached, and state 0 (idle) then loads the next page.
		AbsListView l = ReflectionHelpers.getField(sr, "list");
		AbsListView.OnScrollListener s = ReflectionHelpers.getField(l, "mOnScrollListener");
		s.onScroll(l, 0, 10, 10);
		s.onScrollStateChanged(l, 0);
		waitFor(() -> goods(sr).getCount() == 14);
		// After 10 rows grow to 14, 4+10 = 14 reaches the bottom again, and there is no page left.
		s.onScroll(l, 4, 10, 14);
		s.onScrollStateChanged(l, 0);
		waitFor(() -> "没有了".equals(ShadowToast.getTextOfLatestToast()));
	}
}
