/*
 * Checks the SMS code sent to the number passed in the Intent. A 60-second countdown locks the
 * resend button, and when it finishes a resend is allowed, which requests a new code and restarts
 * the countdown. The entered code is checked on a background thread. On status 1 the phone number
 * is saved into the stored user JSON, and the activity finishes with result 1.
 */
package com.ixnerix.more;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixnerix.factory.Result;
import com.ixnerix.factory.User;
import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

public class MobileCheckActivity extends BaseActivity{

	private Button btn;
	/**
	 * Set true only when a countdown finishes.
	 */
	private boolean canResend = false;
	private String tel;
	private TimeCount time;
	private final Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson=new Gson();
			Result result=gson.fromJson((String)msg.obj,Result.class);
			switch (result.getStatus()) {
			case 1:
				//保存手机号码
				User user = new Gson().fromJson(pref.getString("userInfo", ""), User.class);
				user.setMobile_phone(tel);
				pref.edit().putString("userInfo", new Gson().toJson(user)).commit();
				setResult(1);
				finish();
				break;
			default:
				Toast.makeText(MobileCheckActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_check);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("填写验证码");
		
		tel = this.getIntent().getStringExtra("tel");
		TextView checkTip = (TextView)findViewById(R.id.checkTip);
		checkTip.setText("验证短信已发往"+tel);
		
		//开始倒计时
		time = new TimeCount(60000, 1000);
		// 60000 ms in 1000 ms steps gives about one tick per second for a minute.
		time.start();
		btn = (Button)findViewById(R.id.btnGetCode);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(canResend){
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The response to a resend is not read.
							StaticUrlMannager.sendCode(tel, pref.getInt("userid", 0), 1);
						}
					}).start();
					btn.setBackgroundResource(R.drawable.btn_radius_gray);
					// Each resend creates a fresh timer, which locks the button again through
					// onTick.
					time = new TimeCount(60000, 1000);
					time.start();
				}
			}
		});
		
		Button checkCode = (Button)findViewById(R.id.checkCode);
		checkCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final TextView code = (TextView)findViewById(R.id.code);
				// Only a fully empty field is rejected; spaces are sent as typed.
				if(code.getText().toString().equals("")){
					Toast.makeText(MobileCheckActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				//校验验证码
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The code text is read inside the background thread when the request is
						// built.
						String resultStr = StaticUrlMannager.checkCode(tel, pref.getInt("userid", 0),code.getText().toString(), 1);
						Message message = Message.obtain();
						message.obj = resultStr;
						mHandler.sendMessage(message);
					}
				}).start();
			}
		});
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn.setText("重新获取");
			// Re-enables the button and switches its colour so a new code can be requested.
			btn.setClickable(true);
			btn.setBackgroundResource(R.drawable.btn_radius_red);
			canResend = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn.setClickable(false);
			// Whole seconds left, e.g. 59400 ms shows 59.
			btn.setText(millisUntilFinished / 1000 + "s后重新获取");
		}
	}
}
