/*
 * Maps TextBook records to and from the "book" table through the shared BaseDAO, with no key
 * column. query and isExist read the whole table and deletebooks clears it, so the table is
 * handled as one list that is replaced as a whole.
 */
package com.evleria.xuexiao.activity.plaza.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.evleria.xuexiao.activity.plaza.model.TextBook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Book {
	public static final String TABLE_NAME = "book";

	private static final String COLUMN_BOOK_NAME = "BookName";
	private static final String COLUMN_BOOK_NO = "BookNo";
	private static final String COLUMN_IS_TRY_BOOK = "IsTryBook";

	/**
	 * Column order fixes the indexes 0 to 2 that query reads back.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_BOOK_NAME + " TEXT,"
			+ COLUMN_BOOK_NO + " TEXT," + COLUMN_IS_TRY_BOOK + " TEXT)";

	private BaseDAO baseDAO;

	public Book() {
		baseDAO  = BaseDAO.getInstance();
	}

	public void insert(List<TextBook> bookInfos) {
		Iterator<TextBook> it = bookInfos.iterator();
		while (it.hasNext()) {
			TextBook book = it.next();
			ContentValues values = new ContentValues();
			values.put(COLUMN_BOOK_NAME, book.getBookName());
			values.put(COLUMN_BOOK_NO, book.getBookNo());
			values.put(COLUMN_IS_TRY_BOOK, book.getIsTryBook());
			// There is no duplicate check, so repeating an insert without clearing the table first
			// doubles every book.
			baseDAO.insert(TABLE_NAME, values);
		}
	}

	public List<TextBook> query() {
		List<TextBook> listRecord = new ArrayList<TextBook>();
		String sql = "SELECT * FROM " + TABLE_NAME;
		Cursor result = baseDAO.rawQuery(sql, null);
		result.moveToFirst();
		while (!result.isAfterLast()) {
			TextBook book = new TextBook();
			book.setBookName(result.getString(0));
			book.setBookNo(result.getString(1));
			// IsTryBook is stored and read back as text, not as a boolean.
			book.setIsTryBook(result.getString(2));
			listRecord.add(book);
			result.moveToNext();
		}
		return listRecord;
	}
	
	/**
	 * Passing a null where clause deletes every row. Any exception from the delete is swallowed,
	 * so the caller cannot tell whether the table was cleared.
	 */
	public void deletebooks(){
		try {
			baseDAO.delete(TABLE_NAME, null, null);	
		} catch (Exception e) {
		}
		
	}
	
	public boolean isExist() {
		String sql = "SELECT * FROM " + TABLE_NAME;
		Cursor result = baseDAO.rawQuery(sql, null);
		if(result.getCount() > 0) return true;
		return false;
	}
}
