/*
 * Completion, error and info callbacks in MediaPlayer's shape, called by GiraffeCover.
 */
package com.zenreren.remoteconference.util;

public interface GiraffeCoverListener {
    void onCompletion();
    void onError(int what,int extra);
    void onInfo(int what,int extra);
}
