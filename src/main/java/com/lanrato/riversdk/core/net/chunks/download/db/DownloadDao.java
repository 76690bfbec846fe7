/*
 * Persists download progress across runs. Every data method is synchronized on the single
 * instance, so calls from several download threads run one at a time. A file row holds the whole
 * file's progress, and a chunk row holds one chunk's byte range and its progress. deleteFile
 * clears both kinds of row, while the chunk delete methods leave the file row in place.
 */
package com.lanrato.riversdk.core.net.chunks.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrato.riversdk.core.net.chunks.download.beans.DownloadInfo;
import com.lanrato.riversdk.core.net.chunks.download.beans.FileStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of downloads: one file_status row per URL and one download_info row per chunk still
 * to fetch. init must run before the first getInstance.
 */
public class DownloadDao {

    private static final String TABLE_FILE = "file_status";
    private static final String TABLE_CHUNK = "download_info";

    /**
     * The context stored by init. If getInstance runs before init, the helper is built with null
     * here.
     */
    private static Context applicationContext;
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DownloadDao instance;

    /**
     * Opens the database lazily, on the first getReadableDatabase or getWritableDatabase call.
     */
    private final SQLiteOpenHelper dbHelper;

    private DownloadDao(Context context) {
        // The database is at schema version 1. onUpgrade is empty, so raising this version would
        // leave the existing tables as they are.
        dbHelper = new SQLiteOpenHelper(context, "riversdk_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // url is the primary key, so there is one row per URL; insertFileStatus relies on
                // this to replace an existing row.
                db.execSQL("create table " + TABLE_FILE + " (url text primary key, fileName text, filePath text, "
                        + "completedSize integer, fileSize integer, status integer)");
                // This table has no key, so rows are matched by the url and chunkId pair in
                // updates and deletes.
                db.execSQL("create table " + TABLE_CHUNK + " (url text, chunkId integer, startPosition integer, "
                        + "endPosition integer, completedSize integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by the static field.
        applicationContext = context.getApplicationContext();
    }

    public static DownloadDao getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads from each building one.
        if (instance == null) {
            synchronized (DownloadDao.class) {
                if (instance == null) {
                    instance = new DownloadDao(applicationContext);
                }
            }
        }
        return instance;
    }

    public synchronized FileStatus getFileStatus(String url) {
        // Columns are selected in constructor order, so indexes 0 to 5 map to fileName, filePath,
        // url, completedSize, fileSize and status.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select fileName, filePath, url, completedSize, fileSize, status from "
                + TABLE_FILE + " where url = ?", new String[]{url});
        try {
            // Returns null when the URL has no row. Only the first row is read, and there can be
            // only one because url is the primary key.
            return cursor.moveToFirst() ? new FileStatus(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getLong(3), cursor.getLong(4), cursor.getInt(5)) : null;
        } finally {
            // Closes the cursor even if reading a column throws.
            cursor.close();
        }
    }

    public synchronized void insertFileStatus(FileStatus status) {
        ContentValues values = new ContentValues();
        values.put("url", status.getUrl());
        values.put("fileName", status.getFileName());
        values.put("filePath", status.getFilePath());
        values.put("completedSize", status.getCompletedSize());
        values.put("fileSize", status.getFileSize());
        values.put("status", status.getStatus());
        // CONFLICT_REPLACE overwrites the row of an existing URL, so inserting again resets its
        // completedSize and status to the values passed in.
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE_FILE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Forgets the file and its chunk records.
     */
    public synchronized void deleteFile(String url) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes the file row first, then every chunk row that has the same URL.
        db.delete(TABLE_FILE, "url = ?", new String[]{url});
        db.delete(TABLE_CHUNK, "url = ?", new String[]{url});
    }

    public synchronized void updateFileDownStatus(String url, long completedDelta, int status) {
        // Adds completedDelta to the stored size instead of setting it: a stored 4096 with a delta
        // of 1024 becomes 5120, while status is simply overwritten. A URL with no file row changes
        // nothing.
        dbHelper.getWritableDatabase().execSQL("update " + TABLE_FILE + " set completedSize = completedSize + ?, status = ? where url = ?",
                new Object[]{completedDelta, status, url});
    }

    /**
     * True when no chunk of this URL is recorded.
     */
    public synchronized boolean isFirstDownload(String url) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select count(*) from " + TABLE_CHUNK + " where url = ?", new String[]{url});
        try {
            // count(*) always yields one row. The moveToFirst check only guards the read, and a
            // count of 0 means no chunk has been saved.
            return !cursor.moveToFirst() || cursor.getInt(0) == 0;
        } finally {
            cursor.close();
        }
    }

    public synchronized List<DownloadInfo> getInfos(String url) {
        List<DownloadInfo> list = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select chunkId, url, startPosition, endPosition, completedSize from "
                + TABLE_CHUNK + " where url = ? order by chunkId", new String[]{url});
        try {
            while (cursor.moveToNext()) {
                list.add(new DownloadInfo(cursor.getInt(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getLong(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void saveInfo(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("chunkId", info.getChunkId());
        values.put("startPosition", info.getStartPosition());
        values.put("endPosition", info.getEndPosition());
        values.put("completedSize", info.getCompletedSize());
        // A plain insert with no replace: saving a chunk that is already present adds a second row
        // with the same url and chunkId.
        dbHelper.getWritableDatabase().insert(TABLE_CHUNK, null, values);
    }

    public synchronized void saveInfos(List<DownloadInfo> infos) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Wraps all the inserts in one transaction, so either every chunk row is written or none
        // is.
        db.beginTransaction();
        try {
            for (DownloadInfo info : infos) {
                // Calling the synchronized saveInfo here is allowed because Java monitors are
                // reentrant. Its getWritableDatabase returns the same open database, so the insert
                // joins this transaction.
                saveInfo(info);
            }
            // Reached only after every insert succeeds. An exception skips this line, and
            // endTransaction then rolls everything back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void updataInfos(String url, int chunkId, long completedSize) {
        // Sets the chunk's completedSize rather than adding to it, unlike updateFileDownStatus, so
        // callers pass the chunk's running total.
        dbHelper.getWritableDatabase().execSQL("update " + TABLE_CHUNK + " set completedSize = ? where url = ? and chunkId = ?",
                new Object[]{completedSize, url, chunkId});
    }

    public synchronized void deleteDownloadInfo(String url, int chunkId) {
        // chunkId is bound as text. SQLite converts it for the comparison because the column has
        // integer affinity.
        dbHelper.getWritableDatabase().delete(TABLE_CHUNK, "url = ? and chunkId = ?", new String[]{url, String.valueOf(chunkId)});
    }

    public synchronized void deleteDownloadInfos(String url) {
        // Removes every chunk row of the URL but keeps its file_status row, unlike deleteFile.
        dbHelper.getWritableDatabase().delete(TABLE_CHUNK, "url = ?", new String[]{url});
    }
}
