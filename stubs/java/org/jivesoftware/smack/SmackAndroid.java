// Stand-in for SmackAndroid (org.jivesoftware.smack), a class of the Android fork of Smack 3 that Smack 3.2.1 on Maven Central lacks: only the members this app calls.
package org.jivesoftware.smack;

import android.content.Context;

/**
 * Smack 3.2.1 在这里需要的只是先读它的配置（META-INF/smack-config.xml：回复超时、启动时加载的
 * ReconnectionManager、ServiceDiscoveryManager、MultiUserChat 等）；连接用的是给定的主机和端口，
 * 不做 DNS SRV 查询，不用再设别的。
 */
public class SmackAndroid {

    private static SmackAndroid sInstance;

    public static synchronized SmackAndroid init(Context context) {
        if (sInstance == null) {
            SmackConfiguration.getVersion();
            // 安卓分支的调试器写日志；这里让 Smack 3.2.1 用它自带的控制台调试器（默认的是 Swing 窗口）
            if (System.getProperty("smack.debuggerClass") == null) {
                System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
            }
            sInstance = new SmackAndroid();
        }
        return sInstance;
    }

    public void onDestroy() {
        synchronized (SmackAndroid.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
