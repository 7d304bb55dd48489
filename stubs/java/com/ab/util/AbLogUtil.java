// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.util;

import android.util.Log;

public class AbLogUtil {

    public static void d(Class<?> clazz, String msg) {
        Log.d(clazz.getSimpleName(), msg);
    }
}
