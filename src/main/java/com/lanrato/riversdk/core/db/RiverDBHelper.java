/*
 * Opens the SDK's SQLite database and creates a WebOperations table the first time the database
 * file is made. The caller supplies the file name and schema version. Later version bumps only log
 * the old and new numbers.
 */
package com.lanrato.riversdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 创建的DatabaseHelper对象方法
 **/

public class RiverDBHelper extends SQLiteOpenHelper {

    public static final String TAG = "RiverDBHelper";

    public RiverDBHelper(@Nullable Context context, @Nullable String name,
            @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Rows get an autoincrement id. The type, operation and extentParam text columns and the
     * createTime column are filled by whoever inserts rows.
     */
    public static final String CREATE_WEB_OPERATIONS_TABLE = "create table "
                                                            + "WebOperations"
                                                            + " (id integer primary key autoincrement, "
                                                            + "type text, "
                                                            + "operation text, "
                                                            + "extentParam text, "
                                                            + "createTime dateTime"
                                                            + ");";

    /**
     * Runs only when the database file does not exist yet, so the table is built exactly once per
     * install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建web操作表
        db.execSQL(CREATE_WEB_OPERATIONS_TABLE);

    }

    /**
     * Does nothing but log, so raising the version leaves the existing WebOperations table and its
     * rows as they are. Any schema change must be added here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogHelper.i(TAG, "onUpgrade oldVersion="+ oldVersion + " ,newVersion=" + newVersion);
    }

}
