/*
 * Binds each Duihuanjilu record in a caller-supplied list to a duihuan_jilu_item row, showing its
 * name, its score followed by 分, its goods status and its creation time. The first inflation of a
 * row caches the four TextViews in a TitleData tag, and later binds of that recycled row reuse
 * them.
 */
package com.ixnerix.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnerix.factory.Duihuanjilu;
import com.ixnerix.tejiafengqiang.R;

import java.util.List;

/**
 * 积分兑换记录适配器
 */
public class ExchangeLogAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<Duihuanjilu> _resource;

	public ExchangeLogAdapter(Context context,
			List<Duihuanjilu> goods) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_resource = goods;
	}

   @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TitleData xdata = null;
		// Only a fresh row is inflated and looked up; recycled rows already carry their TitleData
		// in the tag.
		if (convertView == null) {
			xdata = new TitleData();
			convertView = inflater.inflate(R.layout.duihuan_jilu_item, null);
			xdata.data_name = (TextView) convertView
					.findViewById(R.id.jilu_item_biaoti);
			xdata.order_score = (TextView) convertView
					.findViewById(R.id.jilu_item_jifen);
			xdata.goods_status=(TextView) convertView
					.findViewById(R.id.jilu_item_zhuang);
			xdata.create_time = (TextView) convertView
					.findViewById(R.id.jilu_item_time);
			convertView.setTag(xdata);
		} else {
			xdata = (TitleData) convertView.getTag();
		}
		Duihuanjilu attendee = _resource.get(position);
		xdata.data_name.setText(attendee.getData_name());
		xdata.order_score.setText(attendee.getOrder_score() + "分");
		// Concatenating with an empty string turns the status into text whatever its type, and a
		// null status shows as "null".
		xdata.goods_status.setText(""+attendee.getGoods_status());
		xdata.create_time.setText(attendee.getCreate_time());
		return convertView;

	}

	class TitleData {
		TextView data_name;
		TextView order_score;
		TextView goods_status;
		TextView create_time;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return _resource == null ? 0 : _resource.size();
	}

	@Override
	public Object getItem(int position) {
		return _resource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
