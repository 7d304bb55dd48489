/*
 * Adapts java.util.Observer to a typed callback: data that is not a DownloadEntry, including null,
 * is ignored.
 */
package com.zenreren.download.notify;

import com.zenreren.download.DownloadEntry;

import java.util.Observable;
import java.util.Observer;

/**
 * description : 下载数据观察者，onDataChanged 在主线程回调
 */
public abstract class DataWatcher implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof DownloadEntry) {
            onDataChanged((DownloadEntry) data);
        }
    }

    public abstract void onDataChanged(DownloadEntry data);
}
