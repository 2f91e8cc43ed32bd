/*
 * Robolectric tests for secondary screens: reminders, orders, registration checks and settings.
 * Data comes from the server for the user signed in by signIn; StaticUrlMannager calls made
 * directly from the test change that data before a screen loads. The orders test drives an
 * AutoListView whose adapter counts its header and footer, paging by selection near the end and
 * refreshing by a dragged touch from the top.
 */
package com.ixnerix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixnerix.AppHost;
import com.ixnerix.tejiafengqiang.CommonWebActivity;
import com.ixnerix.tejiafengqiang.ProWebActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.AutoListView;
import com.ixnerix.tool.StaticUrlMannager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MoreScreensTest extends AppHost {
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void remindersOpenStartedGoodsOnly() {
		signIn(2);
		RemindActivity none = start(RemindActivity.class);
		// User 2 has no reminders, so the screen shows its no-data view.
		waitFor(() -> none.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		signIn(1);
		// User 1 likes items 1, 3 and 4 through the server directly, giving three reminders.
		for (int id : new int[] { 1, 3, 4 })
			StaticUrlMannager.get("http://www.shop.example/services/service.php?m=pro&a=like&id=" + id + "&uid=1");
		RemindActivity remind = start(RemindActivity.class);
		ListView list = remind.findViewById(R.id.remind_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, remind.findViewById(R.id.noData).getVisibility());
		View onSale = list.getAdapter().getView(0, null, list), later = list.getAdapter().getView(1, null, list);
		assertEquals("已售320", text(onSale, R.id.tip_or_sold_num));
		// A reminder for goods already on sale shows the sold count and hides the check mark.
		assertEquals(View.GONE, onSale.findViewById(R.id.ischeck).getVisibility());
		assertTrue(text(later, R.id.tip_or_sold_num).endsWith("开抢"));
		// Goods not yet started or sold out only show a toast and open nothing.
		later.performClick();
		assertEquals(remind.getString(R.string.item_not_begin), ShadowToast.getTextOfLatestToast());
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals(remind.getString(R.string.item_sold_out), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(remind).getNextStartedActivity());
		// Only the on-sale row opens the product page, with its URL and title as extras.
		onSale.performClick();
		Intent pro = shadowOf(remind).getNextStartedActivity();
		assertEquals(ProWebActivity.class.getName(), pro.getComponent().getClassName());
		assertEquals("http://www.shop.example/tgo.php?type=m&iid=520000001", pro.getStringExtra("url"));
		assertEquals("雪纺碎花连衣裙", pro.getStringExtra("title"));
	}

	@Test
	public void ordersRefreshPageOnAndOpen() {
		signIn(2);
		// as after a finger's touch: the list then lays out from its (empty) header
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		TradelistActivity orders = start(TradelistActivity.class);
		AutoListView list = orders.findViewById(R.id.lstv);
		ListAdapter rows = list.getAdapter(); // with the header and footer
		// 7 rows = the header, five orders and the footer.
		waitFor(() -> rows.getCount() == 7);
		// Selecting a row near the end loads the next page, which brings one more order: 8 rows.
		list.setSelection(5);
		waitFor(() -> rows.getCount() == 8);
		assertEquals("纯棉印花T恤 [2024030200002]", text(rows.getView(5, null, list), R.id.goodsTitle));
		assertEquals("雪纺碎花连衣裙 [2024030100001]", text(rows.getView(6, null, list), R.id.goodsTitle));
		list.setSelection(6);
		// Selecting further asks for another page; with none left the footer shows its no-more
		// text and the count stays 8.
		waitFor(() -> ((TextView) rows.getView(7, null, list)).getText().toString().equals("没有更多了"));
		assertEquals(8, rows.getCount());
		// A new order for user 2 is submitted so that the refresh below has something new to show.
		StaticUrlMannager.submitOrderServlet(2, "20240307000007");
		list.setSelection(0);
		waitFor(() -> list.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 down to y 410 in steps of 50: one down, eight moves and an up, a
		// 400-pixel pull from the top that triggers a refresh.
		for (int y = 10; y <= 410; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 410, 0));
		// The refresh reloads only the first page, so the count drops back to 7.
		waitFor(() -> rows.getCount() == 7);
		// The new order is now the first data row, just after the header.
		assertEquals("淘宝订单 [20240307000007]", text(rows.getView(1, null, list), R.id.goodsTitle));
		rows.getView(2, null, list).performClick();
		Intent web = next(orders);
		assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.shop.example/index.php/Index/order/id/2024030600006", web.getStringExtra("url"));
		assertEquals("竹纤维毛巾三条装", web.getStringExtra("title"));
	}

	@Test
	public void registerRefusesEmptyFields() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.btnRegister).performClick();
		RegisterActivity register = start(RegisterActivity.class, next(login));
		View button = register.findViewById(R.id.btnRegister);
		((EditText) register.findViewById(R.id.editUserName)).setText(" ");
		button.performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) register.findViewById(R.id.editUserName)).setText("newbie");
		button.performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void settingStoresAutoUpdate() {
		// Auto update starts unchecked; checking it stores true at once, and a freshly started
		// screen reads it back checked.
		CheckBox box = start(SettingActivity.class).findViewById(R.id.autoUpdate);
		assertFalse(box.isChecked());
		box.performClick();
		assertTrue(prefs().getBoolean("autoUpdate", false));
		assertTrue(((CheckBox) start(SettingActivity.class).findViewById(R.id.autoUpdate)).isChecked());
	}
}
