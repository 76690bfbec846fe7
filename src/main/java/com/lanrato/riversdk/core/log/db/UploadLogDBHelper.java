/*
 * Opens the log upload database at version 1 and creates its one table on first use. onUpgrade
 * does nothing, so a higher version keeps the existing table as it is.
 */
package com.lanrato.riversdk.core.log.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of unfinished log uploads (see LogDao).
 */
public class UploadLogDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_UPLOAD_LOG_INFO = "upload_log_info";

    public UploadLogDBHelper(Context context) {
        super(context, "riversdk_upload_log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns match UploadInfo's fields plus an autoincrement id.
        db.execSQL("create table " + TABLE_UPLOAD_LOG_INFO + " (id integer primary key autoincrement, uploadId text, "
                + "token text, finishedParts integer, totalParts integer, fileName text, filePath text, fileSize integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
