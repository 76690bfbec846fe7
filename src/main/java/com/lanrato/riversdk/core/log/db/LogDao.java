/*
 * Singleton access to the SQLite table of log-upload records defined in UploadLogDBHelper, one row
 * per upload with id, token, part counts, file name, path and size. init stores the application
 * context, which getInstance uses to build the helper once, so init has to run before the first
 * getInstance. The save, progress and token writes run in a transaction under a shared lock, print
 * any SQLException, and never rethrow it.
 */
package com.lanrato.riversdk.core.log.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LogDao {

    public static final String TAG = "LogDao";

    /**
     * A zero-length array used only as a monitor; saveInfo, updataInfos and refreshToken
     * synchronize on it.
     */
    static private final byte[] Lock = new byte[0];
    private static  volatile LogDao instance = null;

    private static Context applicationContext;
    private static UploadLogDBHelper dbHelper;

    private LogDao() {
    }

    public static void init(Context context) {
        // Only the application context is kept, so the static field does not hold on to an
        // Activity.
        applicationContext = context.getApplicationContext();
    }

    public static LogDao getInstance() {
        // Double-checked locking on the volatile instance; the helper is created once, before the
        // instance is published, so a caller that skips the lock finds it set.
        if (instance == null) {

            synchronized (LogDao.class) {
                if (instance == null) {
                    dbHelper = new UploadLogDBHelper(applicationContext);
                    instance = new LogDao();
                }
            }

        }
        return instance;
    }

    /**
     * Returns true when no row has this filePath; count(*) always yields exactly one row, so
     * moveToFirst and getInt(0) are valid.
     */
    public boolean isFirstUpload(String filePath) {
        boolean result = true;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select count(*) from "+UploadLogDBHelper.TABLE_UPLOAD_LOG_INFO + " where filePath=?";
        Cursor cursor = db.rawQuery(sql, new String[]{filePath});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        if (count != 0) result = false;
        cursor.close();
        return result;
    }

    /**
     * 保存日志上传信息。
     */
    public void saveInfo(UploadInfo info) {
        synchronized (Lock) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // A plain insert with bound arguments; nothing here checks for an existing row
                // with the same uploadId.
                database.execSQL(
                        "insert into " + UploadLogDBHelper.TABLE_UPLOAD_LOG_INFO +
                                "(uploadId, token, finishedParts, totalParts, fileName, filePath, fileSize) values (?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{info.getUploadId(),info.getToken(),info.getFinishedParts(), info.getTotalParts(),
                                info.getFileName(),info.getFilePath(),info.getFileSize()});
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    public UploadInfo getUploadInfo(String filePath) {
        UploadInfo info = null;
        String sql = "select uploadId, token, finishedParts, totalParts, fileName, filePath, fileSize from "
        + UploadLogDBHelper.TABLE_UPLOAD_LOG_INFO + " where filePath = ?";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,new String[] {filePath});
        // Only the first matching row is read; the break ends the loop, and null is returned when
        // no row matches.
        while (cursor.moveToNext()) {
            if (info == null) {
                info = new UploadInfo(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
                        cursor.getInt(3),cursor.getString(4),cursor.getString(5),cursor.getLong(6));
                break;
            }
        }
        cursor.close();
        return info;
    }

    public void updataInfos(String uploadId, int finishedParts) {
        synchronized (Lock) {
            // Records upload progress; when no row has this uploadId the update changes nothing.
            String sql = "update " + UploadLogDBHelper.TABLE_UPLOAD_LOG_INFO + " set finishedParts  = ? where uploadId =?";
            Object[] bindArgs = {finishedParts, uploadId};
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try{
                db.execSQL(sql, bindArgs);
                db.setTransactionSuccessful();
            }catch(SQLException e){
                e.printStackTrace();
            }finally{
                db.endTransaction();
            }
        }
    }

    public void refreshToken(String uploadId,String token) {
        synchronized (Lock) {
            // Replaces the stored token for this uploadId, leaving the part counts as they are.
            String sql = "update " + UploadLogDBHelper.TABLE_UPLOAD_LOG_INFO + " set token  = ? where uploadId =?";
            Object[] bindArgs = {token, uploadId};
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try{
                db.execSQL(sql, bindArgs);
                db.setTransactionSuccessful();
            }catch(SQLException e){
                e.printStackTrace();
            }finally{
                db.endTransaction();
            }
        }
    }

    public void deleteInfo(String uploadId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Removes every row with this uploadId, and any exception type is caught here, not
            // only SQLException.
            db.delete(UploadLogDBHelper.TABLE_UPLOAD_LOG_INFO, " uploadId = ?", new String[]{uploadId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public List<UploadInfo> getAllUploadInfo() {
        // Always returns a list, empty when the table has no rows; the column order matches the
        // UploadInfo constructor.
        List<UploadInfo> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select uploadId, token, finishedParts, totalParts, fileName, filePath, fileSize from "
                + UploadLogDBHelper.TABLE_UPLOAD_LOG_INFO;
        Cursor cursor = db.rawQuery(sql,null);
        while (cursor.moveToNext()) {
            UploadInfo info = new UploadInfo(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
                    cursor.getInt(3),cursor.getString(4),cursor.getString(5),cursor.getLong(6));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    public void closeDB() {
        dbHelper.close();
    }
}
