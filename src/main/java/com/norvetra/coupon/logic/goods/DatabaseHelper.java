/*
 * Opens the SQLite database that holds search history; onCreate makes the single "history" table
 * that GoodsManager writes to, reads from and clears, and the schema stays at version 1 with no
 * upgrade steps.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /** 数据库版本号 **/
    private static final int mVersion = 1;
    public static final String DATABASE_NAME = "coupon.db";
    /** 数据库储存历史记录的表名 **/
    public static final String TABLENAME_HISTORY = "history";
    /** 类构造函数，输入为数据库名字 **/
    public DatabaseHelper(Context context, String name) {
        super(context, name, null, mVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on name lets GoodsManager's "replace into" overwrite the time of a repeated term
        // instead of adding a second row.
        db.execSQL("create table "+TABLENAME_HISTORY+"(name TEXT UNIQUE,time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
