/*
 * Stand-in for the QooApp SDK's purchase callback (see QooAppOpenSDK).
 */
package com.qooapp.opensdk.common;

public interface PaymentCallback {
    void onComplete(String result);

    void onError(String error);

    void onCancel();
}
