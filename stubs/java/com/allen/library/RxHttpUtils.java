// Stand-in for RxHttpUtils 2.x (com.allen.library), which no registry serves: only the members this app calls.
package com.allen.library;

import android.app.Application;
import android.content.Context;

import com.allen.library.http.GlobalRxHttp;
import com.allen.library.http.SingleRxHttp;

import java.io.File;

import okhttp3.Cache;

/**
 * 入口：getInstance().init(app).config() 设全局的 Retrofit/OkHttp 配置，
 * getSInstance() 为单次请求建 Retrofit 接口（可改 baseUrl、超时、缓存）。
 */
public class RxHttpUtils {

    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static RxHttpUtils instance;
    private static Context context;
    private static Cache cache;

    public static synchronized RxHttpUtils getInstance() {
        if (instance == null) {
            instance = new RxHttpUtils();
        }
        return instance;
    }

    public RxHttpUtils init(Application app) {
        context = app.getApplicationContext();
        return this;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("RxHttpUtils.getInstance().init(app) has not been called");
        }
        return context;
    }

    /**
     * 全局配置
     */
    public GlobalRxHttp config() {
        return GlobalRxHttp.getInstance();
    }

    /**
     * 单次请求的配置，每次调用都是新的
     */
    public static SingleRxHttp getSInstance() {
        return new SingleRxHttp();
    }

    /**
     * OkHttp 的磁盘缓存。一个目录只能由一个 Cache 使用，所以全局配置和单次请求共用这一个。
     */
    public static synchronized Cache getCache(Context ctx) {
        if (cache == null) {
            cache = new Cache(new File(ctx.getCacheDir(), "RxHttpUtilsCache"), CACHE_SIZE);
        }
        return cache;
    }
}
