/*
 * Input popup actions: image, voice, sending the entered text, and dismissal.
 */
package com.zenreren.themetalk.common;

public interface PopuKeyboardCallback {
    void imageClick();

    void voiceClick();

    void sendClick(String s);

    void popuDismiss();
}
