/*
 * Shows goods for a keyword, category and type search. onCreate picks a list or grid layout from
 * the browseType preference, builds a GoodsAdapter on it and starts loading with a URL assembled
 * from the intent extras. loadHandler receives the adapter's reports on the main thread: what 0
 * swaps the views for a no-result page, and what 1 refreshes the adapter and hides the load bar.
 * Scrolling to the end asks the adapter for the next page.
 */
package com.ixnerix.libs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixnerix.tejiafengqiang.MainActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tejiafengqiang.SplashActivity;

public class SearchResult extends Activity {
    
    /**
     * Static, so shared across instances, and set to null in onPause.
     */
    public static String keywords = null;
    ImageView back;
    ListView list = null;
    GridView grid = null;
    View loadView;
    FrameLayout goodsFrame;
    GoodsAdapter adapter;
    
    // get data
    Handler loadHandler = new Handler() {
    
        @Override
        public void handleMessage(Message msg) {
            // LoadData sends 0 only when page 1 has no goods, and 1 after each page is queued to
            // the adapter.
            switch (msg.what) {
                case 0:
                    if (loadView.isShown())
                        loadView.setVisibility(View.GONE);
                    if (list != null)
                        list.setVisibility(View.GONE);
                    if (grid != null)
                        grid.setVisibility(View.GONE);
                    // The no-result view is added to goodsFrame after the load bar and the list or
                    // grid are hidden.
                    View resultView = LayoutInflater.from(SearchResult.this).inflate(R.layout.no_result, null);
                    goodsFrame.addView(resultView);
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    if (loadView.isShown()) {
                        loadView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_result);

        // loadView
        loadView = LayoutInflater.from(SearchResult.this).inflate(R.layout.loadbar, null);
        // The load bar stays in goodsFrame until the first page or a no-result reply arrives.
        goodsFrame = (FrameLayout) findViewById(R.id.goodsFrame);
        goodsFrame.addView(loadView);

        // back button
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MainActivity.setCurrentTab();
            }
        });
        
        // isNoPic or "nopic" gives a list without pictures, "list" (also the default when unset) a
        // list with pictures, and "pic" a grid.
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
        String browseType = SP.getString("browseType", "list");
        if (SplashActivity.isNoPic == true || browseType.equals("nopic")) {
            list = (ListView) LayoutInflater.from(SearchResult.this).inflate(R.layout.listview, null);
            goodsFrame.addView(list);
            adapter = new GoodsAdapter(this, R.layout.list_nopic);
            list.setAdapter(adapter);
            list.setOnScrollListener(new GoodsScrollListener());
            list.setVisibility(View.VISIBLE);
        } else if (browseType.equals("list") || browseType == null) {
            list = (ListView) LayoutInflater.from(SearchResult.this).inflate(R.layout.listview, null);
            goodsFrame.addView(list);
            adapter = new GoodsAdapter(this, R.layout.list_goods);
            list.setAdapter(adapter);
            list.setOnScrollListener(new GoodsScrollListener());
            list.setVisibility(View.VISIBLE);
        } else if (browseType.equals("pic")) {
            grid = (GridView) LayoutInflater.from(SearchResult.this).inflate(R.layout.gridview, null);
            goodsFrame.addView(grid);
            adapter = new GoodsAdapter(this, R.layout.grid_item);
            grid.setAdapter(adapter);
            grid.setOnScrollListener(new GoodsScrollListener());
            grid.setVisibility(View.VISIBLE);
        }
        // getInt returns 0 for a missing type or cat, which the branches below treat as not given.
        keywords = getIntent().getExtras().getString("keywords");
        int type = getIntent().getExtras().getInt("type");
        int cat = getIntent().getExtras().getInt("cat");
        // With a non-zero type, keywords win over cat: keywords "shoe" and type 2 give SEARCH_URL
        // + "shoe&type=2&time=", and LoadData then appends 1 for the first page. Without a type,
        // keywords and cat combine into one search URL. With neither keywords nor a non-zero cat,
        // init is not called.
        if (type != 0) {
            if (keywords != null) adapter.init(Constants.SEARCH_URL + Uri.encode(keywords) + "&type=" + type + "&time=", loadHandler);
            else if (cat != 0) adapter.init(Constants.CATE_URL + cat + "&type=" + type + "&time=", loadHandler);
        } else {
            if (keywords != null && cat == 0) adapter.init(Constants.SEARCH_URL + Uri.encode(keywords) + "&time=", loadHandler);
            else if (keywords != null && cat != 0) adapter.init(Constants.SEARCH_URL + Uri.encode(keywords) + "&cate=" + cat + "&time=", loadHandler); 
            else if (keywords == null && cat != 0) adapter.init(Constants.CATE_URL + cat + "&time=", loadHandler);
        }
        Log.i("result", "result==>" + type + "cat-->" + cat);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // keywords stays null after this screen is paused, even when it resumes, since only
        // onCreate sets it.
        keywords = null;
    }
    
    private class GoodsScrollListener implements OnScrollListener {

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires once the last item is on screen, e.g. first 10, visible 8, total 18; the
            // totalItemCount check keeps an empty view from loading, and addData drops repeated
            // calls while a page loads.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                adapter.addData();
            }
        }

    }
    
    @Override
    public void onBackPressed() {
        // Back closes the open menu first; otherwise it acts like the on-screen back button.
        if (MainActivity.menu.isMenuShowing()) {
            MainActivity.menu.toggle();
        } else {
            back.performClick();
        }
    }
}
