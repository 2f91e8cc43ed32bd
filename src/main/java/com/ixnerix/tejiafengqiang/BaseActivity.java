/*
 * Base for the app's activities: it loads shared preferences, wires an optional
 * SildingFinishLayout so a swipe finishes the screen, records when the app goes to the background,
 * and plays slide animations on back and navigation. Subclasses configure the sliding layout
 * through static fields set in onCreate. onStart reads those fields once and then resets them to
 * defaults.
 */
package com.ixnerix.tejiafengqiang;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.ixnerix.tool.SildingFinishLayout;

import java.util.List;

/**BaseActivity**/
public class BaseActivity extends Activity{

	/**
	 * Set when onStop finds the app in the background; cleared on the next onStart.
	 */
	private static boolean isLeave=false;
	public static boolean shouldImplementsListener=true;
	/**
	 * -1 leaves the layout's own touch mode unchanged.
	 */
	public static int touchMode=-1;
	/**
	 * null makes the whole sliding layout the touch view.
	 */
	public static View touchView;
	
	/**
	 * Static and reassigned in every activity's onCreate; every activity reads the same default
	 * preferences file.
	 */
	public static SharedPreferences pref;
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		pref=PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(isLeave) {
			isLeave=false;
		}
		// Layouts without this id skip the sliding setup entirely.
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		if(mSildingFinishLayout!=null)
        {
			if(!shouldImplementsListener)
				mSildingFinishLayout.setImplementsListener(false);
			if(touchMode!=-1)
				mSildingFinishLayout.setTouchMode(touchMode);
            mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
                 
                @Override
                public void onSildingFinish() {
                    finish();
                }
            });
            mSildingFinishLayout.setTouchView(touchView==null? mSildingFinishLayout : touchView);
        }
		// A screen sets these in its onCreate for its own layout only; later screens start from
		// the defaults.
		shouldImplementsListener=true;
		touchMode=-1;
		touchView=null;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//App在后台
		if(isAppOnBackground(BaseActivity.this))
		{
			// Stored as "leaveTime" in milliseconds.
			saveLeaveTime();
			isLeave=true;
		}
	}
	
	/**自定义方法：判断App当前运行状态**/
	private static boolean isAppOnBackground(Context context) { 
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        // Scans for this app's own process; if it is not listed, the result stays false.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses(); 
        boolean bg=false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) { 
             if (appProcess.processName.equals(context.getPackageName())) { 
                 // Only IMPORTANCE_BACKGROUND counts as background; any other importance is
                 // treated as foreground.
                 if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) { 
                	 Log.i("后台", appProcess.processName); 
                	 bg=true;
                 } 
                 else {     	 
                     Log.i("前台", appProcess.processName); 
                     bg=false;
                 } 
                 break;
             } 
        } 
        return bg;
   }
	
	/**自定义方法：保存离开执行时间**/
	private void saveLeaveTime()
	{
		pref.edit().putLong("leaveTime", System.currentTimeMillis()).apply();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays only an exit animation for the screen being closed.
		overridePendingTransition(0, R.anim.right_out);
	}

	public void toPage(Intent i) {
		this.startActivity(i);
		// The same animation pair is used by BaseFragmentActivity.toPage.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
