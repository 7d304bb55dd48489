// Stand-in for Tencent Bugly (crash reports and upgrades): the served SDK loads, but at init it
// uploads to Tencent's own servers, an outside service that no run here may contact. Plain
// stand-in: only the member this app calls, and it reports nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
