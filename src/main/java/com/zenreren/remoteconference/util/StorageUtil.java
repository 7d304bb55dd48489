/*
 * Reads the capacity of external storage once, through StatFs, and keeps the total, available and
 * used byte counts. All three stay 0 unless the media is mounted. A short toast is shown only when
 * the media state is removed. A static accessor shares one instance.
 */
package com.zenreren.remoteconference.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

public class StorageUtil {
    private StatFs mStatFs;
    private long mTotalSize = 0;
    private long mAvailableSize =0;
    private long mUsedSize =0;
    @SuppressWarnings("deprecation")
    public StorageUtil(Context context){

        //sdcard路径
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File path = Environment.getExternalStorageDirectory();
            mStatFs= new StatFs(path.getPath());
            long blockSize = mStatFs.getBlockSize();	//获取SDBlock大小
            long totalBlocks = mStatFs.getBlockCount();	//获取所有Block数目
            long availableBlocks = mStatFs.getAvailableBlocks();//获取可用的Block数目
            // Byte sizes are block size times block count. For example, 4096-byte blocks ×
            // 1,000,000 blocks gives 4,096,000,000 bytes; used is total minus available.
            mTotalSize = blockSize * totalBlocks;//获取SD卡总大小
            mAvailableSize = blockSize * availableBlocks;//获取SD卡剩余大小
            mUsedSize = mTotalSize - mAvailableSize;//获取SD卡已使用大小
        }else if(Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)){
            Toast.makeText(context, "没有sdCard", Toast.LENGTH_SHORT).show();
        }
    }
    private static StorageUtil mInstance;
    /**
     * Sizes are measured on the first call only. Later calls return the same snapshot and ignore
     * their context.
     */
    public static StorageUtil getInstance(Context context) {
        if (mInstance == null)
            mInstance = new StorageUtil(context);
        return mInstance;
    }
    public long getTotalSize() {
        return mTotalSize;
    }
    public long getAvailableSize() {
        return mAvailableSize;
    }
    public long getUsedSiz() {
        return mUsedSize;
    }
}
