/*
 * Singleton gateway to the plaza database: every insert, raw query and delete goes straight to the
 * SQLiteDatabase that DBHelper supplies, so callers get the platform's own results, such as the
 * new row id or -1 from insert and the number of rows removed from delete.
 */
package com.evleria.xuexiao.activity.plaza.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.evleria.xuexiao.MyApplication;

/**
 * 数据库访问基类, 单例, 通过DBHelper操作Record.db
 */
public class BaseDAO {

	private static BaseDAO instance;

	private MyApplication application;

	private DBHelper dbHelper;

	private BaseDAO() {
		application = MyApplication.getInstance();
		dbHelper = new DBHelper();
	}

	/**
	 * A new application instance gets a new helper over its own database.
	 */
	public static synchronized BaseDAO getInstance() {
		if (instance == null || instance.application != MyApplication.getInstance()) {
			instance = new BaseDAO();
		}
		return instance;
	}

	public long insert(String table, ContentValues values) {
		return dbHelper.getSQLiteDatabase().insert(table, null, values);
	}

	/**
	 * selectionArgs bind the ? placeholders in sql in order; the returned Cursor stays open until
	 * the caller closes it.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return dbHelper.getSQLiteDatabase().rawQuery(sql, selectionArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return dbHelper.getSQLiteDatabase().delete(table, whereClause, whereArgs);
	}

}
