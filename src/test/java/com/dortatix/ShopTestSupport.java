package com.dortatix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.dortatix.db.UserInfoSPUtil;
import com.dortatix.stubs.server.ShopStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the stub web services on a free loopback port for each test and points the app at them. */
public abstract class ShopTestSupport {

	protected ShopStub stub;

	@Before
	public void startStub() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		stub = new ShopStub(0).start();
		System.setProperty("dortatix.services", "http://127.0.0.1:" + stub.port());
	}

	@After
	public void stopStub() {
		stub.stop();
		System.clearProperty("dortatix.services");
	}

	/** Logs in as the stub's user alice (UserID 1) the way the login form stores it. */
	protected static void loginAlice(Context context) {
		UserInfoSPUtil sp = new UserInfoSPUtil(context);
		sp.setLogin(true);
		sp.setUserId("1");
		sp.setUserName("alice");
		sp.setName("Alice");
	}

	/** Runs the main looper until the condition holds, while background threads talk to the stub. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
