/*
 * Owns one SQLiteOpenHelper for parent.db and exposes thin insert, replace, update, query and
 * delete wrappers, each opening the writable or readable database on demand. onCreate runs the
 * table statements from the alipay order and unit content helpers only when the file is first
 * made, so a new table needs its statement added there.
 */
package com.zalsalix.parent.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsalix.parent.AppDroid;
import com.zalsalix.parent.logic.alipay.db.AlipayOrderDBHelper;
import com.zalsalix.parent.logic.ccprofile.db.UnitContentDBHelper;

/**
 * 数据库访问基类, 单例; 数据库创建时建立各DBHelper的表
 */
public class BaseDAO {

	private static final String DATABASE_NAME = "parent.db";

	/**
	 * Raising this number routes existing databases to onUpgrade instead of onCreate, so
	 * onCreate's tables are built only for a fresh file.
	 */
	private static final int DATABASE_VERSION = 1;

	private static BaseDAO instance;

	private Context context;

	private DataBaseHelper dbHelper;

	private class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(AlipayOrderDBHelper.TABLE_CREATE_SQL);
			db.execSQL(UnitContentDBHelper.TABLE_CREATE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private BaseDAO(Context context) {
		this.context = context;
		dbHelper = new DataBaseHelper(context);
	}

	/**
	 * The context is taken from AppDroid; a new application instance gets a new helper.
	 */
	public static synchronized BaseDAO getInstance() {
		if (instance == null || instance.context != AppDroid.getInstance()) {
			instance = new BaseDAO(AppDroid.getInstance());
		}
		return instance;
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails.
		return dbHelper.getWritableDatabase().insert(table, null, values);
	}

	/**
	 * Inserts the row, or replaces the row with the same key.
	 */
	public long replace(String table, ContentValues values) {
		// SQLite removes the conflicting row before inserting, so columns missing from values do
		// not carry over from it; returns the new row id or -1.
		return dbHelper.getWritableDatabase().replace(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return dbHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// Uses the readable database; the caller must close the returned Cursor.
		return dbHelper.getReadableDatabase().query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return dbHelper.getWritableDatabase().delete(table, whereClause, whereArgs);
	}

}
