// A stand-in for the WeChat SDK's factory: its API talks to no WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	/**
	 * The reply comes as the int extra "errCode" of the intent (a BaseResp.ErrCode value);
	 * an intent without it holds no reply.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("errCode")) return false;
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("errCode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
