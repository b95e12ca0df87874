/*
 * Stand-in for the app's servers (DataMigration.ashx, APPWebService.asmx, the CMS, the 8081 site and the
 * file hosts). One small HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy: it reads each
 * request's absolute URL (host, port, path, query) and answers from stubs/data and from what was posted.
 */
package com.evleria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StubServer {

	/** One part of the servers: answers the requests that are its own, null for the others. */
	public interface Route {
		Reply handle(Req req) throws Exception;
	}

	private static HttpServer server;
	private static final List<Route> routes = new ArrayList<Route>();

	/** Starts the server once and points the standard proxy properties at it; returns its port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			routes.add(new DataMigration());
			routes.add(new AppWebService());
			routes.add(new Control());

			// News and More
			routes.add(new News());

			// Plaza audio and elite classes
			routes.add(new Plaza());

			// Plaza map and campuses
			routes.add(new Campus());

			// CC units
			routes.add(new Courses());

			// Account and CC screens, pay
			routes.add(new Account());

			// Start, main tabs, Account tab, CC home
			routes.add(new Shell());

			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StubServer::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			routes.clear();
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = new Req(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders().getFirst("Host"),
					ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
			reply = null;
			for (Route route : routes) {
				if ((reply = route.handle(req)) != null) {
					break;
				}
			}
			if (reply == null) {
				reply = Reply.status(404, "not found: " + req.url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
