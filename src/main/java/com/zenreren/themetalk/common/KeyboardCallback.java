/*
 * Queries and actions for keyboard and emotion panel state and outside touches.
 */
package com.zenreren.themetalk.common;

public interface KeyboardCallback {
    boolean isEmotionPanelShowing();

    boolean isKeyboradShowing();

    void touchedOutside();

    void hideEmotionPanel();

    boolean isTouchKeyboardOutside(int y);
}
