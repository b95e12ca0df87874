/*
 * Part of the server stand-in (see StubServer): http://stub.control/..., what only a test's own call
 * may ask: marking a student paid, as a payment made elsewhere would; publishing a new app version.
 */
package com.evleria.stub;

public class Control implements StubServer.Route {

	public Reply handle(Req req) {
		if (!req.host.equals("stub.control")) {
			return null;
		}
		if (req.path.equals("/paid")) {
			Data.student(req.get("dm")).put("paid", true);
			return Reply.text("text/plain", "ok");
		}
		if (req.path.equals("/version")) {
			Data.object("version").put("ver", Double.parseDouble(req.get("ver")));
			return Reply.text("text/plain", "ok");
		}
		return Reply.status(404, req.path);
	}
}
