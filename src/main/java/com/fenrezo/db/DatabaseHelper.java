/*
 * Opens the SQLite database file temp.db at schema version 1. On first creation it makes a records
 * table with an autoincrement id and a name column.
 */
package com.fenrezo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 单个数据库
 */

public class DatabaseHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "temp.db";
    private static Integer DB_VERSION = 1;


    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the declared varchar length, so longer names are still stored.
        db.execSQL("create table records(id integer primary key autoincrement,name varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
