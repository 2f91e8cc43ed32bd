/*
 * Checks a phone number and, if it is valid, asks the server for an SMS code on a background
 * thread. The JSON reply is parsed into a Result on the main thread. Status 1 opens
 * MobileCheckActivity with the number, and its success result 1 is passed back to this activity's
 * caller as result 2 with the same data.
 */
package com.ixnerix.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixnerix.factory.Result;
import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;
import com.ixnerix.tool.Utils;

public class MobileActivity extends BaseActivity{
	
	/**
	 * Set on each click and read later by the Handler, which passes it to the check page.
	 */
	private String tel;
private final Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson=new Gson();
			Result result=gson.fromJson((String)msg.obj,Result.class);
			// Status 1 means the code was sent; any other status shows the server's message.
			switch (result.getStatus()) {
			case 1:
				//跳转到手机号验证页面
				Intent intent = new Intent(MobileActivity.this,MobileCheckActivity.class);
				intent.putExtra("tel", tel);
				startActivityForResult(intent, 10000);
				break;
			default:
				Toast.makeText(MobileActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("手机号验证");	
		final TextView mTextView = (TextView)findViewById(R.id.mobile);
		Drawable drawable= getResources().getDrawable(R.drawable.mobile);   
		// setCompoundDrawables draws using these bounds, so the icon is 39x67 px.
		drawable.setBounds(0, 0, 39,67); 
		mTextView.setCompoundDrawables(drawable, null, null, null); 
		mTextView.setCompoundDrawablePadding(10);
		Button btn = (Button)findViewById(R.id.btnGetCode);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tel = mTextView.getText().toString();
				if(Utils.isMobileNO(tel)){
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The user id comes from stored preferences and is 0 if none was
							// saved.
							String resultStr = StaticUrlMannager.sendCode(tel, pref.getInt("userid", 0), 1);
							Message message = Message.obtain();
							message.obj = resultStr;
							mHandler.sendMessage(message);
						}
					}).start();
				}else{
					Toast.makeText(MobileActivity.this, "请输入有效手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10000 matches the request code used when the check page is opened.
		if(requestCode == 10000 && resultCode == 1){
			//验证成功
			setResult(2,data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
