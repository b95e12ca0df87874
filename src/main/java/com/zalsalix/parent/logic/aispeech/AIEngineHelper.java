/*
 * Returns getExternalFilesDir(null), which is null when shared storage is unavailable, otherwise
 * the internal files directory.
 */
package com.zalsalix.parent.logic.aispeech;

import android.content.Context;

import java.io.File;

/**
 * 语音评测的文件目录
 */
public class AIEngineHelper {

	/**
	 * 录音和按需下载的声音所在目录: 外部存储上的应用目录, 不可用时为内部目录
	 */
	public static File getFilesDir(Context context) {
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}
}
