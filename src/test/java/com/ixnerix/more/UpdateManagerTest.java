package com.ixnerix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixnerix.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateManagerTest extends AppHost {
	@Test
	public void onlyANewerVersionAsksAndDecliningGoesOn() {
		List<Integer> sent = new ArrayList<>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateManager manager = new UpdateManager(activity, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				sent.add(msg.what);
			}
		});
		manager.slientCheck(1, "http://www.shop.example/a.apk");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(2), sent);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		manager.slientCheck(2, "http://www.shop.example/a.apk");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(1, sent.size());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(2, 2), sent);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
