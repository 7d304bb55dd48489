/*
 * Turns download requests into Intents for DownloadService. Each Intent carries a DownloadEntry
 * and an integer command under fixed extra keys, and the service is started once when the
 * singleton is created. Observers are registered with, and removed from, the DataChanger singleton
 * for the same context. Command codes are 0 add, 1 pause, 2 resume, 3 cancel, 4 pause all, 5
 * recover all, 6 discard and 7 discard all.
 */
package com.zenreren.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenreren.download.notify.DataChanger;
import com.zenreren.download.notify.DataWatcher;

/**
 * description : 下载管理器
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private Context context = null;

    private DownloadManager(Context context) {
        this.context = context;

        // Starting the service here means it is already running before the first command arrives.
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
    }


    private static DownloadManager mInstance;

    /**
     * 创建一个管理器对象实例
     */
    public static synchronized DownloadManager getInstance(Context context) {
        // Only the context from the first call is kept; later calls return the same instance and
        // ignore their argument.
        if (null == mInstance)
            mInstance = new DownloadManager(context);
        return mInstance;
    }

    /**
     * 根据下载实体和指令创建一个意图
     *
     * @param entry          下载实体
     * @param operateCommand 要进行的下载操作
     */
    private Intent getIntent(DownloadEntry entry, int operateCommand) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_entry", entry);
        // The service reads these two extra keys, so the keys and command numbers here must match
        // what it expects.
        intent.putExtra("key_download_action", operateCommand);
        return intent;
    }


    /**
     * 暂停下载
     */
    public void pause(DownloadEntry entry) {
        context.startService(getIntent(entry, 1));
    }

    /**
     * 添加下载任务
     */
    public void add(DownloadEntry entry) {
        Log.i(TAG, "add: ");
        context.startService(getIntent(entry, 0));
    }

    /**
     * 添加一个观察者以接收数据变更
     */
    public void addObserver(DataWatcher watcher) {
        DataChanger.getInstance(context).addObserver(watcher);
    }

    public void removeObserver(DataWatcher watcher) {
        DataChanger.getInstance(context).deleteObserver(watcher);
    }

    /**
     * 恢复下载
     */
    public void resume(DownloadEntry entry) {
        context.startService(getIntent(entry, 2));
    }

    /**
     * 全部暂停
     */
    public void pauseAll() {
        // Commands that apply to every download send a null entry.
        context.startService(getIntent(null, 4));
    }

    /**
     * 全部抛弃
     */
    public void discardAll() {
        context.startService(getIntent(null, 7));
    }

    /**
     * 抛弃下载
     */
    public void discardDownload(DownloadEntry entry) {
        context.startService(getIntent(entry, 6));
    }

    /**
     * 全部恢复
     */
    public void recoverAll() {
        context.startService(getIntent(null, 5));
    }

    /**
     * 取消下载
     */
    public void cancel(DownloadEntry entry) {
        context.startService(getIntent(entry, 3));
    }
}
