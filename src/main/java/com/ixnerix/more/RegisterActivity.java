/*
 * Registration runs in three steps. A click checks that both fields are non-blank and that the
 * network is up, then shows a progress dialog while a worker thread sends the request and parses
 * the reply. The worker posts message 1 on failure, or message 2 with the new uid on success.
 * Message 2 asks UserUtil to load that user, passing this same handler, and UserUtil answers with
 * LOGIN_MSG_WHAT. Only then is the dialog dismissed and the screen finished.
 */
package com.ixnerix.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnerix.factory.Register;
import com.ixnerix.factory.RegisterCategory;
import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;
import com.ixnerix.tool.UserUtil;

/**
 * Registers a user name and password; on success the new user is signed in as LoginActivity does
 * and the screen finishes with result 1.
 */
public class RegisterActivity extends BaseActivity {
	private EditText userName;
	private EditText password;
	private ProgressDialog loading;

	/**
	 * Runs on the main thread, so the dialog and the toasts are only touched here. The switch
	 * needs UserUtil.LOGIN_MSG_WHAT to be a constant distinct from 1 and 2.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Any failure lands here, including a null parse result or a status other than 1.
			case 1:
				if (loading != null)
					loading.dismiss();
				Toast.makeText(RegisterActivity.this, "注册失败，请换个用户名", Toast.LENGTH_SHORT).show();
				break;
			// msg.obj holds the boxed uid, and toString followed by parseInt turns it back into an
			// int. The dialog stays up until UserUtil reports back.
			case 2:
				// 注册成功，刷新用户信息
				new UserUtil(RegisterActivity.this, mHandler).getUserInfo(Integer.parseInt(msg.obj.toString()));
				break;
			// Reached once the user info load answers. Result 1 tells the caller that registration
			// succeeded.
			case UserUtil.LOGIN_MSG_WHAT:
				if (loading != null)
					loading.dismiss();
				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				setResult(1);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no network the offline layout is shown, and no fields or listener are set up.
		if (!StaticUrlMannager.NetworkStateCheck(this)) {
			setContentView(R.layout.no_network);
			return;
		}
		setContentView(R.layout.register);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("注册");
		userName = (EditText) findViewById(R.id.editUserName);
		password = (EditText) findViewById(R.id.editPassword);
		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String user = userName.getText().toString();
				final String passw = password.getText().toString();
				// The blank checks use trim, but the untrimmed texts are what gets sent, so
				// leading or trailing spaces stay in the name and password.
				if (user.trim().equals("")) {
					Toast.makeText(RegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				} else if (passw.trim().equals("")) {
					Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (StaticUrlMannager.NetworkCheck(RegisterActivity.this)) {
					// The last argument makes the dialog cancellable, so the user can dismiss it
					// while the request keeps running; a later success still finishes the screen.
					loading = ProgressDialog.show(RegisterActivity.this, "提示", "正在注册", false, true);
					new Thread(new Runnable() {
						public void run() {
							// Runs off the main thread because it makes the network request; a
							// null result from FromJson is treated as failure below.
							Register register = new RegisterCategory().FromJson(
									StaticUrlMannager.zhuceMessageServlet(user, passw));
							Message msg = Message.obtain();
							if (register != null && register.getStatus() == 1) {
								msg.what = 2;
								// The Integer uid travels in obj and is parsed back in case 2.
								msg.obj = register.getUid();
							} else {
								msg.what = 1;
							}
							mHandler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
	}
}
