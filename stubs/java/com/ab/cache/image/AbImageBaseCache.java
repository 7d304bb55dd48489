// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.cache.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存（最多用八分之一的堆）
 */
public class AbImageBaseCache {

    private static AbImageBaseCache instance;

    private final LruCache<String, Bitmap> mMemoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    public static synchronized AbImageBaseCache getInstance() {
        if (instance == null) {
            instance = new AbImageBaseCache();
        }
        return instance;
    }

    public void clearBitmap() {
        mMemoryCache.evictAll();
    }
}
