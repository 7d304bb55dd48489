/*
 * Broadcasts changes to download entries to every registered observer, with delivery always on the
 * main thread. The shared instance notifies at once when it is called on the main thread, and
 * otherwise posts the notification through a Handler bound to the main looper.
 */
package com.zenreren.download.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenreren.download.DownloadEntry;

import java.util.Observable;

/**
 * description : 下载数据变更的被观察者，把任务的变化在主线程通知给所有 DataWatcher
 */
public class DataChanger extends Observable {

    private static DataChanger mInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The context argument is not kept.
     */
    private DataChanger(Context context) {
    }

    public static synchronized DataChanger getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataChanger(context);
        }
        return mInstance;
    }

    /**
     * 通知任务变化；不在主线程调用时切到主线程
     */
    public void postStatus(final DownloadEntry entry) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyWatchers(entry);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyWatchers(entry);
                }
            });
        }
    }

    private void notifyWatchers(DownloadEntry entry) {
        // Without setChanged, Observable.notifyObservers would skip every observer.
        setChanged();
        notifyObservers(entry);
    }
}
