/*
 * Runs plain HTTP on a new thread per call, with 3-second connect and read timeouts. sendGet reads
 * a 2xx body and always hands a string to its callback. sendPost writes a form body and only logs
 * the status. Failures are logged as warnings and never thrown to the caller.
 */
package com.almevia.jedidata.cn.proxy.client;

import com.almevia.jedidata.cn.LocalLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP requests, each on a thread of its own.
 */
public class HttpPoster {
    private static final int TIMEOUT_MS = 3000;

    private HttpPoster() {
    }

    /**
     * The callback runs on the request's thread, also when the request failed.
     */
    public static void sendGet(final String url, final HttpCallback callback) {
        new Thread(() -> {
            // Stays "" unless a 2xx body was read, so non-2xx answers and exceptions both reach
            // the callback as "".
            String result = "";
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    result = readBody(connection.getInputStream());
                } else {
                    LocalLogUtils.doWarningLogger(HttpPoster.class, "sendGet " + url + " -> " + code);
                }
            } catch (Exception e) {
                LocalLogUtils.doWarningLogger(HttpPoster.class, "sendGet " + url + " failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Sits outside try/finally, so it runs once after the connection is closed, whatever
            // happened above.
            callback.onResult(result);
        }).start();
    }

    public static void sendPost(final String url, final String body) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // try-with-resources closes the body stream before getResponseCode, which sends
                // the request and waits for the status.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // The response body is never read; only the status code is logged.
                LocalLogUtils.doLogger(HttpPoster.class, "sendPost " + url + " -> " + connection.getResponseCode());
            } catch (Exception e) {
                LocalLogUtils.doWarningLogger(HttpPoster.class, "sendPost " + url + " failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    private static String readBody(InputStream in) throws Exception {
        // Closes the stream on both success and failure.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded once at the end, so multibyte UTF-8 characters split across 4096-byte reads
            // stay whole.
            return out.toString("UTF-8");
        }
    }
}
