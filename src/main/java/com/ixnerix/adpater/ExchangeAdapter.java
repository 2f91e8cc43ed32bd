/*
 * Supplies rows for a list of exchangeable goods, held as a caller-supplied list of Duihuan
 * objects that is stored by reference, not copied. getView inflates exchange_item only when no
 * recycled row is offered and caches its child views in a TitleData holder stored as the row's
 * tag. It then fills in the name, stock, exchanged count, price and credits, and picks the button
 * background from getBuy(). Images go through the shared ImageLoader instance, which is given the
 * activity for its file cache before each load.
 */
package com.ixnerix.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnerix.factory.Duihuan;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.ImageLoader;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter{
	private final LayoutInflater inflater;
	private final List<Duihuan> _resource;
	private final Activity activity;
	/**
	 * The activity is kept because ImageLoader.setFileCache is handed it on every bind.
	 */
	public ExchangeAdapter(Activity activity,List<Duihuan> goods){
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_resource = goods;
		this.activity=activity;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        TitleData xdata = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once; recycled rows reuse the TitleData from their tag.
        if(convertView==null){
        	xdata = new TitleData();
        	convertView = inflater.inflate(R.layout.exchange_item, null);
        	xdata.goodsImage = (ImageView) convertView.findViewById(R.id.goodsImage);
        	xdata.goodsTitle = (TextView) convertView.findViewById(R.id.goodsTitle);
        	xdata.dui_count=(TextView)convertView.findViewById(R.id.dui_count);
        	xdata.npriceNum = (TextView) convertView.findViewById(R.id.npriceNum);
        	xdata.npricejiage=(TextView)convertView.findViewById(R.id.npricejiage);
			xdata.opriceNum = (TextView) convertView.findViewById(R.id.opriceNum);
			xdata.iwantButton=(ImageView)convertView.findViewById(R.id.iwantButton);
        	convertView.setTag(xdata);
		}else{
			xdata = (TitleData)convertView.getTag();
		}
        Duihuan attendee = _resource.get(position);
        if (xdata.goodsImage != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.setFileCache(activity);
			// Any newline characters in img_src are removed before it is used as the image
			// address.
			imageLoader.DisplayImage(attendee.getImg_src().replaceAll("\n", ""),xdata.goodsImage);
		}
        xdata.goodsTitle.setText(""+attendee.getName());
        xdata.dui_count.setText("共"+attendee.getStock()+"份");
        xdata.npriceNum.setText("已兑"+attendee.getBuy_count()+"份");
        xdata.npricejiage.setText("售价￥"+attendee.getPrice());
        xdata.opriceNum.setText(attendee.getcredits()+"");
        // A buy flag of exactly 1 selects the duihuan background; any other value selects
        // yiduiwan.
        if(attendee.getBuy()==1){
        	xdata.iwantButton.setBackgroundResource(R.drawable.duihuan);
        }else{
        	xdata.iwantButton.setBackgroundResource(R.drawable.yiduiwan);
        }
        return convertView;
	}
	  class TitleData{
         ImageView goodsImage;
         TextView goodsTitle;
         TextView dui_count; //共多少份
         TextView npriceNum;     //已兑多少份
         TextView npricejiage;   //售价多少钱
         TextView opriceNum;   //现在只显示福豆
         ImageView iwantButton;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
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
