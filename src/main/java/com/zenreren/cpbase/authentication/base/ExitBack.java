/*
 * Called when the relogin dialog is cancelled by its button or the back key.
 */
package com.zenreren.cpbase.authentication.base;

/**
 * 登录对话框点击取消的回调
 */
public interface ExitBack {
    void exit();
}
