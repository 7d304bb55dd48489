// Stand-in for Stetho (com.facebook.stetho), a Chrome DevTools debugging bridge that no registry here serves: only the members this app calls.
package com.facebook.stetho;

import android.content.Context;

/**
 * 没有 DevTools 桥：初始化什么也不做
 */
public class Stetho {

    public static void initializeWithDefaults(Context context) {
    }
}
