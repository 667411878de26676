/*
 * Fetches the sign-up list off the main thread. The constructor reads the server root from
 * settings, doInBackground form-posts the given params to its getSignupList endpoint, and
 * onPostExecute hands the reply text to the handler as message what. The static post helper is
 * shared with the upload task and never throws: any failure becomes a JSON string with res false,
 * so the handler always receives text it can parse.
 */
package com.norvato.qrcode.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.norvato.qrcode.net.RetrofitClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 获取签到名单，服务器的应答交给 handler
 */
public class AsyncSignupList extends AsyncTask<Void, Void, String> {

    /**
     * Server root ending in "/". It is read once at construction, so a later settings change does
     * not affect a task already built.
     */
    private final String host;
    private final Handler handler;
    private final int what;
    private final String params;

    public AsyncSignupList(Activity activity, Handler handler, int what, String params) {
        this.host = RetrofitClient.getHost(activity);
        this.handler = handler;
        this.what = what;
        this.params = params;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // params must already be form-encoded text, because post writes it to the body unchanged.
        return post(host + "getSignupList", "application/x-www-form-urlencoded", params);
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread. result is either the raw server text or the error JSON built by
        // post.
        handler.obtainMessage(what, result).sendToTarget();
    }

    /**
     * POST 请求，返回应答文本；失败时返回 {"res":false,"errmsg":...}
     */
    static String post(String url, String contentType, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Only status 200 counts as success. Any other status, including another 2xx, becomes
            // error JSON that carries the code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return error("服务器错误：" + conn.getResponseCode());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Collects the whole reply in 4 KB chunks before decoding, so a UTF-8 character
                // split across two chunks is still decoded correctly.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            // Bad URLs, timeouts (10 s to connect, 30 s to read) and I/O errors all end up here
            // and come back as the same error shape.
            return error("网络请求失败：" + e.getMessage());
        }
    }

    /**
     * Example: error("x") returns an object with res false and errmsg "x", serialised as text.
     */
    private static String error(String errmsg) {
        JSONObject result = new JSONObject();
        result.put("res", false);
        result.put("errmsg", errmsg);
        return result.toJSONString();
    }
}
