/*
 * Helpers the tests share to let the app's asynchronous work finish and to steer the stub server.
 * waitFor drives the main looper while the real background threads and the server run. serverDown
 * and control both act through the http.proxyPort property, which the HTTP client reads again for
 * each request.
 */
package com.evleria.xuexiao.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** What the device gives the app: waiting for its background work, and the calls only a test makes. */
public class Host {

	/** Runs the main looper until the condition holds, while the app's threads and the server work. */
	public static void waitFor(Callable<Boolean> condition) {
		// The condition is checked first, so one that already holds returns without idling;
		// otherwise the wait fails after 15 s.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (RuntimeException | AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Phone permissions granted at install, as on a device. */
	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Runs the body with the servers unreachable: the proxy points at a closed port. */
	public static void serverDown(Runnable body) throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Port 0 yields a free port, and the socket is closed before the body runs, so connections
		// to it are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			body.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** A call to the server stand-in's control path, e.g. "paid?dm=S1001". */
	public static void control(String path) throws Exception {
		try (InputStream in = new URL("http://stub.control/" + path).openStream()) {
			// Reading the whole response makes the call complete on the server before this method
			// returns.
			in.readAllBytes();
		}
	}
}
