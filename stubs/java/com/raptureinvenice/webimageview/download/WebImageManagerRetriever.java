/*
 * Stand-in for the WebImageView library's downloader: fetches a picture over HTTP into the disk cache
 * (WebImageCache) and decodes it; cleanCache empties that cache.
 */
package com.raptureinvenice.webimageview.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.raptureinvenice.webimageview.cache.WebImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebImageManagerRetriever {

	/** The picture from the cache, else downloaded into it; null when it can't be had. */
	public static Bitmap retrieve(Context context, String url) {
		Bitmap bitmap = WebImageCache.getBitmapFromDiskCache(context, url, -1);
		if (bitmap != null) {
			return bitmap;
		}
		File file = WebImageCache.getCacheFile(context, url);
		File part = new File(file.getPath() + ".part");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			part.renameTo(file);
		} catch (Exception e) {
			Log.w("WebImageView", "download failed: " + url, e);
			part.delete();
			return null;
		}
		return WebImageCache.getBitmapFromDiskCache(context, url, -1);
	}

	public static void cleanCache(Context context) {
		File[] files = WebImageCache.getCacheDir(context).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
