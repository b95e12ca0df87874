/*
 * Starts the stub server once, when the JUnit run begins, before any test class in this JVM runs.
 */
package com.evleria.xuexiao.host;

import com.evleria.stub.StubServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the server stand-in and sets the proxy properties before any test of this JVM runs. */
public class HostListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		StubServer.start();
	}
}
