/*
 * Lists goods for a keyword, category or listing type, fetched page by page through GoodsAdapter
 * into either a ListView or a GridView, and adds a sliding side menu with categories, a search box
 * and a home link. onCreate picks one of three screens: a no-network layout, a not-yet-started
 * notice for type 10 before hour 16, or the results. The adapter gets a URL built from type, cat
 * and keywords, together with loadHandler. The messages that loadHandler receives hide the
 * overlay, show a no-result view or append rows. GoodsScrollListener asks for the next page when
 * the user stops scrolling at the bottom, and fetchData keeps such requests from overlapping. New
 * queries start as Intents to this class with FLAG_ACTIVITY_CLEAR_TOP; when an existing instance
 * receives one, onNewIntent resets the query and the title in place.
 */
package com.ixnerix.tejiafengqiang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.ixnerix.adpater.GoodsAdapter;
import com.ixnerix.tool.StaticUrlMannager;
import com.ixnerix.tool.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends BaseActivity {
	private EditText keywords;
	private ImageView searchButton;
	private String key,browseType;
	/**
	 * Set when a next page is requested and cleared only by loadHandler's code 1, so after code -1
	 * or 0 no further page is requested.
	 */
	private boolean fetchData = false;//预加载
	private SlidingMenu menu = null;
	private GestureDetector detector;
	private ListView list = null;
	private GridView grid = null;
	private GoodsAdapter adapter;
	private View loadView;
	private LinearLayout goodsFrame;
	/**
	 * Read with Bundle.getInt, so an absent extra gives 0; setTitle and the category menu treat 0
	 * as "none".
	 */
	private int cat,type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a network the rest of onCreate is skipped, so detector and menu stay null;
		// onTouchEvent and onBackPressed check for that.
		if(!StaticUrlMannager.NetworkStateCheck(this)){
			setContentView(R.layout.no_network);
		}else{
			type = getIntent().getExtras().getInt("type");
			 // The string returned for "HH" is parsed as the hour: for type 10, hour 15 shows the
			 // notice and hour 16 shows the results.
			 int hour = Integer.parseInt(Utils.getCurrentTime("HH"));
			 if(type == 10 && hour < 16){
				 setContentView(R.layout.yugao_unstart);
				 TextView title = (TextView)findViewById(R.id.title);
				 title.setText("明日预告");
			 }else{
	        setContentView(R.layout.search_result);
	        goodsFrame = (LinearLayout)findViewById(R.id.goodsFrame);
	        // The decor view is passed only as the parent for layout params, since attachToRoot is
	        // false; the overlay is then added to goodsFrame.
	        loadView = LayoutInflater.from(this).inflate(R.layout.loadbar,(ViewGroup)getWindow().getDecorView(),false);
	        TextView tip_text = (TextView)loadView.findViewById(R.id.tip_text);
	        tip_text.setText("每天10点上新，记得要来哦~");
	        goodsFrame.addView(loadView);
	        loadTextView = (TextView)findViewById(R.id.loadmore);
	        // The slide-back hint shows until its image is tapped, and that tap stores false so
	        // the hint never shows again.
	        Boolean slide_back = pref.getBoolean("slide_back", true);
	        if(slide_back){
	        	final View view = findViewById(R.id.slide_back);
	        	view.setVisibility(View.VISIBLE);
	        	findViewById(R.id.slide_back_image).setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						pref.edit().putBoolean("slide_back",false).apply();
						view.setVisibility(View.GONE);						
					}
	        		
	        	});
	        }
	        Bundle bl = getIntent().getExtras();
	        key = bl.getString("keywords");
	        key = key == null?"":key;
	        cat = getIntent().getExtras().getInt("cat");
			// Type 10 always uses the grid with the yugao item layout, whatever the saved
			// browseType is.
			if(type == 10){
				browseType = "pic";
				grid = (GridView)LayoutInflater.from(this).inflate(R.layout.pro_grid, null);
				goodsFrame.addView(grid);
				adapter = new GoodsAdapter(this,R.layout.pro_grid_item_yugao);
				grid.setAdapter(adapter);
				grid.setOnScrollListener(new GoodsScrollListener());
				grid.setVisibility(View.VISIBLE);
			}else{
				browseType = pref.getString("browseType", "list");
	        if(browseType.equals("list")){
	        	list = (ListView)LayoutInflater.from(this).inflate(R.layout.listview, null);
				goodsFrame.addView(list);
				adapter = new GoodsAdapter(this, R.layout.pro_list_item);
				list.setAdapter(adapter);
				list.setOnScrollListener(new GoodsScrollListener());
				list.setVisibility(View.VISIBLE);
	        }else if(browseType.equals("pic")){
	        	grid = (GridView)LayoutInflater.from(this).inflate(R.layout.pro_grid, null);
				goodsFrame.addView(grid);
				adapter = new GoodsAdapter(this,R.layout.pro_grid_item);
				grid.setAdapter(adapter);
				grid.setOnScrollListener(new GoodsScrollListener());
				grid.setVisibility(View.VISIBLE);
	        }
			}
	        shouldImplementsListener = false;
	        touchView = list;
	        setTitle(getIntent());
	        // Keywords are percent-encoded; for example type 2, cat 3 and key "a b" give
	        // ...getlist?type=2&cat=3&keywords=a%20b&time=.
	        String url = "http://m.shop.example/index.php/App/getlist?type=" + type+"&cat=" + cat + "&keywords=" + Uri.encode(key) + "&time=";
	        adapter.init(url,loadHandler);
	        // Long press is turned off so that only flings matter to MyGestureListener.
	        detector=new GestureDetector(this, new MyGestureListener());  
	        detector.setIsLongpressEnabled(false);
	      //配置SlidingMenu  
	    	        menu = new SlidingMenu(this);
	    	        menu.setTouchModeAbove(2);
	    	        menu.setShadowWidthRes(R.dimen.shadow_width);
	    	        menu.setShadowDrawable(R.drawable.shadow);
	    	        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	    	        menu.setFadeDegree(0.35f);
	    	        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);  
	    	        menu.setMenu(R.layout.menu_frame);  
	    	        
	    	        ArrayList<Platform> mList = new ArrayList<Platform>();  
	    	        try {
						// cateList is a JSON object keyed "0", "1", ...; the loop skips key "0"
						// and reads up to length-1, so menu row p holds key p+1, matching cat =
						// position + 1 below. An empty or bad pref throws JSONException, and the
						// menu is left empty.
						JSONObject json = new JSONObject(pref.getString("cateList", ""));
						JSONObject item;
						Platform platform;
						for(int i=1;i<json.length();i++){
							item = json.getJSONObject(i+"");
							platform = new Platform();
							platform.setId(item.getString("id"));
							platform.setPic(item.getString("pic"));
							platform.setName(item.getString("name"));
							mList.add(platform);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    	        ListView listView = (ListView) findViewById(R.id.cate_list);  
	    	        CateAdapter cateAdapter = new CateAdapter(mList,this);  
	    	        listView.setAdapter(cateAdapter);  
	    	        listView.setOnItemClickListener(new OnItemClickListener() {  
	    	            @Override  
	    	            public void onItemClick(AdapterView<?> parent, View view,  
	    	                    int positon, long id) {  
	    	            	menu.toggle();
	    	            	// Choosing the category already shown only closes the menu.
	    	            	if((positon+1) != cat){
		    	                 Intent intent = new Intent(SearchResult.this,SearchResult.class);
		    	                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	                 intent.putExtra("cat", (positon+1));
		    	                 intent.putExtra("catName", mList.get(positon).getName());
		    	                 // A nonzero type is carried into the new query; keywords are not,
		    	                 // so changing category drops the search.
		    	                 if(type != 0)
		    	                	 intent.putExtra("type", type);
		    	                 toPage(intent);  
	    	            	}
	    	            }  
	    	        });
	    	        ImageView search = (ImageView)findViewById(R.id.search);
	    	        search.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							menu.toggle();							
						}
	    	        	
	    	        });
					keywords = (EditText)findViewById(R.id.keywords);
					keywords.setOnEditorActionListener(new OnEditorActionListener(){

						@Override
						public boolean onEditorAction(TextView v,
								int actionId, KeyEvent event) {
							boolean handled = false;
							// The keyboard's search action is sent to searchButton; searchButton
							// is assigned just below, before any key event can arrive.
							if(actionId == EditorInfo.IME_ACTION_SEARCH){
								searchButton.performClick();
								handled = true;
							}
							return handled;
						}
						
					});
			        searchButton = (ImageView)findViewById(R.id.searchButton);
			        searchButton.setOnClickListener(new OnClickListener(){
	
						@Override
						public void onClick(View v) {
							// This local key shadows the field. An empty input, checked after
							// htmlEncode, shows a toast and starts nothing.
							String key = Utils.htmlEncode(keywords.getText().toString());
							if(key.equals(""))
								Toast.makeText(SearchResult.this, "搜索信息不能为空！", Toast.LENGTH_SHORT).show();
							else{
								InputMethodManager imm = (InputMethodManager)   
								getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm.isActive()) {   
									  imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);   
									}
								keywords.setText("");
			    	        	menu.toggle();
								// Only keywords are sent, so in onNewIntent cat and type read as 0
								// and the title becomes the keyword.
								Intent intent = new Intent(SearchResult.this,SearchResult.class);
			    				intent.putExtra("keywords", key);
			    				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    				toPage(intent);
							}
						}
				        
				    });     
	    	       LinearLayout homeLayout = (LinearLayout)findViewById(R.id.home);
	    	       homeLayout.setOnClickListener(new OnClickListener(){
	
						@Override
						public void onClick(View v) {
							menu.toggle();
							Intent intent = new Intent(SearchResult.this,MainActivity.class);
							toPage(intent);
						}
	    	    	   	
	    	       });
		}
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The instance is reused here. The list or grid chosen in onCreate stays and shows again in
		// place of a no-result view; the data, the query and the title are reset from the new extras.
		loadView.setVisibility(View.VISIBLE);
		(browseType.equals("list") ? list : grid).setVisibility(View.VISIBLE);
		// Removes the no_result view that loadHandler's code 0 inflated into goodsFrame.
		goodsFrame.removeView(findViewById(R.id.no_result));
		// Old rows are cleared before init so that results from the two queries do not mix.
		adapter.clearData();
		key = intent.getExtras().getString("keywords");
		key = key == null?"":key;
        cat = intent.getExtras().getInt("cat");
        type = intent.getExtras().getInt("type");
        String url = "http://m.shop.example/index.php/App/getlist?type=" + type+"&cat=" + cat + "&keywords=" + Uri.encode(key) + "&time=";
        adapter.init(url,loadHandler);
        setTitle(intent);
	}
/**
 * Reads the key, type and cat fields, so it must run after they are set. A keyword wins; otherwise
 * type 2 with cat 3 gives typeName[2] + "-" + catName; otherwise a category alone gives catName;
 * if all three are unset the title is empty.
 */
private void setTitle(Intent intent){
	String catName = intent.getExtras().getString("catName");
	TextView title = (TextView)findViewById(R.id.title) ;
	String title_text = "";
	if(!key.equals("")){
		title_text = key;
	}else if(type != 0){
		title_text = StaticUrlMannager.typeName[type];
		if(cat != 0)
			title_text += "-" + catName;
	}else if(cat !=0){
		title_text = catName;
	}
	title.setText(title_text);
}
	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only a second press leaves the screen.
		if(menu!=null && menu.isMenuShowing())
			menu.toggle();
		else{
			super.onBackPressed();
			overridePendingTransition(0,R.anim.right_out);
		}
	}
	/**
	 * Receives the paging results, since it is passed to adapter.init: -1 means no more pages, 0
	 * means an empty result, and 1 carries a page of goods in msg.obj.
	 */
	private final Handler loadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case -1:
				loadTextView.setVisibility(View.GONE);
				Toast.makeText(SearchResult.this, "没有了", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				if(loadView.isShown())
					loadView.setVisibility(View.GONE);
				if(browseType.equals("list"))
					list.setVisibility(View.GONE);
				else
					grid.setVisibility(View.GONE);
				// Inflating with goodsFrame as root attaches the no_result view to it.
				LayoutInflater.from(SearchResult.this).inflate(R.layout.no_result,goodsFrame);
				break;
			case 1:
				loadTextView.setVisibility(View.GONE);
				if(loadView.isShown())
					loadView.setVisibility(View.GONE);
				fetchData = false;
				ArrayList goodsList = (ArrayList)msg.obj;
				// Rows are appended to the ones already shown; clearing fetchData lets the next
				// scroll to the bottom fetch another page.
				adapter.addGoods(goodsList);
				break;
			}
			super.handleMessage(msg);
		}
	};
	private TextView loadTextView;
	private class GoodsScrollListener implements OnScrollListener{
		private boolean is_divpage = false;
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 计算最后可见view的位置
			is_divpage = ((firstVisibleItem + visibleItemCount == totalItemCount)&& (totalItemCount > 0));
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The request fires only when scrolling stops with the last item on screen, not while
			// a fling is still moving.
			if (is_divpage && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// 判定是否已在查找
				if (!fetchData && StaticUrlMannager.NetworkCheck(SearchResult.this)) {
					fetchData = true;
					adapter.addData();
					loadTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Touches that no view takes reach the gesture detector, which acts only on a fling; a screen
	 * built without the goods views has no detector.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return detector != null && detector.onTouchEvent(event);
	}
	private class MyGestureListener implements OnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling to the right of more than 120 px (for example x 100 to 300 gives -200)
			// closes an open menu, and it counts as handled even when the menu was already closed.
			if((e1!=null && e2!=null) && (e1.getX() - e2.getX()) < -120) {   
                if (menu != null && menu.isMenuShowing()) {   
                    menu.showContent();  
                }
                return true;   
            } 
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			
			return false;
		}
		
	};
}
