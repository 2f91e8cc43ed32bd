/*
 * Opens the site's third-party login page in a WebView for the provider given by the "media_type"
 * extra, and returns the resulting user id to the caller. When a page on the site's /callback path
 * finishes loading, MyWebViewClient hides the view, makes a fresh random token and runs a script
 * that passes the token and the page body to ContentHandler.show. show accepts only a call
 * carrying the current token, clears it, reads "uid" from the body JSON and returns it with result
 * code 1.
 */
package com.ixnerix.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;

public class WebLoginActivity extends BaseActivity {
	public static final int SINA_WEIBO=1;
	public static final int QQ=2;
	public static final int TAOBAO=3;

	private final SecureRandom random=new SecureRandom();
	/**
	 * Written by the WebView client and read by the JavaScript bridge, which runs on another
	 * thread; volatile so the bridge sees the latest value.
	 */
	private volatile String callbackToken;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!StaticUrlMannager.NetworkStateCheck(this)) {
			setContentView(R.layout.no_network);
		} else {
			setContentView(R.layout.third_login);
			// Any value other than SINA_WEIBO or QQ falls through to the TAOBAO page.
			int media_type=getIntent().getIntExtra("media_type", SINA_WEIBO);
			String url="";
			if(media_type==SINA_WEIBO)
				url="https://www.shopsite.example/login.php?mod=sina&type=app";
			else if(media_type==QQ)
				url="https://www.shopsite.example/login.php?mod=qq&type=app";
			else
				url="https://www.shopsite.example/login.php?mod=taobao&type=app";
			final WebView webView = (WebView) findViewById(R.id.webView);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new ContentHandler(), "handler");
			webView.setWebViewClient(new MyWebViewClient());
			webView.loadUrl(url);
			// Makes BaseActivity.onStart pass false to setImplementsListener for this screen only;
			// the flag is reset there after use.
			shouldImplementsListener=false;
		}
	}

	private class ContentHandler {
		@JavascriptInterface
		public void show(String token, String content) {
			String expected=callbackToken;
			if(token==null || expected==null || !expected.equals(token))
				return;
			// Cleared before parsing, so a token is honoured at most once.
			callbackToken=null;
			String userid=null;
			try {
				JSONObject object=new JSONObject(content);
				// If the body is not JSON or lacks "uid", userid stays null and the activity stays
				// open.
				userid=object.getString("uid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finally
			{
				if(userid!=null) {
					Intent intent = new Intent();
					// uid must be a decimal integer string for Integer.valueOf.
					intent.putExtra("uid", Integer.valueOf(userid));
					setResult(1, intent);
					finish();
				}
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			if (isCallbackUrl(url)
					&& !url.contains("redirect_uri")) {
					// 130 random bits written in base 32 give at most 26 characters of digits and
					// lowercase letters, which fit inside the single-quoted script string.
					String token=new BigInteger(130, random).toString(32);
					callbackToken=token;
					view.setVisibility(View.GONE);
					view.loadUrl("javascript:window.handler.show('"+token+"',document.body.innerHTML);");
			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return false;
		}

		private boolean isCallbackUrl(String url) {
			if (url == null)
				return false;
			Uri uri = Uri.parse(url);
			String path = uri.getPath();
			// Requires https, this exact host (case-insensitive) and a path starting with
			// /callback.
			return "https".equals(uri.getScheme()) && "www.shopsite.example".equalsIgnoreCase(uri.getHost())
					&& path != null && path.startsWith("/callback");
		}
	}
}
