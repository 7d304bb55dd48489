// Stand-in for RxHttpUtils 2.x (com.allen.library), which no registry serves: only the members this app calls.
package com.allen.library.config;

import android.content.Context;
import android.util.Log;

import com.allen.library.RxHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 建全局的 OkHttpClient：拦截器、公共 header、磁盘缓存、超时（秒）、调试日志。
 */
public class OkHttpConfig {

    private static final String TAG = "RxHttpUtils";

    public static class Builder {
        private final Context context;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Map<String, Object> headers;
        private boolean cache;
        private long readTimeout = 10;
        private long writeTimeout = 10;
        private long connectTimeout = 10;
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAddInterceptor(Interceptor... interceptor) {
            interceptors.addAll(Arrays.asList(interceptor));
            return this;
        }

        /**
         * 每次请求时读这个 Map，之后放进去的 header 也会带上
         */
        public Builder setHeaders(Map<String, Object> headerMaps) {
            headers = headerMaps;
            return this;
        }

        public Builder setCache(boolean enable) {
            cache = enable;
            return this;
        }

        public Builder setReadTimeout(long seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder setWriteTimeout(long seconds) {
            writeTimeout = seconds;
            return this;
        }

        public Builder setConnectTimeout(long seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder setDebug(boolean enable) {
            debug = enable;
            return this;
        }

        public OkHttpClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS);
            if (headers != null) {
                final Map<String, Object> headerMaps = headers;
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder request = chain.request().newBuilder();
                        for (Map.Entry<String, Object> header : headerMaps.entrySet()) {
                            request.header(header.getKey(), String.valueOf(header.getValue()));
                        }
                        return chain.proceed(request.build());
                    }
                });
            }
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            if (cache) {
                builder.cache(RxHttpUtils.getCache(context));
            }
            if (debug) {
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        long start = System.currentTimeMillis();
                        Log.d(TAG, "--> " + request.method() + " " + request.url());
                        Response response = chain.proceed(request);
                        Log.d(TAG, "<-- " + response.code() + " " + request.url()
                                + " (" + (System.currentTimeMillis() - start) + "ms)");
                        return response;
                    }
                });
            }
            return builder.build();
        }
    }
}
