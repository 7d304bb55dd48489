/*
 * Called on the UI thread after the relogin dialog has signed in.
 */
package com.zenreren.cpbase.authentication.base;

/**
 * 登录对话框登录成功的回调
 */
public interface LoginBack {
    void loginSuccess();
}
