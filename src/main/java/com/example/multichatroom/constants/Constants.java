package com.example.multichatroom.constants;

import android.content.Context;
import android.os.Environment;

import com.example.multichatroom.activity.MyApplication;
import com.example.multichatroom.model.User;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天模块的全局常量与状态
 */
public class Constants {

    //openfire服务器地址与端口（由GetOpenfireServerInfo设置）
    public static String SERVER_HOST = "";
    public static int SERVER_PORT = 5222;
    //房间jid：房间名 + SERVER_DESC + 服务名
    public static final String SERVER_DESC = "@conference.";

    //聊天室昵称 uid&用户名，也是本地消息库的所属用户
    public static String USER_NAME;
    public static String PWD;
    public static User loginUser;

    //每个课堂的点赞状态，没有记录时为未点赞
    public static Map<String, Boolean> voteState = new HashMap<String, Boolean>() {
        @Override
        public Boolean get(Object key) {
            Boolean state = super.get(key);
            return state == null ? Boolean.FALSE : state;
        }
    };
    public static boolean isupvote = false;

    //收发图片与语音的本地保存目录
    public static String SAVE_IMG_PATH = getSaveDir("img");
    public static String SAVE_SOUND_PATH = getSaveDir("sound");

    private static String getSaveDir(String name) {
        Context context = MyApplication.getInstance();
        File root = context != null ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = new File(Environment.getExternalStorageDirectory(), "multichatroom");
        }
        File dir = new File(root, "chat/" + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
