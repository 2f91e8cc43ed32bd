/*
 * A caller passes its handler here and later calls slientCheck with the server's version and a
 * download address. The handler receives message 2 whenever the app carries on without updating.
 * Choosing to update instead opens the address with ACTION_VIEW and sends nothing.
 */
package com.ixnerix.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

/**
 * Compares the server's version with the app's versionCode. A newer one is offered for download;
 * otherwise, or when the user declines, message 2 goes to the caller's handler.
 */
public class UpdateManager {
	private final Context mContext;
	private final Handler mHandler;

	public UpdateManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void slientCheck(int nowVersion, final String apkURI) {
		// Equal versions count as current: with server version 5 and installed version 5, message
		// 2 goes out at once and no dialog appears.
		if (nowVersion <= getVersionCode()) {
			mHandler.sendEmptyMessage(2);
			return;
		}
		// Because the dialog is not cancellable, back cannot dismiss it, so the user must press
		// one of the two buttons.
		new AlertDialog.Builder(mContext).setTitle("软件更新")
				.setMessage("发现新版本，是否更新？").setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkURI)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mHandler.sendEmptyMessage(2);
					}
				}).show();
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// A lookup failure yields 0, so any server version above 0 then brings up the dialog.
			return 0;
		}
	}
}
