// Stand-in for AndBase (com.ab), which no registry serves: only the members this app calls.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步 GET：请求在 OkHttp 的工作线程上做，回调回到主线程
 */
public class AbHttpClient {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public AbHttpClient(Context context) {
    }

    /**
     * url 后接上参数（url 以 ? 或 & 结尾时直接接）
     */
    public void get(String url, AbRequestParams params, final AbStringHttpResponseListener listener) {
        String fullUrl = url;
        String query = params != null ? params.getParamString() : "";
        if (!query.isEmpty()) {
            if (fullUrl.endsWith("?") || fullUrl.endsWith("&")) {
                fullUrl = fullUrl + query;
            } else {
                fullUrl = fullUrl + (fullUrl.contains("?") ? "&" : "?") + query;
            }
        }

        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });

        HttpUrl httpUrl = HttpUrl.parse(fullUrl);
        if (httpUrl == null) {
            fail(listener, 0, null, new IOException("invalid url: " + fullUrl));
            return;
        }
        CLIENT.newCall(new Request.Builder().url(httpUrl).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, 0, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String content;
                try {
                    content = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    fail(listener, code, null, e);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(listener, code, content, new IOException("HTTP " + code));
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(code, content);
                        listener.onFinish();
                    }
                });
            }
        });
    }

    private static void fail(final AbStringHttpResponseListener listener, final int code,
                             final String content, final Throwable error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, content, error);
                listener.onFinish();
            }
        });
    }
}
