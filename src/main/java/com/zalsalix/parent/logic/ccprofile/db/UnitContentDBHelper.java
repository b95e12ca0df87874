/*
 * Keeps a local copy of each unit content item in SQLite through BaseDAO. insert stores items and
 * combineLocalData copies the stored paths and scores back onto freshly fetched items.
 * deleteOldUnits trims stored units and their files when course caching is off. Rows are keyed by
 * content id and grouped by unit_id, and save_time orders units by how recently they were saved.
 */
package com.zalsalix.parent.logic.ccprofile.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.zalsalix.parent.framework.db.BaseDAO;
import com.zalsalix.parent.logic.aispeech.WordResult;
import com.zalsalix.parent.logic.ccprofile.model.UnitInfo;
import com.zalsalix.parent.util.SharedPreferencesDBUtil;

import java.io.File;
import java.util.List;

/**
 * 本地保存的课程单元内容：下载的声音、录音、得分与每个词的得分
 */
public class UnitContentDBHelper {

	public static final String TABLE_NAME = "unit_content";

	private static final String COLUMN_ID = "id";

	private static final String COLUMN_UNIT_ID = "unit_id";

	private static final String COLUMN_DOWNLOAD_PATH = "download_path";

	private static final String COLUMN_RECORD_PATH = "record_path";

	private static final String COLUMN_SCORE = "score";

	private static final String COLUMN_WORD_RESULTS = "word_results";

	private static final String COLUMN_SAVE_TIME = "save_time";

	/**
	 * 课程缓存关闭时保留的单元数
	 */
	private static final int MAX_UNITS = 10;

	/**
	 * id is the primary key, so replace in insert overwrites a stored item instead of adding a
	 * duplicate.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " TEXT PRIMARY KEY,"
			+ COLUMN_UNIT_ID + " TEXT," + COLUMN_DOWNLOAD_PATH + " TEXT," + COLUMN_RECORD_PATH + " TEXT,"
			+ COLUMN_SCORE + " INTEGER," + COLUMN_WORD_RESULTS + " TEXT," + COLUMN_SAVE_TIME + " INTEGER)";

	private BaseDAO baseDAO;

	public UnitContentDBHelper() {
		baseDAO = BaseDAO.getInstance();
	}

	/**
	 * 保存（或更新）各条内容
	 */
	public void insert(List<UnitInfo.ContentInfo> contentInfos) {
		// Every row written in one call gets the same save_time, so deleteOldUnits treats them as
		// saved together.
		long now = System.currentTimeMillis();
		for (UnitInfo.ContentInfo info : contentInfos) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, info.getId());
			values.put(COLUMN_UNIT_ID, info.getUnitId());
			values.put(COLUMN_DOWNLOAD_PATH, info.getDownload_path());
			values.put(COLUMN_RECORD_PATH, info.getRecord_path());
			values.put(COLUMN_SCORE, info.getScore());
			// Word scores are stored as a JSON array in text, or as NULL when absent, and
			// combineLocalData parses them back into WordResult objects.
			values.put(COLUMN_WORD_RESULTS, info.getWordResults() == null ? null : JSON.toJSONString(info.getWordResults()));
			values.put(COLUMN_SAVE_TIME, now);
			baseDAO.replace(TABLE_NAME, values);
		}
	}

	public void updateDownloadPath(UnitInfo.ContentInfo contentInfo) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_DOWNLOAD_PATH, contentInfo.getDownload_path());
		// Only the download path changes; if no row has this id, nothing is written.
		baseDAO.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[] { contentInfo.getId() });
	}

	public boolean unitExist(String unitId) {
		Cursor cursor = baseDAO.query(TABLE_NAME, new String[] { COLUMN_ID }, COLUMN_UNIT_ID + " = ?",
				new String[] { unitId }, null, null, null);
		try {
			// True when at least one content row for the unit is stored.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 把本地保存的路径、得分和词得分合并到服务器返回的内容中
	 */
	public void combineLocalData(List<UnitInfo.ContentInfo> contentInfos) {
		for (UnitInfo.ContentInfo info : contentInfos) {
			Cursor cursor = baseDAO.query(TABLE_NAME, new String[] { COLUMN_DOWNLOAD_PATH, COLUMN_RECORD_PATH,
					COLUMN_SCORE, COLUMN_WORD_RESULTS }, COLUMN_ID + " = ?", new String[] { info.getId() }, null, null, null);
			try {
				// Items with no stored row keep the values they arrived with.
				if (cursor.moveToFirst()) {
					info.setDownload_path(cursor.getString(0));
					info.setRecord_path(cursor.getString(1));
					info.setScore(cursor.getInt(2));
					// A NULL column leaves any word results already on the item in place.
					if (cursor.getString(3) != null) {
						info.setWordResults(JSON.parseArray(cursor.getString(3), WordResult.class));
					}
				}
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * 课程缓存关闭时，只保留最近保存的单元，删除更早单元的记录和下载的文件
	 */
	public void deleteOldUnits() {
		// With course caching on, every stored unit is kept.
		if (SharedPreferencesDBUtil.getInstance().getBoolean("Course_Cache", false)) {
			return;
		}
		// Returns one row per unit, newest first, ordered by the latest save_time among that
		// unit's items.
		Cursor units = baseDAO.query(TABLE_NAME, new String[] { COLUMN_UNIT_ID }, null, null, COLUMN_UNIT_ID, null,
				"MAX(" + COLUMN_SAVE_TIME + ") DESC");
		try {
			for (int i = 0; units.moveToPosition(i); i++) {
				// Positions 0 to 9 are kept; with 12 stored units, positions 10 and 11, the two
				// oldest, are deleted.
				if (i >= MAX_UNITS) {
					deleteUnit(units.getString(0));
				}
			}
		} finally {
			units.close();
		}
	}

	private void deleteUnit(String unitId) {
		Cursor files = baseDAO.query(TABLE_NAME, new String[] { COLUMN_DOWNLOAD_PATH, COLUMN_RECORD_PATH },
				COLUMN_UNIT_ID + " = ?", new String[] { unitId }, null, null, null);
		try {
			// The file paths are read before the rows are deleted, because the paths come from
			// those rows; a file that cannot be deleted is skipped without error.
			while (files.moveToNext()) {
				for (int column = 0; column < 2; column++) {
					if (files.getString(column) != null) {
						new File(files.getString(column)).delete();
					}
				}
			}
		} finally {
			files.close();
		}
		baseDAO.delete(TABLE_NAME, COLUMN_UNIT_ID + " = ?", new String[] { unitId });
	}
}
