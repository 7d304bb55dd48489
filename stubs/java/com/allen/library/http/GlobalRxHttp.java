// Stand-in for RxHttpUtils 2.x (com.allen.library), which no registry serves: only the members this app calls.
package com.allen.library.http;

import com.allen.library.gson.GsonAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 全局配置：每个 createSApi 都用这里的 CallAdapter、Converter（按给出的顺序）、OkHttpClient，
 * 单次请求没给 baseUrl 时用这里的。
 */
public class GlobalRxHttp {

    private static final GlobalRxHttp instance = new GlobalRxHttp();

    private CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();
    private List<Converter.Factory> converterFactories = new ArrayList<Converter.Factory>(Arrays.asList(
            ScalarsConverterFactory.create(), GsonConverterFactory.create(GsonAdapter.buildGson())));
    private String baseUrl;
    private OkHttpClient okClient;

    public static GlobalRxHttp getInstance() {
        return instance;
    }

    public GlobalRxHttp setCallAdapterFactory(CallAdapter.Factory factory) {
        callAdapterFactory = factory;
        return this;
    }

    public GlobalRxHttp setConverterFactory(Converter.Factory... factories) {
        converterFactories = new ArrayList<Converter.Factory>(Arrays.asList(factories));
        return this;
    }

    public GlobalRxHttp setBaseUrl(String url) {
        baseUrl = url;
        return this;
    }

    public GlobalRxHttp setOkClient(OkHttpClient client) {
        okClient = client;
        return this;
    }

    public CallAdapter.Factory getCallAdapterFactory() {
        return callAdapterFactory;
    }

    public List<Converter.Factory> getConverterFactories() {
        return converterFactories;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized OkHttpClient getOkClient() {
        if (okClient == null) {
            okClient = new OkHttpClient();
        }
        return okClient;
    }
}
