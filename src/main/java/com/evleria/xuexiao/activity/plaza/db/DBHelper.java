/*
 * Opens the single "Record.db" database, version 1, with the application context and hands out its
 * SQLiteDatabase. The inner DataBaseHelper creates the audio, unit and book tables in one
 * transaction when the database is first created. getSQLiteDatabase first waits while the calling
 * thread holds the database lock. It then keeps calling open until a handle is cached or the retry
 * limit runs out, and open falls back to getReadableDatabase when getWritableDatabase throws.
 */
package com.evleria.xuexiao.activity.plaza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evleria.xuexiao.MyApplication;

public class DBHelper {

	private DataBaseHelper dbHelper = null;
	public class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// If any CREATE statement throws, the exception is swallowed and the transaction ends
			// without being marked successful, so none of the three tables are kept.
			db.beginTransaction();
			try {
				db.execSQL(Audio.TABLE_CREATE_SQL);
				db.execSQL(Unit.TABLE_CREATE_SQL);
				db.execSQL(Book.TABLE_CREATE_SQL);
				db.setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int currVersion, int newVersion) {

		}

		@Override
		public void close() {
			try {
				if (db != null && db.isOpen())
					db.close();
			} catch (Exception e) {
			}
		}
	}

	private SQLiteDatabase db = null;

	private static final String DATABASE_NAME = "Record.db";
	private static final int DATABASE_VERSION = 1;
	private int tryCount;

	public void open() {
		try {
			// When this throws, getReadableDatabase is tried instead. If both throw, db stays null
			// and getSQLiteDatabase's loop decides whether to try again.
			db = dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			try {
				db = dbHelper.getReadableDatabase();
			} catch (Exception ex2) {
			}
		}
	}
	
	public DBHelper() {
		dbHelper = new DataBaseHelper(MyApplication.getInstance().getApplicationContext());
	}

	public SQLiteDatabase getSQLiteDatabase() {
		checkDBLocked();
		tryCount = 0;
		// open runs only while no handle is cached, so once db is set it is returned directly. On
		// repeated failure, tryCount climbs from 0 to 61, which gives 61 attempts with a 50 ms
		// pause after each, about 3 seconds in all. After that the method returns null.
		while (db == null && tryCount <= 60) {
			open();
			if (db == null) {
				tryCount++;
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}
		return db;
	}

	public void close() {
		if (dbHelper != null)
			dbHelper.close();
	}

	private void checkDBLocked() {
		// Spins in 10 ms steps for as long as a database is cached and the calling thread holds
		// its lock.
		while (null != db && db.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}
}
