/*
 * Keeps a table of name strings, each with an autoincrement id, in a local SQLite database. Names
 * can be inserted, checked for an exact match, searched by substring newest first, or all deleted.
 * Every method opens the writable database, runs its statements and closes it before returning, so
 * no connection is held between calls. The cursor variant copies its rows into a MatrixCursor
 * because the source cursor and the database are closed before it returns.
 */
package com.zenreren.remoteconference.common;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

    private static String name = "temp.db"; //数据库名称
    private static Integer version = 1; //数据库版本
    public RecordSQLiteOpenHelper(Context context){
        // Version 1 goes with an empty onUpgrade, so raising the version number would leave the
        // existing table and data untouched.
        super(context,name,null,version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table records(id integer primary key autoincrement," +
                "name varchar(200))");
    }

    public void insertData(String record){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        // The value is bound as a parameter, and nothing prevents duplicate names; hasData can be
        // called first to check.
        sqLiteDatabase.execSQL("insert into records(name) values(?)", new Object[]{record});

        sqLiteDatabase.close();
    }


    public boolean hasData(String record){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select id as _id,name from records where name =?",new String[]{record});
        // True when at least one row has exactly this name, read from the cursor before the
        // database is closed.
        boolean hasnext = cursor.moveToNext();
        sqLiteDatabase.close();
        cursor.close();
        return hasnext;
    }

    public List<String> queryData(String tempName){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        List<String> list = new ArrayList<>();
        //创建游标对象
        Cursor cursor = sqLiteDatabase.rawQuery("select id as _id,name from records where name like ? order by id desc ",new String[]{"%"+tempName+"%"});
        //利用游标遍历所有数据对象
        while (cursor.moveToNext()){
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            list.add(name);
        }
        sqLiteDatabase.close();

        cursor.close();
        return list;
    }

    public Cursor queryCursorData(String tempName){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        //创建游标对象
        Cursor cursor = sqLiteDatabase.rawQuery("select id as _id,name from records where name like ? order by id desc ",new String[]{"%"+tempName+"%"});
        // Rows are copied into an in-memory cursor so the result stays readable after the source
        // cursor and the database are closed below.
        MatrixCursor result = new MatrixCursor(new String[]{"_id", "name"});
        while (cursor.moveToNext()){
            result.addRow(new Object[]{cursor.getLong(0), cursor.getString(1)});
        }
        cursor.close();
        sqLiteDatabase.close();
        return result;
    }

    public void deleteData(){
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row but keeps the table, and because the id column is AUTOINCREMENT, new
        // ids keep rising instead of restarting at 1.
        db.execSQL("delete from records");
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
