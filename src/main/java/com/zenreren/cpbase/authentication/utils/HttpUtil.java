/*
 * Sends blocking GET or POST requests and parses each response body as one JSON object. Both go
 * through open, which sets 3-second connect and read timeouts and turns off caching. Both then go
 * through read, which accepts only status 200. The connection is disconnected in a finally block,
 * whether reading succeeds or throws.
 */
package com.zenreren.cpbase.authentication.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ThreadFactory;

/**
 * 平台服务器的 JSON 接口调用（阻塞，须在工作线程上调用）
 */
public class HttpUtil {
    /** 连接、读取超时（毫秒） */
    public static final int TIMEOUT = 3000;

    /** 请求线程为守护线程，不阻止进程退出 */
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "cpbase-http");
            thread.setDaemon(true);
            return thread;
        }
    };

    public static JSONObject get(String url) throws IOException, JSONException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("GET");
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    public static JSONObject post(String url, byte[] body, String contentType) throws IOException, JSONException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            // Fixed-length streaming sends the body without buffering it and needs exactly
            // body.length bytes written. The stream is closed before read, so the request is
            // complete before the response is awaited.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * URL 参数按 UTF-8 编码
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setUseCaches(false);
        return conn;
    }

    private static JSONObject read(HttpURLConnection conn) throws IOException, JSONException {
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            // Any status other than 200, including other 2xx codes, becomes an IOException
            // carrying the number, so callers see a single failure path.
            throw new IOException("HTTP " + status);
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // The whole body is buffered in memory before decoding. A body that is not a JSON
            // object throws JSONException.
            return new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
        } finally {
            in.close();
        }
    }
}
