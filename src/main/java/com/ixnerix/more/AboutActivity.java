/*
 * Shows an about page by placing an InnerWebview fragment, pointed at a fixed page that carries
 * app and platform query parameters, into the inner_webview container of the about layout when the
 * activity is created.
 */
package com.ixnerix.more;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixnerix.tejiafengqiang.BaseFragmentActivity;
import com.ixnerix.tejiafengqiang.InnerWebview;
import com.ixnerix.tejiafengqiang.R;

public class AboutActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		t.replace(R.id.inner_webview,
				InnerWebview.create("http://m.shop-site.example/Index/about?from=app&platform=android"));
		t.commit();
	}

}
