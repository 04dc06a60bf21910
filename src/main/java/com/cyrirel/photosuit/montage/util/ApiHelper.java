/*
 * Runs one HTTP GET on a new background thread and posts the outcome to the main thread, so the
 * GetApiResult callback runs there. doGetResult starts the thread, get adds the query parameters
 * and reads the whole body, and deliver turns a network error or a body that is not a JSON object
 * into onFailureResult, otherwise into onSuccesResult. The only shared state is the main-thread
 * Handler.
 */
package com.cyrirel.photosuit.montage.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyrirel.photosuit.montage.interfacesHelper.GetApiResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON feed with an HTTP GET off the main thread and hands the answer back on it.
 */
public class ApiHelper {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns at once; each call starts its own thread, so calls are not queued and their results
     * may arrive in any order.
     */
    public void doGetResult(Context context, final String url, final HashMap<String, String> params, final GetApiResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                try {
                    body = get(url, params);
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null", so error is
                    // non-null for every exception and deliver takes the failure path.
                    error = String.valueOf(e.getMessage());
                }
                deliver(body, error, result);
            }
        }).start();
    }

    private static String get(String url, HashMap<String, String> params) throws Exception {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes an exception whose
            // message, such as "HTTP 404", is the failure text.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void deliver(final String body, final String error, final GetApiResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (error != null) {
                        result.onFailureResult(error, new JSONObject());
                        return;
                    }
                    JSONObject object;
                    try {
                        // A body that parses but is not a JSON object, such as an array, also
                        // fails here and goes to onFailureResult.
                        object = new JSONObject(body);
                    } catch (JSONException e) {
                        result.onFailureResult(e.getMessage(), new JSONObject());
                        return;
                    }
                    result.onSuccesResult(object);
                } catch (JSONException e) {
                    Log.e("ApiHelper", "result handler failed", e);
                }
            }
        });
    }
}
