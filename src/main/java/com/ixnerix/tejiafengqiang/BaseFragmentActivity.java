/*
 * FragmentActivity base that plays the same back and navigation slide animations as BaseActivity,
 * without its preferences or sliding-layout setup.
 */
package com.ixnerix.tejiafengqiang;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**BaseFragmentActivity**/
public class BaseFragmentActivity extends FragmentActivity {
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.right_out);
	}

	/**自定义方法：Activity跳转**/  
	public void toPage(Intent i) {
		this.startActivity(i);
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

}
