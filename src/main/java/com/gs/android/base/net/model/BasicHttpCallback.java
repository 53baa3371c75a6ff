/*
 * Base class for request callbacks. onFinish does nothing unless overridden, so a subclass needs
 * only the two outcomes.
 */
package com.gs.android.base.net.model;

import java.util.Map;

/**
 * One request's answer: success or failure, then onFinish. Runs on the main thread.
 */
public abstract class BasicHttpCallback {

    public abstract void onRequestSuccess(Map<String, Object> data);

    public abstract void onRequestFailed(int code, String message, Map<String, Object> data);

    public void onFinish() {
    }
}
