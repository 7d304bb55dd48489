/*
 * Retrieval lifecycle callbacks, with progress reported as a long.
 */
package com.zenreren.remoteconference.common;

public interface IRetrieveListener {

    void onStart();

    void onDone();

    void onError(Object tag, int errorCode);

    void onTrack(long progress);

    void onCancel(Object tag);

}
