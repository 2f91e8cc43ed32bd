// A stand-in for the Baidu Frontia SDK's Application: a plain Application for BaseApp to extend.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
