/*
 * Sends feedback text. onCreate falls back to the offline layout and reads the userid and username
 * extras. On a non-blank submit with NetworkCheck passing, a worker thread sends them with the
 * text and hands the raw reply string to mHandler. The handler parses the reply with Gson into a
 * Result, then either thanks the user and finishes or shows the server's message.
 */
package com.ixnerix.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixnerix.factory.Result;
import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

/**
 * Sends the user's suggestion. The extras userid and username come as strings from mMoreFragment.
 */
public class SuggestActivity extends BaseActivity {
	private EditText content;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A parsing error is swallowed, and the null result then falls into the failure
			// branch.
			Result result = null;
			try {
				result = new Gson().fromJson((String) msg.obj, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only status 1 counts as success. Any other status shows msg, or a default failure
			// text when msg or the whole result is null.
			if (result != null && result.getStatus() == 1) {
				Toast.makeText(SuggestActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(SuggestActivity.this, result == null || result.getMsg() == null ? "提交失败"
						: result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!StaticUrlMannager.NetworkStateCheck(this)) {
			setContentView(R.layout.no_network);
			return;
		}
		setContentView(R.layout.suggest);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("意见反馈");
		// Arrives as a String and is parsed with Integer.parseInt on the worker thread, so a
		// missing or non-numeric extra throws there rather than here.
		final String userid = getIntent().getStringExtra("userid");
		final String username = getIntent().getStringExtra("username");
		content = (EditText) findViewById(R.id.suggest_content);
		Button submit = (Button) findViewById(R.id.suggest_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String text = content.getText().toString();
				// The blank check uses trim, but the untrimmed text is what is sent.
				if (text.trim().equals("")) {
					Toast.makeText(SuggestActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				} else if (StaticUrlMannager.NetworkCheck(SuggestActivity.this)) {
					new Thread(new Runnable() {
						public void run() {
							// The network call stays off the main thread; the reply string goes
							// unparsed in msg.obj, so Gson runs in the handler.
							Message msg = Message.obtain();
							msg.obj = StaticUrlMannager.suggestMessageServlet(
									Integer.parseInt(userid), username, text);
							mHandler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
	}
}
