/*
 * A carousel built in code: a full-size ViewPager with a row of dot views over its bottom centre,
 * advanced by a Handler message every DELAY milliseconds. Each handled message moves one page on,
 * wrapping to the first page after the last, and re-arms itself through play, so at most one
 * advance is pending at a time. Every page change, timed or swiped, repaints the dots through
 * markDot. setDot reads the adapter's count, so it needs setAdapter to have run first.
 */
package com.ixnerix.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixnerix.adpater.SlideAdapter;

/**轮播图：ViewPager加底部圆点，每隔4秒自动翻到下一张**/
public class SlideShowView extends FrameLayout {
	private static final int DELAY = 4000;
	private final ViewPager pager;
	private final LinearLayout dots;

	/**
	 * Only message code 0 is used. A Handler built with no Looper argument is bound to the looper
	 * of the thread that constructs the view.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The modulo wraps around. With 3 pages, item 2 goes to (2 + 1) % 3 = 0.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
			play();
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = DensityUtil.dip2px(context, 6);
		addView(dots, lp);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
	}

	public void setAdapter(SlideAdapter adapter) {
		pager.setAdapter(adapter);
		play();
	}

	/**多于一张时定时翻页**/
	private void play() {
		// Clearing first keeps a single pending advance even though play is called from
		// setAdapter, from attach and on every tick.
		handler.removeMessages(0);
		// With no adapter, or zero or one page, nothing is scheduled and the carousel stays still.
		if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1)
			handler.sendEmptyMessageDelayed(0, DELAY);
	}

	/**每张图一个圆点，当前的为白色（selected）**/
	public void setDot(Context context) {
		dots.removeAllViews();
		int size = DensityUtil.dip2px(context, 6);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			View dot = new View(context);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			dot.setBackground(shape);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// A margin of half a dot on each side puts a full dot's gap between neighbours, e.g.
			// 6dp dots spaced 6dp apart.
			lp.leftMargin = lp.rightMargin = size / 2;
			dots.addView(dot, lp);
		}
		markDot(pager.getCurrentItem());
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			View dot = dots.getChildAt(i);
			dot.setSelected(i == position);
			((GradientDrawable) dot.getBackground()).setColor(i == position ? Color.WHITE : 0x88FFFFFF);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		play();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the pending message on detach stops the timer while the view is off screen.
		// onAttachedToWindow starts it again.
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}
}
