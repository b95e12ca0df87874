/*
 * Stand-in for the WebImageView library's disk cache: one file per URL under the app's cache
 * directory (web_image_cache), named by the URL's MD5.
 */
package com.raptureinvenice.webimageview.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class WebImageCache {

	public static File getCacheDir(Context context) {
		return new File(context.getCacheDir(), "web_image_cache");
	}

	public static File getCacheFile(Context context, String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(getCacheDir(context), String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The cached picture of the URL, or null; a timeout of 0 or more (ms) refuses older files. */
	public static Bitmap getBitmapFromDiskCache(Context context, String url, int timeout) {
		if (url == null) {
			return null;
		}
		File file = getCacheFile(context, url);
		if (!file.isFile() || (timeout >= 0 && System.currentTimeMillis() - file.lastModified() > timeout)) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
