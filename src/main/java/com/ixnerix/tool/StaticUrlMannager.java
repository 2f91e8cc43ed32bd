/*
 * A client for one server endpoint. Each public request method builds a query of module (m),
 * action (a) and parameters. service prepends the fixed endpoint, and get sends it as a blocking
 * HTTP GET. Text values go through enc for UTF-8 URL encoding, while integers are appended as they
 * are. get reads the whole body as UTF-8 and turns every failure into an empty string, so callers
 * test for "" instead of catching exceptions. The network-check helpers are independent of the
 * requests. Two of them touch the UI with a toast or an inflated layout.
 */
package com.ixnerix.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixnerix.tejiafengqiang.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 服务器接口：每个请求都是阻塞的GET（在工作线程里调用），返回服务器的内容，失败时返回""（不会返回null）
 */
public class StaticUrlMannager {
	// 服务接口地址
	private static final String SERVICE_URL = "http://www.shop.example/services/service.php?";

	/** SearchResult的标题，下标为商品类型 */
	public static final String[] typeName = { "全部商品", "9块9", "20元封顶", "天猫",
			"淘宝", "包邮", "热销", "品牌特卖", "折扣", "今日上新", "明日预告" };

	/** 有网络时返回true */
	public static boolean NetworkStateCheck(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, so a missing service is treated as offline instead of
		// throwing.
		NetworkInfo info = conManager == null ? null : conManager.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as offline.
		return info != null && info.isConnected();
	}

	/** 无网络时提示并返回false */
	public static boolean NetworkCheck(Context context) {
		if (NetworkStateCheck(context))
			return true;
		Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		return false;
	}

	/** 无网络时在frame里显示no_network并返回false */
	public static boolean NetworkCheck(Context context, ViewGroup frame) {
		if (NetworkStateCheck(context))
			return true;
		// A null frame just returns false and shows nothing. Otherwise the no-network layout is
		// added as a child of frame, beside whatever it already holds.
		if (frame != null)
			LayoutInflater.from(context).inflate(R.layout.no_network, frame);
		return false;
	}

	// 品牌列表，page从1开始，cate为0时是全部品牌
	public static String getBrand(int page, int cate) {
		// page and cate are integers, so they are appended without encoding.
		return service("m=brand&a=list&page=" + page + "&cate=" + cate);
	}

	// 登录
	public static String dengMessageServlet(String user, String password) {
		return service("m=user&a=login&user_name=" + enc(user) + "&password=" + enc(password));
	}

	// 注册
	public static String zhuceMessageServlet(String user, String password) {
		return service("m=user&a=register&user_name=" + enc(user) + "&password=" + enc(password));
	}

	// 用户信息
	public static String searchmyhomeMessage(int userid, String fields) {
		return service("m=user&a=info&uid=" + userid + "&fields=" + enc(fields));
	}

	// 绑定推送
	public static String addPushInfo(int userid, String pushUserId, String channelId) {
		return service("m=push&a=bind&uid=" + userid + "&push_uid=" + enc(pushUserId)
				+ "&channel_id=" + enc(channelId));
	}

	// 今天是否已签到，已签到返回"1"
	public static String panduanqiandaoMessageServlet(int userid) {
		return service("m=sign&a=check&uid=" + userid);
	}

	// 签到，成功返回"true"
	public static String qiandaoMessageServlet(int userid) {
		return service("m=sign&a=sign&uid=" + userid);
	}

	// 积分兑换商品列表
	public static String Jifenduihuan(int pageSize, int page) {
		return service("m=exchange&a=list&pagesize=" + pageSize + "&page=" + page);
	}

	// 兑换，参数已由调用者编码
	public static String SearchDuihuanServlet(int userid, String userName, String goodsId,
			String address, String mobile, String name, String memo, String attribute) {
		return service("m=exchange&a=buy&uid=" + userid + "&user_name=" + userName + "&id="
				+ goodsId + "&address=" + address + "&mobile=" + mobile + "&consignee=" + name
				+ "&memo=" + memo + "&attribute=" + attribute);
	}

	// 收货地址
	public static String SearchUserAddress(int userid) {
		return service("m=user&a=address&uid=" + userid);
	}

	// 兑换记录
	public static String duihuanjilu(int userid) {
		return service("m=exchange&a=log&uid=" + userid);
	}

	// 开抢提醒列表
	public static String kaiqiangMessageServlet(int userid) {
		return service("m=pro&a=remind&uid=" + userid);
	}

	// 积分记录
	public static String jifenMessageServlet(int userid) {
		return service("m=score&a=list&uid=" + userid);
	}

	// 建议反馈
	public static String suggestMessageServlet(int userid, String userName, String content) {
		return service("m=suggest&a=add&uid=" + userid + "&user_name=" + enc(userName)
				+ "&content=" + enc(content));
	}

	// 发送验证码
	public static String sendCode(String tel, int userid, int type) {
		return service("m=sms&a=send&mobile=" + enc(tel) + "&uid=" + userid + "&type=" + type);
	}

	// 校验验证码
	public static String checkCode(String tel, int userid, String code, int type) {
		return service("m=sms&a=check&mobile=" + enc(tel) + "&uid=" + userid + "&code="
				+ enc(code) + "&type=" + type);
	}

	// 订单列表，page从1开始
	public static String getTradelist(int userid, int page) {
		return service("m=order&a=list&uid=" + userid + "&page=" + page);
	}

	// 提交淘宝订单号
	public static String submitOrderServlet(int userid, String tradeId) {
		return service("m=order&a=submit&uid=" + userid + "&trade_id=" + enc(tradeId));
	}

	private static String enc(String s) {
		try {
			// A null argument becomes an empty parameter value, never the text "null".
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String service(String query) {
		// SERVICE_URL already ends with '?', so every query starts directly with m=.
		return get(SERVICE_URL + query);
	}

	/** GET请求，返回内容；出错返回"" */
	public static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connect wait is capped at 10 s and each read at 15 s. A timeout throws, which
			// ends in the catch and returns "".
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// Any status other than 200 returns "" without reading the body. The finally block
			// still disconnects.
			if (conn.getResponseCode() != 200)
				return "";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies the body in 4 KB chunks until end of stream, then decodes the whole buffer at
			// once. This keeps multi-byte UTF-8 characters intact even when they are split across
			// chunks.
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on every path, including the early "" return, so the connection is always
			// released.
			if (conn != null)
				conn.disconnect();
		}
	}
}
