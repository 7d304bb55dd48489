// Stand-in for RxHttpUtils 2.x (com.allen.library), which no registry serves: only the members this app calls.
package com.allen.library.http;

import com.allen.library.RxHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 单次请求：在全局 OkHttpClient 的基础上改超时（秒）和缓存，建出 Retrofit 接口。
 */
public class SingleRxHttp {

    private String baseUrl;
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;
    private Boolean cache;

    public SingleRxHttp baseUrl(String url) {
        baseUrl = url;
        return this;
    }

    public SingleRxHttp connectTimeout(long seconds) {
        connectTimeout = seconds;
        return this;
    }

    public SingleRxHttp readTimeout(long seconds) {
        readTimeout = seconds;
        return this;
    }

    public SingleRxHttp writeTimeout(long seconds) {
        writeTimeout = seconds;
        return this;
    }

    public SingleRxHttp cache(boolean enable) {
        cache = enable;
        return this;
    }

    public <K> K createSApi(Class<K> cls) {
        GlobalRxHttp global = GlobalRxHttp.getInstance();
        OkHttpClient.Builder client = global.getOkClient().newBuilder();
        if (connectTimeout > 0) {
            client.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        }
        if (readTimeout > 0) {
            client.readTimeout(readTimeout, TimeUnit.SECONDS);
        }
        if (writeTimeout > 0) {
            client.writeTimeout(writeTimeout, TimeUnit.SECONDS);
        }
        if (cache != null) {
            client.cache(cache ? RxHttpUtils.getCache(RxHttpUtils.getContext()) : null);
        }

        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl != null ? baseUrl : global.getBaseUrl())
                .client(client.build())
                .addCallAdapterFactory(global.getCallAdapterFactory());
        for (Converter.Factory factory : global.getConverterFactories()) {
            retrofit.addConverterFactory(factory);
        }
        return retrofit.build().create(cls);
    }
}
