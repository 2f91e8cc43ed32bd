/*
 * Shows a goods page in a WebView with back, forward, reload and close buttons. A load bar covers
 * the page until the third page finishes, a page on the host checked in onPageFinished finishes,
 * or three seconds pass, whichever comes first. The timer fires on its own thread, so it hands the
 * hide to timerHandler on the main thread. The back and forward button images are refreshed after
 * every finished page.
 */
package com.ixnerix.libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.ixnerix.tejiafengqiang.R;

import java.util.Timer;
import java.util.TimerTask;

public class WebActivity extends Activity implements OnClickListener {
    
    WebView goodsWebView;
    ImageView preButton, nextButton, freshButton, delButton;
    String thisUrl;
    /**
     * Counts finished pages starting at 1, so it equals 3 when the third page finishes.
     */
    int pageLoads = 1;
    View loadView;
    /**
     * Daemon timer used once, for the three-second fallback that hides the load bar.
     */
    private Timer timer;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.goods_webview);
        // set button
        preButton = (ImageView) findViewById(R.id.preButton);
        nextButton = (ImageView) findViewById(R.id.nextButton);
        freshButton = (ImageView) findViewById(R.id.freshButton);
        delButton = (ImageView) findViewById(R.id.bacButton);
        
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        freshButton.setOnClickListener(this);
        delButton.setOnClickListener(this);
        
        Intent intent = getIntent();
        thisUrl = intent.getExtras().getString("url");
        
        findViewById(R.id.back).setOnClickListener( new OnClickListener () {
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });
        
        
        // loadView
        loadView = LayoutInflater.from(this).inflate(R.layout.loadbar, null);
        FrameLayout webviewFrame = (FrameLayout) findViewById(R.id.webviewFrame);
        webviewFrame.addView(loadView);
        
        // 设置底时
        timer = new Timer(true);
        // 3秒后启动任务
        timer.schedule(task, 3000);

        goodsWebView = (WebView) findViewById(R.id.goodsWebView);
        goodsWebView.getSettings().setJavaScriptEnabled(true);
        goodsWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        goodsWebView.setWebViewClient(new MyWebViewClient());
        goodsWebView.loadUrl(thisUrl);
        
        // Baidu Statistics
        StatService.onEvent(this, "check_pro", "check", 1);
    }

    private class MyWebViewClient extends WebViewClient {
        // 当重定向时处理url
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigation, redirects included, inside this WebView
            // instead of handing it to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // hide the load bar on the third finished page or once the taobao item page is reached
            String host = Uri.parse(url).getHost();
            if (pageLoads == 3 || "a.m.taobao.com".equals(host)) {
                if (loadView.getVisibility() == View.VISIBLE)
                    loadView.setVisibility(View.GONE);
            }
            pageLoads++;
            // History changes with each finished page, so the button images are recomputed here.
            checkImage();
            super.onPageFinished(view, url);
        }

    }

    /**
     * Uses the _s drawables when back or forward history is empty, and the normal ones otherwise.
     */
    private void checkImage() {
        if (!goodsWebView.canGoBack()) {
            preButton.setImageResource(R.drawable.pre_s);
        } else {
            preButton.setImageResource(R.drawable.pre);
        }
        if (!goodsWebView.canGoForward()) {
            nextButton.setImageResource(R.drawable.next_s);
        } else {
            nextButton.setImageResource(R.drawable.next);
        }
        preButton.invalidate();
        nextButton.invalidate();
    }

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
        // bacButton closes the screen, the same as the back view.
        case R.id.bacButton:
            finish();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there and may touch views.
     */
    private final Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (loadView.getVisibility() == View.VISIBLE)
                    loadView.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * A field initialiser, so task already exists when onCreate schedules it.
     */
    final TimerTask task = new TimerTask() {      
        public void run() {
            Message message = new Message();
            message.what = 1;
            timerHandler.sendMessage(message);
            // Cancelling the timer ends its thread after this single run.
            timer.cancel();
            this.cancel();
        }  
    };
}
