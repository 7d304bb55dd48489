// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在工作线程上做 listener.get()，然后在主线程上做 listener.update()
 */
public class AbTask {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static AbTask newInstance() {
        return new AbTask();
    }

    public void execute(final AbTaskItem item) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final AbTaskListener listener = item.getListener();
                if (listener == null) {
                    return;
                }
                listener.get();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.update();
                    }
                });
            }
        });
    }
}
