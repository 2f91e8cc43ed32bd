/*
 * Shows one product page in a WebView under a loading overlay, with back, forward, reload and
 * share buttons along with the page. The overlay is hidden by whichever comes first: the
 * page-count rule in MyWebViewClient or a one-shot timer. The timer runs on a background thread,
 * so it posts message 1 to timerHandler, which touches the views on the main thread. The timer
 * path is the only place that adds the coupon tip, and only when both coupon extras are non-empty.
 * After each finished load, checkImage swaps the back and forward icons to match the WebView
 * history.
 */
package com.ixnerix.tejiafengqiang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.Timer;
import java.util.TimerTask;

public class ProWebActivity extends BaseActivity implements OnClickListener{
	private String thisUrl,thisTitle,thisNprice,couponUrl,couponPrice;
	private WebView goodsWebView;
	private View loadView;
	private int pageLoads = 1;
	private ImageView preButton,nextButton;
	private Timer timer;
	private FrameLayout webviewFrame;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may change
	 * views; code 1 is the only one handled, and task is the only sender.
	 */
	private final Handler timerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				if(loadView.getVisibility() == View.VISIBLE)
					loadView.setVisibility(View.GONE);
				// The coupon tip is added only here, about 3 s after onCreate, whether or not the
				// page has finished loading.
				if(!couponPrice.equals("") && !couponUrl.equals("")){
					showTip(goodsWebView,true);
				}
				break;
			}
		}
	};
	/**
	 * One-shot task run on the Timer thread, which is why it sends a message instead of changing
	 * loadView directly.
	 */
	private final TimerTask task = new TimerTask(){

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			timerHandler.sendMessage(msg);
			// Stops both the timer and this task after their single run.
			timer.cancel();
			cancel();
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_webview);
        preButton = (ImageView)findViewById(R.id.preButton);
        nextButton = (ImageView)findViewById(R.id.nextButton);
        ImageView freshButton = (ImageView)findViewById(R.id.freshButton);
        ImageView shareButton = (ImageView)findViewById(R.id.shareButton);
        
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        freshButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        
		// The launching Intent must carry extras; thisTitle and thisNprice are used only in the
		// share text and in the tip text.
		Bundle extra = getIntent().getExtras();
		thisUrl = extra.getString("url");
		thisTitle = extra.getString("title");
		thisNprice = extra.getString("nprice");
		couponUrl = extra.getString("coupon_url");
		couponPrice = extra.getString("coupon_price");
        findViewById(R.id.backButton).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });
        // Inflated with no parent, then added to webviewFrame so it covers the page until hidden.
        loadView = LayoutInflater.from(this).inflate(R.layout.loadbar,null);
        TextView tip_text = (TextView)loadView.findViewById(R.id.tip_text);
        tip_text.setText("淘宝天猫特卖1折起");
        webviewFrame = (FrameLayout)findViewById(R.id.webviewFrame);
        webviewFrame.addView(loadView);
        // A daemon Timer, so its thread does not keep the process alive.
        timer = new Timer(true);
        // This is a fallback. The overlay is hidden after 3000 ms even if the page-count rule
        // in MyWebViewClient never fires.
        timer.schedule(task, 3000);
		goodsWebView = (WebView)findViewById(R.id.goodsWebView);
		WebSettings ws = goodsWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		// The client's shouldOverrideUrlLoading returns false, so links open inside this WebView
		// and go into its back and forward history.
		goodsWebView.setWebViewClient(new MyWebViewClient());
		goodsWebView.loadUrl(thisUrl);
		// Records a check_pro event with Baidu Mobile Stats each time the screen is created.
		StatService.onEvent(this, "check_pro", "check", 1);
		shouldImplementsListener = false;
		touchMode = 0;
	}
	private class MyWebViewClient extends WebViewClient{

		@Override
		public void onPageFinished(WebView view, String url) {
			String host = Uri.parse(url).getHost();
			// pageLoads counts finished page loads from 1, so the overlay goes at the third
			// onPageFinished, or at once for a page on a.m.taobao.com. Redirects count as loads.
			if(pageLoads == 3 || "a.m.taobao.com".equals(host)){
				if(loadView.getVisibility() == View.VISIBLE)
					loadView.setVisibility(View.GONE);
			}
			pageLoads++;
			// Runs after every finished load, because each navigation can change what canGoBack
			// and canGoForward return.
			checkImage();
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
		
	}
	/**
	 * The _s drawables mark a direction that has history to move to; the plain ones mark an empty
	 * direction.
	 */
	private void checkImage(){
		if(!goodsWebView.canGoBack()){
			preButton.setImageResource(R.drawable.pre);
		}else{
			preButton.setImageResource(R.drawable.pre_s);
		}
		if(!goodsWebView.canGoForward()){
			nextButton.setImageResource(R.drawable.next);
		}else{
			nextButton.setImageResource(R.drawable.next_s);
		}
		preButton.invalidate();
		nextButton.invalidate();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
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
			// The share text joins thisTitle and thisNprice; thisUrl goes as the link.
			Share s = new Share(this);
			s.setShare("优品汇，让网购更便宜！", "我在#优品汇#看到"+thisTitle+"，只要"+thisNprice+"元哦！", thisUrl);
			s.showShare();
			break;
		}
	} 
	/**
	 * Each call inflates and adds a new tip at the bottom of webviewFrame; the close icon only
	 * hides it, and it stays in the frame.
	 */
	private void showTip(View v,boolean isCoupon){
		final RelativeLayout layout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.web_tip, null);
		ImageView close = (ImageView)layout.findViewById(R.id.tip_close);
		close.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				layout.setVisibility(View.GONE);
			}
			
		});
		TextView words = (TextView)layout.findViewById(R.id.tip_text);
		words.setText(isCoupon?"点此领取优惠券,享受"+thisNprice+"包邮！":"请忽略原价，拍下"+thisNprice+"元");
		// Only the coupon tip is clickable as a whole; a tap loads couponUrl in the same WebView,
		// so back returns to the product.
		if(isCoupon){
			layout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					goodsWebView.loadUrl(couponUrl);
					layout.setVisibility(View.GONE);
				}
				
			});
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(ViewGroup.LayoutParams.MATCH_PARENT),
				(ViewGroup.LayoutParams.WRAP_CONTENT));
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			// These margins are raw pixels, not density-scaled units.
			params.leftMargin = 5;
			params.rightMargin = 5;
			params.bottomMargin = 10;
			layout.setLayoutParams(params);
		webviewFrame.addView(layout);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		// requestCode is ignored; result 1 means sent, and any other code, including a cancel,
		// shows the failure toast.
		if(resultCode ==1){
			Toast.makeText(this, "发送成功!", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "发送失败!", Toast.LENGTH_SHORT).show();
		}
	}
}
