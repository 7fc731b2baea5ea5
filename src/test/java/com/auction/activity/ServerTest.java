package com.auction.activity;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that drive the app against the stub server: the server runs in-process and
 * the app's auction.server setting points at it (set before ConstantData is first read).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static final StubServer server;

	static {
		try {
			server = StubServer.start(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("auction.server", server.host());
	}

	@Before
	public void resetServer() throws Exception {
		server.reset();
	}

	/** Runs the main looper, where the app's HTTP replies arrive, until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Waits until a toast has been shown since the last ShadowToast.reset(). */
	protected static void waitForToast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** Waits until the latest toast reads the text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
