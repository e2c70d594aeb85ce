/*
 * Sends HTTP requests off the main thread and delivers the answer text back on the main looper.
 * doGet builds a query string and doPostWithJson sends a UTF-8 JSON body; both go through request,
 * which runs on a shared cached pool and hands its outcome to deliver. One process-wide instance
 * holds the pool and the main-thread Handler.
 */
package com.vellalia.sdk.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vellalia.sdk.core.utils.LeyoLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求管理: each request runs on a worker thread and its answer reaches the callback on the
 * main thread. A non-2xx answer or an I/O error goes to onReqFailed.
 */
public class NetManager {
    /**
     * The value is in milliseconds and is used for both the connect timeout and the read timeout,
     * so one request can wait up to about 30 s before failing.
     */
    private static final int TIMEOUT = 15000;
    /**
     * The field is volatile so that the double-checked creation in getInstance publishes a fully
     * built instance to other threads.
     */
    private static volatile NetManager instance;

    /**
     * A cached pool starts a new thread whenever none is idle, so requests run in parallel and
     * their answers can arrive in any order.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mHandler;

    private NetManager(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the first call's context reaches the constructor; later calls return the same instance
     * whatever context they pass.
     */
    public static NetManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * POST a JSON body
     */
    public <T> void doPostWithJson(String url, String json, Map<String, String> headers, ReqCallBack<T> callBack) {
        request("POST", url, json, headers, callBack);
    }

    /**
     * GET, with params (null for none) added to the query string
     */
    public <T> void doGet(String url, Map<String, String> params, Map<String, String> headers, ReqCallBack<T> callBack) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            char sep = url.contains("?") ? '&' : '?';
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    sep = '&';
                }
            } catch (IOException e) {
                // UTF-8 is always supported, so this encoding failure is not expected in practice.
                throw new IllegalArgumentException(e);
            }
        }
        // A GET has no body, so request skips the output stream.
        request("GET", sb.toString(), null, headers, callBack);
    }

    private <T> void request(final String method, final String url, final String body,
                             final Map<String, String> headers, final ReqCallBack<T> callBack) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // conn stays null if openConnection throws, which the finally block checks.
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestProperty("Accept", "application/json");
                    if (headers != null) {
                        for (Map.Entry<String, String> entry : headers.entrySet()) {
                            conn.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    // Only requests with a body open the output stream; the fixed-length mode
                    // sends Content-Length and avoids buffering the whole body.
                    if (body != null) {
                        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        conn.setFixedLengthStreamingMode(bytes.length);
                        try (OutputStream os = conn.getOutputStream()) {
                            os.write(bytes);
                        }
                    }
                    // getResponseCode sends the request if nothing has sent it yet and waits for
                    // the status line.
                    int code = conn.getResponseCode();
                    // Only 2xx counts as success; for other statuses the error body is not read,
                    // and onReqFailed gets "http status <code>".
                    if (code >= 200 && code < 300) {
                        deliver(true, readAll(conn.getInputStream()), callBack);
                    } else {
                        deliver(false, "http status " + code, callBack);
                    }
                } catch (IOException e) {
                    LeyoLogUtil.logE("NetManager " + method + " " + url + " failed: " + e);
                    deliver(false, e.toString(), callBack);
                } finally {
                    // The connection is disconnected on every path, success or failure.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        // The try closes the stream it is given once the body has been read.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }

    /**
     * Hands the answer to the callback on the main thread: onReqSuccess when success, else
     * onReqFailed.
     */
    @SuppressWarnings("unchecked")
    private <T> void deliver(final boolean success, final String text, final ReqCallBack<T> callBack) {
        // Posting to the main looper means callbacks run in the order they are delivered, never on
        // the worker thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null callback is allowed; the answer is dropped.
                if (callBack == null) {
                    return;
                }
                if (success) {
                    // The raw response text is passed as T, so only a ReqCallBack<String> receives
                    // a value of its declared type.
                    callBack.onReqSuccess((T) text);
                } else {
                    callBack.onReqFailed(text);
                }
            }
        });
    }

    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }
}
