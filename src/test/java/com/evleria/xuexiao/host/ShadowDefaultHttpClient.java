/*
 * Replaces the route planner of every DefaultHttpClient with one that asks
 * ProxySelector.getDefault() for each request's route.
 */
package com.evleria.xuexiao.host;

import java.net.ProxySelector;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** The host's DefaultHttpClient routes through the system proxy selector, as the platform's does on a device. */
@Implements(DefaultHttpClient.class)
public class ShadowDefaultHttpClient {

	@RealObject
	private DefaultHttpClient real;

	@Implementation
	protected HttpRoutePlanner createHttpRoutePlanner() {
		// Because the selector is asked on every request, a proxy port changed at run time, as
		// Host.serverDown does, applies to the next request.
		return new ProxySelectorRoutePlanner(real.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault());
	}
}
