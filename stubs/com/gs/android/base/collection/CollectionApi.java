/*
 * Stand-in for the data platform's collection client, which isn't rebuilt here: it logs each event.
 */
package com.gs.android.base.collection;

import android.util.Log;

public class CollectionApi {
    public static void qPay(String productId, String outTradeNo, String bsTradeNo, String purchaseId,
                            int eventId, String event, int code, String message) {
        Log.d("CollectionApi", "qPay " + eventId + " " + event + " code=" + code + " product=" + productId
                + " out_trade_no=" + outTradeNo + " bs_trade_no=" + bsTradeNo + " purchase=" + purchaseId + " " + message);
    }
}
