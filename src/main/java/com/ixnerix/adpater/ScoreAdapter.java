/*
 * Shows a list of Jifen records, one row per record, with the record's content, creation time and
 * score. getView reuses row views through the TitleData holder and puts a plus sign before
 * positive scores. clear empties the caller's own list, because the adapter holds that list by
 * reference.
 */
package com.ixnerix.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnerix.factory.Jifen;
import com.ixnerix.tejiafengqiang.R;

import java.util.List;

public class ScoreAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<Jifen> _resource;

	public ScoreAdapter(Context context, List<Jifen> resource) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_resource = resource;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TitleData xdata;

		if (convertView == null) {
			xdata = new TitleData();
			convertView = inflater.inflate(R.layout.score_item, null);

			xdata.content = (TextView) convertView.findViewById(R.id.content);
			xdata.time = (TextView) convertView
					.findViewById(R.id.record_item_time);
			xdata.jifen = (TextView) convertView.findViewById(R.id.jifen);

			convertView.setTag(xdata);
		} else {
			xdata = (TitleData) convertView.getTag();
		}

		final Jifen attendee = _resource.get(position);
		xdata.content.setText("" + attendee.getContent());
		xdata.time.setText("" + attendee.getCreate_time());
		// The score is parsed only to choose the sign: "5" shows +5, while "0" and "-3" are shown
		// unchanged. A non-numeric score throws.
		int score = Integer.parseInt(attendee.getScore());
		if (score>0) {
			xdata.jifen.setText("+"+attendee.getScore());
		}else {
			xdata.jifen.setText(""+attendee.getScore());
		}
		return convertView;
	}

	/**
	 * Empties the list passed to the constructor. It does not call notifyDataSetChanged, so the
	 * view refreshes only when the caller triggers it.
	 */
	public void clear() {
		if (_resource != null) {
			_resource.clear();
		}
	}

	class TitleData {
		TextView content;
		TextView time;
		TextView jifen;
	}
}
