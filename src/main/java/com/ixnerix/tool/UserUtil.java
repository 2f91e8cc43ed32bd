/*
 * Tracks the user's daily state from default preferences and refreshes the cached user profile on
 * a background thread. The date of the last full refresh is read once in the constructor and
 * compared with today's date to decide the refresh kind. On the same day only credits and level
 * are fetched and merged into the cached JSON user. Otherwise the full profile is fetched, the
 * avatar and background images are downloaded, push ids are sent, and up_date is set to today.
 * Both paths save userInfo and userid, then post LOGIN_MSG_WHAT to the caller's handler.
 */
package com.ixnerix.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ixnerix.factory.User;
import com.ixnerix.factory.UserCategory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserUtil {
	// 本地数据库
	private final SharedPreferences sp;
	/**
	 * Today's date as yyyy-MM-dd, fixed when the instance is made; an instance kept past midnight
	 * still uses the old day.
	 */
	private final String timesString;
	// 上次更新日期
	private final String up_date;
	private final Handler mHandler;
	private final Context context;
	// 消息
	public static final int LOGIN_MSG_WHAT = 10;

	// 用户id
	private int userid;
	// 用户工厂
	private final UserCategory userCategory = new UserCategory();

	public UserUtil(Context context, Handler mHandler) {
		this.mHandler = mHandler;
		this.context = context;
		// 获取今天的时间
		timesString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
				.format(new Date());
		// 本地数据库
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		// 上次更新日期
		up_date = sp.getString("up_date", "");
	}
	
	//判断是否签到
	public int hasQd(){
		// Returns 1 only when the last refresh was today and "qiandao" holds "已签到"; a sign-in mark
		// from an earlier day counts as 0.
		if (timesString.equals(up_date)
				&& sp.getString("qiandao", "").equals("已签到"))
			return 1;
		return 0;
	}
	
	public boolean is_today_update(){
		// Compares with the up_date read in the constructor, so a write by GetUserInfoThread does
		// not change this instance's answer.
		return up_date.equals(timesString);
	}
	
	public void getUserInfo(int userid){
		this.userid = userid;
		new Thread(new GetUserInfoThread()).start();
	}
	/**
	 * 获取用户信息线程
	 */
	private class GetUserInfoThread implements Runnable {

		@Override
		public void run() {
			User user;
			SharedPreferences.Editor editor = sp.edit();
			// The same-day path depends on a userInfo JSON string saved by an earlier full
			// refresh, which it merges into.
			if (is_today_update()) {
				// 上次更新日期为今天时获取积分和等级
				String userJson = StaticUrlMannager.searchmyhomeMessage(
						userid, "credits,level");
				User tmpUser = userCategory.FromJson(userJson);
				user = new Gson().fromJson(sp.getString("userInfo", ""),
						User.class);
				user.setCredits(tmpUser.getCredits());
				user.setLevel(tmpUser.getLevel());
			} else {
				// 上次更新日期不是今天的时候获取全部数据
				String userJson = StaticUrlMannager.searchmyhomeMessage(
						userid, "");
				user = userCategory.FromJson(userJson);
				// 下载头像和背景图片
				Utils.getRemotePic(user.getAvatar_src(), context, false, null);
				Utils.getRemotePic(user.getBg_src(), context, false, null);
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				// Push ids are read with "0" as the default when none have been stored.
				final String channelId = preferences.getString("channel_id", "0");
				final String pushuid= preferences.getString("user_id", "0");
				Thread push = new Thread(new Runnable() {
					
					@Override
					public void run() {
						StaticUrlMannager.addPushInfo(userid, pushuid, channelId);
					}
				});
				// The push info upload runs on its own low-priority thread, so the login message
				// does not wait for it.
				push.setPriority(Thread.MIN_PRIORITY);
				push.start();
				// 更新日期为今日
				editor.putString("up_date", timesString);
			}
			// Both paths store the user as JSON and copy its uid into "userid", which OrderUtil
			// later reads.
			String user_json = new Gson().toJson(user);
			editor.putString("userInfo", user_json)
					.putInt("userid", user.getUid()).commit();
			Message msg = Message.obtain();
			msg.what = LOGIN_MSG_WHAT;
			mHandler.sendMessage(msg);
		}
	}

}
