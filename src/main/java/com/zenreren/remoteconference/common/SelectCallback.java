/*
 * Single-method callback that passes a boolean selection state.
 */
package com.zenreren.remoteconference.common;

public interface SelectCallback {
    public void switchSelectState(boolean flag);
}
