/*
 * Sends a form POST on a new thread and hands the decoded JSON reply to a callback on the main
 * thread. The worker collects the HTTP status, any exception message and the parsed map. It then
 * posts one task to the main looper, which picks success or failure and always ends with onFinish.
 */
package com.gs.android.base.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a form to host + path off the main thread. The reply is JSON {code, message, data}: code 0
 * gives onRequestSuccess(data), any other code onRequestFailed(code, message, data); no reply or
 * a bad one gives onRequestFailed with the HTTP status, or 0 when there is none.
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * @param reserved no caller sets it (all pass false); the form is sent as it is.
     */
    public static void execute(String host, String path, Map<String, String> params, boolean reserved, BasicHttpCallback callback) {
        new Thread(() -> {
            // Stays 0 when the connection fails before any status is read, and that 0 is what
            // onRequestFailed then receives.
            int status = 0;
            String error = "";
            Map<String, Object> reply = null;
            try {
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are sent as empty strings, and Uri.Builder percent-encodes both
                    // keys and values.
                    form.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(host + path).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
                }
                // Read first so that a 4xx or 5xx status survives. getInputStream then throws,
                // reply stays null, and the failure carries this status together with the
                // exception message.
                status = connection.getResponseCode();
                try (InputStream in = connection.getInputStream()) {
                    // Unparseable JSON makes JsonUtils return null instead of throwing, which also
                    // ends in the status-based failure.
                    reply = JsonUtils.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
                }
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
                LogUtils.e(TAG, path + " failed: " + error);
            }
            // Copied into final locals because the lambda can capture only effectively final
            // variables, and these three were reassigned above.
            int httpStatus = status;
            String message = error;
            Map<String, Object> json = reply;
            MAIN.post(() -> {
                Object code = json == null ? null : json.get("code");
                // Gson reads JSON numbers in a map as Double, so code is checked as a Number.
                // {"code":0} succeeds and {"code":3} fails with 3.
                if (code instanceof Number) {
                    // A data value that is not a JSON object reaches the callback as null.
                    Map<String, Object> data = json.get("data") instanceof Map ? (Map<String, Object>) json.get("data") : null;
                    if (((Number) code).intValue() == 0) {
                        callback.onRequestSuccess(data);
                    } else {
                        callback.onRequestFailed(((Number) code).intValue(), String.valueOf(json.get("message")), data);
                    }
                } else {
                    callback.onRequestFailed(httpStatus, message, null);
                }
                // Runs after either branch, on the main thread, so cleanup placed here always
                // follows the result.
                callback.onFinish();
            });
        }).start();
    }
}
