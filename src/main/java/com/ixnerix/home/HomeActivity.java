/*
 * Shows the home goods feed: a loading bar, then a list or grid inflated into goodsFrame by the
 * same preference rules as the channel screen, all backed by one GoodsAdapter. Each onResume calls
 * adapter.init with the goods feed and loadHandler, so the feed is requested again whenever the
 * screen comes back. loadHandler hides the bar and refreshes the view when data arrives. Scrolling
 * to the end asks for more, and the back key is passed to the parent activity.
 */
package com.ixnerix.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixnerix.libs.GoodsAdapter;
import com.ixnerix.tejiafengqiang.MainActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tejiafengqiang.SplashActivity;

public class HomeActivity extends Activity {

	ImageView search;
	FrameLayout goodsFrame;
	GoodsAdapter adapter;
	View loadView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_activity);
		search = (ImageView) findViewById(R.id.search);
		
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                MainActivity.menu.toggle();	
			}
			
		});
		// Below API level 7 the search icon is hidden.
		if(MainActivity.SDK_VERSION < 7)
			search.setVisibility(View.GONE);
		
		goodsFrame = (FrameLayout) findViewById(R.id.goodsFrame);
        // The bar is added first, so the list or grid added next is drawn above it in the
        // FrameLayout.
        loadView = LayoutInflater.from(this).inflate(R.layout.loadbar, null);
        goodsFrame.addView(loadView);
		
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        String browseType = p.getString("browseType" , "list");
        
        // No-picture mode wins over any stored browseType. Values other than "list" or "pic" add
        // no view and create no adapter.
        if(SplashActivity.isNoPic || browseType.equals("nopic")) {
	        list = (ListView) LayoutInflater.from(this).inflate(R.layout.listview, null);   
	        goodsFrame.addView(list);
       	    adapter = new GoodsAdapter(this , R.layout.list_nopic);
       	    list.setAdapter(adapter);
       	    list.setOnScrollListener(new GoodsScrollListener());
       	    list.setVisibility(View.VISIBLE);
         }
        else {
            if(browseType.equals("list") || browseType == null){
                list = (ListView) LayoutInflater.from(this).inflate(R.layout.listview, null);   
                goodsFrame.addView(list);
          	    adapter = new GoodsAdapter(this , R.layout.list_goods);
          	    list.setAdapter(adapter);
          	    list.setOnScrollListener(new GoodsScrollListener());
          	    list.setVisibility(View.VISIBLE);
            }
            else if(browseType.equals("pic")){
          	   grid = (GridView) LayoutInflater.from(this).inflate(R.layout.gridview , null);   
          	   goodsFrame.addView(grid);
         
          	   adapter = new GoodsAdapter(this , R.layout.grid_item);
          	   grid.setAdapter(adapter);
          	   grid.setOnScrollListener(new GoodsScrollListener());
          	   grid.setVisibility(View.VISIBLE);
           }   
        }

	}
	
	/**
	 * Only the one that matches browseType is inflated; the other stays null.
	 */
	ListView list = null;
    GridView grid = null;
         
	@Override
	public void onResume() {
		super.onResume();
        // Runs on every resume, not only the first, and relies on onCreate having created the
        // adapter.
        adapter.init("http://m.deals.example/index.php/App/goods?time=", loadHandler);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Only what 1 is handled: the bar is hidden if it still shows and the adapter is refreshed.
	 * Other codes leave the bar as it is.
	 */
	Handler loadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
		      if(loadView.isShown())
		      loadView.setVisibility(View.GONE);
		      adapter.notifyDataSetChanged();
        	}
			super.handleMessage(msg);
		}
	};
	
	private class GoodsScrollListener implements AbsListView.OnScrollListener {
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The end is in view when first plus visible equals total, e.g. 20 + 5 == 25, and an
			// empty view is skipped. This holds on each scroll callback while the end stays
			// visible, so addData runs each time.
			if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
	            adapter.addData();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// No scroll state is acted on.
			switch(scrollState) {
			  default:
				break;
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
           // Only the first event of a held back key is handled: it goes to the hosting parent
           // activity and is consumed. Other keys return false.
           if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        	
           {   
               getParent().onKeyDown(keyCode, event);
               return true;
           }
           return false;
    }
}
