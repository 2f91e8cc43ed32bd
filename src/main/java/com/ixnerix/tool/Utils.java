/*
 * Static helpers that share no state. They map a telephony subtype to a coarse network class, read
 * preferences and manifest meta-data, convert between epoch time and formatted dates, keep remote
 * images as files, and check phone numbers. The image cache names each file in the app's cache
 * directory after the URL's hash code. getRemotePic and isFileExists therefore look at the same
 * file, and a download happens only when that file is absent.
 */
package com.ixnerix.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/**网络类型：1为2G，2为3G，3为4G及以上**/
	public static int getNetworkClass(int subtype) {
		// Any subtype not listed, unknown ones included, falls into the middle class 2.
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 1;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return 3;
		default:
			return 2;
		}
	}

	/**推送是否已绑定（绑定后存有channel_id）**/
	public static boolean hasBind(Context context) {
		// "0" is both the default and the unbound marker, so a missing key and a stored "0" both
		// read as not bound.
		return !"0".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("channel_id", "0"));
	}

	/**读取manifest中application的meta-data**/
	public static String getMetaValue(Context context, String metaKey) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Any type of meta-data value is returned through toString, e.g. an integer comes back
			// as its digits. A missing key, no meta-data bundle, or an unknown package gives null.
			return metaData == null || metaData.get(metaKey) == null ? null : metaData.get(metaKey).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**当前时间（秒）**/
	public static long getTime() {
		// Integer division truncates to whole seconds, the same unit getTimeByDateTimeString
		// returns.
		return System.currentTimeMillis() / 1000;
	}

	/**按格式解析时间字符串（秒）**/
	public static long getTimeByDateTimeString(String dateTime, String format) throws ParseException {
		// Parses in the default time zone and returns seconds, e.g. format yyyy-MM-dd gives
		// midnight of that day. Text that does not fit the format throws ParseException.
		return new SimpleDateFormat(format, Locale.CHINA).parse(dateTime).getTime() / 1000;
	}

	public static String dateFormat(long millis, String format) {
		// Takes milliseconds, not the seconds used by getTime.
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
	}

	public static String getCurrentTime(String format) {
		return dateFormat(System.currentTimeMillis(), format);
	}

	private static File picFile(String url, Context context) {
		// The name depends only on the URL's hashCode, so the same URL always maps to the same
		// file.
		return new File(context.getCacheDir(), "pic" + url.hashCode());
	}

	/**图片文件缓存：没有则下载；decode为true时返回图片（有size时缩放到size）**/
	public static Bitmap getRemotePic(String url, Context context, boolean decode, int[] size) {
		try {
			File file = picFile(url, context);
			// A file that already exists is used as it is. Only a missing file triggers a
			// download.
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// On a non-OK status nothing is written, so a later call tries the download again.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
				out.close();
				in.close();
			}
			// With decode false the call only makes sure the file is there, and returns null
			// either way. A null here does not signal failure.
			if (!decode)
				return null;
			Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
			// size holds width, then height. A file that cannot be decoded gives null, and with no
			// size the bitmap keeps its own dimensions.
			return bmp == null || size == null ? bmp : Bitmap.createScaledBitmap(bmp, size[0], size[1], true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isFileExists(String url, Context context) {
		return picFile(url, context).exists();
	}

	public static String htmlEncode(String s) {
		return TextUtils.htmlEncode(s);
	}

	/**手机号：1开头的11位数字**/
	public static boolean isMobileNO(String mobile) {
		// matches must cover the whole string, so a leading + or a twelfth digit makes the check
		// fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}
}
