package com.ixnerix.more;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnerix.tejiafengqiang.BaseFragmentActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

/**
 * Hosts the orders list (Tradelist) in the tradelist container, as AboutActivity hosts its web view.
 */
public class TradelistActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!StaticUrlMannager.NetworkStateCheck(this)) {
			setContentView(R.layout.no_network);
			return;
		}
		setContentView(R.layout.tradelist);
		((TextView) findViewById(R.id.title)).setText("我的订单");
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.tradelist, Tradelist.create()).commit();
	}
}
