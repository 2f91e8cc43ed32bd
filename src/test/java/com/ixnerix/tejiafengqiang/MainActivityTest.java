/*
 * Tests MainActivity's five tabs, first-run overlay, sliding menu, back-key exit and double-tap
 * scroll to top. The helpers main, tap, icon and assertTab are also imported by the menu and
 * web-tab tests. The arrays are parallel and indexed by tab position 0 to 4, so they must keep the
 * same order.
 */
package com.ixnerix.tejiafengqiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnerix.AppHost;
import com.ixnerix.fragment.MBrandList;
import com.ixnerix.fragment.mBrandFragment;
import com.ixnerix.fragment.mHomeFragment;
import com.ixnerix.fragment.mMoreFragment;
import com.ixnerix.fragment.mNineFragment;
import com.ixnerix.tool.Utils;
import com.slidingmenu.lib.SlidingMenu;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppHost {
	/**
	 * Index i of every array below describes the same tab: its button, its normal and pressed
	 * icons, its tab tag and its fragment class.
	 */
	static final int[] BUTTONS = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5};
	static final int[] ICONS = {R.drawable.home, R.drawable.brand, R.drawable.nine, R.drawable.guang, R.drawable.user};
	static final int[] PRESSED = {R.drawable.home_pressed, R.drawable.brand_pressed, R.drawable.nine_pressed,
			R.drawable.guang_pressed, R.drawable.user_pressed};
	static final String[] TAGS = {"home", "brand", "nine", "guang", "user"};
	static final Class<?>[] TABS = {mHomeFragment.class, mBrandFragment.class, mNineFragment.class, InnerWebview.class,
			mMoreFragment.class};

	/** MainActivity as the splash opens it, with the entry ad already seen today (as EnterAd stores it). */
	static MainActivity main() {
		// The intent is taken from the splash first, and "enterView" is stored after, just before
		// main starts.
		Intent intent = next(start(SplashActivity.class));
		prefs().edit().putLong("enterView", Utils.getTime() + 86400).commit();
		return start(MainActivity.class, intent);
	}

	/** A single tap: MainActivity takes taps within 350 ms (wall clock) for a double tap. */
	public static void tap(Activity a, int id) throws InterruptedException {
		// 360 ms is just past the 350 ms window, so this click never pairs with an earlier one.
		Thread.sleep(360);
		a.findViewById(id).performClick();
		waitFor(() -> true);
	}

	/**
	 * Two clicks with no pause fall inside the 350 ms window and count as a double tap.
	 */
	static void doubleTap(Activity a, int id) {
		a.findViewById(id).performClick();
		a.findViewById(id).performClick();
	}

	static int icon(Activity a, int id) {
		// The resource id the drawable was created from lets icons be compared with R.drawable
		// values.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void back(Activity a) {
		// onKeyDown has to report the back key as handled.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	static void assertTab(MainActivity main, int tab) {
		assertEquals(TAGS[tab], ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		assertTrue(TABS[tab].isInstance(main.getSupportFragmentManager().findFragmentByTag(TAGS[tab])));
		// Only the current tab shows its pressed icon; TAGS[i] names the failing tab in the
		// message.
		for (int i = 0; i < 5; i++)
			assertEquals(TAGS[i], i == tab ? PRESSED[i] : ICONS[i], icon(main, BUTTONS[i]));
	}

	@Test
	public void tabsOverlayAndBackKey() throws Exception {
		MainActivity main = main();
		View overlay = main.findViewById(R.id.firstIn);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		main.findViewById(R.id.firstInBtn).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(prefs().getBoolean("firstIn", true));
		assertTab(main, 0);
		// Stepping from the last tab down to the first changes tab on each tap, and ends on home.
		for (int tab = 4; tab >= 0; tab--) {
			tap(main, BUTTONS[tab]);
			assertTab(main, tab);
		}
		// SlidingMenu wraps the activity, so it is the content view's first child.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		tap(main, R.id.imageView2);
		main.findViewById(R.id.search).performClick();
		assertTrue(menu.isMenuShowing());
		// The back key first closes the menu and leaves the brand tab current. After the pause,
		// the next back returns to the home tab. On home, the first back only shows the
		// press-again toast.
		back(main);
		assertFalse(menu.isMenuShowing());
		assertTab(main, 1);
		Thread.sleep(360);
		back(main);
		assertTab(main, 0);
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager security = System.getSecurityManager();
		// checkPermission allows everything, so only exit is blocked. The fourth back's
		// System.exit becomes a SecurityException, which keeps the test JVM alive, and the finally
		// block restores the old manager.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(main);
			fail("no exit");
		} catch (SecurityException e) {
			assertTrue(main.isFinishing());
		} finally {
			System.setSecurityManager(security);
		}
		// "firstIn" was stored as false when the overlay was dismissed, so a fresh main has no
		// overlay.
		assertEquals(View.GONE, start(MainActivity.class).findViewById(R.id.firstIn).getVisibility());
	}

	static MBrandList brandPage(MainActivity main) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
		// finds the brand pager's first page.
		return (MBrandList) main.getSupportFragmentManager().findFragmentByTag("brand").getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
	}

	@Test
	public void offlineTheFeedsShowTheNoNetworkPage() throws Exception {
		Intent intent = next(start(SplashActivity.class));
		// The network goes away after the splash has routed but before main starts, so main's
		// feeds load offline.
		LaunchTest.network(null);
		MainActivity main = start(MainActivity.class, intent);
		tap(main, R.id.imageView2);
		ViewGroup frame = brandPage(main).getView().findViewById(R.id.goodsFrame);
		assertEquals("网络不可用，请检查网络设置", ((TextView) frame.getChildAt(0)).getText().toString());
	}

	@Test
	public void doubleTapScrollsBrandAndGuangToTop() throws Exception {
		MainActivity main = main();
		tap(main, R.id.imageView2);
		// page 0 swiped out of the pager's reach and back: the pager attaches it again
		ViewPager pager = main.findViewById(R.id.pager);
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		waitFor(() -> true);
		ListView list = brandPage(main).list;
		// The list is first scrolled to position 3, so the double tap's scroll back to 0 is
		// visible.
		list.smoothScrollToPosition(3);
		doubleTap(main, R.id.imageView2);
		assertEquals(0, shadowOf(list).getSmoothScrolledPosition());
		assertTab(main, 1);
		tap(main, R.id.imageView4);
		View web = main.findViewById(R.id.common_webview);
		web.scrollTo(0, 500);
		assertEquals(500, web.getScrollY());
		doubleTap(main, R.id.imageView4);
		// The web page scrolls back with an animation, so the looper is idled before checking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0, web.getScrollY());
		assertTab(main, 3);
	}
}
