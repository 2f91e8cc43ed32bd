/*
 * Shows the detail page for an exchangeable item. It builds the page from Intent extras and, when
 * the item has options, adds one radio button per option. The exchange button passes the item, the
 * user and the chosen option on to the confirm page. Pulling up past the bottom of the ScrollView
 * stretches the tip text's bottom padding. On release, the Handler keeps sampling the scroll
 * offset until it stops moving, and a long enough pull then loads the full detail page into the
 * WebView, whose client hides the tip once the page finishes.
 */
package com.ixnerix.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.DensityUtil;
import com.ixnerix.tool.ImageLoader;
import com.ixnerix.tool.StaticUrlMannager;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDetailActivity extends BaseActivity {

	private String id;
	private String jifen;
	private String userid,user_name;
	/**
	 * shuxing starts as the raw attribute extra and is overwritten with the chosen option's label;
	 * selectedAttribute stays null until the user picks one.
	 */
	private String shuxing,selectedAttribute;
	private String[] arr;
	private ScrollView scrollView;
	private WebView webView;
	private RadioGroup radiogroup;
	private RadioButton checkRadioButton;
	private final List<String> attribute_List = new ArrayList<String>();
	private TextView tipWords;
	/**
	 * Resting bottom padding of tipWords in pixels (10dp), restored after every pull.
	 */
	private int org_pd;

	private int startY;
	/**
	 * 0 before any pull, 1 after a touch began while already at the bottom, 2 once a release has
	 * been handled.
	 */
	private int scrollState=0;
	private static final int SCROLL_END=1;
	/**
	 * Minimum upward pull, in pixels, that triggers loading the web detail.
	 */
	private static final int SPACE = 20;

	private int space;
	/**
	 * Scroll offset from the previous poll; two equal samples in a row mean the ScrollView has
	 * come to rest.
	 */
	private int lastY=0;
	
	/**
	 * Handles SCROLL_END with msg.obj as the scrolling view, re-posting itself until the scroll
	 * offset stops changing.
	 */
	private final Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			View scroller=(View)msg.obj;
			if(msg.what==SCROLL_END){
				if(lastY==scroller.getScrollY()){
					paddingBottom(org_pd);
					// Loads only for a pull that started at the bottom and reached SPACE; e.g. a
					// 30 px drag leaves space 30, which is at least 20, so the page loads.
					if(space>=SPACE&&scrollState==1){
						if(!StaticUrlMannager.NetworkCheck(ExchangeDetailActivity.this)) {return;}
						tipWords.setText("加载中...");
						// Scrolling by the viewport height brings the newly visible WebView area
						// into view.
						scrollView.smoothScrollBy(0, scroller.getHeight());
						webView.loadUrl("http://m.shop.example/index.php/Index/exchange_goods_detail/id/"+id);
						webView.setVisibility(View.VISIBLE);
					}					
					// Leaving state 1 means another load needs a fresh ACTION_DOWN at the bottom.
					scrollState=2;
				}
				else{
					// Still moving: check again 5 ms later against the offset recorded just below.
					handler.sendMessageDelayed(handler.obtainMessage(SCROLL_END, scroller), 5);
					lastY=scroller.getScrollY();
				}				
			}
		};
	};

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a network only the placeholder layout is set, so none of the views or fields
		// below are initialised.
		if(!StaticUrlMannager.NetworkStateCheck(this)){
			setContentView(R.layout.no_network);
			
		}else{
			setContentView(R.layout.exchange_detail);
			org_pd=DensityUtil.dip2px(this, 10);
			Intent intent = getIntent();
			id=intent.getStringExtra("id");
			String img_src = intent.getStringExtra("img_src");
			String name = intent.getStringExtra("name");
			final String credits = intent.getStringExtra("credits");
			String price = intent.getStringExtra("price");
			String yidui= intent.getStringExtra("yidui");
			String total= intent.getStringExtra("total");
			userid=intent.getStringExtra("userid");
			user_name=intent.getStringExtra("user_name");
			jifen=intent.getStringExtra("jifen");
			shuxing=intent.getStringExtra("attribute");
			String level = intent.getStringExtra("level");
			
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("兑换商品详情");
			// A value with "|" lists options as comma-separated "label|count" pairs; e.g.
			// "red|3,blue|0" gives two buttons, and "blue" is greyed and unclickable because its
			// count is 0. Each entry needs a "|" followed by an integer.
			if(shuxing.contains("|")){
				radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
				LayoutInflater inflater = LayoutInflater.from(this);

				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				// Margin is in raw pixels, not dp.
				layoutParams.leftMargin = 10;
				String[] arr = shuxing.split(",");
				for(int i=0; i<arr.length; i++){
					String r = arr[i];
					String[] attrGroup = r.split("\\|");
					String str = attrGroup[0];
					String num = attrGroup[1];
					attribute_List.add(str);
					RadioButton rb = (RadioButton) inflater  
			                .inflate(R.layout.exchange_radio, null);
					// Index i lines up with the list because exactly one label is added per
					// iteration.
					rb.setText(attribute_List.get(i));
					rb.setLayoutParams(layoutParams);
					if(Integer.valueOf(num)==0){
						rb.setTextColor(0xffDEDEDE);
						rb.setClickable(false);
					}
					radiogroup.addView(rb);
				}
				checkRadioButton = (RadioButton) radiogroup.findViewById(radiogroup.getCheckedRadioButtonId());
				radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {   
		            @Override   
		            public void onCheckedChanged(RadioGroup group, int checkedId) {   
		                checkRadioButton = (RadioButton)radiogroup.findViewById(checkedId);  
		                // After a pick, shuxing holds just the label, which is what gets sent to
		                // the confirm page.
		                shuxing = checkRadioButton.getText().toString();  
		                selectedAttribute=shuxing;
		            }   
		        });  
			}else{
				TextView shuxing_Text = (TextView) findViewById(R.id.shuxing_Text);
				shuxing_Text.setText("");
			}

			ImageView exchange_src_imageView = (ImageView) findViewById(R.id.exchange_src);
			TextView name_textView = (TextView) findViewById(R.id.name);
			TextView need_credits_textView = (TextView) findViewById(R.id.need_credits);
			TextView credits_textView = (TextView) findViewById(R.id.credits);
			TextView price_textView = (TextView) findViewById(R.id.price);
			TextView total_textView = (TextView) findViewById(R.id.total);
			TextView yidui_textView = (TextView) findViewById(R.id.yidui);
			TextView level_textView = (TextView) findViewById(R.id.level);
			Button do_exchange = (Button) findViewById(R.id.do_exchange);
			tipWords=(TextView)findViewById(R.id.tip_words);
			// The file cache is set on the shared loader before the image is requested.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.setFileCache(this);
			imageLoader.DisplayImage(img_src, exchange_src_imageView);
			name_textView.setText(name);
			credits_textView.setText("兑换积分：" + credits + "分");
			need_credits_textView.setText("需积分：" + credits + "分");			
			price_textView.setText("售价：" + price);
			total_textView.setText("数量：" + total + "件");
			yidui_textView.setText("已兑：" + yidui + "件");
			level_textView.setText("兑换等级：v" + level);

			do_exchange
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 跳转到兑换确认页面ExchangeConfirmActivity，传递商品id、用户id、兑换需要的积分、用户名、用户积分和属性
							if (Integer.parseInt(userid) > 0) {
								Intent intent = new Intent(
										ExchangeDetailActivity.this,
										ExchangeConfirmActivity.class);
								intent.putExtra("id", id);
								intent.putExtra("userid", userid);
								intent.putExtra("credits", credits);
								intent.putExtra("user_name", user_name);
								intent.putExtra("jifen", jifen);	
								// An option is required only when options were offered and none
								// has been picked yet.
								if(shuxing.contains("|")&&selectedAttribute==null){									
									Toast.makeText(getApplicationContext(), "请选择属性",
											Toast.LENGTH_LONG).show();
								}else{
									intent.putExtra("shuxing", shuxing);
									toPage(intent);
								}	
							} else {
								Toast.makeText(ExchangeDetailActivity.this, "请登录",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			
			webView=(WebView)findViewById(R.id.webView);
			webView.setWebViewClient(new MyWebViewClient());
			
			scrollView=(ScrollView)findViewById(R.id.scrollView);
			// The listener only observes touches; it returns false so the ScrollView still scrolls
			// normally.
			scrollView.setOnTouchListener(new touchListener());
		}		
	}
	
	/**
	 * Replaces only the bottom padding, reusing the current total left, top and right padding.
	 */
	private void paddingBottom(int pb){
		tipWords.setPadding(tipWords.getTotalPaddingLeft(), tipWords.getTotalPaddingTop(), tipWords.getTotalPaddingRight(), pb);
		tipWords.invalidate();
	}
	
	private class touchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				  // At the bottom when the content height fits within the viewport height plus the
				  // scroll offset; only then can a pull begin.
				  if (scrollView.getChildAt(0).getMeasuredHeight()<=v.getHeight() + v.getScrollY()){
					  scrollState=1;
					  startY=(int)event.getY();
					  // A new pull starts from no distance; the last pull's does not count.
					  space=0;
				  }
	        }else if (event.getAction() == MotionEvent.ACTION_UP){
	        	System.out.println("ACTION_UP");
	        	// Waits 50 ms before the first poll so a fling has started moving.
	        	handler.sendMessageDelayed(handler.obtainMessage(SCROLL_END, v), 50);
	        }else if (event.getAction() == MotionEvent.ACTION_MOVE){
	        	System.out.println("ACTION_MOVE");
	        	if(scrollState==1){
	        		// Positive when the finger has moved up from where the touch began.
	        		space=startY-(int)event.getY();
	        		if(space>0){
	        			// Padding grows at half the pull distance, e.g. space 40 adds 20 px; pulls
	        			// of 1 or 2 px are added unchanged.
	        			int pd=org_pd+(space>2?space/2:space);
	        			paddingBottom(pd);
	        		}
	        	}
	        }
			return false;
		}
		
	}
	
    private class MyWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning false lets the WebView follow links itself.
            return false;
        }
        
        public void onPageFinished(WebView view, String url){
      	  // Once the detail page finishes loading, the tip text is no longer needed.
      	  tipWords.setVisibility(View.GONE);
        }
    }

}
