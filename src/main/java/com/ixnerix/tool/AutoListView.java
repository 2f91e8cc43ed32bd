/*
 * Adds a pull-down header and a text footer to a ListView and drives them from touch and scroll
 * events. The refreshing and loading flags block repeated requests, so the host must call
 * onRefreshComplete after handling onRefresh and onLoadComplete after onLoad. setResultSize
 * decides whether another load may start. The header is a TextView whose height grows with the
 * pull.
 */
package com.ixnerix.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部自动加载的ListView：在顶部下拉超过60dp松开时onRefresh；
 * 列表有数据、底部可见且上次结果不为空时onLoad。
 */
public class AutoListView extends ListView {
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private final TextView header, footer;
	private final int refreshHeight;
	/**
	 * The Y where the current pull started, or -1 when no pull is being tracked because the
	 * gesture began away from the top.
	 */
	private float startY = -1;
	private boolean refreshing, loading, hasMore = true;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The release threshold in pixels; for example, 60dp at density 2.0 becomes 120px.
		refreshHeight = DensityUtil.dip2px(context, 60);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setHeight(0);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setHeight(DensityUtil.dip2px(context, 40));
		addFooterView(footer, null, false);
		setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header and footer, so a value above 2 means at least
				// one data row. Reaching the end then starts a load; for example, first 3 plus
				// visible 5 reaches a total of 8.
				if (onLoadListener != null && !loading && !refreshing && hasMore
						&& totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					// Set before calling onLoad so that later scroll callbacks cannot start a
					// second load before onLoadComplete.
					loading = true;
					footer.setText("正在加载...");
					onLoadListener.onLoad();
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setHeight(0);
	}

	public void onLoadComplete() {
		loading = false;
	}

	/**上次取到的条数，为0时不再加载**/
	public void setResultSize(int resultSize) {
		// A count of 0 or less stops further loads and shows the no-more text; any positive count
		// allows them again.
		hasMore = resultSize > 0;
		footer.setText(hasMore ? "" : "没有更多了");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onRefreshListener != null && !refreshing) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN || startY < 0)
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			// The pull is half the finger distance: moving 300px down from startY gives 150, which
			// is past a 120px threshold.
			int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
			if (ev.getAction() == MotionEvent.ACTION_MOVE && pull > 0) {
				header.setHeight(pull);
				header.setText(pull > refreshHeight ? "松开刷新" : "下拉刷新");
			} else if (ev.getAction() == MotionEvent.ACTION_UP && pull > refreshHeight) {
				refreshing = true;
				header.setHeight(refreshHeight);
				header.setText("正在刷新...");
				onRefreshListener.onRefresh();
			} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				header.setHeight(0);
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				startY = -1;
		}
		// Every touch still goes to ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}
}
