/*
 * Opens the user info screen and tracks the account module's live screens in a static list.
 * Activities add themselves in onCreate and remove themselves in onDestroy. finishAll finishes
 * every tracked screen that isn't already finishing and then empties the list.
 */
package com.zenreren.useraccount.userinfosetting.base;

import android.app.Activity;
import android.content.Intent;

import com.zenreren.useraccount.userinfosetting.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息设置入口。个人信息界面以 requestCode 101 打开；更换头像后以 resultCode 2 返回，
 * extra "photopath" 为新头像的 URL。
 */
public class Personalset {
    public static final int REQUEST_USER_INFO = 101;
    public static final int RESULT_PHOTO_CHANGED = 2;
    public static final String EXTRA_PHOTO_PATH = "photopath";

    /** 账号模块打开着的界面 */
    private static final List<Activity> sActivities = new ArrayList<>();

    /**
     * @param address 平台服务器基础地址（以 "/" 结尾）
     * @param token   当前用户的 token
     * @param userId  当前用户 ID
     */
    public void goToUserInfoActivity(Activity activity, String address, String token, String userId) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra(UserInfoActivity.EXTRA_ADDRESS, address);
        intent.putExtra(UserInfoActivity.EXTRA_TOKEN, token);
        intent.putExtra(UserInfoActivity.EXTRA_USER_ID, userId);
        // Started for a result, so the caller's onActivityResult receives requestCode 101, and
        // resultCode RESULT_PHOTO_CHANGED after an avatar change.
        activity.startActivityForResult(intent, REQUEST_USER_INFO);
    }

    public static void addActivity(Activity activity) {
        // A duplicate add leaves two entries, and each remove drops only one.
        sActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /**
     * 关闭账号模块的所有界面
     */
    public static void finishAll() {
        // Iterates over a copy so that removeActivity calls cannot disturb the loop.
        for (Activity activity : new ArrayList<>(sActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }
}
