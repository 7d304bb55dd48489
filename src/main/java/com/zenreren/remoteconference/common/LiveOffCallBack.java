/*
 * Single-method callback that receives an int type and an int index.
 */
package com.zenreren.remoteconference.common;

public interface LiveOffCallBack {
    public void deleteCall(int type,int index);
}
