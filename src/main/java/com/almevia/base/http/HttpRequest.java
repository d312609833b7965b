/*
 * Sends form-encoded POSTs, each on a new thread, and builds the MD5 request signature over sorted
 * params. doPost writes the body and checks the status. It then hands the response text, gathered
 * by read, to the listener.
 */
package com.almevia.base.http;

import com.almevia.base.utils.LogUtil;
import com.almevia.base.utils.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class HttpRequest {
    private static final String TAG = "HttpRequest";

    /**
     * Posts the form body off the caller's thread. The listener runs on that thread: onFinish with
     * the body of a 2xx answer, onError with the reason otherwise.
     */
    public static void doPost(final String url, final String params, final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // Allows 8 seconds each to connect and to read, so a stalled server ends in
                    // onError instead of holding the thread forever.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = conn.getOutputStream();
                    os.write(params.getBytes(StandardCharsets.UTF_8));
                    // The body is closed before getResponseCode, which sends the request and waits
                    // for the status.
                    os.close();
                    int code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        listener.onFinish(read(conn.getInputStream()));
                    } else {
                        listener.onError("response code " + code);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "doPost " + url + ": " + e);
                    listener.onError(e.toString());
                } finally {
                    // conn stays null when openConnection failed, so disconnect runs only on a
                    // connection that exists.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * MD5 of the params sorted by name as name=value joined by '&', with the secret appended.
     */
    public static String getRequestSign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by key without touching the caller's map. For example, {b=2, a=1}
        // with secret "s" hashes "a=1&b=2s", with the secret joined without any separator.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return MD5Util.encode(sb.append(secret).toString());
    }

    private static String read(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        int n;
        while ((n = is.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        is.close();
        // Bytes are gathered first and decoded once, so a UTF-8 character split across two
        // 2048-byte reads still comes out whole.
        return bos.toString("UTF-8");
    }
}
