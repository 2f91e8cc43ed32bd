/*
 * Application class based on FrontiaApplication that adds nothing to its startup.
 */
package com.ixnerix.tejiafengqiang;

import com.baidu.frontia.FrontiaApplication;

public class BaseApp extends FrontiaApplication{
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
