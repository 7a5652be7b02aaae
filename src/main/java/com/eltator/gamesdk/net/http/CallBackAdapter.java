/*
 * Decodes a server answer on the main thread. TwHttpUtils hands onResponse the raw body and the
 * request's parameters. Code 0 sends data, converted by Gson to the class given at construction,
 * to onNext. Any other code passes through onErrorData to onError. Subclasses override onNext and
 * onError; by default, success is ignored and errors are logged.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * 解析服务器的 {code, msg, data}: code 0 走 onNext, 其他或无应答走 onErrorData
 */
public class CallBackAdapter<T> {

    private final Class<T> mClass;

    public CallBackAdapter(Class<T> clazz) {
        mClass = clazz;
    }

    void onResponse(String body, Map<String, String> params) {
        // Closed before parsing, so a loading dialog goes away whether the answer succeeds or
        // fails.
        TwLoadingDialog.closeDialog();
        JsonObject result = new JsonObject();
        // A null body from a failed request, text that is not JSON, or a JSON value that is not an
        // object all throw a RuntimeException here. Each becomes code -1 with a network-failure
        // message.
        try {
            result = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            result.addProperty("code", -1);
            result.addProperty("msg", "网络连接失败，请稍后重试");
        }
        int code = result.get("code").getAsInt();
        if (code == 0) {
            // If data is absent, Gson returns null, so onNext receives null.
            onNext(new Gson().fromJson(result.get("data"), mClass));
        } else {
            // uname and pwd come from the request's own parameters, so an override of onErrorData
            // can see which account failed.
            onErrorData(code, result.get("msg").getAsString(), params.get("uname"), params.get("pwd"));
        }
    }

    /**
     * Public hook that can be overridden; the default drops username and password and forwards
     * only code and message.
     */
    public void onErrorData(int backCode, String message, String username, String password) {
        onError(backCode, message);
    }

    protected void onError(int backCode, String message) {
        LogUtil.i("http error " + backCode + " " + message);
    }

    protected void onNext(T t) {
    }
}
