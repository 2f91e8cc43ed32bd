/*
 * Runs the app's main screen: a five-tab host switched by a row of bottom image buttons, plus a
 * sliding side menu with categories and a keyword search. onCreate shows a first-run guide if
 * needed, builds the tabs and views, acts on any push payload stored in preferences and may start
 * a timer that opens an entry ad. A second tap on a bottom button within 350 ms counts as a double
 * click, which scrolls some tabs back to the top. Back closes the menu, returns to the home tab,
 * or exits on a second press within 2 s. SharedPreferences hold the state shared with other
 * screens.
 */
package com.ixnerix.tejiafengqiang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.slidingmenu.lib.SlidingMenu;
import com.ixnerix.brand.BrandItemsActivity;
import com.ixnerix.fragment.mBrandFragment;
import com.ixnerix.fragment.mHomeFragment;
import com.ixnerix.fragment.mMoreFragment;
import com.ixnerix.fragment.mNineFragment;
import com.ixnerix.tool.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAB_TAG_HOME = "home";
	private static final String TAB_TAG_BRAND = "brand";
	private static final String TAB_TAG_NINE = "nine";
	private static final String TAB_TAG_GUANG = "guang";
	private static final String TAB_TAG_USER = "user";
	private static final int SDK_VERSION = Build.VERSION.SDK_INT;
	private JSONObject ad;
	/**
	 * 1 while the nine tab is selected, 0 otherwise; passed on to category searches from the side
	 * menu.
	 */
	private int type = 0;
	private static FragmentTabHost mTabHost;
	private static ImageView mBut1;
	private static ImageView mBut2;
    private static ImageView mBut3;
    private static ImageView mBut4;
    private static ImageView mBut5;
    /**
     * Time of the last bottom-button click, used to detect double clicks.
     */
    private long mCurTime = 0;
    /**
     * Time of the first Back press on the home tab; a second press within 2000 ms of it exits.
     */
    private long exitTime = 0;
    private GestureDetector detector;
	/**
	 * Id of the selected bottom button; starts on the home button, matching the pressed icon set
	 * in prepareView.
	 */
	private int mCurTabId = R.id.imageView1;
	/**
	 * Stays null when the SDK check in prepareView fails, which is why onKeyDown and onFling test
	 * it first.
	 */
	private static SlidingMenu menu = null;
	private SharedPreferences sp;
	private TimeCount timeCount;
	/**
	 * Set once the ad has been opened, so later timer ticks do nothing.
	 */
	private boolean hasTimerCancel;
	private ImageView searchButton;
	private EditText keywords;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        detector = new GestureDetector(this, new MyGestureListener());
        detector.setIsLongpressEnabled(false);
        // Defaults to true, so the guide overlay shows on every start until its button has been
        // pressed once.
        Boolean firstIn = sp.getBoolean("firstIn", true);
        if (firstIn) {
        	final View firstView = findViewById(R.id.firstIn);
        	firstView.setVisibility(View.VISIBLE);
            findViewById(R.id.firstInBtn).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	sp.edit().putBoolean("firstIn", false).apply();
                    firstView.setVisibility(View.GONE);
                }
            });
        }
       	// The tab host must exist before prepareView wires the buttons that switch it.
       	prepareTab();
       	prepareView();
       	fromPush();
        showEnterAd();
    }
    
    private void showEnterAd() {
        // 到达显示时间且当前为指定的移动网络时，定时检查广告图片并显示
    	try {
	        // Needs a stored ad JSON under "enter" and a stored "enterView" time earlier than
	        // Utils.getTime(); any parsing or lookup error is logged and no ad is shown.
	        if (sp.getString("enter", "") != "" && sp.getLong("enterView", 0) < Utils.getTime()) {
	        	ad = new JSONObject(sp.getString("enter", "{}"));
	        	ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	            NetworkInfo info = conManager.getActiveNetworkInfo();
				// Starts only on a mobile connection whose subtype Utils.getNetworkClass maps to
				// 1.
				if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && Utils.getNetworkClass(info.getSubtype()) == 1) {
		        	// Ticks about every 2000 ms for 20000 ms, giving about ten checks for the ad
		        	// picture file.
		        	timeCount = new TimeCount(20000, 2000);
			        timeCount.start();
			    }
	  		}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    private void fromPush() {
    	// A push payload is left in preferences under this key for the activity to act on.
    	String customContentString = sp.getString("customContentString", "");
        if (!TextUtils.isEmpty(customContentString)) { 
        	// Cleared before parsing, so each payload is handled at most once, even if it turns
        	// out to be malformed.
        	sp.edit().putString("customContentString", "").commit();
        	try {
				// Picks one target in priority order: an item id, then a plain address, then a
				// brand id with name, and otherwise a search result page.
				JSONObject customJson = new JSONObject(customContentString);
				if (!customJson.isNull("iid")) {
					System.out.println("push get iid");
					Intent i = new Intent(this, ProWebActivity.class);
					// The item id is appended to a fixed link; each optional field missing from
					// the payload becomes an empty extra.
					i.putExtra("url", "http://www.shop.example/tgo.php?type=m&iid=" + customJson.getString("iid"));
					i.putExtra("title", !customJson.isNull("pro_title") ? customJson.getString("pro_title") : "");
					i.putExtra("nprice", !customJson.isNull("price") ? customJson.getString("price") : "");
					i.putExtra("thumb", !customJson.isNull("pic") ? customJson.getString("pic") : "");
					i.putExtra("coupon_url", !customJson.isNull("coupon_url") ? customJson.getString("coupon_url") : "");
					i.putExtra("coupon_price", !customJson.isNull("coupon_price") ? customJson.getString("coupon_price") : "");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					toPage(i);
				} else if (!customJson.isNull("url")) {
					Intent i = new Intent(this, CommonWebActivity.class);
					i.putExtra("url", customJson.getString("url"));
					i.putExtra("title", !customJson.isNull("pro_title") ? customJson.getString("pro_title") : "");
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					toPage(i);
				} else if (!customJson.isNull("brand_id") && !customJson.isNull("brand_name")) {
					Intent i = new Intent(this, BrandItemsActivity.class);
					i.putExtra("brand_id", customJson.getString("brand_id"));
					i.putExtra("brand_name", customJson.getString("brand_name"));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					toPage(i);
				}  else {
					Intent i = new Intent(this, SearchResult.class);
					i.setAction("com.ixnerix.action.NOTIFICATION");
					// Integer.parseInt is used here, so "type" and "cat" must hold numeric
					// strings.
					if (!customJson.isNull("type")) i.putExtra("type", Integer.parseInt(customJson.getString("type")));
					if (!customJson.isNull("cat")) i.putExtra("cat", Integer.parseInt(customJson.getString("cat")));
					if (!customJson.isNull("catName")) i.putExtra("catName", customJson.getString("catName"));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					toPage(i);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
    }
    
	/**
	 * setIntent makes later getIntent calls return this intent; the stored push payload is checked
	 * again because it may have been saved while the activity was already running.
	 */
	protected void onNewIntent(Intent intent) {
	    setIntent(intent);
	    handleIntent(intent);
	    fromPush();
	}
	
	private void handleIntent(Intent intent) {
	    String action = intent.getAction();
	    // Only the message action produces a dialog; other actions are ignored here.
	    if ("com.ixnerix.action.MESSAGE".equals(action)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(intent.getStringExtra("message"));
			builder.setTitle("小店消息：");
			builder.setNegativeButton(R.string.OK, new android.content.DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			dialog.dismiss(); 
	    		}
	    	});
			builder.setCancelable(true);
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
	    }
	}

	private void prepareTab() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);        
		// setup must come before any addTab call.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		mTabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.category_home, R.drawable.goods_default_pic), mHomeFragment.class, null);
		mTabHost.addTab(buildTabSpec(TAB_TAG_BRAND, R.string.category_brand, R.drawable.goods_default_pic), mBrandFragment.class, null);
		mTabHost.addTab(buildTabSpec(TAB_TAG_NINE, R.string.category_nine, R.drawable.goods_default_pic), mNineFragment.class, null);
		// The fragment built by create is used only for its arguments, so this tab's InnerWebview
		// gets an empty address and loads its fixed page.
		mTabHost.addTab(buildTabSpec(TAB_TAG_GUANG, R.string.category_guang, R.drawable.goods_default_pic), InnerWebview.class, InnerWebview.create("").getArguments());
		mTabHost.addTab(buildTabSpec(TAB_TAG_USER, R.string.category_more, R.drawable.goods_default_pic), mMoreFragment.class, null);
	}
	
	private void prepareView() {
		mBut1 = (ImageView) findViewById(R.id.imageView1);
		mBut2 = (ImageView) findViewById(R.id.imageView2);
		mBut3 = (ImageView) findViewById(R.id.imageView3);
		mBut4 = (ImageView) findViewById(R.id.imageView4);
		mBut5 = (ImageView) findViewById(R.id.imageView5);
		mBut1.setOnClickListener(this);
	    mBut2.setOnClickListener(this);
	    mBut3.setOnClickListener(this);
	    mBut4.setOnClickListener(this);
	    mBut5.setOnClickListener(this); 
	    mBut1.setImageResource(R.drawable.home_pressed);
		// The search button, side menu, category list, keyword search and home item are set up
		// only at SDK 7 or above; otherwise menu stays null.
		if (SDK_VERSION >= 7) {
			ImageView search = (ImageView) findViewById(R.id.search);
			search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					menu.toggle();
				}
			});
			menu = new SlidingMenu(this);
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			menu.setShadowWidthRes(R.dimen.shadow_width);
			menu.setShadowDrawable(R.drawable.shadow);
			menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			menu.setFadeDegree(0.35f);
			menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
			menu.setMenu(R.layout.menu_frame);
			final ArrayList<Platform> mList = new ArrayList<Platform>();
			try {
				JSONObject json = new JSONObject(sp.getString("cateList", "{}"));
				// cateList is a JSON object keyed "1", "2" and so on; the loop reads keys "1" up
				// to length minus 1. Example: 5 keys reads "1" to "4". A missing key throws and
				// keeps only the items read so far.
				for (int i = 1; i < json.length(); i ++) {
					JSONObject item = json.getJSONObject("" + i);
					Platform platform = new Platform();
					platform.setId(item.getString("id"));
					platform.setPic(item.getString("pic"));
					platform.setName(item.getString("name"));
					mList.add(platform);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final ListView listView = (ListView)findViewById(R.id.cate_list);  
			CateAdapter cateAdapter = new CateAdapter(mList, this);
			listView.setAdapter(cateAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
				public void onItemClick(AdapterView<?> parent, View view, int positon, long id)  {
					menu.toggle();
					Intent i = new Intent(MainActivity.this, SearchResult.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Row 0 maps to category 1, matching the key "1" read first when the list was
					// built.
					i.putExtra("cat", positon + 1);
					i.putExtra("catName", mList.get(positon).getName());
					// The nine tab's type is added only when it is selected.
					if (type != 0) i.putExtra("type", type);
					toPage(i);
				}
			});
			keywords = (EditText)findViewById(R.id.keywords);
			keywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		            boolean handled = false;
		            // The keyboard's search key acts like the search button.
		            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		            	// searchButton is assigned a few lines below, before any key press can
		            	// reach this listener.
		            	searchButton.performClick();
		            	handled = true;
		            }
		            return handled;
		        }
		    });
			searchButton = (ImageView) findViewById(R.id.searchButton);
			searchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The input is HTML-encoded first; an empty result shows a toast and nothing
					// else happens.
					String key = Utils.htmlEncode(keywords.getText().toString());
					if (key.equals("")) {
						Toast.makeText(MainActivity.this, "搜索信息不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
				        if (imm.isActive()) { 
				            // Hides the keyboard, clears the field and closes the menu before
				            // opening the results.
				            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
				        } 
				        keywords.setText("");
				        menu.toggle();
						Intent i = new Intent(MainActivity.this, SearchResult.class);
						i.putExtra("keywords", key);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						toPage(i);
					}
				}
			});
			LinearLayout homeLayout = (LinearLayout) findViewById(R.id.home);
			homeLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					menu.toggle();
					if (mCurTabId != R.id.channel1) mBut1.performClick();
				}
			});
		}
	}
	
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon));
	}
	
    public void onClick(View v) {
		long mLastTime = mCurTime;
		mCurTime = System.currentTimeMillis();
		// Example: clicks at 1000 ms and 1200 ms differ by 200, so the second is a double click.
		// The very first click compares with 0 and is always single. Because mCurTime updates on
		// every click, a steady run of fast taps keeps counting as double clicks.
		if (mCurTime - mLastTime < 350) {
			doubleClick(v);
		} else {
			singleClick(v);
		}
	}

	private void singleClick(View v) {
	    // Clicking the already selected button does nothing.
	    if (mCurTabId != v.getId()) {
	    	// Restores the unpressed icon of the previous button; the default branch covers the
	    	// home button.
	    	switch (mCurTabId) {
		        case R.id.imageView2:
		        	mBut2.setImageResource(R.drawable.brand);
		        	break;
		        case R.id.imageView3:
		        	mBut3.setImageResource(R.drawable.nine);
		        	break;
		        case R.id.imageView4:
		        	mBut4.setImageResource(R.drawable.guang);
		        	break;
		        case R.id.imageView5:
		        	mBut5.setImageResource(R.drawable.user);
		        	break;
		        default:
		            mBut1.setImageResource(R.drawable.home);
		        	break;
	        }
	        int checkedId = v.getId();
	        switch (checkedId) {
	            case R.id.imageView2:
	                type = 0;
	            	mTabHost.setCurrentTabByTag(TAB_TAG_BRAND);
	                mBut2.setImageResource(R.drawable.brand_pressed);
	                break;
	            case R.id.imageView3:
	                type = 1;
	                mTabHost.setCurrentTabByTag(TAB_TAG_NINE);
	                mBut3.setImageResource(R.drawable.nine_pressed);
	                break;
	            case R.id.imageView4:
					type = 0;
	                mTabHost.setCurrentTabByTag(TAB_TAG_GUANG);
	                mBut4.setImageResource(R.drawable.guang_pressed);
	                break;
	            case R.id.imageView1:
	                type = 0;
	            	mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
	                mBut1.setImageResource(R.drawable.home_pressed);
	                break;
	            case R.id.imageView5:
	                type = 0;
	            	mTabHost.setCurrentTabByTag(TAB_TAG_USER);
	                mBut5.setImageResource(R.drawable.user_pressed);
	                break;
	        }
	        // Saved last, so the next click resets this button's icon.
	        mCurTabId = checkedId;
	    }
	}
	   
	/**
	 * Only the guang and brand tabs respond, through static methods that act on their latest
	 * created views.
	 */
	private void doubleClick(View v) {
		int checkedId = v.getId();
	    switch (checkedId) {
		    case R.id.imageView4:
				InnerWebview.goToTop();
				break;
		    case R.id.imageView2:
		    	mBrandFragment.goToTop();
		    	break;
		    default:
			    break;
	    }
	}

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeats from holding the key down.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { 
            if (menu !=null && menu.isMenuShowing()){
                menu.toggle();
            } else {
            	switch (mCurTabId) {
		        	case R.id.imageView1:
		        		// Example: a press at t shows the toast and sets exitTime to t; a press
		        		// before t+2000 finishes and ends the process, and a later one shows the
		        		// toast again.
		        		if ((System.currentTimeMillis() - exitTime) > 2000) {
		        			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
		        			exitTime = System.currentTimeMillis();
		        		} else {
		        			finish();
		        			System.exit(0);
		        		}
		        		break;
		        	default:
		        		// On any other tab, Back switches to the home tab instead of leaving.
		        		mBut1.performClick();
		                break;
	            }
            }
            // Every Back press is consumed here, so the default Back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    
    protected void onDestroy() {
    	// The ad checks end with the activity, so no ad opens from a closed one.
    	if (timeCount != null)
    		timeCount.cancel();
    	super.onDestroy();
    }
    
    protected void onStop() {
    	super.onStop();
    	// Records when the user left; commit writes synchronously before onStop returns.
    	sp.edit().putLong("leaveTime", System.currentTimeMillis()).commit();
    }
    
    class TimeCount extends CountDownTimer {    
    	public TimeCount(long millisInFuture, long countDownInterval) {    
    		super(millisInFuture, countDownInterval);
    	}    
    	/**
    	 * Nothing happens when the 20 s run out, so no ad appears if the picture never turns up in
    	 * time.
    	 */
    	public void onFinish() {    
        	
    	}    
    	public void onTick(long millisUntilFinished) {
			// The flag stops repeat openings without cancelling the timer, which keeps ticking
			// until its time runs out.
			if (!hasTimerCancel) {
	        	try {
	        		// The ad opens only once its picture file exists locally.
	        		if (Utils.isFileExists(ad.getString("pic"), MainActivity.this)) {
	        			hasTimerCancel = true;
		        		Intent i = new Intent(MainActivity.this, EnterAd.class);
		        		toPage(i);
	        		}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    	}
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity go to the gesture detector, where only flings act.
        return detector.onTouchEvent(event);
    }

    private class MyGestureListener implements GestureDetector.OnGestureListener {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            return false;
        }

        public void onLongPress(MotionEvent e) {
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            if (e1 != null && e2 != null) {
                // A negative difference means the finger moved right; example: down at x=50 and up
                // at x=200 gives -150, past the -120 threshold.
                if (e1.getX() - e2.getX() < -120) {
                    if (menu !=null && menu.isMenuShowing()) {
                        // Hides the open menu; the fling is consumed even when no menu is showing.
                        menu.showContent();
                    }
                    return true;
                }
            }
            return false;         
        }
        
    }
}
