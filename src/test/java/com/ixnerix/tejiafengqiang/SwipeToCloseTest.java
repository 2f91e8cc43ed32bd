/*
 * Checks that a horizontal swipe on BrandItemsActivity's sliding-finish layout closes the screen
 * only when it goes far enough, and that a short one springs back.
 */
package com.ixnerix.tejiafengqiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.ixnerix.AppHost;
import com.ixnerix.brand.BrandItemsActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SwipeToCloseTest extends AppHost {
	/**
	 * The touch goes down at x 10 and moves to 10+dx/2 and 10+dx; it lifts at 10+3dx/2, so dx 100
	 * lifts at 160 and dx 250 at 385.
	 */
	private static void swipe(Activity a, int dx) {
		View layout = a.findViewById(R.id.sildingFinishLayout);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			layout.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], i == 0 ? 10 : 10 + dx * i / 2, 100, 0));
		// One second of idling lets the layout's scroll animation finish before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aSwipePastHalfTheWidthClosesTheScreen() {
		BrandItemsActivity brand = start(BrandItemsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BrandItemsActivity.class).putExtra("brand_id", "1").putExtra("brand_name", "衣恋坊"));
		swipe(brand, 100);
		assertFalse(brand.isFinishing());
		// The short swipe leaves the screen open, with the layout's parent scrolled back to 0.
		assertEquals(0, ((View) brand.findViewById(R.id.sildingFinishLayout).getParent()).getScrollX());
		swipe(brand, 250);
		assertTrue(brand.isFinishing());
	}
}
