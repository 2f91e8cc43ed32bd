/*
 * Shows a start-up ad read from the "enter" preference JSON and opens MainActivity after a
 * five-second countdown or when a button is pressed. The ad supplies a background colour, a
 * picture, an end date and content. "View detail" stores the ad's end date as "enterView" and its
 * content as "customContentString". "Skip" stores Utils.getTime() plus 86400 as "enterView". Every
 * path goes through toMain, which cancels the countdown before navigating and finishing.
 */
package com.ixnerix.tejiafengqiang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnerix.tool.Utils;

import org.json.JSONObject;

/**进入默认景图**/
public class EnterAd extends BaseActivity{

	private TimeCount time;
	private TextView tip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_ad);
		try{
			// A missing "enter" parses as an empty object; e.g. a missing "pic" then jumps to the
			// outer catch after the countdown has started, so the buttons stay unwired but the
			// main page still opens.
			final JSONObject ad=new JSONObject(pref.getString("enter", "{}"));
			LinearLayout bg=(LinearLayout)findViewById(R.id.enter_ad);
			try {
				bg.setBackgroundColor(Color.parseColor("#"+ad.getString("bgcolor")));
			} catch (Exception e) {
				// Without a usable colour the layout's own background stays.
				e.printStackTrace();
			}
			tip=(TextView)findViewById(R.id.tip);
			// 5000 ms in total with a tick each 1000 ms; each tick updates tip, and onFinish opens
			// the main page.
			time=new TimeCount(5000,1000);
			time.start();
			ImageView img=(ImageView)findViewById(R.id.enter);
			Bitmap imgBit=Utils.getRemotePic(ad.getString("pic"), this, true, null);
			img.setImageBitmap(imgBit);

			Button viewDetail=(Button)findViewById(R.id.viewDetail);
			viewDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
							try {
								pref.edit().putLong("enterView", Utils.getTimeByDateTimeString(ad.getString("et"),"yyyy-MM-dd")).putString("customContentString", ad.getString("content")).commit();
								toMain();
							} catch (Exception e) {
								e.printStackTrace();
							}						
				}
			});		
			
			Button skip=(Button)findViewById(R.id.skip);
			skip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
							pref.edit().putLong("enterView",Utils.getTime()+86400).commit();
							toMain();					
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Leaving the ad (back) ends the countdown, so it opens no main page later.
		if (time != null)
			time.cancel();
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {			//计时完毕时触发
			toMain();			
		}

		@Override
		public void onTick(long millisUntilFinished){  //计时过程显示
			tip.setText(millisUntilFinished/1000+"秒后自动进入首页 >>");
		}
	}
	
	/**自定义方法：进入首页**/
	private void toMain()
	{
		// Cancelling first stops onFinish from calling toMain a second time after a button press.
		time.cancel();
		Intent i=new Intent(EnterAd.this,MainActivity.class);
		toPage(i);
		// Finishing removes the ad from the back stack, so back from the main page does not return
		// here.
		finish();
	}
}
