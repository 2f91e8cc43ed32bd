/*
 * Shows a page in a WebView with back, forward, reload and share buttons, and exposes a "handler"
 * JavaScript bridge that lets the page start an order or open the trade list. A loading overlay
 * covers the page until the first page finishes or a three-second timer fires, whichever comes
 * first. Ordering needs a logged-in user (pref "userid" above 0) and a mobile phone in the stored
 * "userInfo" JSON. Missing steps are started with startActivityForResult, and onActivityResult
 * resumes the flow. Once both conditions hold, OrderUtil.prepareSubOrder runs with timerHandler,
 * whose message 0 shows msg.obj as a toast.
 */
package com.ixnerix.tejiafengqiang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixnerix.factory.User;
import com.ixnerix.more.LoginActivity;
import com.ixnerix.more.MobileActivity;
import com.ixnerix.more.TradelistActivity;
import com.ixnerix.tool.OrderUtil;

import java.util.Timer;
import java.util.TimerTask;

/**共用的WebActivity**/
public class CommonWebActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request code shared by the login and phone-binding screens on the order path;
	 * onActivityResult treats result 1 as a returned login and result 2 as a returned binding.
	 */
	private static final int MOBILE_ORDER_CODE=134744072;
	/**
	 * Request code for a login started from toOrderList; result 1 with a stored user id then opens
	 * the trade list.
	 */
	private static final int LOGINCODE=3000;

	private ImageView preButton;
	private ImageView nextButton;
	private WebView goodsWebView;
	private String thisUrl;
	private String thisTitle;
	private View loadView;
	
	private Timer timer;
	/**
	 * Counts finished page loads from 1, so only the first onPageFinished hides the overlay.
	 */
	private int pageLoads=1;
	private final Handler timerHandler=new Handler()
	{
		public void handleMessage(Message msg) {
			// what 0 shows msg.obj as a toast; what 1 hides the loading overlay.
			switch (msg.what) {
			case 0:
				Toast.makeText(CommonWebActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if(loadView.getVisibility()==View.VISIBLE)
					loadView.setVisibility(View.GONE);
				break;
			}
		};
	};
	 
	/**
	 * Runs once on the Timer thread after 3000 ms and only posts to timerHandler, because views
	 * must be changed on the main thread; it then cancels the timer so its thread ends.
	 */
	private final TimerTask task=new TimerTask() {
		@Override
		public void run() {
			Message message=new Message();
			message.what=1;
			timerHandler.sendMessage(message);
			timer.cancel();
			cancel();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_webview);
		preButton=(ImageView)findViewById(R.id.preButton);
        nextButton=(ImageView)findViewById(R.id.nextButton);
        ImageView freshButton=(ImageView)findViewById(R.id.freshButton);
        ImageView shareButton=(ImageView)findViewById(R.id.shareButton);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        freshButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        Bundle extra=getIntent().getExtras();
        // The starting intent must carry extras with "url" and "title".
        thisUrl=extra.getString("url");
        thisTitle=extra.getString("title");
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
		loadView=LayoutInflater.from(this).inflate(R.layout.loadbar, null);
		TextView tvTextView=(TextView)loadView.findViewById(R.id.tip_text);
		tvTextView.setText("示例商城，让网购更便宜");
		FrameLayout webviewFrame=(FrameLayout)findViewById(R.id.webviewFrame);
		webviewFrame.addView(loadView);
        // A daemon timer (true), so its thread does not keep the process alive.
        timer=new Timer(true);
		timer.schedule(task, 3000);
        
		goodsWebView=(WebView)this.findViewById(R.id.goodsWebView);
		goodsWebView.getSettings().setJavaScriptEnabled(true);
		goodsWebView.setWebViewClient(new MyWebViewClient());
		goodsWebView.addJavascriptInterface(new ContentHandler(), "handler"); 
		goodsWebView.loadUrl(thisUrl);
		shouldImplementsListener=false;//不给网页设滑动监听，由布局拦截滑动关闭
		// Handed to SildingFinishLayout.setTouchMode in BaseActivity.onStart, which then resets it
		// to -1.
		touchMode=0;
        
 	}

	/**自定义方法：检查是否可以返回或前进**/
	private void checkImage()
	{
		// Uses the _s icons when history allows the move; called after every finished page.
		if(!goodsWebView.canGoBack()) 
			preButton.setImageResource(R.drawable.pre);
		else 
			preButton.setImageResource(R.drawable.pre_s);

		if(!goodsWebView.canGoForward()) 
			nextButton.setImageResource(R.drawable.next);
		else 
			nextButton.setImageResource(R.drawable.next_s);
		preButton.invalidate();
		nextButton.invalidate();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preButton:
			goodsWebView.goBack();
			break;
		case R.id.nextButton:
			goodsWebView.goForward();
			break;
		case R.id.freshButton:
			goodsWebView.reload();
			break;
		case R.id.shareButton:
			Share s=new Share(this);
			s.setShare("示例商城网，让网购更便宜！",thisTitle,thisUrl);
			s.showShare();
			break;
		}
	}
	
	/**回调：提交订单的回调**/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		if(requestCode==MOBILE_ORDER_CODE) {
			switch (resultCode) {
			case 1:
				// After login a phone is still required; the string "null" or an empty number
				// counts as unbound, and binding is started with the same request code so its
				// result returns here as case 2.
				if(pref.getInt("userid", 0)>0) {
					Gson gson=new Gson();
					if (gson.fromJson(pref.getString("userInfo",""), User.class).getMobile_phone().equals("null")||gson.fromJson(pref.getString("userInfo",""), User.class).getMobile_phone().equals("")) {
						Toast.makeText(this, "请先绑定手机号，以便确认身份", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(this, MobileActivity.class);
						startActivityForResult(intent, MOBILE_ORDER_CODE);
					}
					else {
						OrderUtil o=new OrderUtil(this, timerHandler);
						o.prepareSubOrder();
					}
				}
				else
					Toast.makeText(this, "您未成功登录", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Gson gson=new Gson();
				// A returned binding is checked again against the stored userInfo before ordering.
				if (gson.fromJson(pref.getString("userInfo",""), User.class).getMobile_phone().equals("null")||gson.fromJson(pref.getString("userInfo",""), User.class).getMobile_phone().equals(""))
					Toast.makeText(this, "您未成功绑定手机号", Toast.LENGTH_SHORT).show();
				else {
					OrderUtil o=new OrderUtil(this, timerHandler);
					o.prepareSubOrder();
				}
				break;
			}
		}
		else if(requestCode==LOGINCODE)  {
			switch (resultCode) {
			case 1:
				if(pref.getInt("userid", 0)>0) {
					Intent intent=new Intent(this, TradelistActivity.class);
					toPage(intent);
				}
				else
					Toast.makeText(this, "您未成功登录", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**自定义的WebViewClient类**/
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			if(pageLoads==1)
			{
				if(loadView.getVisibility()==View.VISIBLE)
					loadView.setVisibility(View.GONE);
			}
			pageLoads++;
			// Updates the back and forward icons after every load, including navigation inside the
			// page.
			checkImage();
			super.onPageFinished(view, url);
		}
		
		@Override  
	     public boolean shouldOverrideUrlLoading(WebView view, String url) { 
	          // Returning false lets the WebView load every link itself.
	          return false;  
	     } 
	}

	private class ContentHandler
	{
		/**
		 * Called by page script as window.handler.subOrder(), on the WebView's bridge thread
		 * rather than the main thread.
		 */
		@JavascriptInterface
		public void subOrder()
		{
			if(pref.getInt("userid", 0)<=0)
			{
				//登录
				Intent intent=new Intent(CommonWebActivity.this,LoginActivity.class);
				// The login result returns as MOBILE_ORDER_CODE case 1, which continues to the
				// phone check and the order.
				CommonWebActivity.this.startActivityForResult(intent, MOBILE_ORDER_CODE);
			}
			else {
				//已登录
				Gson gson=new Gson();
				if (gson.fromJson(pref.getString("userInfo",""), User.class).getMobile_phone().equals("null")||gson.fromJson(pref.getString("userInfo",""), User.class).getMobile_phone().equals("")) {
					//未绑定手机
					Toast.makeText(CommonWebActivity.this, "请先绑定手机号，以便确认身份", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(CommonWebActivity.this,MobileActivity.class);
					startActivityForResult(intent, MOBILE_ORDER_CODE);
				}
				else
				{
					//已绑定手机--->订单提交
					OrderUtil o=new OrderUtil(CommonWebActivity.this, timerHandler);
					o.prepareSubOrder();
				}
			}
		}
		
		@JavascriptInterface
		public void toOrderList()
		{
			//交易列表
			if(pref.getInt("userid", 0)<=0)
			{
				//登录
				Intent intent=new Intent(CommonWebActivity.this,LoginActivity.class);
				// With LOGINCODE the login result opens the trade list instead of ordering.
				CommonWebActivity.this.startActivityForResult(intent, LOGINCODE);
			}
			else {
				Intent intent=new Intent(CommonWebActivity.this, TradelistActivity.class);
				toPage(intent);
			}
		}
	}
}
