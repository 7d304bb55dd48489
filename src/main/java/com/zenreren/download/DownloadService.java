/*
 * Runs downloads in a background service. Each command arrives as an Intent and is dispatched
 * under the service lock by doAction, which updates two maps: mEntries for every known entry and
 * mTasks for entries queued or running. A task runs on a three-thread pool and downloads into the
 * temporary file. When it finishes, fails or is stopped, it records the outcome through save,
 * onCancelled or forget. It reads the paused, cancelled and discarded flags that doAction sets
 * from another thread.
 */
package com.zenreren.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenreren.download.db.DBController;
import com.zenreren.download.notify.DataChanger;
import com.zenreren.download.util.FileUtil;
import com.zenreren.download.util.Trace;
import com.zenreren.remoteconference.app.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * description : 下载服务。DownloadManager 以 startService 发来指令（key_download_entry / key_download_action），
 * 在线程池中以 HTTP 下载到 下载目录 + name + ".tmp"，完成后改名为 下载目录 + name；
 * 暂停后再继续时以 Range 从临时文件的长度处续传。每次状态变化写入 DBController 并经 DataChanger 在主线程通知。
 */
public class DownloadService extends Service {

    private static final String KEY_DOWNLOAD_ENTRY = "key_download_entry";
    private static final String KEY_DOWNLOAD_ACTION = "key_download_action";

    /**
     * These are the values read from KEY_DOWNLOAD_ACTION, so senders must use the same numbers.
     * Any other value, or a missing one read as -1, does nothing.
     */
    private static final int ACTION_ADD = 0;
    private static final int ACTION_PAUSE = 1;
    private static final int ACTION_RESUME = 2;
    private static final int ACTION_CANCEL = 3;
    private static final int ACTION_PAUSE_ALL = 4;
    private static final int ACTION_RECOVER_ALL = 5;
    private static final int ACTION_DISCARD = 6;
    private static final int ACTION_DISCARD_ALL = 7;

    /**
     * 同时下载的任务数，多出的任务排队等待
     */
    private static final int MAX_DOWNLOAD_TASKS = 3;
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;
    /**
     * 下载中进度通知的间隔
     */
    private static final long NOTIFY_INTERVAL = 500;

    /**
     * 服务所知的任务（Id → 实体），包括已暂停的
     */
    private final HashMap<String, DownloadEntry> mEntries = new HashMap<>();
    /**
     * 排队中或下载中的任务
     */
    private final HashMap<String, DownloadTask> mTasks = new HashMap<>();
    private ThreadPoolExecutor mExecutor;
    private DataChanger mDataChanger;
    private DBController mDBController;

    @Override
    public void onCreate() {
        super.onCreate();
        // Core and maximum size are both three and the queue is unbounded, so a fourth task waits
        // in the queue instead of getting a thread or being rejected.
        mExecutor = new ThreadPoolExecutor(MAX_DOWNLOAD_TASKS, MAX_DOWNLOAD_TASKS, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
        mDataChanger = DataChanger.getInstance(getApplicationContext());
        mDBController = DBController.getInstance(getApplicationContext());
        // 上次进程结束时还在下载或排队的任务，改记为暂停
        for (DownloadEntry entry : mDBController.queryAll()) {
            // Only entries left in these in-progress states are marked paused and loaded into
            // mEntries. Entries already stored as pause, done or error are not loaded, so after a
            // restart RECOVER_ALL resumes only the interrupted ones.
            if (entry.status == DownloadStatus.waiting || entry.status == DownloadStatus.connecting
                    || entry.status == DownloadStatus.downloading || entry.status == DownloadStatus.resume) {
                entry.status = DownloadStatus.pause;
                mDBController.newOrUpdate(entry);
                mEntries.put(entry.Id, entry);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An Intent without an action extra is ignored. START_NOT_STICKY means that if the process
        // is killed, the service is not recreated until a new command arrives.
        if (intent != null && intent.hasExtra(KEY_DOWNLOAD_ACTION)) {
            DownloadEntry entry = (DownloadEntry) intent.getSerializableExtra(KEY_DOWNLOAD_ENTRY);
            int action = intent.getIntExtra(KEY_DOWNLOAD_ACTION, -1);
            doAction(action, entry);
        }
        return START_NOT_STICKY;
    }

    /**
     * Synchronized on the service, which is the same lock that onTaskFinished, onCancelled and
     * finish take from worker threads, so commands and workers change the maps under one lock.
     */
    private synchronized void doAction(int action, DownloadEntry entry) {
        Trace.d("DownloadService==>doAction " + action + " " + entry);
        switch (action) {
            case ACTION_ADD:
            case ACTION_RESUME:
                start(entry);
                break;
            case ACTION_PAUSE:
                pause(entry);
                break;
            case ACTION_CANCEL:
                cancel(entry);
                break;
            case ACTION_PAUSE_ALL:
                // Iterates a snapshot because pause may remove a queued task from mTasks during
                // the loop.
                for (DownloadTask task : new ArrayList<>(mTasks.values())) {
                    pause(task.entry);
                }
                break;
            case ACTION_RECOVER_ALL:
                for (DownloadEntry e : new ArrayList<>(mEntries.values())) {
                    if (e.status == DownloadStatus.pause) {
                        start(e);
                    }
                }
                break;
            case ACTION_DISCARD:
                discard(entry);
                break;
            case ACTION_DISCARD_ALL:
                // Running and queued tasks are discarded first, then every remaining known entry,
                // which covers entries that have no task.
                for (DownloadTask task : new ArrayList<>(mTasks.values())) {
                    discard(task.entry);
                }
                for (DownloadEntry e : new ArrayList<>(mEntries.values())) {
                    discard(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始（或继续）一个任务：已在排队或下载中的不重复开始
     */
    private void start(DownloadEntry entry) {
        if (entry == null || entry.Id == null || entry.url == null) {
            return;
        }
        // A task already queued or running for this Id is left alone, so a repeated add or resume
        // never starts a second download of the same file.
        if (mTasks.containsKey(entry.Id)) {
            return;
        }
        // Reusing the stored entry on resume keeps its downloadpath and totalLength, so the task
        // continues in the same temporary file.
        DownloadEntry e = mEntries.get(entry.Id);
        if (e == null) {
            // 复制一份，服务改动的不是界面手里的对象
            e = entry.copy();
            mEntries.put(e.Id, e);
        }
        if (e.userId == null) {
            e.userId = FileUtil.getUserId();
        }
        if (e.downloadpath == null) {
            // The path is fixed once per entry by joining the download directory and the name,
            // with no separator added between them.
            e.downloadpath = BaseApplication.getInstance().getDownloadPath() + e.name;
        }
        e.speed = 0;
        // save runs before the task is queued, so the waiting state is stored and posted before
        // the worker can move the entry to connecting.
        e.status = DownloadStatus.waiting;
        save(e);
        DownloadTask task = new DownloadTask(e);
        mTasks.put(e.Id, task);
        mExecutor.execute(task);
    }

    private void pause(DownloadEntry entry) {
        if (entry == null) {
            return;
        }
        DownloadTask task = mTasks.get(entry.Id);
        if (task != null) {
            task.paused = true;
            // The flag is set before remove, so a task the pool has just taken still sees it at
            // its first stopped() check.
            if (mExecutor.remove(task)) {
                // 还在排队，未开始下载
                mTasks.remove(entry.Id);
                task.entry.status = DownloadStatus.pause;
                task.entry.speed = 0;
                save(task.entry);
            }
            // 下载中的任务在线程里停下后自己记为暂停
        } else {
            DownloadEntry e = mEntries.get(entry.Id);
            if (e == null) {
                e = entry.copy();
            }
            // With no task, done and already paused entries are left as they are. Any other state,
            // such as error, is stored and posted as paused.
            if (e.status != DownloadStatus.done && e.status != DownloadStatus.pause) {
                e.status = DownloadStatus.pause;
                e.speed = 0;
                save(e);
            }
        }
    }

    private void cancel(DownloadEntry entry) {
        if (entry == null) {
            return;
        }
        DownloadTask task = mTasks.get(entry.Id);
        if (task != null) {
            task.cancelled = true;
            if (mExecutor.remove(task)) {
                mTasks.remove(entry.Id);
                onCancelled(task.entry);
            }
            // 下载中的任务在线程里停下后自己清理
        } else {
            DownloadEntry e = mEntries.get(entry.Id);
            // With no task, the entry is cleaned up at once, using a copy of the caller's entry
            // when the service has none of its own.
            onCancelled(e != null ? e : entry.copy());
        }
    }

    /**
     * 取消：删除临时文件和下载记录，通知状态 cancel
     */
    private void onCancelled(DownloadEntry e) {
        // onCancelled is also reached from worker threads, so it takes the service lock for the
        // map change; the lock is reentrant when the call comes from doAction.
        synchronized (this) {
            mEntries.remove(e.Id);
        }
        if (e.downloadpath != null) {
            new File(e.downloadpath + ".tmp").delete();
        }
        mDBController.deleteByUrl(e.Id);
        e.status = DownloadStatus.cancel;
        e.currentLength = 0;
        e.percent = 0;
        e.speed = 0;
        mDataChanger.postStatus(e.copy());
    }

    /**
     * 抛弃：停止任务并忘掉它，删除临时文件和下载记录，不再通知
     */
    private void discard(DownloadEntry entry) {
        if (entry == null) {
            return;
        }
        DownloadTask task = mTasks.get(entry.Id);
        // The entry leaves mEntries at once, even while its task is still running. The task then
        // only deletes the file and the record, and posts nothing.
        DownloadEntry e = mEntries.remove(entry.Id);
        if (task != null) {
            task.discarded = true;
            if (mExecutor.remove(task)) {
                mTasks.remove(entry.Id);
                forget(task.entry);
            }
            // 下载中的任务在线程里停下后自己清理
        } else {
            forget(e != null ? e : entry);
        }
    }

    private void forget(DownloadEntry e) {
        if (e.downloadpath != null) {
            new File(e.downloadpath + ".tmp").delete();
        }
        mDBController.deleteByUrl(e.Id);
    }

    private synchronized void onTaskFinished(DownloadTask task) {
        // Removes the task only if the map still holds this same task, so a task that ends late
        // cannot remove a newer task started for the same Id.
        if (mTasks.get(task.entry.Id) == task) {
            mTasks.remove(task.entry.Id);
        }
    }

    /**
     * 写入数据库并在主线程通知观察者（交出的是副本）
     */
    private void save(DownloadEntry e) {
        mDBController.newOrUpdate(e);
        // The copy is taken now, so an observer sees the values of this moment while the worker
        // keeps updating e.
        mDataChanger.postStatus(e.copy());
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            for (DownloadTask task : new ArrayList<>(mTasks.values())) {
                // Running tasks get their paused flag, and queued ones are recorded as paused,
                // before the pool stops taking work. shutdown does not interrupt running threads,
                // which end at their next stopped() check.
                pause(task.entry);
            }
        }
        mExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * 一个 HTTP 下载任务
     */
    private class DownloadTask implements Runnable {
        final DownloadEntry entry;
        /**
         * Flags are volatile because doAction sets them on the main thread while run reads them on
         * a pool thread.
         */
        volatile boolean paused;
        volatile boolean cancelled;
        volatile boolean discarded;

        DownloadTask(DownloadEntry entry) {
            this.entry = entry;
        }

        private boolean stopped() {
            return paused || cancelled || discarded;
        }

        @Override
        public void run() {
            try {
                // A task that was stopped but taken by the pool anyway skips the download and goes
                // straight to its cleanup.
                if (!stopped()) {
                    download();
                }
                // The flags are checked in this order, so discard wins over cancel, and cancel
                // over pause, when several are set.
                if (discarded) {
                    forget(entry);
                } else if (cancelled) {
                    onCancelled(entry);
                } else if (paused) {
                    onTaskFinished(this); // gone before "paused" is shown, so a resume starts anew
                    entry.status = DownloadStatus.pause;
                    entry.speed = 0;
                    save(entry);
                }
            } catch (IOException e) {
                Trace.d("DownloadService==>download failed " + entry.url + " " + e);
                if (discarded) {
                    forget(entry);
                } else if (cancelled) {
                    onCancelled(entry);
                } else if (paused) {
                    onTaskFinished(this); // gone before "paused" is shown, so a resume starts anew
                    entry.status = DownloadStatus.pause;
                    entry.speed = 0;
                    save(entry);
                } else {
                    // Only a failure with no stop flag set is recorded as error, for example a
                    // timeout, a bad status or a short transfer.
                    entry.status = DownloadStatus.error;
                    entry.speed = 0;
                    save(entry);
                }
            } finally {
                // Runs on every path, so the Id is free for a new start however the task ended.
                onTaskFinished(this);
            }
        }

        private void download() throws IOException {
            entry.status = DownloadStatus.connecting;
            save(entry);

            File tmp = new File(entry.downloadpath + ".tmp");
            File parent = tmp.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The temporary file's length is the resume offset: for example, 1,000,000 bytes
            // already on disk sends Range bytes=1000000-.
            long start = tmp.exists() ? tmp.length() : 0;

            HttpURLConnection conn = (HttpURLConnection) new URL(entry.url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                int code = conn.getResponseCode();
                long total;
                if (code == 416 && start > 0) {
                    // 临时文件已是完整文件
                    finish(tmp, start);
                    return;
                } else if (code == HttpURLConnection.HTTP_PARTIAL && start > 0) {
                    int length = conn.getContentLength();
                    // For 206, the total is the offset plus the remaining length, for example
                    // 1,000,000 + 3,000,000 = 4,000,000. An unknown length of -1 keeps the stored
                    // totalLength.
                    total = length >= 0 ? start + length : entry.totalLength;
                } else if (code == HttpURLConnection.HTTP_OK) {
                    // 服务器不支持续传时从头下载
                    start = 0;
                    int length = conn.getContentLength();
                    total = length >= 0 ? length : entry.totalLength;
                } else {
                    throw new IOException("HTTP " + code);
                }
                // Checking here lets a pause or cancel made during the connect return before the
                // state is shown as downloading.
                if (stopped()) {
                    return;
                }
                if (total > 0) {
                    entry.totalLength = (int) total;
                }
                long current = start;
                entry.currentLength = (int) current;
                // Percent is computed in long arithmetic before the cast: for example, 1,000,000
                // of 4,000,000 gives 25. With no known total it stays 0.
                entry.percent = total > 0 ? (int) (current * 100 / total) : 0;
                entry.status = DownloadStatus.downloading;
                save(entry);

                in = conn.getInputStream();
                // Appends only when resuming. After a 200 the offset is 0, and the file is
                // overwritten from the start.
                out = new FileOutputStream(tmp, start > 0);
                byte[] buffer = new byte[8 * 1024];
                long lastTime = System.currentTimeMillis();
                long lastLength = current;
                int len;
                while (!stopped() && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    long now = System.currentTimeMillis();
                    // Progress is stored and posted at most every 500 ms. Speed is the bytes since
                    // the last post divided by the elapsed time: for example, 65,536 bytes in 512
                    // ms gives 128,000 bytes per second.
                    if (now - lastTime >= NOTIFY_INTERVAL) {
                        entry.currentLength = (int) current;
                        entry.percent = total > 0 ? (int) (current * 100 / total) : 0;
                        entry.speed = (int) ((current - lastLength) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastLength = current;
                        if (!stopped()) {
                            save(entry);
                        }
                    }
                }
                out.flush();
                entry.currentLength = (int) current;
                entry.percent = total > 0 ? (int) (current * 100 / total) : 0;
                if (stopped()) {
                    return;
                }
                // A stream that ends short of a known total is a failure, which keeps the
                // temporary file for a later resume. With a total of 0, any end counts as
                // complete.
                if (total > 0 && current < total) {
                    throw new IOException("connection closed at " + current + "/" + total);
                }
                // out is set to null after closing, so the finally block does not close it a
                // second time.
                out.close();
                out = null;
                finish(tmp, current);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                conn.disconnect();
            }
        }

        /**
         * 下载完成：临时文件改名为正式文件
         */
        private void finish(File tmp, long length) throws IOException {
            File file = new File(entry.downloadpath);
            // Any old file at the target path is deleted first. A failed rename is raised as an
            // IOException, so the task ends in error.
            if (file.exists()) {
                file.delete();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed: " + tmp);
            }
            entry.totalLength = (int) length;
            entry.currentLength = (int) length;
            entry.percent = 100;
            entry.speed = 0;
            entry.status = DownloadStatus.done;
            synchronized (DownloadService.this) {
                // finish runs on the worker thread, so the map change takes the service lock. The
                // finished entry leaves mEntries here, and the task leaves mTasks afterwards in
                // run.
                mEntries.remove(entry.Id);
            }
            save(entry);
            Trace.d("DownloadService==>done " + entry.downloadpath);
        }
    }
}
