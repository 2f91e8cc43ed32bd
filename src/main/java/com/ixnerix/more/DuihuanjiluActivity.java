/*
 * Shows the signed-in user's exchange records in a list. onCreate shows a no-network layout if the
 * first check fails. Otherwise it builds the list with a loading header and starts LoadThread,
 * which fetches the records for the stored user id off the main thread and passes the raw reply to
 * mHandler. The handler parses the reply into the shared category list, refreshes the adapter,
 * drops the loading header and shows the empty text when nothing came back.
 */
package com.ixnerix.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnerix.adpater.ExchangeLogAdapter;
import com.ixnerix.factory.Duihuanjilu;
import com.ixnerix.factory.DuihuanjiluCategory;
import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

import java.util.List;

public class DuihuanjiluActivity extends BaseActivity {
	private int userid;

	private final DuihuanjiluCategory resource = new DuihuanjiluCategory();
	/**
	 * The adapter keeps this list from construction, so rows appear only if FromJson fills this
	 * same list, which message 1 does.
	 */
	private final List<Duihuanjilu> detailList = resource.getDuihuanjiluList();
	private ExchangeLogAdapter adapter;
	private ListView duihuan_jilu_list_Id;
	private TextView nodata;
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!StaticUrlMannager.NetworkStateCheck(this)) {
			setContentView(R.layout.no_network);
		} else {
			setContentView(R.layout.duihuan_jilu);
			TextView title = (TextView) findViewById(R.id.title);
			title.setText("兑换记录");
			
			loading=LayoutInflater.from(this).inflate(R.layout.loadmore, null);
			loading.setVisibility(View.VISIBLE);
			nodata = (TextView) findViewById(R.id.noData);
			// 0 is the default when no user id is stored, and it is still sent to the server
			// unchanged.
			userid = pref.getInt("userid", 0);
			duihuan_jilu_list_Id = (ListView) findViewById(R.id.duihuan_jilu_list_Id);

			// The header is added before setAdapter, which older ListView versions require, so the
			// loading row shows above the empty list until the reply arrives.
			duihuan_jilu_list_Id.addHeaderView(loading);
			adapter = new ExchangeLogAdapter(getApplicationContext(),
					detailList);

			duihuan_jilu_list_Id.setAdapter(adapter);
			
			initData();
		}
	}

	private void initData() {
		if (StaticUrlMannager.NetworkCheck(this)) {
			new Thread(new LoadThread()).start();
		}

	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread, which parses LoadThread's reply so the adapter's list changes
			// here; the empty text shows only when zero rows came back.
			switch (msg.what) {
			case 1:
				// The reply is wrapped in brackets so that FromJson reads it as a JSON array.
				resource.FromJson("[" + msg.obj + "]");
				adapter.notifyDataSetChanged();
				duihuan_jilu_list_Id.removeHeaderView(loading);
				if (detailList.size() == 0)
					nodata.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	private class LoadThread implements Runnable {

		@Override
		public void run() {
			String jsonSerialzer = StaticUrlMannager.duihuanjilu(userid);
			Message msg = Message.obtain();
			msg.obj = jsonSerialzer;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}

	}

}
