/*
 * Maps TextUnit records to and from the "unit" table through the shared BaseDAO, grouped by book
 * number. query, deletebooks and isExist(BookNo) all filter on BookNo, while the no-argument
 * isExist reports whether the table has any row. TABLE_CREATE_SQL is run by DBHelper when the
 * database is created.
 */
package com.evleria.xuexiao.activity.plaza.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.evleria.xuexiao.activity.plaza.model.TextUnit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Unit {
	public static final String TABLE_NAME = "unit";

	private static final String COLUMN_BOOK_NAME = "BookName";
	private static final String COLUMN_BOOK_NO = "BookNo";
	private static final String COLUMN_UNIT_NAME = "UnitName";
	private static final String COLUMN_UNIT_NO = "UnitNo";

	/**
	 * Column order fixes the cursor indexes used by query: 0 is BookName and 3 is UnitNo.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_BOOK_NAME + " TEXT,"
			+ COLUMN_BOOK_NO + " TEXT," + COLUMN_UNIT_NAME + " TEXT," + COLUMN_UNIT_NO + " TEXT)";

	private BaseDAO baseDAO;

	public Unit() {
		baseDAO  = BaseDAO.getInstance();
	}

	public void insert(List<TextUnit> units) {
		Iterator<TextUnit> it = units.iterator();
		while (it.hasNext()) {
			TextUnit unit = it.next();
			ContentValues values = new ContentValues();
			values.put(COLUMN_BOOK_NAME, unit.getBookName());
			values.put(COLUMN_BOOK_NO, unit.getBookNo());
			values.put(COLUMN_UNIT_NAME, unit.getUnitName());
			values.put(COLUMN_UNIT_NO, unit.getUnitNo());
			// Rows are inserted one by one with no duplicate check, so re-inserting a book's units
			// without first calling deletebooks(BookNo) repeats them.
			baseDAO.insert(TABLE_NAME, values);
		}
	}

	public List<TextUnit> query(String BookNo) {
		List<TextUnit> listRecord = new ArrayList<TextUnit>();
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_BOOK_NO + " = ?";
		// A null BookNo becomes the text "null" through String.valueOf, so it matches only rows
		// holding that literal text.
		Cursor result = baseDAO.rawQuery(sql, new String[] { String.valueOf(BookNo) });
		// An empty result leaves the cursor after the last row, so the loop is skipped and an
		// empty list is returned.
		result.moveToFirst();
		while (!result.isAfterLast()) {
			TextUnit unit = new TextUnit();
			unit.setBookName(result.getString(0));
			unit.setBookNo(result.getString(1));
			unit.setUnitName(result.getString(2));
			unit.setUnitNo(result.getString(3));
			listRecord.add(unit);
			result.moveToNext();
		}
		result.close();
		return listRecord;
	}
	
	public void deletebooks(String BookNo){
		// Removes all units of the given book in one statement.
		baseDAO.delete(TABLE_NAME,  COLUMN_BOOK_NO + " = ?", new String[] { BookNo });
	}
	
	public boolean isExist(String BookNo) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_BOOK_NO + " = ?";
		Cursor result = baseDAO.rawQuery(sql, new String[] { String.valueOf(BookNo) });
		// Counts the matching rows; the result is true when the book has at least one stored unit.
		boolean exist = result.getCount() > 0;
		result.close();
		return exist;
	}
	
	public boolean isExist() {
		String sql = "SELECT * FROM " + TABLE_NAME;
		Cursor result = baseDAO.rawQuery(sql, null);
		boolean exist = result.getCount() > 0;
		result.close();
		return exist;
	}
}
