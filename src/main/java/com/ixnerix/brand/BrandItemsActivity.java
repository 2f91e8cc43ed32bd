/*
 * Shows the goods of one brand in a grid. It reads brand_id and brand_name from the launching
 * intent. When the network check passes, it adds a loading bar and a grid backed by GoodsAdapter,
 * which is started with a brand-specific request address and loadHandler. Each what 1 message
 * hides the loading bar and appends its goods list to the adapter.
 */
package com.ixnerix.brand;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnerix.adpater.GoodsAdapter;
import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandItemsActivity extends BaseActivity {

	private View loadView;
	private GoodsAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_detail);
		prepareView();
		shouldImplementsListener = false;
	}
	private void prepareView(){
		LinearLayout goodsFrame = (LinearLayout) findViewById(R.id.goodsFrame);
		// When the check fails, nothing below runs, so loadView and adapter stay null.
		if (StaticUrlMannager.NetworkCheck(this,goodsFrame)) {
			loadView = LayoutInflater.from(this).inflate(R.layout.loadbar,
					(ViewGroup) getWindow().getDecorView(), false);
			((TextView)loadView.findViewById(R.id.tip_text)).setText("6道质检工序，品质保障");
			goodsFrame.addView(loadView);   
			TextView title = (TextView)findViewById(R.id.title);
			title.setText(getIntent().getStringExtra("brand_name")+
					"品牌特卖");
			GridView grid = (GridView) LayoutInflater.from(BrandItemsActivity.this).inflate(
					R.layout.pro_grid, null);
			goodsFrame.addView(grid);
			adapter = new GoodsAdapter(BrandItemsActivity.this, R.layout.pro_grid_item);
			grid.setAdapter(adapter);
			grid.setVisibility(View.VISIBLE);	
			// The request address embeds brand_id from the intent; a missing extra would insert
			// the text null.
			adapter.init("http://m.shop.example/index.php?s=App/brand/format/xml/id/"+getIntent().getStringExtra("brand_id")+"/time/", loadHandler);
		}
	}
	private final Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is acted on; any other code goes straight to the default handling. The
			// loading bar is hidden on the first page and stays hidden afterwards.
			if (msg.what == 1) {
				if (loadView.isShown()) {
					loadView.setVisibility(View.GONE);
				}
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) msg.obj;
				adapter.addGoods(data);
			}
			super.handleMessage(msg);
		}
	};
	
}
