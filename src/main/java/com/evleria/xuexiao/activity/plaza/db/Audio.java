/*
 * Maps AudioMp3 records to and from the "audio" SQLite table through the shared BaseDAO instance.
 * insert writes one row per list item. query, deletebooks and isExist(unitNo, bookNO) all filter
 * on the same UnitNo/BookNo pair, so rows written for one unit of one book can be read back,
 * checked or removed as a group. The table layout is defined once in TABLE_CREATE_SQL, which
 * DBHelper runs when the database is first created.
 */
package com.evleria.xuexiao.activity.plaza.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.evleria.xuexiao.activity.plaza.model.AudioMp3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Audio {
	public static final String TABLE_NAME = "audio";

	private static final String COLUMN_FILE_PATH = "FilePath";
	private static final String COLUMN_AUDIO_NAME = "AudioName";
	private static final String COLUMN_BOOK_NAME = "BookName";
	private static final String COLUMN_BOOK_NO = "BookNo";
	private static final String COLUMN_UNIT_NAME = "UnitName";
	private static final String COLUMN_UNIT_NO = "UnitNo";

	/**
	 * Column order here fixes the cursor indexes that query reads: 0 is FilePath and 5 is UnitNo.
	 * Reordering the columns would silently mis-map fields. Every column is TEXT, so book and unit
	 * numbers are compared as strings.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_FILE_PATH + " TEXT," + COLUMN_AUDIO_NAME + " TEXT,"
			+ COLUMN_BOOK_NAME + " TEXT," + COLUMN_BOOK_NO + " TEXT," + COLUMN_UNIT_NAME + " TEXT," + COLUMN_UNIT_NO + " TEXT)";

	private BaseDAO baseDAO;

	public Audio() {
		baseDAO  = BaseDAO.getInstance();
	}

	public void insert(List<AudioMp3> audios) {
		Iterator<AudioMp3> it = audios.iterator();
		while (it.hasNext()) {
			AudioMp3 audio = it.next();
			ContentValues values = new ContentValues();
			values.put(COLUMN_FILE_PATH, audio.getFilePath());
			values.put(COLUMN_AUDIO_NAME, audio.getAudioName());
			values.put(COLUMN_BOOK_NAME, audio.getBookName());
			values.put(COLUMN_BOOK_NO, audio.getBookNo());
			values.put(COLUMN_UNIT_NAME, audio.getUnitName());
			values.put(COLUMN_UNIT_NO, audio.getUnitNo());
			// Each entry is inserted as its own row with no duplicate check, so inserting the same
			// list twice stores every entry twice.
			baseDAO.insert(TABLE_NAME, values);
		}
	}

	public List<AudioMp3> query(String unitNo, String bookNO) {
		List<AudioMp3> listRecord = new ArrayList<AudioMp3>();
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_UNIT_NO + " = ? and " + COLUMN_BOOK_NO
				+ " = ?";
		// String.valueOf turns a null argument into the text "null", so a null number matches only
		// rows holding that literal text instead of failing.
		Cursor result = baseDAO.rawQuery(sql, new String[] { String.valueOf(unitNo), String.valueOf(bookNO) });
		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		result.moveToFirst();
		while (!result.isAfterLast()) {
			AudioMp3 audio = new AudioMp3();
			audio.setFilePath(result.getString(0));
			audio.setAudioName(result.getString(1));
			audio.setBookName(result.getString(2));
			audio.setBookNo(result.getString(3));
			audio.setUnitName(result.getString(4));
			audio.setUnitNo(result.getString(5));
			listRecord.add(audio);
			result.moveToNext();
		}
		result.close();
		return listRecord;
	}
	
	public void deletebooks(String unitNo, String bookNO){
		// Removes every row for the unit and book pair in one statement, matching the same filter
		// that query uses.
		baseDAO.delete(TABLE_NAME,  COLUMN_UNIT_NO + " = ? and " + COLUMN_BOOK_NO + " = ?", new String[] { unitNo, bookNO });
	}
	
	public boolean isExist(String unitNo, String bookNO) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_UNIT_NO + " = ? and " + COLUMN_BOOK_NO
				+ " = ?";
		Cursor result = baseDAO.rawQuery(sql, new String[] { String.valueOf(unitNo), String.valueOf(bookNO) });
		// Every matching row is selected only to be counted; the result is true when at least one
		// row exists for the pair.
		boolean exist = result.getCount() > 0;
		result.close();
		return exist;
	}
	
	public boolean isExist() {
		String sql = "SELECT * FROM " + TABLE_NAME;
		Cursor result = baseDAO.rawQuery(sql, null);
		// Same count-based test without a filter, so it is true when the table holds any row at
		// all.
		boolean exist = result.getCount() > 0;
		result.close();
		return exist;
	}
}
