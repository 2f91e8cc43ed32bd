// A small replacement of the SlidingMenu library, written from its callers (MainActivity, SearchResult).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The menu lies behind the activity's content; showing it slides the content right, leaving the
 * behind offset of it visible. In TOUCHMODE_MARGIN a rightward drag that starts at the content's left
 * edge opens it too (other modes: no drag). No animation.
 */
public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private FrameLayout behind;
	private View shadow;
	private FrameLayout above;
	private int offset;
	private boolean showing;
	private int touchMode = TOUCHMODE_MARGIN;
	private float downX = -1;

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

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return edgeDrag(ev);
	}

	/** Reached when no child took the touch: keeps a touch at the edge, to follow its drag. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		edgeDrag(ev);
		return downX >= 0;
	}

	/** Opens the menu once a drag from the left edge (48dp) has gone right past the touch slop. */
	private boolean edgeDrag(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			boolean edge = ev.getX() < 48 * getResources().getDisplayMetrics().density;
			downX = touchMode == TOUCHMODE_MARGIN && !showing && edge ? ev.getX() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && downX >= 0
				&& ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			downX = -1;
			toggle();
			return true;
		}
		return false;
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
