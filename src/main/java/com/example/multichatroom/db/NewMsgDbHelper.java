package com.example.multichatroom.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.multichatroom.constants.Constants;

/**
 * 未读消息计数，每个会话一行，按当前用户（Constants.USER_NAME）区分
 */
public class NewMsgDbHelper {

    private static NewMsgDbHelper instance;
    private SQLiteDatabase db;

    private NewMsgDbHelper(Context context) {
        this.db = new SqlLiteHelper(context).getWritableDatabase();
    }

    public static synchronized NewMsgDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NewMsgDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 会话的未读数加一
     */
    public synchronized void saveNewMsg(String chatName) {
        String whos = Constants.USER_NAME == null ? "" : Constants.USER_NAME;
        Cursor c = db.rawQuery("select count from newmsg where chatName = ? and whos = ?", new String[]{chatName, whos});
        boolean exist = c.moveToFirst();
        c.close();
        if (exist) {
            db.execSQL("update newmsg set count = count + 1 where chatName = ? and whos = ?", new Object[]{chatName, whos});
        } else {
            db.execSQL("insert into newmsg(chatName, whos, count) values(?, ?, 1)", new Object[]{chatName, whos});
        }
    }

    private static class SqlLiteHelper extends SQLiteOpenHelper {

        SqlLiteHelper(Context context) {
            super(context, "newmsg", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS newmsg(id INTEGER PRIMARY KEY AUTOINCREMENT, chatName text, whos text, count INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS newmsg");
            onCreate(db);
        }
    }
}
