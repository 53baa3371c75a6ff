/*
 * Receives the result of an order payment as a code and a message.
 */
package com.gs.android.base.interfaces;

public interface IOrderPayCallback {
    void onOrderPayCallBack(int code, String message);
}
