/*
 * Asks the user for an order number in a dialog, then submits it on a background thread together
 * with the stored userid. The caller's Handler always receives a message with what 0 and a text to
 * show. trade_id is written by the dialog's submit button and read by the worker thread started
 * right after.
 */
package com.ixnerix.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderUtil {
	private final Context context;
	private final Handler handler;
	// 订单id
	private String trade_id;

	public OrderUtil(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 订单提交的准备工作
	 */
	public void prepareSubOrder() {
		final EditText inputServer = new EditText(context);
		inputServer.setFocusable(true);
		// Only the digits 0 to 9 can be typed, though the field may still be submitted empty.
		inputServer.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_NUMBER;
			}

			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8',
						'9', '0' };
				return numberChars;
			}

		});
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请输入淘宝订单号").setView(inputServer)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 订单id
				Toast.makeText(context, "正在提交", Toast.LENGTH_SHORT).show();
				// Captured before the thread starts, so SubmitThread reads the value the user had
				// entered at the moment of tapping submit.
				trade_id = inputServer.getText().toString();
				new Thread(new SubmitThread()).start();
			}
		});
		builder.show();

	}
	
	/**
	 * 提交订单线程
	 */
	private class SubmitThread implements Runnable {

		@Override
		public void run() {
			Message msg = Message.obtain();
			// Falls back to 0 when no userid has been stored yet; the value is sent as is.
			int userid = PreferenceManager.getDefaultSharedPreferences(context)
					.getInt("userid",0);
			String result = StaticUrlMannager.submitOrderServlet(userid,
					trade_id);
			try {
				// A null or non-JSON result, or a reply without "msg", ends in the catch branch,
				// so the handler still gets a message.
				JSONObject object = new JSONObject(result);
				msg.what = 0;
				msg.obj = object.getString("msg");
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				// No readable reply: the user is told the order was not submitted.
				msg.what = 0;
				msg.obj = "提交失败";
				handler.sendMessage(msg);
			}
		}

	}
}
