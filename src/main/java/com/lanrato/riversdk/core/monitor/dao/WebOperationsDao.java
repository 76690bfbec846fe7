/*
 * Persists web operation records in an SQLite table through RiverDBHelper, one row per
 * WebOperationNode with its type, operation, extentParam and createTime. init must run first,
 * because every other method uses dbHelper and throws while it is null. The time-based methods
 * format their timestamp with TimeUtil.getFormatTime and compare it to the stored createTime
 * string with <, while deleteBy removes all rows of one type.
 */
package com.lanrato.riversdk.core.monitor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrato.riversdk.common.utils.TimeUtil;
import com.lanrato.riversdk.core.db.RiverDBHelper;
import com.lanrato.riversdk.core.monitor.model.WebOperationNode;

import java.util.ArrayList;
import java.util.List;

public class WebOperationsDao {
    public static final String DB_NAME = "WebOperations.db";
    public static final String TABLE = "WebOperations";

    public static final String TYPE = "type";
    public static final String OPERATION = "operation";
    public static final String CREATETIME = "createTime";
    public static final String EXTENTPARAM = "extentParam";

    /**
     * Created once by init and reused; later init calls only replace mContext.
     */
    private RiverDBHelper dbHelper;
    private static final int VERSION = 1;

    private static volatile WebOperationsDao instance;
    private Context mContext;

    private WebOperationsDao() {
    }

    public static WebOperationsDao getInstance() {
        if (instance == null) {
            synchronized (WebOperationsDao.class) {
                if (instance == null) {
                    instance = new WebOperationsDao();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context so the helper does not hold on to a shorter-lived context.
        this.mContext = context.getApplicationContext();
        if (dbHelper == null) {
            dbHelper = new RiverDBHelper(mContext, DB_NAME, null, VERSION);
        }
    }

    public void insert(WebOperationNode bean) {
        if(bean != null){
            ContentValues values = new ContentValues();
            values.put(TYPE, bean.getType());
            values.put(OPERATION, bean.getOperation());
            values.put(EXTENTPARAM, bean.getExtentParam());
            values.put(CREATETIME, bean.getOprationTime());
            SQLiteDatabase sdb = dbHelper.getWritableDatabase();
            sdb.insert(TABLE, null, values);
        }
    }

    /**
     * Matches on createTime alone, so every row whose time string equals this node's is removed,
     * whatever its type.
     */
    public void delete(WebOperationNode bean) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        String whereClause = CREATETIME+"=?";
        sdb.delete(TABLE, whereClause, new String[] {bean.getOprationTime()});
    }

    /**
     * Returns rows strictly older than timeStamp; an empty result gives an empty list, never null.
     * The cursor is closed after the loop.
     */
    public List<WebOperationNode> queryListBefore(long timeStamp) {
        SQLiteDatabase mSQLiteDatabase = dbHelper.getReadableDatabase();
        String sql ="select * from "+TABLE+" where "+CREATETIME+"<?";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{TimeUtil.getFormatTime(timeStamp)});
        List<WebOperationNode> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String type = cursor.getString(cursor.getColumnIndex(TYPE));
            String operation = cursor.getString(cursor.getColumnIndex(OPERATION));
            String extentParam = cursor.getString(cursor.getColumnIndex(EXTENTPARAM));
            String createTime = cursor.getString(cursor.getColumnIndex(CREATETIME));
            WebOperationNode bean = new WebOperationNode(type, operation, extentParam, createTime);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    public void deleteBefore(long timeStamp) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        // Uses the same strict < as queryListBefore, so a row whose formatted time equals the
        // formatted timeStamp is kept.
        sdb.delete(TABLE, CREATETIME + " < ?", new String[] {TimeUtil.getFormatTime(timeStamp)});
    }

    public void deleteBy(String type) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        sdb.delete(TABLE, TYPE + " = ?", new String[] {type});
    }
}
