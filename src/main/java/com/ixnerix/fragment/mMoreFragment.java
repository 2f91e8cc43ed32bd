/*
 * Shows the account tab: name, level, credits, avatar and banner, plus daily sign-in, sharing and
 * links to other screens. User state is read from the shared preferences pref. Every asynchronous
 * result is posted to mHandler, which redraws through setView or updateView: the sign-in worker
 * thread, UserUtil, UpdateManager and the login result all post there. onActivityResult runs
 * before onResume, so a login result sets isActivityResult to stop onResume from starting its own
 * refresh. qd holds today's sign-in state: 1 means signed in or a request is pending, 0 means not
 * signed in.
 */
package com.ixnerix.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixnerix.factory.User;
import com.ixnerix.more.AboutActivity;
import com.ixnerix.more.ExchangeActivity;
import com.ixnerix.more.LoginActivity;
import com.ixnerix.more.RemindActivity;
import com.ixnerix.more.ScoreActivity;
import com.ixnerix.more.SettingActivity;
import com.ixnerix.more.SuggestActivity;
import com.ixnerix.more.TradelistActivity;
import com.ixnerix.more.UpdateManager;
import com.ixnerix.tejiafengqiang.CommonWebActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tejiafengqiang.Share;
import com.ixnerix.tool.StaticUrlMannager;
import com.ixnerix.tool.UserUtil;
import com.ixnerix.tool.Utils;

public class mMoreFragment extends BaseFragment{
	/**
	 * Root view. It is inflated once and reused each time onCreateView is called, so the fields
	 * and listeners set in prepareView persist.
	 */
	private  View v;
	private  User user;
	private  SharedPreferences.Editor editor;
	private  ProgressDialog loading;
	private  UserUtil userUtil;
	/**
	 * 0 means no user is logged in. Every action that needs a login checks this before acting.
	 */
	private  int userid=0;
	private  UpdateManager manager;
	/**
	 * Starts from userUtil.hasQd(). It is set to 1 when a sign-in starts and reset to 0 only when
	 * the request fails.
	 */
	private  int qd;
	private static final String SHARE_WORDS="听说你网购老是买贵了后悔？听说你还不知道优选网？你亏大啦！优选网，全网最大折扣促销平台，专人砍价，良心推荐! 快来下载购物省钱神器！";
	private static final String SHARE_URL="http://m.shop.example/?app=1";

	/**
	 * Display width in pixels. The banner height is derived from it in prepareView and both are
	 * passed to getRemotePic as the target size.
	 */
	private int backgroundWidth;
	private int backgroundHeight;
	
	private TextView me_home_user_name;
	private TextView me_home_lei;
	private RelativeLayout me_home_bg_src;
	private ImageView me_home_avatar_src;
	private TextView me_home_qiandao_text;
	private TextView me_myhome_jifen_text;
	private TextView logoff;
	private TextView login;
	/**
	 * True only between a successful login result and the handler message that handles it.
	 */
	private boolean isActivityResult=false;
	/**
	 * Message codes: 0 means sign-in succeeded, -1 means already signed in today, 1 means the
	 * sign-in request failed or was refused, 2 comes from
	 * UpdateManager when no update is found, and 10 means reload the user from prefs. This handler
	 * is also given to UserUtil and UpdateManager.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// loading is the dialog created in qdListener. Messages 0, -1 and 1 come only from
				// QdThread, which starts after that dialog is shown.
				loading.cancel();
				me_home_qiandao_text.setText("已签到");
				Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				loading.cancel();
				me_home_qiandao_text.setText("已签到");
				Toast.makeText(getActivity(), "您已签到", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				loading.cancel();
				// Resetting qd lets the user tap sign-in again after a failure.
				qd=0;
				Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
				break;
			case UserUtil.LOGIN_MSG_WHAT:
				// The user and id are read again from pref because this message means they may
				// have changed.
				user = new Gson().fromJson(pref.getString("userInfo", ""), User.class);
				userid=pref.getInt("userid", userid);
				// When is_today_update is true and the message is not a login result, only the
				// text fields change. A login result, or a stale update, redraws the whole panel
				// including the images.
				if(userUtil.is_today_update()) {
					if(!isActivityResult) {
						updateView();
					} else {
						setView();
					}
				} else {
					setView();
				}
				// The login result's redraw has used the flag; later resumes refresh the user again.
				isActivityResult=false;
				break;
			}

		}
	};
	private final View.OnClickListener qdListener = new View.OnClickListener() {
		public void onClick(View v) {
			// qd becomes 1 before the request starts, so further taps do nothing while this
			// fragment lives, unless the sign-in fails. The loading dialog is cancelable and does
			// not clear it.
			if (qd == 0) {
				if (userid != 0) {
					// With no network nothing happens and qd stays 0, so a later tap can try
					// again.
					if (StaticUrlMannager.NetworkCheck(getActivity())) {
						qd = 1;
						loading = ProgressDialog.show(
								getActivity(), "提示",
								"签到中", false, true);
						// The network calls run off the UI thread. The result comes back as a
						// message to mHandler.
						new Thread(new QdThread()).start();
					}
				} else {
					Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	private final View.OnClickListener yaoyou_listener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Sharing does not need a login.
			Share s=new Share(getActivity());
			s.setShare("优选网，让网购更便宜！",SHARE_WORDS,SHARE_URL);
			s.showShare();
		}
	};
	private final View.OnClickListener kaiqiang_listener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(userid!=0) {
				Intent kaiqiang_intent=new Intent(getActivity(), RemindActivity.class);
				toPage(kaiqiang_intent);
			} else {
				Toast.makeText(getActivity(),"请登录",Toast.LENGTH_SHORT).show();
			}
		}
	};
	private final View.OnClickListener score_listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(userid!=0) {
				Intent jilu=new Intent(getActivity(),ScoreActivity.class);
				toPage(jilu);
			} else {
				Toast.makeText(getActivity(),"请登录",Toast.LENGTH_SHORT).show();
			}
		}
	};
	private final View.OnClickListener exchange_listener=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent=new Intent(getActivity(),ExchangeActivity.class);
			toPage(intent);
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// The inflation, the pref reads and the listener wiring happen only on the first call.
		if(v==null) {
			v=inflater.inflate(R.layout.me_activity,null);
			userUtil=new UserUtil(getActivity(),mHandler);
			userid=pref.getInt("userid",0);
			user=new Gson().fromJson(pref.getString("userInfo",""),User.class);
			qd=userUtil.hasQd();
			prepareView();
		}
		// A view can have only one parent. Detaching it from the container it had before lets the
		// fragment return the same view again.
		ViewGroup parent=((ViewGroup)v.getParent());
		if(parent!=null) {
			parent.removeView(v);
		}
		return v;
	}
	private void prepareView() {
		me_home_user_name=(TextView)v.findViewById(R.id.me_home_user_name);
		me_home_lei=(TextView)v.findViewById(R.id.me_home_lei);
		me_myhome_jifen_text=(TextView)v.findViewById(R.id.me_myhome_jifen_text);
		ImageButton me_home_qiandao=(ImageButton)v.findViewById(R.id.me_home_qiandao);
		me_home_qiandao_text=(TextView)v.findViewById(R.id.me_home_qiaodao_text);
		me_home_bg_src=(RelativeLayout)v.findViewById(R.id.me_home_bg_src);
		me_home_avatar_src=(ImageView)v.findViewById(R.id.me_home_avatar_src);
		ImageButton me_home_yaoyou=(ImageButton)v.findViewById(R.id.me_home_yaoyou);
		TextView me_home_yaoyou_text=(TextView)v.findViewById(R.id.me_home_yaoyou_text);
		ImageButton kaiqiang=(ImageButton)v.findViewById(R.id.kaiqiang);
		TextView kaiqiang_text=(TextView)v.findViewById(R.id.kaiqiang_text);
		//根据屏幕宽度设置面板高度
		WindowManager wm=getActivity().getWindowManager();
		backgroundWidth=wm.getDefaultDisplay().getWidth();
		// The banner keeps a fixed ratio to the screen width. For example, 1080 px gives
		// (int)(1080 × 0.32916…) = 355 px.
		backgroundHeight=(int)(backgroundWidth*0.32916666666666666);
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) me_home_bg_src.getLayoutParams();
		para.height = backgroundHeight;
		me_home_bg_src.setLayoutParams(para);
		//积分记录
		TextView score=(TextView)v.findViewById(R.id.score);
		score.setOnClickListener(score_listener);
		ImageButton score_ico=(ImageButton)v.findViewById(R.id.score_ico);
		score_ico.setOnClickListener(score_listener);
		//兑换积分
		TextView exchange=(TextView)v.findViewById(R.id.exchange);
		ImageButton exchange_ico=(ImageButton)v.findViewById(R.id.exchange_ico);
		exchange.setOnClickListener(exchange_listener);
		exchange_ico.setOnClickListener(exchange_listener);
		//每日签到
		me_home_qiandao.setOnClickListener(qdListener);
		me_home_qiandao_text.setOnClickListener(qdListener);
		//邀请有惊喜
		me_home_yaoyou.setOnClickListener(yaoyou_listener);
		me_home_yaoyou_text.setOnClickListener(yaoyou_listener);
		//促销信息开抢了
		kaiqiang.setOnClickListener(kaiqiang_listener);
		kaiqiang_text.setOnClickListener(kaiqiang_listener);
		// 建议反馈
		Button me_home_suggest = (Button) v.findViewById(R.id.me_home_suggest);
		me_home_suggest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userid != 0) {
					Intent jian = new Intent(getActivity(),
							SuggestActivity.class);
					// Both extras are sent as strings. user is read in onCreateView and in the
					// handler, so it comes from pref.
					jian.putExtra("userid", "" + userid);
					jian.putExtra("username", "" +
							user.getUser_name());
					toPage(jian);
				} else {
					Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//设置
		Button setting=(Button)v.findViewById(R.id.setView);
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),SettingActivity.class);
				toPage(intent);
			}
		});
		// 关于
		Button about=(Button)v.findViewById(R.id.aboutView);
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), AboutActivity.class);
				toPage(intent);
			}
		});
		// 检查更新
		Button update=(Button)v.findViewById(R.id.updateView);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nowVersion = pref.getInt("nowVersion", 0);
				String apkURI = pref.getString("apkURI", "");
				// A new UpdateManager is created on each tap. It posts its results to the same
				// handler.
				manager = new UpdateManager(getActivity(), mHandler);
				manager.slientCheck(nowVersion, apkURI);
			}
		});

		//购物单、购物车
		TextView shopping_cart=(TextView)v.findViewById(R.id.shopping_cart);
		TextView shopping_list=(TextView)v.findViewById(R.id.shopping_list);
		shopping_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        Intent intent=new Intent(getActivity(),
						CommonWebActivity.class);
				intent.putExtra("url","http://h5.m.taobao.com/awp/base/bag.htm#!/awp/base/bag.htm");
				intent.putExtra("title","购物车");
				toPage(intent);
			}
		});
		shopping_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if(userid!=0) {
						Intent intent=new Intent(getActivity(),TradelistActivity.class);
						toPage(intent);
					} else {
						Toast.makeText(getActivity(),"请登录",Toast.LENGTH_SHORT).show();
					}
			}
		});
		//登出
		logoff=(TextView)v.findViewById(R.id.zhuxiao);
		logoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StaticUrlMannager.NetworkCheck(getActivity())) {
					// Logging out stores userid 0, a blank User as JSON and an empty up_date.
					// Later reads of userInfo then give an empty user rather than the old one.
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("userid", 0);
					editor.putString("userInfo", new Gson().toJson(new User()));
					editor.putString("up_date", "");
					editor.commit();
					userid = 0;
					// userid is 0 here, so setView takes its logged-out branch.
					setView();
					//向服务器发送信息
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Both ids default to "0" when they are not in pref. The call runs on
							// its own thread because it goes to the server.
							String pushId = pref.getString("user_id", "0");
							String channelId = pref.getString("channel_id", "0");
							StaticUrlMannager.addPushInfo(0,pushId,channelId);
						}
					}).start();
					Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//登录
		login=(TextView)v.findViewById(R.id.deng_lu);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 16 is the one onActivityResult checks.
				mMoreFragment.this.startActivityForResult(new Intent(getActivity(),LoginActivity.class),16
				);
			}
		});
		setView();
	}

	private class QdThread implements Runnable {
		@Override
		public void run() {
			Message msg=Message.obtain();
			// The thread first asks whether today is already signed ("1" gives -1). Only if it is
			// not does it sign in: "true" gives 0 and stores the state in pref, and any other
			// reply gives 1.
			if(StaticUrlMannager.panduanqiandaoMessageServlet(userid).equals("1")) {
				msg.what=-1;
			} else {
				if(StaticUrlMannager.qiandaoMessageServlet(userid).equals("true")) {
					msg.what=0;
					pref.edit().putString("qiandao","已签到").commit();
				} else {
					msg.what=1;
				}
			}
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * Full redraw decided by userid. If the avatar URL is empty or the download fails, the avatar
	 * keeps whatever image it had before.
	 */
	private void setView() {
		if(userid!=0) {
			logoff.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
			me_home_user_name.setText(user.getUser_name());
			me_home_qiandao_text.setText(qd == 1 ? "已签到" : "签到");
			me_home_lei.setText("v" + user.getLevel());
			me_myhome_jifen_text.setText(user.getCredits());
			String avatar = user.getAvatar_src();
			String bg = user.getBg_src();
			if (!avatar.equals("")) {
				//设置头像
				Bitmap bmp = Utils.getRemotePic(avatar, getActivity(), true,
						null);
				if (bmp != null) {
					// Only the width is used, so the result is a square. For example, a 200×300
					// picture becomes a 200×200 circle cut from its top part.
					int width = bmp.getWidth();
					// 首先生成和bmp一般大小的图片
					Bitmap resultBmp = Bitmap.createBitmap(width, width,
							Bitmap.Config.ARGB_8888);
					// 创建画布
					Canvas canvas = new Canvas(resultBmp);
					// 创建画笔
					Paint paint = new Paint();
					// 抗锯齿
					paint.setAntiAlias(true);
					// 画圆形
					canvas.drawCircle(width / 2, width / 2, width / 2, paint);
					// SRC_IN keeps the avatar's pixels only where the circle was already drawn.
					// This clips the avatar to the circle.
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bmp, 0, 0, paint);
					me_home_avatar_src.setImageBitmap(resultBmp);
					// The source bitmap is no longer needed once it is drawn into resultBmp.
					bmp.recycle();
				}
			}
			if (!bg.equals("")) {
				//设置背景
				Bitmap bmp = Utils.getRemotePic(bg, getActivity(), true,
						new int[] { backgroundWidth, backgroundHeight });
				// bmp only decides between the remote banner and the default drawable. The
				// drawable itself comes from a second getRemotePic call of the same size.
				if (bmp != null) {
					BitmapDrawable drawable = new BitmapDrawable(getResources(), Utils.getRemotePic(bg, getActivity(), true,
							new int[] { backgroundWidth, backgroundHeight }));
					// setBackground exists from API 16 (Jelly Bean). Older devices use
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						me_home_bg_src.setBackground(drawable);
					} else {
						me_home_bg_src.setBackgroundDrawable(drawable);
					}
				} else {
					me_home_bg_src.setBackgroundResource(R.drawable.about_bg);
				}
			} else {
				me_home_bg_src.setBackgroundResource(R.drawable.about_bg);
			}
		} else {
			// Logged out: every field is reset to its default, and credits show a placeholder.
			logoff.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
			me_home_user_name.setText("");
			me_home_lei.setText("");
			me_home_qiandao_text.setText("签到");
			me_home_bg_src.setBackgroundResource(R.drawable.about_bg);
			me_home_avatar_src.setImageResource(R.drawable.noavatar_big);
			me_myhome_jifen_text.setText("未知");
		}

	}
	/**
	 * Updates only the text fields (name, level, credits). The avatar and background keep their
	 * previous images.
	 */
	private void updateView() {
		me_home_user_name.setText(user.getUser_name());
		me_home_lei.setText("v" + user.getLevel());
		me_myhome_jifen_text.setText(user.getCredits());
	}
	@Override
	public void onResume() {
		super.onResume();
		//这里每次页面切换都重新获取最新用户信息
		userid=pref.getInt("userid", 0);
		// Skipped right after a login result, whose message 10 redraws the tab and clears
		// isActivityResult.
		if(userid!=0&&!isActivityResult) {
			if(StaticUrlMannager.NetworkCheck(getActivity())) {
				// Placeholders are shown while getUserInfo runs. They are replaced when the
				// handler redraws.
				me_home_lei.setText("加载中");
				me_myhome_jifen_text.setText("加载中");
				userUtil.getUserInfo(userid);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//登录成功，返回码“1”
		if(requestCode==16&&resultCode==1) {
			// onResume runs after this callback, so the flag makes it skip a duplicate fetch.
			// Message 10 clears the flag once the redraw is done.
			isActivityResult=true;
			//处理页面逻辑
			Message msg=Message.obtain();
			msg.what=UserUtil.LOGIN_MSG_WHAT;
			mHandler.sendMessage(msg);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
