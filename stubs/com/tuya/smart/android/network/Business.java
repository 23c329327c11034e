/*
 * Stand-in for the app's cloud API client, which can't be had here: it reads <base URL>/<api name>
 * with java.net off the main thread and answers as a fastjson JSONObject on the main thread.
 * The base URL is the system property business.baseUrl (an http: server or a file: folder).
 */
package com.tuya.smart.android.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Business {

    public interface ResultListener<T> {
        void onFailure(BusinessResponse businessResponse, T result, String errorMessage);

        void onSuccess(BusinessResponse businessResponse, T result, String errorMessage);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean destroyed;

    protected void asyncRequest(final String apiName, final ResultListener<JSONObject> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                String error = null;
                try {
                    String baseUrl = System.getProperty("business.baseUrl");
                    if (baseUrl == null) {
                        throw new IOException("business.baseUrl is not set");
                    }
                    try (InputStream in = new URL(baseUrl + "/" + apiName).openStream()) {
                        result = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    error = e.toString();
                }
                final JSONObject answer = result;
                final String errorMessage = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (errorMessage == null) {
                            listener.onSuccess(new BusinessResponse(), answer, null);
                        } else {
                            listener.onFailure(new BusinessResponse(), null, errorMessage);
                        }
                    }
                });
            }
        }).start();
    }

    // ends a request still open: its answer is dropped
    public void onDestroy() {
        destroyed = true;
    }
}
