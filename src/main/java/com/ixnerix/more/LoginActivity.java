/*
 * Logs the user in with a username and password on a background thread, with results sent back
 * through one Handler. Success (what 2, carrying the uid) asks UserUtil to fetch user info on the
 * same Handler. When that reports LOGIN_MSG_WHAT, the activity finishes with result 1. The three
 * third-party buttons open WebLoginActivity for a result, and a result of 1 with a uid feeds the
 * same what-2 path.
 */
package com.ixnerix.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnerix.factory.Login;
import com.ixnerix.factory.LoginCategory;
import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;
import com.ixnerix.tool.UserUtil;

public class LoginActivity extends BaseActivity{
	private EditText userId;
	private EditText password;
	private final LoginCategory loginCategory = new LoginCategory();
	private ProgressDialog loading;
	
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if (loading!=null) {
				loading.dismiss();
			}
			
			switch (msg.what) {
			case 1:
				Toast.makeText(LoginActivity.this, "用户名或密码错误",Toast.LENGTH_SHORT).show();
				break;
			case 2:
				//刷新用户信息
				new UserUtil(LoginActivity.this,mHandler).getUserInfo(Integer.parseInt(msg.obj.toString()));
				break;
			case UserUtil.LOGIN_MSG_WHAT:
				//刷新用户信息成功
				setResult(1);
				finish();
				break;
			}
		}
	};

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		if (!StaticUrlMannager.NetworkStateCheck(this)) {
    		setContentView(R.layout.no_network);
    	} else {
    		setContentView(R.layout.login);     
    		// Views and listeners are only set up when the network check passes.
    		init();
    	}
	}

	private void init() {

		userId = (EditText)findViewById(R.id.editUserEmail);
		password = (EditText)findViewById(R.id.editPassword);
		Button btnRegister = (Button)findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				toPage(intent);
				
			}
		});
		Button btnLogin = (Button)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				String username = userId.getText().toString();
				String passw = password.getText().toString();
				// Whitespace-only input is rejected, but the untrimmed text is what DengLu later
				// sends.
				if(username.trim().equals("")){
					Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				}else if(passw.trim().equals("")){
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else{
		    		if (StaticUrlMannager.NetworkCheck(LoginActivity.this)){
			            // The dialog can be cancelled by the user and is closed by the Handler on
			            // any reply.
			            loading = ProgressDialog.show(LoginActivity.this,"提示","正在登陆", false, true);
			            // The thread re-reads both fields itself rather than using the values
			            // checked here.
			            Thread denglu = new Thread(new DengLu());
			            denglu.setPriority(Thread.MAX_PRIORITY);	
			            denglu.start();
		    		}
				}
			}
			
		});

		TextView mQQLoginButton = (TextView) findViewById(R.id.qq_login_btn);
		mQQLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startQQLogin();
			}
		});
		TextView mWeiboButton = (TextView) findViewById(R.id.weibo_login_btn);
		mWeiboButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startSinaWeiboLogin();
			}
		});
		// 淘宝登陆
		TextView mTaobaoButton = (TextView) findViewById(R.id.taobao_login_btn);
		mTaobaoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTaobaoLogin();
			}
		});
	}
	
	private void startSinaWeiboLogin() {
		Intent intent = new Intent(this,WebLoginActivity.class);
		intent.putExtra("media_type",WebLoginActivity.SINA_WEIBO);
		// All three login types share one request code; media_type tells WebLoginActivity which
		// one.
		startActivityForResult(intent,134744072);
	}

	private void startQQLogin() {
		Intent intent = new Intent(this,WebLoginActivity.class);
		intent.putExtra("media_type",WebLoginActivity.QQ);
		startActivityForResult(intent,134744072);
		
	}

	private void startTaobaoLogin() {
		Intent intent = new Intent(this,WebLoginActivity.class);
		intent.putExtra("media_type",WebLoginActivity.TAOBAO);
		startActivityForResult(intent,134744072);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 from WebLoginActivity means success; a missing uid extra becomes 0.
		if (requestCode == 134744072 && resultCode == 1) {
			Message msg = Message.obtain();
			msg.obj = data.getIntExtra("uid",0);
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}

	private class DengLu implements Runnable{
		public void run() {
			String username = userId.getText().toString();
			String passw = password.getText().toString();
			// Runs the network login off the main thread, and the reply is parsed into a Login.
			String user_info = StaticUrlMannager.dengMessageServlet(username, passw);
			Login login = loginCategory.FromJson(user_info);
			Message msg = Message.obtain();
			// Status 1 is success; the uid then goes both into the activity result and to the
			// Handler.
			if(login.getStatus()==1){
				Intent intent = new Intent();
				intent.putExtra("uid", login.getUid());
				setResult(1,intent);
				msg.obj = login.getUid();
				msg.what = 2;
			}else{
				msg.what = 1;
			}
			// Handing the message to mHandler moves the toast and the follow-up work back onto the
			// main thread.
			mHandler.sendMessage(msg);		
		}	
		
	}
	
}
