/*
 * Records finished downloads in the download_info table, one row per book number and unit number
 * with a file path, and answers queries over those rows. A single shared instance owns one
 * DatabaseHelper. Every method opens the writable database and closes it before returning, so no
 * connection is held between calls. Query results come back as JSON objects keyed by lowercase
 * column names. deleteDownloadFinishInfo accepts that same shape and matches on bookno and unitno.
 */
package com.evleria.xuexiao.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataDAO {
    private static DataDAO instance;
    private DatabaseHelper mOpenHelper;

    private DataDAO(Context context) {

        mOpenHelper = new DatabaseHelper(context);
    }

    /**
     * The first Context passed creates the instance; later calls return it and ignore their
     * argument.
     */
    public static DataDAO getInstance(Context context) {
        if (instance == null) {
            instance = new DataDAO(context);
        }
        return instance;
    }

    /**
     * finishtime is not set, so the table default stamps the current time. insert returns the new
     * row id, or -1 on failure. Nothing here prevents a second row for the same book and unit.
     */
    public long insertDownloadFinishInfo(String BookNo, String UnitNo, String FilePath) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bookno", BookNo);
        values.put("unitno", UnitNo);
        values.put("filepath", FilePath);
        long rowid = db.insert("download_info", null, values);
        db.close();
        return rowid;
    }

    public Boolean isDownloadFinish(String BookNo, String UnitNo) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select a.* from download_info a where bookno=? and unitno=?", new String[]{BookNo, UnitNo});
        Boolean ret = false;
        // Any matching row counts, so duplicates from repeated inserts still give true.
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            ret = true;
            db.close();
        } else {
            ret = false;
            db.close();
        }
        return ret;
    }

    public JSONArray getOldestDownloadFinishInfo() {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        JSONArray ret = new JSONArray();
        // There is no ORDER BY, so rows come in whatever order SQLite yields. Every value is read
        // with getString, so _id arrives as text, such as "1".
        Cursor cursor = db.rawQuery("select * from download_info", null);
        // On an empty table moveToFirst fails and the cursor is already after last, so an empty
        // array is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            JSONObject node = new JSONObject();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String column = cursor.getColumnName(i).toLowerCase();
                try {
                    node.put(column, cursor.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            ret.put(node);
            cursor.moveToNext();
        }
        cursor.close();

        db.close();
        return ret;
    }

    public JSONArray getOldestDownloadFinishInfo(int number) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        JSONArray ret = new JSONArray();
        // Ascending finishtime puts the oldest rows first. "limit 0,n" skips none and takes n, so
        // number 5 gives the five earliest finished units.
        Cursor cursor = db.rawQuery("select * from download_info order by finishtime limit 0," + number, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            JSONObject node = new JSONObject();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String column = cursor.getColumnName(i).toLowerCase();
                try {
                    node.put(column, cursor.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            ret.put(node);
            cursor.moveToNext();
        }
        cursor.close();

        db.close();
        return ret;
    }

    public int getDownloadFinishCount() {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count = 0;

        Cursor cursor = db.rawQuery("select count(*) from download_info", null);
        cursor.moveToFirst();
        // count(*) always yields exactly one row, so reading column 0 after moveToFirst is valid
        // even on an empty table.
        count = cursor.getInt(0);
        cursor.close();

        db.close();
        return count;
    }

    public void deleteDownloadFinishInfo(JSONArray ary) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        for (int i = 0; i < ary.length(); i++) {
            JSONObject obj = null;
            try {
                obj = ary.getJSONObject(i);
                // Deletes every row for that book and unit. An element lacking either key throws;
                // the exception is printed and that element is skipped, while the remaining
                // elements are still processed.
                db.delete("download_info", "bookno=? and unitno=?", new String[]{obj.getString("bookno"), obj.getString("unitno")});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        db.close();
    }
}
