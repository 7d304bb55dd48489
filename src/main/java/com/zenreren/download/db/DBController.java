/*
 * Stores download task records in one SQLite table, one row per task, keyed by the task Id. A
 * single shared instance wraps a SQLiteOpenHelper built on the application context, so the
 * database opens lazily on first use. Every public method is synchronized on that instance, which
 * serializes reads and writes. newOrUpdate tries an update first and inserts only when no row
 * matched. The queries turn each cursor row back into a DownloadEntry through read, and the
 * per-user lists split rows into done and not done, ordered by the time column.
 */
package com.zenreren.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadStatus;

import java.util.ArrayList;

/**
 * description : 下载记录数据库（SQLite），每个下载任务一行，以任务 Id 为主键
 */
public class DBController {

    private static final String DB_NAME = "download.db";
    /**
     * Raising this number runs onUpgrade, which drops the table and with it every stored record.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_entry";

    private static final String COL_ID = "id";
    private static final String COL_NAME = "name";
    private static final String COL_URL = "url";
    private static final String COL_USER = "userId";
    private static final String COL_PATH = "downloadpath";
    private static final String COL_TYPE = "fileType";
    private static final String COL_TOTAL = "totalLength";
    private static final String COL_CURRENT = "currentLength";
    private static final String COL_PERCENT = "percent";
    private static final String COL_STATUS = "status";
    /**
     * 记录时间：新建时写入，下载完成时改为完成时间
     */
    private static final String COL_TIME = "time";

    /**
     * Created on first getInstance and then kept for the life of the process.
     */
    private static DBController mInstance;
    private final SQLiteOpenHelper mHelper;

    private DBController(Context context) {
        // The application context is used so the helper does not keep an Activity alive.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Status is stored as the enum constant's name, and time as epoch milliseconds.
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + COL_ID + " TEXT PRIMARY KEY, "
                        + COL_NAME + " TEXT, "
                        + COL_URL + " TEXT, "
                        + COL_USER + " TEXT, "
                        + COL_PATH + " TEXT, "
                        + COL_TYPE + " INTEGER, "
                        + COL_TOTAL + " INTEGER, "
                        + COL_CURRENT + " INTEGER, "
                        + COL_PERCENT + " INTEGER, "
                        + COL_STATUS + " TEXT, "
                        + COL_TIME + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Upgrades are destructive: the table is recreated empty rather than migrated.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
    }

    /**
     * The context only matters on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized DBController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBController(context);
        }
        return mInstance;
    }

    /**
     * 新增或更新一条下载记录
     */
    public synchronized void newOrUpdate(DownloadEntry entry) {
        // Without an Id the row cannot be matched by its primary key, so the call does nothing.
        if (entry == null || entry.Id == null) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_NAME, entry.name);
        values.put(COL_URL, entry.url);
        values.put(COL_USER, entry.userId);
        values.put(COL_PATH, entry.downloadpath);
        values.put(COL_TYPE, entry.fileType);
        values.put(COL_TOTAL, entry.totalLength);
        values.put(COL_CURRENT, entry.currentLength);
        values.put(COL_PERCENT, entry.percent);
        // A null status is written as idle, so rows written here never hold a NULL status.
        values.put(COL_STATUS, entry.status == null ? DownloadStatus.idle.name() : entry.status.name());
        // Time is only set for done entries, so updating an unfinished row keeps its original
        // creation time.
        if (entry.status == DownloadStatus.done) {
            values.put(COL_TIME, System.currentTimeMillis());
        }
        // Update before insert: when rows is 0, no row has this Id yet.
        int rows = db.update(TABLE, values, COL_ID + " = ?", new String[]{entry.Id});
        if (rows == 0) {
            values.put(COL_ID, entry.Id);
            // A new row always gets a time: the done time put above if there is one, otherwise now
            // as the creation time.
            if (!values.containsKey(COL_TIME)) {
                values.put(COL_TIME, System.currentTimeMillis());
            }
            db.insert(TABLE, null, values);
        }
    }

    /**
     * 按任务 Id（预览页为 url + 用户ID）查询一条记录，没有则返回 null
     */
    public synchronized DownloadEntry queryByUrl(String id) {
        if (id == null) {
            return null;
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // Matching on the primary key returns at most one row.
        Cursor cursor = db.query(TABLE, null, COL_ID + " = ?", new String[]{id}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return read(cursor);
            }
            return null;
        } finally {
            // The cursor is closed on both the found and the not-found path, and also if read
            // throws.
            cursor.close();
        }
    }

    /**
     * 该用户已下载完成的记录，按完成时间先后排列（最早的在前）
     */
    public synchronized ArrayList<DownloadEntry> querydownloaded(String userId) {
        // Rows are ordered by the time column, which becomes the completion time once an entry is
        // written as done.
        return queryByUser(userId, COL_STATUS + " = ?", DownloadStatus.done.name());
    }

    /**
     * 该用户未下载完成的记录，按添加时间先后排列
     */
    public synchronized ArrayList<DownloadEntry> querydownloadnotCompelete(String userId) {
        // This relies on status never being NULL, because in SQL a NULL status would fail the !=
        // test and the row would be left out.
        return queryByUser(userId, COL_STATUS + " != ?", DownloadStatus.done.name());
    }

    /**
     * 全部记录
     */
    public synchronized ArrayList<DownloadEntry> queryAll() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // readAll closes the cursor after reading it.
        return readAll(db.query(TABLE, null, null, null, null, null, COL_TIME + " ASC"));
    }

    /**
     * 按任务 Id 删除一条记录
     */
    public synchronized void deleteByUrl(String id) {
        if (id == null) {
            return;
        }
        mHelper.getWritableDatabase().delete(TABLE, COL_ID + " = ?", new String[]{id});
    }

    /**
     * 删除所有已下载完成的记录
     */
    public synchronized void deleteDownlaoded() {
        // Removes done rows for every user, not just the current one.
        mHelper.getWritableDatabase().delete(TABLE, COL_STATUS + " = ?", new String[]{DownloadStatus.done.name()});
    }

    private ArrayList<DownloadEntry> queryByUser(String userId, String statusWhere, String status) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor;
        // In SQL "= NULL" never matches, so a null user is matched with IS NULL and only the
        // status is bound.
        if (userId == null) {
            cursor = db.query(TABLE, null, COL_USER + " IS NULL AND " + statusWhere,
                    new String[]{status}, null, null, COL_TIME + " ASC");
        } else {
            cursor = db.query(TABLE, null, COL_USER + " = ? AND " + statusWhere,
                    new String[]{userId, status}, null, null, COL_TIME + " ASC");
        }
        return readAll(cursor);
    }

    private ArrayList<DownloadEntry> readAll(Cursor cursor) {
        ArrayList<DownloadEntry> list = new ArrayList<>();
        try {
            // The cursor starts before the first row, so moveToNext visits every row; an empty
            // result gives an empty list.
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private DownloadEntry read(Cursor cursor) {
        DownloadEntry entry = new DownloadEntry();
        // Columns are looked up by name; the queries pass a null projection, so every column is
        // present.
        entry.Id = cursor.getString(cursor.getColumnIndex(COL_ID));
        entry.name = cursor.getString(cursor.getColumnIndex(COL_NAME));
        entry.url = cursor.getString(cursor.getColumnIndex(COL_URL));
        entry.userId = cursor.getString(cursor.getColumnIndex(COL_USER));
        entry.downloadpath = cursor.getString(cursor.getColumnIndex(COL_PATH));
        entry.fileType = cursor.getInt(cursor.getColumnIndex(COL_TYPE));
        entry.totalLength = cursor.getInt(cursor.getColumnIndex(COL_TOTAL));
        entry.currentLength = cursor.getInt(cursor.getColumnIndex(COL_CURRENT));
        entry.percent = cursor.getInt(cursor.getColumnIndex(COL_PERCENT));
        String status = cursor.getString(cursor.getColumnIndex(COL_STATUS));
        try {
            // A null or unknown status name, for which valueOf throws, is read as idle.
            entry.status = status == null ? DownloadStatus.idle : DownloadStatus.valueOf(status);
        } catch (IllegalArgumentException e) {
            entry.status = DownloadStatus.idle;
        }
        return entry;
    }
}
