package com.ixnerix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.ixnerix.factory.UserCategory;
import com.ixnerix.stub.ShopServer;
import com.ixnerix.tool.StaticUrlMannager;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tests' host: the stub server, the app's preferences, and waiting on the app's worker threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	@Before
	public void startServer() {
		ShopServer.ensureStarted();
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds; the app's worker threads answer in real time. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> activity) {
		return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	/** The next activity that the given one starts, waiting for it. */
	protected static Intent next(Activity activity) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Stores a signed-in user as UserUtil does, from the server's own record. */
	protected static void signIn(int uid) {
		prefs().edit().putInt("userid", uid).putString("userInfo",
				new Gson().toJson(new UserCategory().FromJson(StaticUrlMannager.searchmyhomeMessage(uid, "")))).commit();
	}
}
