/*
 * Shows the splash screen, then picks the next page from network state and a config reply from the
 * server. With no active network, a dialog offers system settings or exit and nothing is fetched.
 * Otherwise prepare() starts push registration and statistics, then a worker thread fetches the
 * config and stores it in preferences through the shared `edit` editor. The worker then posts a
 * code to timerHandler on the main thread: 3 opens the ad page, 1 runs the update check or starts
 * the timer, and 2 starts the timer. The timer task posts 0 once two seconds have passed since
 * startTime, which opens the main page.
 */
package com.ixnerix.tejiafengqiang;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.ixnerix.more.UpdateManager;
import com.ixnerix.tool.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页类
 * 
 */
public class SplashActivity extends BaseActivity {
	/**
	 * Set only when the active network is mobile; otherwise it stays 0. The fetch thread compares
	 * it with 1 to decide whether the ad picture is downloaded before leaving the splash.
	 */
	int newWorkType;
	// 获取当前时间
	private long startTime;

	// 获取当前版本信息
	private int nowVersion;

	// 获取安装包下载地址
	private String apkURI;

	/**
	 * Created fresh by timerHandler cases 1 and 2 and cancelled by the task itself after it fires.
	 */
	private Timer timer;

	/**
	 * Assigned in prepare() before the worker thread starts; MyRunnable writes through it, so that
	 * order must hold.
	 */
	private SharedPreferences.Editor edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active connection, so only the dialog is shown and the
		// splash waits for the user.
		if (info == null) {
			dialog();
		} else {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				newWorkType = Utils.getNetworkClass(info.getSubtype());
			}
			prepare();
		}

	}



	//统计Activity的页面
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	// 程序启动前准备工作
	private void prepare() {
		// 百度推送初始化
		if (!Utils.hasBind(getApplicationContext())) {
			PushManager.startWork(getApplicationContext(),
					0, Utils.getMetaValue(
							SplashActivity.this, "baidu_apiKey"));
		}
		StatService.setSessionTimeOut(100);
		startTime = System.currentTimeMillis();
		// On first launch autoUpdate is seeded to true, so handler case 1 runs the silent update
		// check by default.
		boolean firstIn = pref.getBoolean("firstIn", true);
		edit = pref.edit();
		if (firstIn) {
			edit.putBoolean("autoUpdate", true);
			edit.apply();
		}
		/**
		 * 三种状态： 获取更新信息，有自动更新：更新完成/拒绝更新。
		 * 获取更新信息，无自动更新从timerHandler发送sendmessage转到主页面
		 */
		new Thread(new MyRunnable()).start();
	}

	/**
	 * Builds the no-network dialog from a custom layout; both buttons dismiss it and finish the
	 * activity, and the left one first opens the system settings screen.
	 */
	private void dialog() {
		LayoutInflater factory = getLayoutInflater();
		final View netView = factory.inflate(R.layout.dialog_exit, null);
		TextView content = (TextView) netView.findViewById(R.id.dialog_text);
		TextView leftText = (TextView) netView
				.findViewById(R.id.left_button_text);
		TextView rightText = (TextView) netView
				.findViewById(R.id.right_button_text);
		content.setText("亲，您的网络无法使用！");
		leftText.setText("网络设置");
		rightText.setText("关闭程序");
		final Dialog netDialog = new Dialog(this, R.style.dialog);
		netDialog.setContentView(netView);
		ImageView okButton = (ImageView) netView
				.findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netDialog.dismiss();
				// 跳转至系统设置向导
				Intent sysSetIntent = new Intent(
						"android.settings.SETTINGS");
				toPage(sysSetIntent);
				finish();
			}
		});
		View cancleButton = netView.findViewById(R.id.cancle_button);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netDialog.dismiss();
				finish();// 关闭程序

			}
		});
		netDialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Runs off the main thread and always ends by posting exactly one message code to
	 * timerHandler. It posts 3 or 1 on a 200 reply that parses, and 2 on any other status or on an
	 * exception.
	 */
	private class MyRunnable implements Runnable {
		@Override
		public void run() {
			try {
				String path = "http://www.shop.example/api.php?platform=base";
				// 获取更新信息
				HttpGet httpGet = new HttpGet(path);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == 200) {
					String str = EntityUtils
							.toString(response.getEntity(),
									HTTP.UTF_8);
					if (str != null) {
						JSONObject json = new JSONObject(str);
						// A missing "version", "url", "cate", "banner" or "main" key throws
						// JSONException. In that case nothing is committed and the thread posts 2.
						nowVersion = json.getInt("version");
						apkURI = json
								.getString("url");
						edit.putInt("nowVersion", nowVersion);
						edit.putString("apkURI", apkURI);
						//获取卡片列表
						edit.putString("cateList", json.getString("cate"));
						edit.putString("banner", json.getString("banner"));
						edit.putString("main", json.getString("main"));
						edit.commit();

						//获取宣传期间的广告
						if (!"[]".equals(json.getString("enter"))) {
							// The launch ad is handled only when "enter" is not an empty array and
							// the stored enterView value (0 if never stored) is below
							// Utils.getTime().
							if (pref.getLong("enterView", 0) < Utils.getTime()) {
								// Strips the array brackets so a one-element array parses as an
								// object, e.g. [{"pic":"a.jpg"}] becomes {"pic":"a.jpg"}.
								String adStr = json.getString("enter")
										.replace("[{", "{").replace("}]", "}");
								edit.putString("enter",
										adStr);
								edit.commit();
								final JSONObject ad = new JSONObject(adStr);
								// When newWorkType is not 1, the picture is fetched on this thread
								// before code 3 opens the ad page. When it is 1, the picture loads
								// on its own thread and flow falls through to code 1 instead.
								if (newWorkType != 1) {
									Utils.getRemotePic(ad.getString("pic"),
											SplashActivity.this, false, null);
									Message message = new Message();
									message.what = 3;
									timerHandler.sendMessage(message);
									return;
								} else {
									new Thread(
											new Runnable() {

												@Override
												public void run() {
													try {
														Utils.getRemotePic(
																ad.getString("pic"),
																SplashActivity.this,
																false, null);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}).start();
								}
							}
						}
					}
					Message message = new Message();
					message.what = 1;
					timerHandler.sendMessage(message);
					return;
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// No usable reply (no server, another status, a missing key): the stored settings stay
			// and the 2 s timer still opens the main page.
			timerHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Created with the no-argument constructor during field initialisation, so it runs on the
	 * activity's main thread, where starting activities and finish() belong.
	 */
	private final Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent i;
			Boolean checkUpdate;
			UpdateManager updateManager;
			switch (msg.what) {
			// 跳转至主页面
			case 0:
				i = new Intent(SplashActivity.this, MainActivity.class);
				toPage(i);
				finish();
				break;
			// 检查更新，未开启自动更新时开始计时
			case 1:
				checkUpdate = pref.getBoolean("autoUpdate", false);
				if (checkUpdate) {
					updateManager = new UpdateManager(SplashActivity.this,
							timerHandler);
					// The check gets the stored version and download address from the reply and is
					// handed this handler; the timer is not started on this path.
					updateManager.slientCheck(nowVersion, apkURI);
				} else {
					startTime = System.currentTimeMillis();
					timer = new Timer(true);
					// Fires every millisecond with no delay; the task itself decides when two
					// seconds have passed.
					timer.schedule(task, 0, 1);
				}

				break;
			// 开始计时
			case 2:
				startTime = System.currentTimeMillis();
				timer = new Timer(true);
				timer.schedule(task, 0, 1);
				break;
			// 跳转至广告页
			case 3:
				Intent intent = new Intent(SplashActivity.this, EnterAd.class);
				toPage(intent);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Uses the scheduled time rather than the clock to measure elapsed time, e.g. startTime 10000
	 * and a run scheduled for 12000 gives 2000 ms. That sends code 0 and stops both the timer and
	 * this task.
	 */
	private final TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			if ((task.scheduledExecutionTime() - startTime) >= 2 * 1000) {
				message.what = 0;
				timerHandler.sendMessage(message);
				timer.cancel(); // 退出计时器
				this.cancel();
			}
		}
	};
}
