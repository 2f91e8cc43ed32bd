/*
 * Binds a list of goods, each a map of string fields, to the rows of the reminder list and handles
 * taps on those rows. getView fills each row from the map at its position. It derives a status
 * code from the start time "st" and the server's "ischeck": "0" means not started, "3" means sold
 * out, and any other value means on sale. That status is handed to a per-row GoodsClickListener,
 * which shows a toast for 0 and 3 and otherwise opens ProWebActivity with the item's fields. The
 * context is cast to Activity on click, so it must be one.
 */
package com.ixnerix.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnerix.tejiafengqiang.ProWebActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.ImageLoader;
import com.ixnerix.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;

// 快抢提醒
public class RemindAdapter extends BaseAdapter {

	private final Context context;

	/**
	 * Held by reference, not copied, so getCount, getView and the click listener all read the
	 * caller's list as it is at that moment.
	 */
	private final ArrayList<HashMap<String, String>> list;

	public RemindAdapter(Context c,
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
		// Child views are inflated and looked up only for a new row. Recycled rows reuse the
		// holder kept in the tag, so every field below must be set on each bind or values from an
		// earlier position remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.remind_item, null);
			holder = new ViewHolder();
			holder.goodsTitle = (TextView) convertView
					.findViewById(R.id.goodsTitle);
			holder.npriceNum = (TextView) convertView
					.findViewById(R.id.npriceNum);
			holder.opriceNum = (TextView) convertView
					.findViewById(R.id.opriceNum);
			// The strike-through is added once, when the row is created; OR-ing it in keeps the
			// paint's other flags.
			holder.opriceNum.getPaint().setFlags(holder.opriceNum.getPaint().getFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tip_or_sold_num = (TextView) convertView
					.findViewById(R.id.tip_or_sold_num);
			holder.carriage = (TextView) convertView
					.findViewById(R.id.carriage);
			holder.shopType = 
					(ImageView) convertView.findViewById(R.id.shopType);
			holder.goodsImage = (ImageView) convertView
					.findViewById(R.id.goodsImage);
			holder.ischeck = (ImageView)convertView.findViewById(R.id.ischeck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> goods = list.get(position);

		holder.goodsTitle.setText(goods.get("title"));

		holder.npriceNum.setText(goods.get("nprice"));
		holder.opriceNum.setText(goods.get("oprice"));
		// "st" (seconds) is scaled by 1000 for formatting, e.g. "1400000000" becomes
		// 1400000000000. A missing or non-numeric value throws here.
		long st = Long.parseLong(goods.get("st")) * 1000;
		// Before the start time the row is forced to "0" whatever the server sent. From then on
		// the server's ischeck decides. Utils.getTime() is in seconds, so it is scaled likewise.
		String ischeck = st > Utils.getTime() * 1000L ? "0" : goods.get("ischeck");
		String tip_or_sold_num = "热卖中";
		// Status 0 or 3 shows the start time instead of a sales figure. A start on today's
		// calendar day uses the 今天 pattern; any other day shows month-day and time followed by 开抢.
		if (ischeck.equals("0") || ischeck.equals("3")) {
			if (Utils.dateFormat(st, "yyyy-MM-dd").equals(
					Utils.getCurrentTime("yyyy-MM-dd"))) {
				tip_or_sold_num = Utils.dateFormat(st, "今天HH:mm开抢");
			} else {
				tip_or_sold_num =  Utils.dateFormat(st, "MM-dd HH:mm")
						+ "开抢";
			}
		} else {
			// On sale, the sold count replaces the default 热卖中 only above 200: volume 350 shows
			// 已售350, while 200 keeps 热卖中. A missing or non-numeric volume throws.
			int volume = Integer.parseInt(goods.get("volume"));
			if (volume > 200) {
				tip_or_sold_num = "已售" + volume;
			}
		}
		holder.tip_or_sold_num.setText(tip_or_sold_num);
		// carriage 1 shows the 包邮 label and any other number clears it. shop_type 2 picks
		// ic_tmall, otherwise ic_tb. Both fields must parse as integers.
		holder.carriage
				.setText(Integer.parseInt(goods.get("carriage")) == 1 ? "包邮"
						: "");
		holder.shopType
				.setImageResource(Integer.parseInt(goods.get("shop_type")) == 2 ? R.drawable.ic_tmall
						: R.drawable.ic_tb);
		// Layouts without a goodsImage view skip loading. The loader is a shared instance, and its
		// file cache is set again on every bind.
		if (holder.goodsImage != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.setFileCache(context);
			imageLoader.DisplayImage(goods.get("pic"), holder.goodsImage);
		}
		// 显示商品未开始/已结束图片
		if (ischeck.equals("0")) {
			holder.ischeck.setImageResource(R.drawable.unstart);
			holder.ischeck.setVisibility(View.VISIBLE);
		} else if (ischeck.equals("3")) {
			holder.ischeck.setImageResource(R.drawable.soldout);
			holder.ischeck.setVisibility(View.VISIBLE);
		} else {
			holder.ischeck.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so that a recycled view carries its current
		// position and status.
		convertView.setOnClickListener(new GoodsClickListener(position, ischeck));
		return convertView;
	}

	private static class ViewHolder {
		TextView goodsTitle;
		TextView tip_or_sold_num;
		TextView npriceNum;
		TextView opriceNum;
		TextView carriage;
		ImageView goodsImage;
		ImageView shopType;
		ImageView ischeck;
	}

	class GoodsClickListener implements View.OnClickListener {
		final int position,isCheck;

		public GoodsClickListener(int position, String isCheck) {
			this.position = position;
			// The status string is parsed here, inside getView, so a non-numeric ischeck from the
			// server throws while the row is being bound.
			this.isCheck = Integer.decode(isCheck);
		}

		@Override
		public void onClick(View v) {
			if(isCheck == 0)
				Toast.makeText(context, R.string.item_not_begin, Toast.LENGTH_SHORT).show();
			else if (isCheck == 3) {
				Toast.makeText(context, R.string.item_sold_out, Toast.LENGTH_SHORT).show();
			}else {
				// Extras are read from the list by position at click time. The coupon fields are
				// always sent empty.
				Intent intent = new Intent(context, ProWebActivity.class);
				String url = list.get(position).get("url");
				String title = list.get(position).get("title");
				String nprice = list.get(position).get("nprice");
				String thumb = list.get(position).get("thumb");
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("nprice", nprice);
				intent.putExtra("thumb", thumb);
				intent.putExtra("coupon_url", "");
				intent.putExtra("coupon_price", "");
				((Activity) context).startActivityForResult(intent, 1);
			}
		}

	}

}
