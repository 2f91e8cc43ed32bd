/*
 * Shows one web page inside a ScrollWebView with a bottom bar of back, forward and refresh
 * buttons. create stores the address in the fragment's arguments, and onCreateView reads it back,
 * uses a fixed page when it is empty, sets up the view and starts the load. Each finished page
 * hides the loading overlay and redraws the arrow icons to match the history. The web view sits in
 * a static field so that the static goToTop can scroll the view made by the latest onCreateView,
 * which must have run before goToTop is called.
 */
package com.ixnerix.tejiafengqiang;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnerix.fragment.BaseFragment;
import com.ixnerix.tool.ScrollWebView;

public class InnerWebview extends BaseFragment implements View.OnClickListener {
	private View loadView;
	/**
	 * Static and overwritten by every onCreateView, so it always refers to the most recently
	 * created view, not to a particular fragment instance.
	 */
	private static ScrollWebView inner_webview;
	private ImageView preButton;
	private ImageView nextButton;
	/**
	 * Last vertical scroll offset seen by the scroll callback, compared with the next one to tell
	 * the scroll direction.
	 */
	private int tmpY; 

	/**
	 * The address travels in the arguments Bundle under "url"; passing "" makes onCreateView fall
	 * back to its fixed page.
	 */
	public static Fragment create(String url) {  
		InnerWebview fragment = new InnerWebview();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;  
    }  
	
	public static void goToTop() {
		// Animates the view's scrollY property from the current offset down to 0 over 400 ms,
		// giving a smooth jump to the top.
		ObjectAnimator anim = ObjectAnimator.ofInt(inner_webview, "scrollY", new int[] {inner_webview.getScrollY(), 0});  
		anim.setDuration(400);
		anim.start();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.inner_webview, null);
		String url = getArguments().getString("url");
		// An empty argument is replaced by this fixed page.
		if (url.equals("")) url = "http://ai.m.taobao.com/bu.html?back=true&id=6&pid=YOUR_PID";
		inner_webview = (ScrollWebView) v.findViewById(R.id.common_webview);
		
		loadView = inflater.inflate(R.layout.loadbar, container, false);
		((TextView)loadView.findViewById(R.id.tip_text)).setText("来小店APP还可以赚钱啦");
		// The loading overlay is a child of the web view, so it covers the page until
		// onPageFinished hides it.
		inner_webview.addView(loadView);
		final RelativeLayout bottom_bar = (RelativeLayout) v.findViewById(R.id.bottom_bar);
		preButton = (ImageView) v.findViewById(R.id.preButton);
		nextButton = (ImageView) v.findViewById(R.id.nextButton);
		ImageView freshButton = (ImageView) v.findViewById(R.id.freshButton);
		preButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		freshButton.setOnClickListener(this);

		inner_webview.getSettings().setJavaScriptEnabled(true);
		inner_webview.getSettings().setDomStorageEnabled(true);
		inner_webview.setWebViewClient(new MyWebViewClient());
		inner_webview.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {

			@Override
			public void onScroll(int l, int t) {
			        /*** 
			         * 
			         * 判断滚动方向，新的滚动距离比保存的距离大就隐藏底栏，否则就显示
			         */  
			        if (t > tmpY) {  
			            // Example: offsets 100 then 180 hide the bar (scrolling down); 180 then
			            // 150 show it again.
			            bottom_bar.setVisibility(View.GONE);
			        } else {  
			            bottom_bar.setVisibility(View.VISIBLE);
			        }  
			        tmpY = t;  
				
			}
	    });  
		inner_webview.loadUrl(url);
		return v;
	}

	/**
	 * Picks each arrow's icon from the current history, using the "_s" variant when that move is
	 * possible; run after every finished page.
	 */
	private void checkImage() {
		if (inner_webview.canGoBack() == false) {  
			preButton.setImageResource(R.drawable.pre);
		} else {
			preButton.setImageResource(R.drawable.pre_s);
		}
		if (inner_webview.canGoForward() == false) {
			nextButton.setImageResource(R.drawable.next);
		} else {
			nextButton.setImageResource(R.drawable.next_s);
		}
		preButton.invalidate();
		nextButton.invalidate();
		
	}
	private class MyWebViewClient extends WebViewClient {
		  /**
		   * Loading the link in the same view and returning true keeps navigation inside this web
		   * view, so its back and forward history grows.
		   */
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	          view.loadUrl(url);  
	          return true;  
		  }
		  public void onPageFinished(WebView view, String url) {
			  // Once hidden, the overlay stays gone for every later page.
			  loadView.setVisibility(View.GONE);
		      checkImage();
		      super.onPageFinished(view, url);
		  }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preButton:
			inner_webview.goBack();
			break;
		case R.id.nextButton:
			inner_webview.goForward();
			break;
		case R.id.freshButton:
			inner_webview.reload();
			break;
		default:
			break;
		}
		
	}
}
