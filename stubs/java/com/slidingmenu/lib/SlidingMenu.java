// A small replacement of the SlidingMenu library, written from its callers (MainActivity, SearchResult).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The menu lies behind the activity's content; showing it slides the content right, leaving the
 * behind offset of it visible. No dragging and no animation.
 */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout behind;
	private View shadow;
	private FrameLayout above;
	private int offset;
	private boolean showing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		shadow = new View(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(INVISIBLE);
	}

	/** Only a slide of the whole content by a tap or toggle; the touch mode changes nothing. */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		shadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setBehindOffsetRes(int resId) {
		offset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = offset;
		behind.requestLayout();
	}

	/** The menu shows at once, so nothing fades. */
	public void setFadeDegree(float degree) {
	}

	/** Moves the activity's content above the menu and puts both in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public void toggle() {
		showing = !showing;
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int x = showing ? width - offset : 0;
		above.setTranslationX(x);
		shadow.setTranslationX(x - shadow.getLayoutParams().width);
		behind.setVisibility(showing ? VISIBLE : INVISIBLE);
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void showContent() {
		if (showing) toggle();
	}
}
