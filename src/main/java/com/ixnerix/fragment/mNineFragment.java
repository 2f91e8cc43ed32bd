/*
 * Runs mHomeFragment with its own product list URL (type=1) and its own tip text.
 */
package com.ixnerix.fragment;

import android.os.Bundle;

public class mNineFragment extends mHomeFragment {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		proUrl = "http://m.shop.example/index.php/App/type?type=1&time=";
		tipText="全网最低价，只在优选网";
		
	}
}
