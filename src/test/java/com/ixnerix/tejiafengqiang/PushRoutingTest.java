/*
 * Checks how MainActivity turns the stored "customContentString" JSON into a started page, both on
 * create and on each new intent. The string is cleared after each route, and a message intent
 * shows a dialog. route stores the content, delivers an empty intent and returns the started
 * intent once the page and the cleared string are checked.
 */
package com.ixnerix.tejiafengqiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.ixnerix.AppHost;
import com.ixnerix.brand.BrandItemsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PushRoutingTest extends AppHost {
	private static Intent route(ActivityController<MainActivity> main, String content, Class<?> page) {
		prefs().edit().putString("customContentString", content).commit();
		main.newIntent(new Intent());
		Intent i = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(page.getName(), i.getComponent().getClassName());
		assertEquals("", prefs().getString("customContentString", null));
		return i;
	}

	@Test
	public void storedContentOpensTheFirstMatchingPageOnce() {
		// This content also holds url and brand fields, but the iid alone decides: the first match
		// wins and ProWebActivity opens.
		prefs().edit().putString("customContentString",
				"{\"iid\":\"42\",\"url\":\"u\",\"brand_id\":\"3\",\"brand_name\":\"B\",\"type\":\"1\",\"price\":\"9.9\"}").commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent i = next(main.get());
		assertEquals(ProWebActivity.class.getName(), i.getComponent().getClassName());
		// The item URL is built from iid. With no "pro_title", the title extra is empty.
		assertEquals("http://www.shop.example/tgo.php?type=m&iid=42", i.getStringExtra("url"));
		assertEquals("9.9", i.getStringExtra("nprice"));
		assertEquals("", i.getStringExtra("title"));

		// A null iid falls through to url (CommonWebActivity). With neither, brand_id with
		// brand_name opens BrandItemsActivity; with no brand_name it opens SearchResult, with type
		// and cat parsed to ints.
		i = route(main, "{\"iid\":null,\"url\":\"http://m.shop.example/a\",\"pro_title\":\"T\",\"brand_id\":\"3\",\"brand_name\":\"B\"}", CommonWebActivity.class);
		assertEquals("http://m.shop.example/a", i.getStringExtra("url"));
		assertEquals("T", i.getStringExtra("title"));
		i = route(main, "{\"brand_id\":\"3\",\"brand_name\":\"B\",\"type\":\"1\"}", BrandItemsActivity.class);
		assertEquals("3", i.getStringExtra("brand_id"));
		assertEquals("B", i.getStringExtra("brand_name"));
		i = route(main, "{\"brand_id\":\"3\",\"type\":\"2\",\"cat\":\"5\",\"catName\":\"C\"}", SearchResult.class);
		assertEquals("com.ixnerix.action.NOTIFICATION", i.getAction());
		assertEquals(2, i.getIntExtra("type", 0));
		assertEquals(5, i.getIntExtra("cat", 0));
		assertEquals("C", i.getStringExtra("catName"));

		// With nothing stored the intent starts nothing. Malformed JSON then starts nothing and
		// shows no dialog, and the string is still cleared.
		main.newIntent(new Intent());
		prefs().edit().putString("customContentString", "{bad").commit();
		main.newIntent(new Intent());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		assertEquals("", prefs().getString("customContentString", null));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theMessageIntentShowsItsDialog() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.newIntent(new Intent("com.ixnerix.action.MESSAGE").putExtra("message", "新品上架"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("小店消息：", shadowOf(dialog).getTitle().toString());
		assertEquals("新品上架", shadowOf(dialog).getMessage().toString());
		// The negative button dismisses the dialog once the looper has run.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
