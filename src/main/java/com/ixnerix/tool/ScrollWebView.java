/*
 * A WebView that passes each change of its scroll position to one optional callback. The WebView's
 * own handling runs first, and the callback gets only the new horizontal and vertical offsets.
 */
package com.ixnerix.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**滚动时回调当前滚动位置的WebView**/
public class ScrollWebView extends WebView {
	private OnScrollChangedCallback mOnScrollChangedCallback;

	public interface OnScrollChangedCallback {
		void onScroll(int l, int t);
	}

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
		mOnScrollChangedCallback = onScrollChangedCallback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// While no callback has been set, the event is simply dropped. The old offsets are never
		// passed on.
		if (mOnScrollChangedCallback != null)
			mOnScrollChangedCallback.onScroll(l, t);
	}
}
