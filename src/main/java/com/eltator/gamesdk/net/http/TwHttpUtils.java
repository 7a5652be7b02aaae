/*
 * Sends form POSTs. postBASE_URL starts a Request, addDo and addParams fill its map, and execute
 * posts it on a new thread, then hands the body to the adapter on the main looper. Every request
 * goes to the single BaseService.BASE_URL and is told apart by its do field. A failed request
 * yields a null body, which CallBackAdapter turns into code -1.
 */
package com.eltator.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 表单 POST 到服务器, 子线程请求, 主线程回调
 */
public class TwHttpUtils {

    private static TwHttpUtils mInstance;
    /**
     * Bound to the main looper, so adapter callbacks may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static TwHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new TwHttpUtils();
        }
        return mInstance;
    }

    public Request postBASE_URL() {
        // Each call returns a new Request, so parameters never carry over between calls.
        return new Request();
    }

    public class Request {

        /**
         * A HashMap, so a repeated key keeps its last value and the form's field order is not
         * fixed. A bean field named do would replace the action set by addDo.
         */
        private final Map<String, String> mParams = new HashMap<>();

        public Request addDo(String action) {
            return addParams("do", action);
        }

        public Request addParams(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        /**
         * The bean must be flat, since getAsString throws for nested objects or arrays, and a null
         * bean fails in getAsJsonObject. Gson skips null fields, and numbers keep their JSON form;
         * for example, price 6 becomes "6.0" and dataType 0 becomes "0".
         */
        public Request addParams(Object bean) {
            for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(bean).getAsJsonObject().entrySet()) {
                addParams(e.getKey(), e.getValue().getAsString());
            }
            return this;
        }

        public Request build() {
            // Returns the same instance, so any addParams call made after build still changes the
            // request.
            return this;
        }

        // callBack 为 null 时不回调
        public void execute(final CallBackAdapter<?> callBack) {
            // One thread per request, so several calls run side by side and their callbacks arrive
            // in order of completion, not submission.
            new Thread(() -> {
                String body = post();
                if (callBack != null) {
                    // Posted to the main looper so the adapter runs on the main thread.
                    mHandler.post(() -> callBack.onResponse(body, mParams));
                }
            }).start();
        }

        /**
         * Returns the response body or null. Values are UTF-8 form-encoded, with null sent as
         * empty; keys go out as they are. For example, {do=pay, uname=138} becomes
         * "do=pay&uname=138&" or the same pairs in another order.
         */
        private String post() {
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : mParams.entrySet()) {
                    form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8")).append('&');
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(BaseService.BASE_URL).openConnection();
                // With output enabled, HttpURLConnection sends the request as a POST.
                conn.setDoOutput(true);
                conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
                // The \A delimiter makes Scanner return the whole stream as one token. An empty
                // body throws NoSuchElementException, and a non-2xx status makes getInputStream
                // throw; both end up as a null body.
                return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            } catch (Exception e) {
                // Any failure is logged with its do action, and the caller gets null instead of an
                // exception.
                LogUtil.i("http " + mParams.get("do") + ": " + e);
                return null;
            }
        }
    }
}
