/*
 * Backs a list or grid of goods, each held as a String map parsed from paged XML. init stores the
 * page base URL and a caller Handler, and addData then starts a LoadData thread. That thread
 * fetches url plus the page number, turns the goods elements into maps and posts them to the
 * Handler, while times and hasMore carry the paging state between loads and clearData resets them.
 * getView binds rows for the current layout (list, grid, or pro_grid_item_yugao) and attaches a
 * GoodsClickListener. The listener opens ProWebActivity, shows a toast, or runs Collect on a
 * worker thread whose result comes back through CollectHandler as a toast.
 */
package com.ixnerix.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnerix.tejiafengqiang.ProWebActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.DensityUtil;
import com.ixnerix.tool.ImageLoader;
import com.ixnerix.tool.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 商品列表适配器类
 */
public class GoodsAdapter extends BaseAdapter{
	/**
	 * These are the rows shown by getView; each map uses the keys filled in by LoadData, such as
	 * title, nprice, oprice, thumb, ischeck, st and url.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private final Activity activity;
	private LayoutInflater inflater = null;
	
	/**
	 * The current item layout resource decides the view type, the image size, the padding and
	 * which status view is used.
	 */
	private int layout;
	private int uid;
	private float startX;
	/**
	 * Side length in pixels of grid item images, recomputed by setWidth whenever the layout
	 * changes.
	 */
	private int width;
	
	private String url;
	private Handler handler;
	
	/**
	 * Page number appended to url; it starts at 1 and rises after each page that parses.
	 */
	private int times = 1;
	/**
	 * Cleared once the server answers no such goods, after which addData starts no more loads.
	 */
	private boolean hasMore = true;
	
	public GoodsAdapter(Activity activity, int layout) {
		this.activity = activity;
		this.layout = layout;
		setWidth();
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The given list is used by reference as the backing data.
	 */
	public GoodsAdapter(Activity activity, int layout, ArrayList<HashMap<String, String>> _data) {
		this.activity = activity;
		this.layout = layout;
		data = _data;
		setWidth();
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The cast to int happens before halving, so the halving is integer division. At 1080 px wide
	 * and density 3, pro_grid_item gives (int)(1080 - 45 - 0.5) / 2 = 1034 / 2 = 517, and other
	 * layouts give (1080 - 60) / 2 = 510.
	 */
	public void setWidth() {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		if (layout == R.layout.pro_grid_item) {
			width =(int)(metrics.widthPixels - 15 * metrics.density - 0.5f) / 2;
		}
		else {
			width = (int)(metrics.widthPixels - 20 * metrics.density) / 2;
		}
	}
	
	/**
	 * The width is recomputed only when the layout actually changes.
	 */
	public void changeLayout(int layout) {
		if (this.layout != layout) {
			this.layout = layout;
			setWidth();
		}
	}
	
	//清空数据并重置分页
	public void clearData() {
		// Paging goes back to the first page and loading is enabled again, so a later addData
		// fetches page 1; data becomes a new empty list.
		times = 1;
		hasMore = true;
		data=null;
		data = new ArrayList<HashMap<String, String>>();
	}
	
	//给data添加数据
	public void addGoods(ArrayList<HashMap<String, String>> _data) {
		// Appends to the current list and tells the attached view to redraw.
		this.data.addAll(_data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * url and handler must be set before any addData, because LoadData reads them; this call also
	 * starts loading the first page.
	 */
	public void init(String _url, Handler _handler) {
		url = _url;
		handler = _handler;
		
		addData();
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
	
	//还有更多数据时启动加载线程
	public void addData() {
		// Nothing is fetched once hasMore is false. Each call starts a new thread that reads the
		// shared times when it runs.
		if (hasMore) {
			LoadData loadThread = new LoadData(url, handler);
			loadThread.start();
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		// The view type follows the current layout, not the position: pro_list_item is type 0 and
		// every other layout is type 1, so a list row is not recycled into a grid binding.
		return layout == R.layout.pro_list_item ? 0 : 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	//往view中添加数据
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//布局容器，持有数据优化布局显示 
		ViewHolder holder;
		// Views are inflated and looked up only for new rows; the holder built here is kept as the
		// tag and reused.
		if(convertView == null) {
			convertView = inflater.inflate(layout, null, false);
			holder=new ViewHolder();
			holder.goodsImage = (ImageView)convertView.findViewById(R.id.goodsImage);
			holder.goodsTitle = (TextView)convertView.findViewById(R.id.goodsTitle);
			holder.npriceNum = (TextView)convertView.findViewById(R.id.npriceNum);
			holder.opriceNum = (TextView)convertView.findViewById(R.id.opriceNum);
			// OR-ing in the strike-through flag keeps the paint's existing flags, so the original
			// price is drawn crossed out.
			holder.opriceNum.getPaint().setFlags(holder.opriceNum.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.zk = (TextView)convertView.findViewById(R.id.zk);
			holder.carriage = (TextView)convertView.findViewById(R.id.carriage);
			holder.shop_type = (ImageView)convertView.findViewById(R.id.shopType);
			
			// Only pro_grid_item_yugao uses the text status ischeck_text; every other layout uses
			// the ischeck image, so only one of the two holder fields is set for a given row.
			if(layout != R.layout.pro_grid_item_yugao) {
				holder.ischeck = (ImageView)convertView.findViewById(R.id.ischeck);
			}else {
				holder.ischeck_text = (TextView)convertView.findViewById(R.id.ischeck_text);		
			}
			// In both grid layouts the image is forced square, using the width from setWidth.
			if (layout == R.layout.pro_grid_item || layout == R.layout.pro_grid_item_yugao) {
				ViewGroup.LayoutParams para = holder.goodsImage.getLayoutParams();
				para.height = width;
				para.width = width;
				holder.goodsImage.setLayoutParams(para);
			}
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HashMap<String, String> goods = data.get(position);
		holder.goodsTitle.setText(goods.get("title"));
		holder.npriceNum.setText("￥" + goods.get("nprice"));
		holder.opriceNum.setText("￥" + goods.get("oprice"));
		holder.zk.setText(goods.get("zk") +"折");
		// carriage must be an integer string or parseInt throws; a value of 1 shows the
		// free-shipping text and any other value leaves the view blank.
		holder.carriage.setText(Integer.parseInt(goods.get("carriage")) == 1 ? "免运费":"");
		
		// shop_type must also parse as an integer; 2 selects ic_tmall and any other value selects
		// ic_tb.
		holder.shop_type.setImageResource(Integer.parseInt(goods.get("shop_type")) == 2 ? R.drawable.ic_tmall:R.drawable.ic_tb);
		
		//商品状态--未开始－0，已售罄－3
		String ischeck = goods.get("ischeck");
		// The values 0 and 3 show their overlay image; any other value hides it, which also clears
		// an overlay left by the recycled row's previous item.
		if(layout != R.layout.pro_grid_item_yugao) {
			if (ischeck.equals("0")) {
				holder.ischeck.setImageResource(R.drawable.unstart);
				holder.ischeck.setVisibility(View.VISIBLE);
			} else if (ischeck.equals("3")) {
				holder.ischeck.setImageResource(R.drawable.soldout);
				holder.ischeck.setVisibility(View.VISIBLE);
			} else {
				holder.ischeck.setVisibility(View.GONE);
			}
		}
		else {
			// substring(10,16) takes the six characters at indexes 10 to 15 of st, so st must be
			// at least 16 characters long or this throws.
			holder.ischeck_text.setText("明天" + goods.get("st").substring(10,16) + "开抢");
		}
		
		if(holder.goodsImage != null){
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.setFileCache(activity);
			// List layouts load thumb as given. The two grid layouts swap a _120x120.jpg suffix
			// for _310x310.jpg, and thumb is left unchanged if it lacks that suffix.
			imageLoader.DisplayImage(layout != R.layout.pro_grid_item && layout != R.layout.pro_grid_item_yugao ? goods.get("thumb") : goods.get("thumb").replace("_120x120.jpg", "_310x310.jpg"), holder.goodsImage);
		}

		if (layout == R.layout.pro_grid_item || layout == R.layout.pro_grid_item_yugao) {
			int pd = DensityUtil.dip2px(activity, 8);
			// Even positions get left padding and odd positions get right padding, both with top
			// padding of 8 dp converted to pixels, so alternating items are padded on opposite
			// sides.
			if (position % 2 == 0) {
				convertView.setPadding(pd, pd, 0, 0);
			}
			else {
				convertView.setPadding(0, pd, pd, 0);
			}
		}
		
		// A new listener is set on every bind, replacing the one a recycled row carried, so a
		// click always refers to the row's current position.
		convertView.setOnClickListener(new GoodsClickListener(position, ischeck));
		return convertView;
	}

	class GoodsClickListener implements View.OnClickListener {
		final int isCheck;
		final int position;

		public GoodsClickListener(int _position, String _ischeck) {
			position = _position;
			// Integer.decode throws for a non-numeric status, so every row needs a numeric
			// ischeck, including rows in the yugao layout.
			isCheck = Integer.decode(_ischeck);
		}

		@Override
		public void onClick(View v) {
			if(isCheck == 0){//如果是未开始的商品
				String id = data.get(position).get("id");
				String time = data.get(position).get("st").substring(10,16);
				// A userid of 0, which is also the default when the preference is absent, is
				// treated as not logged in.
				uid = PreferenceManager.getDefaultSharedPreferences(activity).getInt("userid", 0);
				if (uid == 0) {//如果是未登陆则返回toast"登入可收藏！"
					Toast toast = Toast.makeText(activity, time+"开始，登入可收藏！", Toast.LENGTH_SHORT);
					toast.show();
				}
				else {//提醒我的方法
					// The reminder request runs off the calling thread, and its result comes back
					// through CollectHandler.
					Thread colLoadThread = new Thread(new Collect(id, uid, time));
					colLoadThread.start();
				}
			} else if(isCheck == 3){
				Toast toast = Toast.makeText(activity, R.string.item_sold_out, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				Intent intent = new Intent(activity,ProWebActivity.class);
				
				String url = data.get(position).get("url");
				String title = data.get(position).get("title");
				String nprice = data.get(position).get("nprice");
				String thumb = data.get(position).get("thumb");
				
				String coupon_url = data.get(position).get("coupon_url");
				String coupon_price = data.get(position).get("coupon_price");

				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.putExtra("nprice", nprice);
				intent.putExtra("thumb", thumb);
				intent.putExtra("coupon_url", coupon_url);
				intent.putExtra("coupon_price", coupon_price);
				// Request code 1 is the code the starting activity receives with this result.
				activity.startActivityForResult(intent, 1);
				activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		}
	}

	static class ViewHolder{
		ImageView goodsImage = null;
		TextView goodsTitle = null;
		TextView npriceNum = null;
		TextView opriceNum = null;
		TextView zk = null;
		TextView carriage = null;
		TextView ischeck_text = null;
		ImageView shop_type = null;
		ImageView ischeck = null;
	}

	/**
	 * Sends a GET with the item id and user id, reads is_love from the JSON reply, and posts that
	 * value to CollectHandler as what, with the start time as obj.
	 */
	private class Collect implements Runnable {
		private final String id;
		private final int uid;
		private final String time;

		public Collect(String _id, int _uid,String _time) {
			id = _id;
			uid = _uid;
			time=_time;
		}

		@Override
		public void run() {
			String colUrl = "http://www.shop.example/services/service.php?m=pro&a=like&id="+id+"&uid="+uid;
			System.out.println(colUrl);
			HttpGet colRequest = null;
			HttpResponse colResponse = null;
			HttpEntity colEntity = null;
			String colResponseMsg = "";
			try {
				colRequest = new HttpGet(colUrl);
				DefaultHttpClient client = new DefaultHttpClient();
				colResponse = client.execute(colRequest);

				int colResponseCode = colResponse.getStatusLine()
						.getStatusCode();
				// Only the body of a 200 reply is read. For other codes colResponseMsg stays
				// empty, so the JSON parse below throws and like stays -1.
				if (colResponseCode == 200) {
					colEntity = colResponse.getEntity();
					colResponseMsg = EntityUtils.toString(colEntity, HTTP.UTF_8);
				}
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}

			JSONObject object = null;
			// -1 stays when the request fails or its reply can't be read.
			int  like = -1;
			try {
				object = new JSONObject(colResponseMsg);
				like = object.getInt("is_love");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Message.obtain takes a message from the pool rather than allocating a new one.
			Message colMsg=Message.obtain();
			colMsg.what=like;
			colMsg.obj=time;
			CollectHandler.sendMessage(colMsg);
		}		
	}
	
	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that builds the
	 * adapter, and toasts are shown there. A what value other than 0, 1 or -1 shows nothing.
	 */
	private final Handler CollectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tim=(String) msg.obj;
			Toast toast = null;
			switch (msg.what) {
			case 0:
				toast = Toast.makeText(activity, tim+"开始，您已取消该宝贝开抢提醒", Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 1:
				toast = Toast.makeText(activity, tim+"开始，已加入开抢提醒", Toast.LENGTH_SHORT);
				toast.show();
				break;
			case -1:
				toast = Toast.makeText(activity, "开抢提醒设置失败，请稍后再试", Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Fetches one page, whose address is url followed by times; with times at 3 it requests url +
	 * "3".
	 */
	public class LoadData extends Thread {
		final String url;
		final Handler handler;
		
		public LoadData(String _url, Handler _handler) {
			url = _url;
			handler = _handler;
		}

		@Override
		public void run() {
			Message msg = new Message();
			XMLParser parser =  new XMLParser();
			String xml = parser.getXMLFromUrl(url + times);
			System.out.println(url + times);
			// The reply no such goods ends paging. It sends what 0 when this was page 1, meaning
			// no goods at all, and what -1 for a later page, meaning no more goods.
			if(xml.equals("no such goods")){
				hasMore = false;
				if (times == 1) {
					msg.what = 0;
					handler.sendMessage(msg);
				}
				else {
					msg.what = -1;
					handler.sendMessage(msg);
				}
			} 
			else {
				Document doc = parser.getDomElement(xml);
				// A failed request gives no document: the page is not counted and nothing is sent.
				if (doc == null)
					return;
				// Each goods element becomes one map of its child values; url is built from iid
				// instead of being read directly.
				NodeList nodes = doc.getElementsByTagName("goods");
				ArrayList<HashMap<String, String>> viewList = new ArrayList<HashMap<String, String>>();
				for (int i=0; i<nodes.getLength(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element)nodes.item(i);

					map.put("title", parser.getValue(e, "title"));
					map.put("nprice", parser.getValue(e, "nprice"));
					map.put("oprice", parser.getValue(e, "oprice"));
					map.put("thumb", parser.getValue(e, "thumb"));
					map.put("ischeck", parser.getValue(e, "ischeck"));
					map.put("coupon_url",parser.getValue(e, "coupon_url"));
					map.put("coupon_price",parser.getValue(e, "coupon_price"));
					map.put("shop_type", parser.getValue(e, "shop_type"));
					map.put("zk", parser.getValue(e, "zk"));
					map.put("carriage", parser.getValue(e, "carriage"));
					map.put("id", parser.getValue(e, "id"));
					map.put("st", parser.getValue(e, "st"));
					
					map.put("url", "http://www.shop.example/tgo.php?type=m&iid=" + parser.getValue(e, "iid"));
					viewList.add(map);
				}
				// times advances only after a parsed page, so the next addData asks for the
				// following page. The handler receives the maps in obj with what 1 and has to add
				// them itself, for example through addGoods.
				times++;
				msg.what = 1;
				msg.obj = viewList;
				handler.sendMessage(msg);
				
				Log.d("GoodsAdapter", "load data");
			}
		}
	}
}
