/*
 * Stand-in for the QooApp SDK's callback (see QooAppOpenSDK).
 */
package com.qooapp.opensdk.common;

public interface QooAppCallback {
    void onSuccess(String response);

    void onError(String error);
}
