/*
 * Creates and versions the SQLite file that DataDAO and FavoriteDAO open, holding the favorites
 * table tb_news and the download_info table. Raising DATABASE_VERSION drops both tables and
 * rebuilds them empty.
 */
package com.evleria.xuexiao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "panshi_xuexiao.db";
    //表：新闻
    private static final String TABLE_NAME1 = "tb_news";
    //表：下载信息
    private static final String TABLE_NAME2 = "download_info";


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME1 + "(" + " key_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, " + "news_id VARCHAR(10), " + "img VARCHAR(200), " + "news_title VARCHAR(200), " + "type_id VARCHAR(100), " + "intro VARCHAR(500)" + ");");

        // finishtime defaults to CURRENT_TIMESTAMP. DataDAO orders by this column even though its
        // insert never sets it.
        db.execSQL("create table " + TABLE_NAME2 + "(" + "\t_id integer PRIMARY KEY AUTOINCREMENT, " + "bookno VARCHAR(20)," + "\tunitno VARCHAR(20), " + "filepath VARCHAR(200), " + "finishtime TIMESTAMP DEFAULT CURRENT_TIMESTAMP" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int version_old, int current_version) {
        // Stored favorites and download records are lost on upgrade; nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME1);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME2);
        onCreate(db);
    }
}
