/*
 * Starts the WeChat reply screen once for each result code, passed as the intent's int extra
 * "errCode", and checks that each run shows the toast at the same index and then finishes.
 */
package com.ixnerix.tejiafengqiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixnerix.AppHost;
import com.ixnerix.tejiafengqiang.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WXEntryActivityTest extends AppHost {
	@Test
	public void weChatReplyToastsItsResultAndCloses() {
		// Each code pairs with the toast at the same index; -1 matches none of the three
		// BaseResp.ErrCode constants.
		int[] codes = { 0, -2, -4, -1 };
		String[] toasts = { "分享成功", "分享已取消", "分享被拒绝", "分享返回" };
		for (int i = 0; i < codes.length; i++) {
			Activity a = start(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(),
					WXEntryActivity.class).putExtra("errCode", codes[i]));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
		}
	}
}
