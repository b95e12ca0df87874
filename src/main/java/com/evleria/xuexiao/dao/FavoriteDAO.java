/*
 * Stores and looks up favorited news items in the tb_news table through one shared instance.
 * Callers choose the kind with a type argument, and only TYPE_NEWS is acted on. Any other type
 * opens and closes the database without touching it, so the queries yield false or an empty array.
 * insertFav maps the archives_ fields of a JSON item onto table columns. queryAllFav maps them
 * back under the same keys, plus KeyId, the row key that deleteFavByKeyId takes.
 */
package com.evleria.xuexiao.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteDAO {
    public static final int TYPE_NEWS = 1;
    private static FavoriteDAO instance;
    private DatabaseHelper mOpenHelper;
    /**
     * This value is written into each inserted row, so setType_id must be called before insertFav.
     * Because it lives on the shared instance, it lasts until it is changed.
     */
    private String type_id;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    private FavoriteDAO(Context context) {

        mOpenHelper = new DatabaseHelper(context);
    }

    /**
     * As in DataDAO, the first Context wins and later arguments are ignored.
     */
    public static FavoriteDAO getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteDAO(context);
        }
        return instance;
    }


    /**
     * 插入收藏信息
     *
     * @param favInfo
     * @param type
     * @throws JSONException
     */
    public void insertFav(JSONObject favInfo, int type) throws JSONException {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        switch (type) {
            case TYPE_NEWS:
                // All four archives_ keys must be present, or getString throws JSONException
                // before any row is inserted.
                values.put("news_id", favInfo.getString("archives_id"));
                values.put("img", favInfo.getString("archives_image"));
                values.put("news_title", favInfo.getString("archives_title"));
                values.put("intro", favInfo.getString("archives_des"));
                values.put("type_id", type_id);
                db.insert("tb_news", null, values);
                break;
            default:
                break;
        }
        db.close();
    }

    /**
     * 按主键编号删除收藏信息
     *
     * @param KeyId
     * @param type
     */
    public void deleteFavByKeyId(int KeyId, int type) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (type) {
            case TYPE_NEWS:
                // key_id is unique, so at most one row is removed.
                db.delete("tb_news", "key_id=?", new String[]{String.valueOf(KeyId)});
                break;
            default:
                break;
        }
        db.close();
    }

    /**
     * 按数据编号删除收藏信息
     *
     * @param KeyId
     * @param type
     */
    public void deleteFav(String KeyId, int type) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (type) {
            case TYPE_NEWS:
                // Removes every row with this news_id, so duplicates from repeated inserts are
                // removed together.
                db.delete("tb_news", "news_id=?", new String[]{KeyId});
                break;
            default:
                break;
        }
        db.close();
    }

    /**
     * 判断收藏信息是否存在
     *
     * @param KeyId
     * @param type
     * @return
     */
    public boolean isExistFav(String KeyId, int type) {
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor cursor = null;
        switch (type) {
            case TYPE_NEWS:
                cursor = db.query("tb_news", null, "news_id =? ", new String[]{KeyId}, null, null, null);
                break;
            default:
                break;
        }
        boolean ret = false;
        // cursor stays null for unknown types, so this check guards both the count and the close.
        if (cursor != null && cursor.getCount() > 0) {
            ret = true;

        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return ret;
    }

    /**
     * 查询全部收藏信息
     *
     * @param type
     * @return
     * @throws JSONException
     */
    public JSONArray queryAllFav(int type) throws JSONException {
        JSONArray ret = new JSONArray();
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        switch (type) {
            case TYPE_NEWS:
                Cursor cursor = db.query("tb_news", null, null, null, null, null, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    JSONObject datum = new JSONObject();
                    datum.put("KeyId", cursor.getInt(cursor.getColumnIndex("key_id")));
                    // archives_id is read back with getInt, although insertFav stored the string
                    // it was given. A stored value of "42" therefore comes back as the number 42.
                    datum.put("archives_id", cursor.getInt(cursor.getColumnIndex("news_id")));
                    datum.put("archives_image", cursor.getString(cursor.getColumnIndex("img")));
                    datum.put("archives_title", cursor.getString(cursor.getColumnIndex("news_title")));
                    datum.put("archives_des", cursor.getString(cursor.getColumnIndex("intro")));
                    datum.put("type_id", cursor.getString(cursor.getColumnIndex("type_id")));
                    ret.put(datum);
                    cursor.moveToNext();
                }
                cursor.close();
                break;
            default:
                break;
        }
        db.close();
        return ret;
    }
}
