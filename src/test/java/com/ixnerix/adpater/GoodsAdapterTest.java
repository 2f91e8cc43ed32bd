/*
 * Checks the goods list adapter on SearchResult's category 1, whose reply fills six rows, with an
 * on-sale, a not-started and a sold-out item at rows 0, 2 and 3. Signed out, it checks each row's
 * status badge and the toasts shown in place of opening a page. Signed in, tapping the not-started
 * item twice first adds and then cancels its start reminder through the server.
 */
package com.ixnerix.adpater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixnerix.AppHost;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tejiafengqiang.SearchResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class GoodsAdapterTest extends AppHost {
	private SearchResult sr;

	// SearchResult's category 1: goods 1 on sale, 3 not started, 4 sold out
	private GoodsAdapter category1() {
		sr = start(SearchResult.class, new Intent(RuntimeEnvironment.getApplication(), SearchResult.class).putExtra("cat", 1));
		GoodsAdapter a = ReflectionHelpers.getField(sr, "adapter");
		// The list is filled by a worker thread's reply, so rows can be read only after all six
		// have arrived.
		waitFor(() -> a.getCount() == 6);
		return a;
	}

	@Test
	public void goodsStatesWhenSignedOut() {
		GoodsAdapter a = category1();
		// Pairs of row index and expected badge drawable. 0 means the badge must be hidden.
		int[] rows = { 0, 0, 2, R.drawable.unstart, 3, R.drawable.soldout };
		for (int r = 0; r < rows.length; r += 2) {
			ImageView state = a.getView(rows[r], null, null).findViewById(R.id.ischeck);
			assertEquals(rows[r + 1] == 0 ? View.GONE : View.VISIBLE, state.getVisibility());
			if (rows[r + 1] != 0) assertEquals(rows[r + 1], shadowOf(state.getDrawable()).getCreatedFromResId());
		}
		a.getView(2, null, null).performClick();
		// The toast names the start time as hh:mm and asks the user to sign in.
		assertTrue(ShadowToast.getTextOfLatestToast().matches(".*\\d\\d:\\d\\d开始，登入可收藏！"));
		a.getView(3, null, null).performClick();
		assertEquals(sr.getString(R.string.item_sold_out), ShadowToast.getTextOfLatestToast());
		// Neither tap may open another activity.
		assertNull(shadowOf(sr).getNextStartedActivity());
	}

	@Test
	public void notStartedGoodsTogglesTheReminderOnceSignedIn() {
		GoodsAdapter a = category1();
		signIn(1);
		a.getView(2, null, null).performClick();
		// Each tap is a round trip to the server, so the test waits for the toast text instead of
		// asserting at once.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("开始，已加入开抢提醒"));
		a.getView(2, null, null).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("开始，您已取消该宝贝开抢提醒"));
		assertNull(shadowOf(sr).getNextStartedActivity());
	}
}
