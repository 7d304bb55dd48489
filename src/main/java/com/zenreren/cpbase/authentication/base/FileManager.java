/*
 * Lazily created singleton whose clearMemory resets every CurrentUser field to its initial value;
 * saved preferences, including account and token, are left untouched.
 */
package com.zenreren.cpbase.authentication.base;

/**
 * 登录模块的内存数据管理：切换账号时清空内存中的用户信息
 */
public class FileManager {
    private static FileManager mInstance;

    private FileManager() {
    }

    /**
     * synchronized so two threads calling it for the first time get the same instance.
     */
    public static synchronized FileManager getInstence() {
        if (mInstance == null) {
            mInstance = new FileManager();
        }
        return mInstance;
    }

    /**
     * 清空内存中的当前用户
     */
    public void clearMemory() {
        CurrentUser.UserID = "";
        CurrentUser.UserName = "";
        CurrentUser.UserType = -1;
        CurrentUser.GroupID = "";
        CurrentUser.GroupName = "";
        CurrentUser.PhotoPath = "";
        CurrentUser.SchoolID = "";
        CurrentUser.Token = "";
    }
}
