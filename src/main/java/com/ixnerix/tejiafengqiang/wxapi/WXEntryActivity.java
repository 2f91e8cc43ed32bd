/*
 * Receives callbacks from the WeChat SDK; it registers the app id, passes the launching intent to
 * the SDK, and reports the response code in a toast before closing.
 */
package com.ixnerix.tejiafengqiang.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.Constants;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID,false);
    	api.registerApp(Constants.WX_APP_ID);
    	
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		//此方法无需处理
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		
		// Maps the SDK error code to a message resource; any code other than success, cancel or
		// denied shows the unknown-error text.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// Finishing right after the toast keeps this callback screen from staying on the back
		// stack.
		finish();
	}
}
