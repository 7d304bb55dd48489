/*
 * Keeps chat messages in a local SQLite table named chat and reads them back by conversation for
 * the current user. The constructor opens one writable handle through the inner SQLiteOpenHelper,
 * and every method below uses it. Each saved row gets Constants.USER_NAME in its whos column. The
 * save, lookup, list, search and delete-by-conversation methods filter on that column;
 * updateMsgSendState, getNewMsg and clear do not. closeDb closes the handle that later calls on
 * the same object would use.
 */
package com.example.multichatroom.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.multichatroom.constants.Constants;
import com.example.multichatroom.model.ChatItem;

import java.util.ArrayList;
import java.util.List;

public class MsgDbHelper {

    private static final String TAG = "MsgDbHelper";

    /**
     * Number of newest rows getChatMsg returns for a conversation.
     */
    private final int SHOW_MSG_COUNT = 15;
    /**
     * Page size for getChatMsgMore.
     */
    private final int MORE_MSG_COUNT = 10;

    private SqlLiteHelper helper;
    private SQLiteDatabase db;
    /**
     * Created by the first getInstance call; later calls return it whatever Context they pass.
     */
    private static MsgDbHelper instance;

    public MsgDbHelper(Context cxt) {
        // chat 表示数据库名
        this.helper = new SqlLiteHelper(cxt);
        this.db = this.helper.getWritableDatabase();
        // Runs CREATE TABLE IF NOT EXISTS again by hand; it does nothing when the table already
        // exists.
        this.helper.onCreate(this.db);
    }

    public void closeDb() {
        this.db.close();
        this.helper.close();
    }

    public static MsgDbHelper getInstance(Context context){
        if (instance == null){
            instance = new MsgDbHelper(context);
        }
        return instance;
    }

    /**
     * The id column is left out so AUTOINCREMENT assigns it, and whos comes from the current user
     * name rather than from msg.
     */
    public void saveChatMsg(ChatItem msg) {
        // 主键自增，不需要手动插入
        ContentValues values = new ContentValues();
        values.put("chatName", msg.chatName);
        values.put("whos", Constants.USER_NAME);
        values.put("chatType", msg.chatType);
        values.put("username", msg.username);
        values.put("head", msg.head);
        values.put("msg", msg.msg);
        values.put("inOrOut", msg.inOrOut);
        values.put("msgType",msg.getMsgType());
        values.put("sendDate", msg.sendDate);
        values.put("sendState", msg.sendState);
        values.put("voicetime", msg.voicetime);
        values.put("fileName", msg.fileName);
        values.put("fileUrl", msg.fileUrl);


        // isExist compares only eight columns, so a message that differs only in msgType,
        // sendState, voicetime or file fields counts as a duplicate, is not inserted, and only a
        // warning is logged.
        if (!isExist(msg)){
            db.insert("chat", "id", values);
        }else{
            Log.w(TAG, "已经存在");
        }
    }

    // 判断消息是否存在
    public boolean isExist(ChatItem m) {
        String sql = "select * from  " + "chat" + " where username = ?  and msg = ? and sendDate = ? and whos = ? and chatName = ? and chatType = ? and head = ? and inOrOut = ?";
        // The integer fields are turned into strings because rawQuery binds String arguments. A
        // column = ? test never matches a stored NULL, so rows with a null field never count as
        // existing.
        Cursor c = db.rawQuery(sql, new String[] { m.username, m.msg, m.sendDate ,Constants.USER_NAME,m.chatName, m.chatType+"", m.head, m.inOrOut+""});
        boolean exist = c.getCount() > 0;
        c.close();
        return exist;
    }

    // 更新消息发送状态
    public void updateMsgSendState(ChatItem msg) {
        // Changes only outgoing rows (inOrOut=1) still in state 0 that match on chatType, chatName
        // and message text. Every pending row with the same text in that conversation changes at
        // once.
        String sql = "update " + "chat" + " set " + "sendState"
                + "=?" + " where " + "chatType" + "=?"
                + " and " + "chatName" + "=?"
                + " and " + "msg" + "=?"
                + " and " + "inOrOut" + "=1" + " and " + "sendState" + "=0";
        db.execSQL(sql, new Object[] { msg.sendState, msg.chatType, msg.chatName, msg.msg });
    }
    // 获取某个会话最近的聊天记录
    public List<ChatItem> getChatMsg(String chatName) {
        List<ChatItem> ls = new ArrayList<ChatItem>();

        // The inner query takes the SHOW_MSG_COUNT highest ids and the outer one sorts them
        // ascending, so the list runs oldest to newest. With ids 1 to 40 it returns 26 to 40.
        String sql = "select a.chatType,a.chatName,a.username,a.head,a.msg,a.sendDate,a.inOrOut,a.sendState,a.voicetime,a.fileName,a.fileUrl,a.msgType"
                + " from(select * from "
                + "chat" 
                + " where chatName = ? and whos = ? order by id desc LIMIT " + SHOW_MSG_COUNT
                + ")a order by a.id";
        // Returns null, not an empty list, when the conversation or user name is missing, so
        // callers must check for it.
        if (chatName == null || Constants.USER_NAME == null){
            return null;
        }
        Cursor c = db.rawQuery(sql, new String[] { chatName,Constants.USER_NAME });
        while (c.moveToNext()) {

            // Indexes follow the select list: 0 chatType through 7 sendState, then voicetime,
            // fileName, fileUrl and msgType.
            ChatItem item = new ChatItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getInt(6), c.getInt(7));
            item.setVoicetime(c.getInt(8));
            item.setFileName(c.getString(9));
            item.setFileUrl(c.getString(10));
            item.setMsgType(c.getString(11));
            ls.add(item);
        }
        c.close();
        return ls;
    }

    // 查询更多消息
    public List<ChatItem> getChatMsgMore(int startIndex,String chatName) {
        List<ChatItem> ls = new ArrayList<ChatItem>();
        // The offset skips the startIndex newest rows before taking a page. With ids 1 to 40 and
        // startIndex 15, the descending order skips 40 to 26 and takes 25 to 16, which come back
        // as 16 to 25. fileName, fileUrl and msgType are not selected or set here.
        String sql = "select a.chatType,a.chatName,a.username,a.head,a.msg,a.sendDate,a.inOrOut,a.sendState,a.voicetime  from(select * from "
                + "chat" + " where chatName = ? and whos = ? order by id desc LIMIT " + MORE_MSG_COUNT
                + " offset " + startIndex + ")a order by a.id";
        Cursor c = db.rawQuery(sql, new String[] { chatName , Constants.USER_NAME});
        while (c.moveToNext()) {

            ChatItem item = new ChatItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getInt(6), c.getInt(7));
            item.setVoicetime(c.getInt(8));
            ls.add(item);
        }
        c.close();
        return ls;
    }

    // 获取最新的一条消息。
    public ChatItem getNewMsg() {
        ChatItem cm = null;
        // The where id test keeps rows with a nonzero id. Ordering is by sendDate as text, across
        // all users. With LIMIT 1 the loop runs at most once, and the result is null on an empty
        // table.
        String sql = "SELECT * from " + "chat"
                + " where id ORDER BY sendDate DESC LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            // Columns are looked up by name because the query uses SELECT *.
            cm = new ChatItem(c.getInt(c.getColumnIndex("chatType")), c.getString(c.getColumnIndex("chatName")),
                    c.getString(c.getColumnIndex("username")), c.getString(c.getColumnIndex("head")),
                    c.getString(c.getColumnIndex("msg")), c.getString(c.getColumnIndex("sendDate")),
                    c.getInt(c.getColumnIndex("inOrOut")), c.getInt(c.getColumnIndex("sendState")));
        }
        c.close();
        return cm;
    }

    // 获取最新的聊天记录，并且按会话分组。
    public List<ChatItem> getLastMsg() {
        List<ChatItem> ls = new ArrayList<ChatItem>();
        // Gives one row per conversation. The non-grouped columns are bare columns, so SQLite does
        // not say which row of each group supplies them. The groups are then ordered by that id,
        // descending.
        String sql = "select chatType,chatName,username,head,msg,sendDate,inOrOut,sendState ,voicetime "
                + " from  " + "chat" + " where whos = ? "
                + " GROUP BY chatName order by id desc";

        Cursor c = db.rawQuery(sql,new String[]{Constants.USER_NAME});
        while (c.moveToNext()) {
            ChatItem item = new ChatItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getInt(6), c.getInt(7));
            item.setVoicetime(c.getInt(8));
            ls.add(item);
        }
        c.close();
        return ls;
    }

    // 按用户名搜索聊天记录并且按会话分组。
    public List<ChatItem> getLastMsg(String name) {
        List<ChatItem> ls = new ArrayList<ChatItem>();
        String sql = "select chatType,chatName,username,head,msg,sendDate,inOrOut,sendState,voicetime "
                + "from  " + "chat"
                + " where username like ? and whos = ? " +
                " GROUP BY chatName " +
                " order by id desc";
        // The name is wrapped in % for a substring LIKE match; a null name becomes the text null
        // through string concatenation.
        Cursor c = db.rawQuery(sql, new String[]{ "%" + name + "%" , Constants.USER_NAME});
        while (c.moveToNext()) {
            ChatItem item = new ChatItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getInt(6), c.getInt(7));
            item.setVoicetime(c.getInt(8));
            ls.add(item);
        }
        c.close();
        return ls;
    }

    // 删除聊天记录
    public void delChatMsg(String chatName ) {
        // Removes only the current user's rows for that conversation.
        db.delete("chat", "chatName" + "=? and " + "whos" + "=?", new String[] { chatName , Constants.USER_NAME});
    }

    public void clear() {
        // AUTOINCREMENT ids start at 1, so id>0 removes every saved row, for all users.
        db.delete("chat", "id>?", new String[] { "0" });
    }


    /**
     * Opens the database file named chat at version 1. onUpgrade drops the table and recreates it,
     * so raising DB_VERSION discards every stored message.
     */
    private class SqlLiteHelper extends SQLiteOpenHelper {
        private static final int DB_VERSION = 1;
        private static final String DB_NAME = "chat";

        public SqlLiteHelper(Context cxt) {
            super(cxt, DB_NAME , null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase arg0) {
            arg0.execSQL("CREATE TABLE  IF NOT EXISTS "
                    + "chat"
                    + "( "
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "chatType INTEGER," +
                    "chatName text," +
                    "username text , " + "head"
                    + " text ," + "msg" + " text," + "sendDate" + " text,"
                    + "inOrOut" + " INTEGER," +
                    "sendState" + " INTEGER," +
                    "voicetime" + " INTEGER," +
                    "fileName" + " text," +
                    "fileUrl" + " text," +
                    "msgType" + " text," +
                    "whos" + " text," +
                    // 预留两个字段
                    "i_filed INTEGER," + "t_field text" + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
            dropTable(arg0);
            onCreate(arg0);
        }

        private void dropTable(SQLiteDatabase arg0) {
            arg0.execSQL("DROP TABLE IF EXISTS " + "chat");
        }
    }
}
