/*
 * Runs the whole app under Robolectric from its launcher intent, following each started activity
 * until MainActivity appears, then waits for the home tab's goods list to fill. Every wait polls
 * the main looper every 50 ms against a single 30-second deadline. Once the list has more than two
 * items it prints the goods titles and tries to draw the window into a PNG, which needs native
 * graphics; without them it prints the error instead.
 */
package com.ixnerix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixnerix.stub.ShopServer;
import com.ixnerix.tejiafengqiang.MainActivity;
import com.ixnerix.tejiafengqiang.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: runs the app with Robolectric as its host until MainActivity shows its home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// The stub server must be running before the first screen starts any request.
		ShopServer.ensureStarted();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = null;
		long deadline = System.currentTimeMillis() + 30000;
		// Each pass builds the current activity and waits for it to start the next one; the chain
		// stops at MainActivity, when nothing is started, or at the deadline.
		while (!(activity instanceof MainActivity) && intent != null && System.currentTimeMillis() < deadline) {
			Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("start: " + next.getSimpleName());
			activity = Robolectric.buildActivity(next, intent).setup().get();
			// Cleared so that the inner loop waits for an intent started by this activity and not
			// the previous one.
			intent = null;
			while (intent == null && !(activity instanceof MainActivity) && System.currentTimeMillis() < deadline) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
		AbsListView goods = null;
		// The goods arrive over the network, so the home fragment's view is searched again on each
		// poll until its list holds more than two items.
		while (System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			goods = find(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("home").getView());
			if (goods != null && goods.getAdapter() != null && goods.getAdapter().getCount() > 2) break;
		}
		ListAdapter adapter = goods.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows without a goods title view are skipped.
			TextView title = (TextView) adapter.getView(i, null, goods).findViewById(R.id.goodsTitle);
			if (title != null) System.out.println("home: " + title.getText());
		}
		try {
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: target/screen.png");
		} catch (Throwable e) {
			System.out.println("no native graphics here: " + e);
		}
	}

	private static AbsListView find(View view) {
		// Depth-first search: returns the first visible list found, in child order.
		if (view instanceof AbsListView && view.getVisibility() == View.VISIBLE) return (AbsListView) view;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AbsListView found = find(group.getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
