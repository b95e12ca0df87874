/*
 * Part of the server stand-in (see StubServer): one answer.
 */
package com.evleria.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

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

	/** A generated picture: a solid PNG of one colour. */
	public static Reply png(int width, int height, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Reply(200, "image/png", out.toByteArray());
	}

	/** A generated sound: a one-second 16-bit mono WAV tone. */
	public static Reply wav(int rate, double freq) {
		int samples = rate;
		ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
		b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
				.putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes()).putInt(samples * 2);
		for (int i = 0; i < samples; i++) {
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * freq * i / rate)));
		}
		return new Reply(200, "audio/wav", b.array());
	}
}
