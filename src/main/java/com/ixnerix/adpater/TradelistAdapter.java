/*
 * Binds order records, each a map of string fields, to the rows of an order list and opens the
 * order's page on tap. getView fills a new or recycled row with the title plus the order id in
 * brackets, the creation time, the order score, the status text and the picture. Each bind
 * attaches a GoodsClickListener for that position, which reads url and title from the list at
 * click time and starts CommonWebActivity for a result. The context is cast to Activity there, so
 * the adapter must be built with an Activity.
 */
package com.ixnerix.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnerix.tejiafengqiang.CommonWebActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

// 订单
public class TradelistAdapter extends BaseAdapter {

	private final Context context;

	/**
	 * Held by reference, so getCount, getView and clicks all see the caller's current list.
	 */
	private final ArrayList<HashMap<String, String>> list;

	public TradelistAdapter(Context c,
			ArrayList<HashMap<String, String>> mList) {

		list = mList;
		context = c;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Views are looked up once per new row and kept in the tag. Recycled rows reuse them, so
		// each field below is reset on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tradelist_item, null);
			holder = new ViewHolder();
			holder.goodsTitle = (TextView) convertView
					.findViewById(R.id.goodsTitle);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.createTime);
			holder.orderScore = (TextView) convertView
					.findViewById(R.id.orderScore);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.goodsImage = (ImageView) convertView
					.findViewById(R.id.goodsImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> goods = list.get(position);

		// For example, title "Shoes" with order_id "123" gives "Shoes [123]". A missing key shows
		// the text null.
		holder.goodsTitle.setText(goods.get("title") + " ["
				+ goods.get("order_id") + "]");

		holder.createTime.setText(goods.get("create_time"));
		holder.orderScore.setText(goods.get("order_score"));
		holder.status.setText(goods.get("status"));
		if (holder.goodsImage != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.setFileCache(context);
			imageLoader.DisplayImage(goods.get("pic"), holder.goodsImage);
		}

		// The listener is rebuilt on every bind so a recycled view opens the order now at its
		// position.
		convertView.setOnClickListener(new GoodsClickListener(position));
		return convertView;
	}

	private static class ViewHolder {
		TextView goodsTitle;
		TextView createTime;
		TextView orderScore;
		TextView status;
		ImageView goodsImage;
	}

	class GoodsClickListener implements View.OnClickListener {
		final int position;

		public GoodsClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, CommonWebActivity.class);
			String url = list.get(position).get("url");
			String title = list.get(position).get("title");
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			((Activity) context).startActivityForResult(intent, 1);
		}

	}

}
