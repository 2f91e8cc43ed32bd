/*
 * Adapts a list of Platform entries to rows of the cate_item layout. Each row gets its name text,
 * and its picture is loaded through the shared ImageLoader singleton. A recycled convertView is
 * reused instead of inflating a new row.
 */
package com.ixnerix.tejiafengqiang;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnerix.tool.ImageLoader;

import java.util.ArrayList;

/** 侧滑菜单的分类列表：一行一个分类，显示名称和图片 **/
public class CateAdapter extends BaseAdapter {
	private final ArrayList<Platform> list;
	private final Context context;

	public CateAdapter(ArrayList<Platform> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.cate_item, parent, false);
		Platform platform = list.get(position);
		((TextView) convertView.findViewById(R.id.cate_name)).setText(platform.getName());
		// setFileCache runs for every row so that the singleton holds a context before
		// DisplayImage's download needs it; it only stores the application context.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.setFileCache(context);
		imageLoader.DisplayImage(platform.getPic(), (ImageView) convertView.findViewById(R.id.cate_pic));
		return convertView;
	}
}
