/*
 * Hooks for keyboard hiding, adding an image from a view, and comment clicks.
 */
package com.zenreren.themetalk.common;

import android.view.View;

public interface KeybordStateable {
    void keybordHide();

    void addImageCallback(View view);

    void Clickcomment();
}
