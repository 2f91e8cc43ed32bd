package com.ixnerix.tejiafengqiang;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

/**
 * 充值：hosts the shop's recharge page in an embedded web view inside the inner_webview container.
 */
public class Chongzhi extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		// replace, as in AboutActivity, so a recreated activity does not stack a second web view.
		t.replace(R.id.inner_webview, InnerWebview.create("http://m.shop.example/Index/chongzhi?from=app&platform=android"));
		t.commit();
	}
}
