/*
 * Pages brand listings from the network and binds each brand to a row showing its logo, name,
 * three item images and prices, discount and new badge. init stores the handler and category and
 * starts the first load. Each addData() call runs LoadData on a new thread, which fetches the page
 * numbered by times and posts what 1 with the brands in obj, or what 0 for an empty page.
 * addData(list) appends a page and refreshes the view, and a tap opens BrandItemsActivity with the
 * brand's id and name.
 */
package com.ixnerix.brand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.ImageLoader;
import com.ixnerix.tool.StaticUrlMannager;

import java.util.ArrayList;

public class BrandAdapter extends BaseAdapter {

	private final Activity activity;
	private final int layout;
	private Handler handler;
	private ArrayList<Brand> data = new ArrayList<Brand>();

	/**
	 * Next page to request, starting at 1. LoadData advances it only after a non-empty page, and
	 * clearData resets it.
	 */
	private int times = 1;
	private int cate;

	public BrandAdapter(Activity a, int layout) {

		activity = a;
		this.layout = layout;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Must run before addData(), because LoadData captures the handler when it is built and reads
	 * cate when it runs.
	 */
	public void init(Handler h, int cate) {
		handler = h;
		this.cate = cate;
		addData();
	}

	/**
	 * Appends rather than replaces. It calls notifyDataSetChanged, so it belongs on the UI thread.
	 */
	public void addData(ArrayList<Brand> dataMore) {
		data.addAll(dataMore);
		notifyDataSetChanged();
	}

	public void addData() {
		LoadData loadThread = new LoadData(handler);
		loadThread.start();
	}

	/**
	 * Resets paging to the first page and swaps in a new empty list without notifying the view.
	 */
	public void clearData() {
		times = 1;
		data = null;
		data = new ArrayList<Brand>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) vi.findViewById(R.id.logo);
			holder.name = (TextView) vi.findViewById(R.id.name);
			holder.leftImage = (ImageView) vi.findViewById(R.id.left_image);
			holder.rightImage1 = (ImageView) vi.findViewById(R.id.right_image1);
			holder.rightImage2 = (ImageView) vi.findViewById(R.id.right_image2);
			holder.isNew = (ImageView) vi.findViewById(R.id.is_new);
			holder.leftPrice = (TextView) vi.findViewById(R.id.left_price);
			holder.rightPrice1 = (TextView) vi.findViewById(R.id.right_price1);
			holder.rightPrice2 = (TextView) vi.findViewById(R.id.right_price2);
			holder.discount = (TextView) vi.findViewById(R.id.discount);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Each brand bound here needs all three item slots filled, because the items[0..2] reads
		// below dereference them directly.
		Brand brand = data.get(position);

		// 显示品牌logo，商品图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.setFileCache(activity);
		// Escaped slashes are turned back into plain ones before the URL reaches the loader; for
		// example, a\/b.jpg becomes a/b.jpg.
		imageLoader.DisplayImage(brand.logo.replace("\\/", "/"), holder.logo);
		imageLoader.DisplayImage(brand.items[0].recImage.replace("\\/", "/"),
				holder.leftImage);
		imageLoader.DisplayImage(brand.items[1].recImage.replace("\\/", "/"),
				holder.rightImage1);
		imageLoader.DisplayImage(brand.items[2].recImage.replace("\\/", "/"),
				holder.rightImage2);

		holder.name.setText(brand.name + "专场");
		holder.leftPrice.setText("￥" + brand.items[0].price);
		holder.rightPrice1.setText("￥" + brand.items[1].price);
		holder.rightPrice2.setText("￥" + brand.items[2].price);
		holder.discount.setText(brand.discount + "折起");
		// 最新
		holder.isNew.setVisibility(brand.isNew ? View.VISIBLE : View.GONE);
		// A fresh listener on each bind makes a recycled row open the brand now at this position.
		vi.setOnClickListener(new GoodsClickListener(position));
		return vi;
	}

	static class ViewHolder {
		ImageView logo = null;
		ImageView leftImage = null;
		ImageView rightImage1 = null,
				rightImage2 = null,isNew;
		TextView name = null,
				leftPrice = null,
				rightPrice2 = null,
				rightPrice1 = null, discount = null;
	}

	// 跳转到品牌商品列表
	class GoodsClickListener implements View.OnClickListener {
		final int position;

		public GoodsClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, BrandItemsActivity.class);
			intent.putExtra("brand_id", data.get(position).id);
			intent.putExtra("brand_name", data.get(position).name);
			activity.startActivityForResult(intent, 1);
			activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
	}

	/**
	 * Static, so it is shared by every adapter instance and reassigned by each constructor.
	 */
	private static LayoutInflater inflater = null;

	public class LoadData extends Thread {
		final Handler handler;

		public LoadData(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			Message message = new Message();
			// Runs on the worker thread and reads times and cate at the moment of the request.
			String json = StaticUrlMannager.getBrand(times, cate);
			ArrayList<Brand> dataMore = Brand.ListfromJSON(json);
			// ListfromJSON also returns an empty list on a parse error, so what 0 covers both "no
			// more brands" and an unreadable reply. times is left unchanged, so the same page is
			// requested next time.
			if (dataMore.size() == 0) {
				message.what = 0;
				handler.sendMessage(message);
			} else {
				message.obj = dataMore;
				times++;
				message.what = 1;
				handler.sendMessage(message);
			}

		}
	}

}
