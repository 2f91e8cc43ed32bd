/*
 * Tests the sliding side menu in MainActivity and SearchResult: category rows, keyword search, the
 * home row and opening by an edge drag. Each helper opens the menu by the search button. It
 * returns either the intent it caused, or null if none was started, or whether the menu is
 * showing. SearchResultTest reuses search.
 */
package com.ixnerix.tejiafengqiang;

import static com.ixnerix.tejiafengqiang.MainActivityTest.assertTab;
import static com.ixnerix.tejiafengqiang.MainActivityTest.main;
import static com.ixnerix.tejiafengqiang.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnerix.AppHost;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppHost {
	static SlidingMenu open(Activity a) {
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		a.findViewById(R.id.search).performClick();
		assertTrue(menu.isMenuShowing());
		return menu;
	}

	/**
	 * The row's view is built from the adapter and clicked, as a tap on it would be. The menu has
	 * to close, whether or not an activity starts.
	 */
	static Intent category(Activity a, int position) {
		SlidingMenu menu = open(a);
		ListView cates = (ListView) a.findViewById(R.id.cate_list);
		cates.performItemClick(cates.getAdapter().getView(position, null, cates), position, position);
		assertFalse(menu.isMenuShowing());
		return shadowOf(a).getNextStartedActivity();
	}

	/** Searches the keywords through the keyboard's search key. */
	static Intent search(Activity a, String keywords) {
		SlidingMenu menu = open(a);
		EditText field = (EditText) a.findViewById(R.id.keywords);
		field.setText(keywords);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Nonempty keywords close the menu and empty ones keep it open; either way the field is
		// cleared. An open menu is closed so the next helper starts from a closed menu.
		assertEquals(keywords.isEmpty(), menu.isMenuShowing());
		assertEquals("", field.getText().toString());
		if (menu.isMenuShowing()) menu.toggle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** A finger's drag to the right from the screen's left edge; true when it opened the menu. */
	static boolean drag(Activity a) {
		long t = SystemClock.uptimeMillis();
		// The touch goes down at x 5 and moves through 55, 105 and 155 to 205 at y 300, a
		// 200-pixel drag from the left edge.
		for (int x = 5; x <= 205; x += 50)
			a.dispatchTouchEvent(MotionEvent.obtain(t, t, x == 5 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 205, 300, 0));
		return ((SlidingMenu) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).isMenuShowing();
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void mainMenuOpensCategoriesAndSearches() throws Exception {
		MainActivity main = main();
		ListView cates = (ListView) main.findViewById(R.id.cate_list);
		// Main's menu lists 4 categories. Row 1 carries cat 2 and no type.
		assertEquals(4, cates.getAdapter().getCount());
		Intent men = category(main, 1);
		assertEquals(SearchResult.class.getName(), men.getComponent().getClassName());
		assertEquals(2, men.getIntExtra("cat", 0));
		assertFalse(men.hasExtra("type"));
		assertEquals("男装", title(start(SearchResult.class, men)));
		Intent found = search(main, "连衣裙");
		assertEquals("连衣裙", title(start(SearchResult.class, found)));
		assertNull(search(main, ""));
		assertEquals("搜索信息不能为空！", ShadowToast.getTextOfLatestToast());
		// On the third tab the same rows carry that tab's type, here 1, and the result title joins
		// it with the category.
		tap(main, R.id.imageView3);
		Intent nine = category(main, 0);
		assertEquals(1, nine.getIntExtra("type", 0));
		assertEquals("9块9-女装", title(start(SearchResult.class, nine)));
		Thread.sleep(360);
		open(main);
		// The home row brings main back to tab 0, and an edge drag still opens main's menu.
		main.findViewById(R.id.home).performClick();
		assertTab(main, 0);
		assertTrue(drag(main));
	}

	@Test
	public void searchResultMenuAndItsHomeRow() throws Exception {
		MainActivity main = main();
		tap(main, R.id.imageView3);
		SearchResult result = start(SearchResult.class, category(main, 0));
		// In SearchResult an edge drag does not open the menu, and row 0 starts nothing. Row 2
		// carries cat 3 with the current type 1 and its name.
		assertFalse(drag(result));
		assertNull(category(result, 0));
		Intent home = category(result, 2);
		assertEquals(3, home.getIntExtra("cat", 0));
		assertEquals(1, home.getIntExtra("type", 0));
		assertEquals("居家", home.getStringExtra("catName"));
		Intent found = search(result, "裙");
		assertEquals("裙", found.getStringExtra("keywords"));
		// A keyword search from a result drops the category and type.
		assertFalse(found.hasExtra("cat") || found.hasExtra("type"));
		assertNull(search(result, ""));
		assertEquals("搜索信息不能为空！", ShadowToast.getTextOfLatestToast());
		SlidingMenu menu = open(result);
		// Back with the menu open only closes the menu.
		result.onBackPressed();
		assertFalse(menu.isMenuShowing() || result.isFinishing());
		open(result);
		result.findViewById(R.id.home).performClick();
		// Main opened from the home row starts on tab 0, and its category rows carry no type until
		// the third tab is chosen.
		MainActivity again = start(MainActivity.class, next(result));
		assertTab(again, 0);
		assertFalse(category(again, 0).hasExtra("type"));
		tap(again, R.id.imageView3);
		assertTab(again, 2);
	}
}
