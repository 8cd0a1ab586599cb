package com.cysalio.and.zazhimi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cysalio.and.zazhimi.app.AppPreference;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import magserver.MagazineServer;

/**
 * Base of the app's tests: the stand-in magazine server on a loopback port, the app pointed at it
 * through its own host setting, and a wait that lets background answers reach the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealTabActivity.class)
public abstract class AppTestBase {
	protected static MagazineServer server;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null) {
			server = MagazineServer.start(0);
		}
		AppPreference.setHostName(server.baseUrl());
	}

	/** Idles the main looper until the condition holds, failing after 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}
}
