/*
 * Turns a rightward drag into a swipe-to-close gesture. The parent view scrolls along with the
 * finger, and on release it is animated either fully off to the right or back to zero. Touch
 * events reach the shared onSlide handler in one of two ways: through a listener on the view given
 * to setTouchView, or, when implementsListener is false, through this layout's own intercept and
 * touch callbacks. The downX, downY, canSlide and sliding fields carry one gesture from
 * ACTION_DOWN through MOVE to UP or CANCEL. setTouchView reads implementsListener when it is
 * called, so setImplementsListener has to come first to take effect there.
 */
package com.ixnerix.tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

/**
 * 向右滑动关闭：在touchView上向右滑过宽度的一半，整页滑出后回调onSildingFinish，否则弹回。
 * setImplementsListener(false)时不给touchView设监听，由本布局拦截向右的滑动（列表、网页照常收到其他触摸）；
 * touchMode为0时只有从左边缘(48dp内)开始的滑动有效，其他值全屏有效。
 */
public class SildingFinishLayout extends RelativeLayout {
	private OnSildingFinishListener onSildingFinishListener;
	private boolean implementsListener = true;
	/**
	 * Any value other than 0 lets the drag start anywhere. 0 limits it to downs within 48dp of the
	 * screen's left edge, measured on raw X.
	 */
	private int touchMode = 1;
	/**
	 * Minimum rightward travel in pixels before a move counts as a slide, so taps and small
	 * jitters still reach the children.
	 */
	private final int touchSlop;
	private float downX, downY;
	private boolean canSlide, sliding;

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	public void setImplementsListener(boolean implementsListener) {
		this.implementsListener = implementsListener;
	}

	public void setTouchMode(int touchMode) {
		this.touchMode = touchMode;
	}

	/**滑动由touchView的触摸事件驱动（默认是本布局）**/
	public void setTouchView(View touchView) {
		if (implementsListener)
			touchView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return onSlide(v, event);
				}
			});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (implementsListener)
			return super.onInterceptTouchEvent(event);
		onSlide(this, event);
		// Returning sliding takes the rest of the gesture away from the children only after a
		// rightward slide has been recognised. Until then the children receive every event.
		return sliding;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return implementsListener ? super.onTouchEvent(event) : onSlide(this, event);
	}

	private boolean onSlide(View v, MotionEvent event) {
		// 整页随父布局一起滑动
		View parent = (View) getParent();
		// Computed before the switch, so on ACTION_DOWN this uses the previous gesture's downX.
		// That branch does not use it.
		float dx = event.getRawX() - downX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			// Decided once per gesture at the down event; later moves cannot turn an edge-only
			// gesture into a valid one.
			canSlide = touchMode != 0 || downX < DensityUtil.dip2px(getContext(), 48);
			sliding = false;
			// 本布局自己要收到后续事件；列表等控件的事件照常交给它们
			return v == this;
		case MotionEvent.ACTION_MOVE:
			// A slide starts only once per gesture. The finger must have moved right past
			// touchSlop and more horizontally than vertically. For example, dx 30 with dy 10
			// starts a slide, while dx 30 with dy 40 does not.
			if (!sliding && canSlide && dx > touchSlop && Math.abs(event.getRawY() - downY) < dx) {
				sliding = true;
				// When the touch view is a list, it is sent a copy of this event marked
				// ACTION_CANCEL. This makes it drop its pressed row and its own scrolling once the
				// slide takes over.
				if (v instanceof AbsListView) {
					// 取消列表的按下和滚动
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					v.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (sliding)
				parent.scrollTo((int) -Math.max(dx, 0), 0);
			return sliding;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!sliding)
				return false;
			sliding = false;
			// Only a real lift that has moved right by more than half this layout's width
			// finishes. For example, a width of 1080 needs dx above 540. CANCEL always springs
			// back.
			final boolean finish = event.getAction() == MotionEvent.ACTION_UP && dx > getWidth() / 2;
			// Animates the parent's scrollX from where the drag left it, either to minus the
			// parent's full width (off screen) or back to 0, over 250 ms.
			ObjectAnimator anim = ObjectAnimator.ofInt(parent, "scrollX", parent.getScrollX(),
					finish ? -parent.getWidth() : 0);
			anim.setDuration(250);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The listener is called only after the off-screen animation ends, never after
					// a spring-back.
					if (finish && onSildingFinishListener != null)
						onSildingFinishListener.onSildingFinish();
				}
			});
			anim.start();
			return true;
		}
		// Any other action just reports whether a slide is in progress.
		return sliding;
	}
}
