/*
 * Two small file helpers: an existence test that accepts null, and temp-file creation inside the
 * app's cache directory, where the system may delete files when storage runs low.
 */
package com.evleria.xuexiao.common;

import com.evleria.xuexiao.MyApplication;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * 文件是否存在, null视为不存在
	 */
	public static boolean doesExisted(File file) {
		return file != null && file.exists();
	}

	/**
	 * 在应用缓存目录中创建一个临时文件; suffix为null时使用".tmp"
	 */
	public static File getTempFile(String prefix, String suffix) throws IOException {
		return File.createTempFile(prefix, suffix, MyApplication.context.getCacheDir());
	}

}
