/*
 * Shows one category's brands as a paged list in a fragment that keeps its view across
 * re-creation. onCreateView builds the view once, unless there is no network, and creates a
 * BrandAdapter that loads page one into loadHandler. The scroll listener asks for the next page
 * when the list reaches its end, and loadHandler either appends that page or ends paging. The
 * listener and handler share fetchData and hasMore, which keep at most one request open and stop
 * requests after the last page. onResume clears and reloads the list once an hour has passed since
 * the stored leave time.
 */
package com.ixnerix.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnerix.brand.BrandAdapter;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

import java.util.ArrayList;

public class MBrandList extends BaseFragment {
	/**
	 * Stores the category in the arguments, where onCreateView reads it back as cate, so a page
	 * re-created by the system keeps its category.
	 */
	static MBrandList init(int cate) {
		MBrandList brandFrag = new MBrandList();
		Bundle args = new Bundle();
		args.putInt("cate", cate);
		brandFrag.setArguments(args);
		return brandFrag;
	}

	public ListView list;
	private boolean fetchData = false;
	private BrandAdapter adapter;
	private View v, loadmore, loadView;
	private boolean hasMore = true;
	private int cate;

	@Override
	public View onCreateView(LayoutInflater inflater,
	        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// v is kept across onCreateView calls, so the list, the adapter and the loaded items
		// survive when the pager detaches and reattaches this page.
		if (v == null) {
			v = inflater.inflate(R.layout.brand, null);
			FrameLayout goodsFrame = (FrameLayout) v
			        .findViewById(R.id.goodsFrame);
			// Without network the bare layout is returned and adapter stays null, which onResume
			// checks before it reloads.
			if (!StaticUrlMannager.NetworkCheck(getActivity(), goodsFrame))
				return v;
			loadView = inflater.inflate(R.layout.loadbar, container, false);
			TextView tip_text = (TextView) loadView
			        .findViewById(R.id.tip_text);
			tip_text.setText("大牌一折起，大胆爱新欢");
			goodsFrame.addView(loadView);

			loadmore = v.findViewById(R.id.loadmore);
			cate = getArguments().getInt("cate");

			adapter = new BrandAdapter(getActivity(), R.layout.brand_list_item);
			adapter.init(loadHandler, cate);
			// The page is fresh now, so onResume's hourly reload does not load page 1 twice.
			setLeaveTime();
			list = (ListView) inflater.inflate(R.layout.brand_list, container,
			        false);
			goodsFrame.addView(list);
			list.setAdapter(adapter);
			list.setOnScrollListener(new GoodsScrollListener());
			list.setVisibility(View.VISIBLE);
		}
		// A reused view can still be attached to its old parent, so it is detached before it is
		// returned.
		ViewGroup parent = (ViewGroup) v.getParent();

		if (parent != null) {
			parent.removeView(v);
		}
		return v;

	}

	@Override
	public void onResume() {
		super.onResume();
		long leaveTime = System.currentTimeMillis() - getLeaveTime();
		// Reloads after at least one hour (1000 * 60 * 60 = 3,600,000 ms). setLeaveTime runs
		// first, so another resume within the hour skips this. A page built without network has
		// no adapter to reload.
		if (adapter != null && leaveTime >= 1000 * 60 * 60) {
			setLeaveTime();
			hasMore = true;
			adapter.clearData();
			adapter.notifyDataSetChanged();
			loadView.setVisibility(View.VISIBLE);
			adapter.init(loadHandler, cate);
		}
	}

	private final Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries a page of items; what 0 means no more pages, and hasMore stays false
			// until the hourly reload, so scrolling stops requesting.
			if (msg.what == 1) {
				fetchData = false;
				if (loadView.isShown()) {
					loadView.setVisibility(View.GONE);
				}
				loadmore.setVisibility(View.GONE);
				adapter.addData((ArrayList) msg.obj);
			} else if (msg.what == 0) {
				loadmore.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
				hasMore = false;
			}
			super.handleMessage(msg);
		}
	};

	private class GoodsScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
		        int visibleItemCount, int totalItemCount) {
			// True when the last item is on screen; totalItemCount > 0 keeps an empty list, before
			// page one arrives, from counting as the end.
			boolean is_divpage = firstVisibleItem + visibleItemCount == totalItemCount
			        && totalItemCount > 0;
			if (is_divpage && !fetchData
			        && StaticUrlMannager.NetworkCheck(getActivity()) && hasMore) {
				// Set before the request so later scroll callbacks do not send a second one;
				// loadHandler clears it when the page arrives.
				fetchData = true;
				adapter.addData();
				loadmore.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	}

}
