/*
 * Lets header views fill whole rows of a GridView. addHeaderView stores each header wrapped in a
 * full-width frame, together with its data and selectable flag. setAdapter installs a wrapping
 * adapter that maps the first headers-times-columns positions onto those rows and shifts every
 * later position back into the caller's adapter. The three lists are indexed together by header
 * number.
 */
package com.ixnerix.tool;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可加头部的GridView：每个头部占一整行（numColumns个位置，第一个放头部，其余为同高的空占位），
 * 适配器的第一项从头部之后的位置开始。
 */
public class HeaderGridView extends GridView {
	private final ArrayList<View> headers = new ArrayList<View>();
	private final ArrayList<Object> headerData = new ArrayList<Object>();
	private final ArrayList<Boolean> headerSelectable = new ArrayList<Boolean>();

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**在setAdapter之前调用**/
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		// 外层按整个GridView的宽度测量，头部横跨所有列
		FrameLayout row = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The width excludes the grid's horizontal padding; for example, a 720px grid with
				// 16px on each side measures the header at 688px.
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		row.addView(v);
		headers.add(row);
		headerData.add(data);
		headerSelectable.add(isSelectable);
	}

	private int columns() {
		// Clamped to at least 1 so that a column count of 0 or below never reaches the division
		// and modulo below.
		return Math.max(getNumColumns(), 1);
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			private int headerCount() {
				// Counts grid cells, not headers: 2 headers in 3 columns take positions 0 to 5.
				return headers.size() * columns();
			}

			public int getCount() {
				return headerCount() + adapter.getCount();
			}

			public Object getItem(int position) {
				if (position >= headerCount())
					return adapter.getItem(position - headerCount());
				// Only the first cell of a header row returns its data; with 3 columns, position 3
				// gives header 1's data, and positions 4 and 5 give null.
				return position % columns() == 0 ? headerData.get(position / columns()) : null;
			}

			public long getItemId(int position) {
				// Header cells report -1 as their id.
				return position >= headerCount() ? adapter.getItemId(position - headerCount()) : -1;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (position >= headerCount())
					return adapter.getView(position - headerCount(), convertView, parent);
				View header = headers.get(position / columns());
				if (position % columns() == 0)
					return header;
				// GridView按一行最后一个格子的高度排下一行，占位格与头部同高
				View placeholder = new View(parent.getContext());
				// The height comes from the header's last measurement, so it is 0 until the header
				// has been measured. A fresh placeholder is built on each call, and convertView is
				// not reused for header cells.
				placeholder.setMinimumHeight(header.getMeasuredHeight());
				return placeholder;
			}

			@Override
			public int getItemViewType(int position) {
				// Header cells use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which GridView does not
				// recycle, so a header view is never passed to the caller's adapter as
				// convertView.
				return position >= headerCount() ? adapter.getItemViewType(position - headerCount())
						: ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public boolean hasStableIds() {
				return adapter.hasStableIds();
			}

			@Override
			public boolean areAllItemsEnabled() {
				// False because placeholder cells are disabled, which makes the grid ask isEnabled
				// for each position.
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				if (position >= headerCount())
					return adapter.isEnabled(position - headerCount());
				return position % columns() == 0 && headerSelectable.get(position / columns());
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				// Observers go to the wrapped adapter, so its notifyDataSetChanged refreshes this
				// grid; adding a header after setAdapter sends no such notification.
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}
		});
	}
}
