/*
 * Shows a banner gallery that turns by itself above four category tiles. Tapping a tile flips the
 * ViewFlipper to a product page and asks the one shared GoodsAdapter to load that category's feed.
 * A Timer posts a new banner position every five seconds, after a first wait of four seconds, to
 * autoGalleryHandler, which moves the gallery on the main thread. The product view is a list or a
 * grid, inflated once into proFrame according to the "browseType" preference or
 * SplashActivity.isNoPic. The adapter reports back through loadHandler, and the static currentView
 * records which page is open so that the back key can decide what to do.
 */
package com.ixnerix.channel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.ixnerix.libs.FlowIndicator;
import com.ixnerix.libs.GoodsAdapter;
import com.ixnerix.tejiafengqiang.MainActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tejiafengqiang.SplashActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ChannelActivity extends Activity {

	MyGallery       bannerGallery;
	FlowIndicator   indicator;
	ViewFlipper     viewFlipper;
	FrameLayout     proFrame;
	LinearLayout    linearLayout;
    View          loadView;
	/**
	 * Static, so these hold the tiles of the most recently created instance; prepareView gives
	 * each the same ClickListener.
	 */
	public static LinearLayout category1;
	public static LinearLayout category2;
	public static LinearLayout category3;
	public static LinearLayout category4;
	
	/**
	 * 0 while the tiles show, 1 to 4 for the category page last opened; reset to 0 on pause, by
	 * the page's back button and by the back key.
	 */
	public static int currentView = 0;
	
	GalleryAdapter bannerAdapter;
	/**
	 * One adapter serves every category; each tile click clears it and calls init again.
	 */
	GoodsAdapter   adapter;
	
	ListView   goodListView   = null;
	GridView   goodGridView   = null;
	
	/**
	 * Enter and exit pairs, loaded in onCreate; each tile uses its own pair, so its page slides in
	 * from a different side.
	 */
	private Animation left_in;
	private Animation left_out;
	private Animation right_in;
	private Animation right_out;
	private Animation top_down;
	private Animation top_up;
	private Animation bottom_up;
	private Animation bottom_down;
	
	private ImageView search;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_activity);
		// prepareView runs first so that count holds the banner total before the timer task reads
		// it.
		prepareView();
		
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
		top_down = AnimationUtils.loadAnimation(this, R.anim.top_down);
		top_up = AnimationUtils.loadAnimation(this, R.anim.top_up);
		bottom_up = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
		bottom_down = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
		
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if(MainActivity.menu != null)
                      MainActivity.menu.toggle();
			}
			
		});
		// Below API level 7 the search icon is hidden; its click only toggles MainActivity.menu
		// when that exists.
		if(MainActivity.SDK_VERSION < 7) {
			search.setVisibility(View.GONE);
		}
		
		mTimer = new Timer();
		// MyTask runs on the timer's own thread, so it only sends a message and never touches the
		// gallery directly.
		mTimer.scheduleAtFixedRate(new MyTask(), 4000, 5000);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The banner timer ends with the screen.
		mTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pausing resets the recorded page to the tile page, which onKeyDown reads.
		currentView  = 0;
	}

	private void prepareView() {
		bannerGallery = (MyGallery) findViewById(R.id.bannerGallery);
		indicator     = (FlowIndicator) findViewById(R.id.indicatorView);
		bannerAdapter = new GalleryAdapter(this);
		
		// count drives MyTask's wrap-around; the indicator is given the same total.
		count = bannerAdapter.getCount();
		indicator.setCount(bannerAdapter.getCount());
		
		bannerGallery.setAdapter(bannerAdapter);
		bannerGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
                // Keeps the indicator in step with whichever banner is selected.
                indicator.setSeletion(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}	
		});
		
		category1 = (LinearLayout) findViewById(R.id.categoryView1);
        category2 = (LinearLayout) findViewById(R.id.categoryView2);
        category3 = (LinearLayout) findViewById(R.id.categoryView3);
        category4 = (LinearLayout) findViewById(R.id.categoryView4);
        
        // One listener serves all four tiles and tells them apart by view id.
        ClickListener handler = new ClickListener();
        category1.setOnClickListener(handler);
        category2.setOnClickListener(handler);
        category3.setOnClickListener(handler);
        category4.setOnClickListener(handler);
        
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        proFrame = (FrameLayout) findViewById(R.id.proFrame);
        linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
        // The page's back button shows child 0 without setting animations, so the last tile's pair
        // is used again.
        linearLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				viewFlipper.setDisplayedChild(0);
				currentView = 0;
			}   	
        });
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "list" when the preference is unset.
        String browseType = p.getString("browseType" , "list");
        
        // No-picture mode, from SplashActivity or the preference, wins over any other browseType
        // and uses the list_nopic row layout.
        if(SplashActivity.isNoPic || browseType.equals("nopic")) {
              goodListView = (ListView) LayoutInflater.from(this).inflate(R.layout.listview, null);
              proFrame.addView(goodListView);
        	  adapter = new GoodsAdapter(this , R.layout.list_nopic);
        	  goodListView.setAdapter(adapter);
        	  goodListView.setVisibility(View.VISIBLE);

        	  goodListView.setOnScrollListener(new GoodsScrollListener());
          }
          else {
              // "list" uses list_goods rows and "pic" a grid of grid_item cells; any other stored
              // value adds no view and creates no adapter.
              if(browseType.equals("list") || browseType == null){
                  goodListView = (ListView) LayoutInflater.from(this).inflate(R.layout.listview, null);
                  proFrame.addView(goodListView);
            	  adapter = new GoodsAdapter(this , R.layout.list_goods);
            	  goodListView.setAdapter(adapter);
            	  goodListView.setVisibility(View.VISIBLE);

            	  goodListView.setOnScrollListener(new GoodsScrollListener());
              }
              else if(browseType.equals("pic")){
            	  goodGridView = (GridView) LayoutInflater.from(this).inflate(R.layout.gridview , null);
            	  proFrame.addView(goodGridView);
            	 
            	  adapter = new GoodsAdapter(this , R.layout.grid_item);
            	  goodGridView.setAdapter(adapter);
            	  goodGridView.setVisibility(View.VISIBLE);

            	  goodGridView.setOnScrollListener(new GoodsScrollListener());
             }   
        }
         
	}
	
	/**
	 * Gets the adapter's results on the main thread: what 1 means data arrived, what 0 means none.
	 * Both hide the loading bar.
	 */
	Handler loadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
		    	adapter.notifyDataSetChanged();
		    	loadView.setVisibility(View.GONE);
        	}
			
			if(msg.what == 0) {
				loadView.setVisibility(View.GONE);
				// The no-result view is added over the product view; the next tile click removes
				// it by its id.
				View tip = LayoutInflater.from(ChannelActivity.this).inflate(R.layout.no_result, null);
		        proFrame.addView(tip);
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Resets the product page, then flips to it and starts loading the chosen category.
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			 // loadView is only assigned here, before adapter.init receives loadHandler, so it is
			 // set before the handler can use it. The previous category's bar and no-result view go.
			 proFrame.removeView(loadView);
			 proFrame.removeView(proFrame.findViewById(R.id.no_result));
			 loadView = LayoutInflater.from(ChannelActivity.this).inflate(R.layout.loadbar, null);
			 proFrame.addView(loadView);
			 // Items are cleared before init so the page never shows the previous category's
			 // goods.
			 adapter.clearData();
			 
			// Each case picks an animation pair, shows child 1 (the product page), starts the feed
			// for type 1 to 4 and stores that number in currentView.
			switch(v.getId()) {
			  case R.id.categoryView1:
				  viewFlipper.setInAnimation(right_in);
				  viewFlipper.setOutAnimation(right_out);
	              viewFlipper.setDisplayedChild(1);
            	  adapter.init("http://m.deals.example/index.php/App/type?type=1&time=", loadHandler);
            	  currentView = 1;
				  break;
			  case R.id.categoryView2:
				  viewFlipper.setInAnimation(left_in);
				  viewFlipper.setOutAnimation(left_out);
	              viewFlipper.setDisplayedChild(1);
            	  adapter.init("http://m.deals.example/index.php/App/type?type=2&time=", loadHandler);
            	  currentView = 2;
				  break;		  
			  case R.id.categoryView3:
				  viewFlipper.setInAnimation(bottom_up);
				  viewFlipper.setOutAnimation(bottom_down);
	              viewFlipper.setDisplayedChild(1);
            	  adapter.init("http://m.deals.example/index.php/App/type?type=3&time=", loadHandler);
            	  currentView = 3;
				  break;
			  case R.id.categoryView4:
				  viewFlipper.setInAnimation(top_down);
				  viewFlipper.setOutAnimation(top_up);
	              viewFlipper.setDisplayedChild(1);
            	  adapter.init("http://m.deals.example/index.php/App/type?type=4&time=", loadHandler);
            	  currentView = 4;
				  break;
			}
		}
		
	}
	
	/**
	 * Asks the adapter for more goods when the end of the list or grid comes into view.
	 */
	private class GoodsScrollListener implements AbsListView.OnScrollListener {
		
		boolean isLastOne = false;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The end is in view when first plus visible equals total, e.g. 10 + 6 == 16; a total
			// of 0 is skipped. This holds on every onScroll call while the end stays visible, so
			// addData runs each time.
			if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
		        isLastOne = true;
	            adapter.addData();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState) {
			  // Only the idle state clears isLastOne.
			  case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			    isLastOne = false;
				break;
			}
		}
		
	}
	
	/**
	 * Back closes an open menu first; otherwise a category page returns to the tiles, and on the
	 * tile page MainActivity.mBut1 is clicked. Back is always consumed, while other keys return
	 * false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOk = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(MainActivity.menu!= null && MainActivity.menu.isMenuShowing()) {
				MainActivity.menu.toggle();
			}
			else {
			    if(currentView != 0){
					viewFlipper.setDisplayedChild(0);
		            currentView = 0;
		            isOk = true;
			    }
			    else {
			    	MainActivity.mBut1.performClick();
					isOk = true;
			    }
			}
			isOk = true;
		}
	    return isOk;	
	}
	
	
	
	/****************************Gallery******************************/
	
	 Timer mTimer;
	 /**
	  * The banner total; it is static so that MyTask can read it, and it is set in prepareView.
	  */
	 private static int count = 0;

	 
	 
     /**
      * Created on the activity's main thread, so it applies MyTask's positions there; only what 0
      * is handled.
      */
     Handler autoGalleryHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					bannerGallery.setSelection(msg.getData().getInt("pos"));
					break;
				}
			}
		};
	
   /**
    * galleryPosition wraps around. With count 3 it goes 1, 2, 0, 1, and so on, while with count 0
    * or 1 it stays 0.
    */
   private class MyTask extends TimerTask {

		int galleryPosition = 0;

		@Override
		public void run() {

			// Gallery 位置改变
			if (galleryPosition < count - 1)
				galleryPosition++;
			else
				galleryPosition = 0;

			Message msg = new Message();

			// The position travels under the key "pos", which autoGalleryHandler reads.
			Bundle date = new Bundle();
			date.putInt("pos", galleryPosition);
			msg.setData(date);

			msg.what = 0;
			autoGalleryHandler.sendMessage(msg);

		}
	}
  
	
	
}
