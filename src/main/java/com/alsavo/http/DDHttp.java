/*
 * Each call sends a form POST on a new thread and hands the outcome to the main looper through a
 * Handler, so every ObjectRCB callback runs on the UI thread. The body is RequestParams.toString
 * in UTF-8. A 200 reply's body goes to onResult as a string. Any other status goes to onError with
 * a server-error NetCode, and an IOException such as a refused connection goes to onError with a
 * network-failure message.
 */
package com.alsavo.http;

import android.os.Handler;
import android.os.Looper;

import com.alsavo.http.data.ObjectRCB;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DDHttp {
    /** Posts the params as a form off the main thread; the answer reaches the callback on the main thread. */
    public static void POST(final String url, final RequestParams params, final ObjectRCB<?> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(params.toString().getBytes(StandardCharsets.UTF_8));
                }
                int status = conn.getResponseCode();
                // Only HTTP_OK counts as success, so ObjectRCB never parses other replies; a 404,
                // for example, gives the server-error text with 404 appended.
                if (status != HttpURLConnection.HTTP_OK) {
                    main.post(() -> callback.onError(new NetCode("服务器错误:" + status)));
                    return;
                }
                String body = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                // onResult runs later on the main thread, so an exception it throws while parsing
                // is raised there and is not caught by the catch below.
                main.post(() -> callback.onResult(body));
            } catch (IOException e) {
                main.post(() -> callback.onError(new NetCode("网络连接失败,请检查网络")));
            }
        }).start();
    }
}
