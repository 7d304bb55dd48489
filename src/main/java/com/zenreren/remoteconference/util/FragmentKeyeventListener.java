/*
 * Hands a KeyEvent to a fragment, which answers with a boolean result.
 */
package com.zenreren.remoteconference.util;

import android.view.KeyEvent;

/**
 * @类描述：Fragment按键分发接口
 */
public interface FragmentKeyeventListener {
    boolean onFragmentKeyEvent(KeyEvent event);
}
