/*
 * Part of the server stand-in (see StubServer): one answer.
 */
package com.evleria.stub;

import java.nio.charset.StandardCharsets;

public class Reply {

	public final int status;
	public final String type;
	public final byte[] body;

	public Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	public static Reply json(Object json) {
		return new Reply(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
	}

	public static Reply text(String type, String text) {
		return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply status(int status, String text) {
		return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
