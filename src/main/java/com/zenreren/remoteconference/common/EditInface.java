/*
 * Two-method callback: one hides editing, the other starts a file download.
 */
package com.zenreren.remoteconference.common;

public interface EditInface {
    public void hideEdit();

    public void downloadFileEdit();
}
