/*
 * Collects a delivery address and submits an exchange of a product for points. onCreate takes the
 * user id, product id, user name and attribute from the intent and starts AddressThread, which
 * fetches the stored address off the main thread. mHandler's message 2 then fills the fields and
 * enables the submit button. Each tap on the button starts LoadThread, which URL-encodes the
 * values and sends the exchange request. Message 1 then shows the server's message and closes the
 * screen on status 1.
 */
package com.ixnerix.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnerix.factory.Address;
import com.ixnerix.factory.AddressCategory;
import com.ixnerix.factory.Duihuanj;
import com.ixnerix.factory.DuihuanjCategory;
import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ExchangeConfirmActivity extends BaseActivity {
	private String user_name;
	private String goodsid;
	private String addressString;
	private String mobile;
	private String name;
	private String shuxing;
	private int userid;
	private Address address;

	private EditText exchange_name_kuang;
	private EditText exchange_address_kuang;
	private EditText exchange_mobile_kuang;
	private EditText exchange_beizhu_kuang;
	private TextView btn;
	private Duihuanj duihuanj = null;
	private final DuihuanjCategory duihuan_resource = new DuihuanjCategory();
	private final AddressCategory resource = new AddressCategory();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!StaticUrlMannager.NetworkStateCheck(this)) {
			setContentView(R.layout.no_network);
		} else {
			setContentView(R.layout.exchange_confirm);

			TextView title = (TextView) findViewById(R.id.title);
			title.setText("收货地址");

			Intent intent = getIntent();

			// The extra must be a decimal string, since Integer.parseInt throws on anything else.
			userid = Integer.parseInt(intent.getStringExtra("userid"));

			goodsid = intent.getStringExtra("id");
			user_name = intent.getStringExtra("user_name");
			shuxing = intent.getStringExtra("shuxing");
			exchange_name_kuang = (EditText) findViewById(R.id.exchange_name_kuang);
			exchange_address_kuang = (EditText) findViewById(R.id.exchange_address_kuang);
			exchange_mobile_kuang = (EditText) findViewById(R.id.exchange_mobile_kuang);
			exchange_beizhu_kuang = (EditText) findViewById(R.id.exchange_beizhu_kuang);

			btn = (TextView) findViewById(R.id.submit_button);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StaticUrlMannager.NetworkCheck(ExchangeConfirmActivity.this)) {
						new Thread(new LoadThread()).start();
					}
				}
			});

			initData();
		}
	}

	private void initData() {
		if (StaticUrlMannager.NetworkCheck(this)) {
			new Thread(new AddressThread()).start();
		}

	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// LoadThread sets duihuanj before it sends this message, so it holds the reply to
				// the latest submit.
				if (duihuanj.getStatus() == 1) {
					Toast.makeText(ExchangeConfirmActivity.this, duihuanj.getMsg(),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ExchangeConfirmActivity.this, duihuanj.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// Enables the submit button and sets its text once the address has arrived. The
				// submit then sends the name, address and mobile stored here.
				btn.setText("提交并兑换");
				btn.setEnabled(true);
				name = address.getName();
				addressString = address.getAddresses();
				mobile = address.getMobile_phone();
				exchange_name_kuang.setText(name);
				exchange_address_kuang.setText(addressString);
				exchange_mobile_kuang.setText(mobile);
				break;
			}
		}
	};

	private class LoadThread implements Runnable {

		@Override
		public void run() {
			// Only the memo is read from its field. The name, address and mobile that are sent are
			// the ones loaded by message 2, not any edits made to those fields.
			String memo = exchange_beizhu_kuang.getText().toString();
			// encoded copies keep the fields raw, so a resubmit is not encoded twice
			String encodedUserName = user_name;
			String encodedAddress = addressString;
			String encodedMobile = mobile;
			String encodedName = name;
			String encodedShuxing = shuxing;
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run. If it did, any field not yet encoded would be sent raw.
			try {
				encodedUserName = URLEncoder.encode(user_name, "UTF-8");
				encodedAddress = URLEncoder.encode(addressString, "UTF-8");
				encodedMobile = URLEncoder.encode(mobile, "UTF-8");
				memo = URLEncoder.encode(memo, "UTF-8");
				encodedName = URLEncoder.encode(name, "UTF-8");
				encodedShuxing = URLEncoder.encode(shuxing, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String jsonSerialzer = StaticUrlMannager.SearchDuihuanServlet(userid,
					encodedUserName, goodsid, encodedAddress, encodedMobile, encodedName, memo,
					encodedShuxing);
			duihuanj = duihuan_resource.FromJson(jsonSerialzer);

			Message msg = Message.obtain();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	private class AddressThread implements Runnable {

		@Override
		public void run() {
			String jsonSerialzer = StaticUrlMannager.SearchUserAddress(userid);
			// The parsed address is kept in a field for mHandler to read once message 2 arrives.
			address = resource.FromJson(jsonSerialzer);
			Message msg = Message.obtain();
			msg.what = 2;
			mHandler.sendMessage(msg);
		}
	}

}
