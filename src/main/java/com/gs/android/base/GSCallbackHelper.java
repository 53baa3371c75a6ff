/*
 * Passes payment and product-list results to the one GameListener the game set. Each static method
 * forwards to that listener when one is set and otherwise drops the result, so results that arrive
 * before setListener are lost. Calling setListener again replaces the earlier listener.
 */
package com.gs.android.base;

import com.gs.android.base.model.SkuDetailsEntity;

import java.util.List;

/**
 * Hands the SDK's results to the listener that the game set.
 */
public class GSCallbackHelper {

    public interface GameListener {
        void onPaySuccess(String outTradeNo, String orderNo);

        void onPayFailed(int code, String message);

        void queryProductSkuDetailsSuccess(List<SkuDetailsEntity> skuDetails);

        void queryProductSkuDetailsFail(int code, String message);
    }

    /**
     * Static, so a listener that is set once stays in place for the whole process.
     */
    private static GameListener listener;

    public static void setListener(GameListener gameListener) {
        listener = gameListener;
    }

    public static void onPaySuccess(String outTradeNo, String orderNo) {
        if (listener != null) listener.onPaySuccess(outTradeNo, orderNo);
    }

    public static void onPayFailed(int code, String message) {
        if (listener != null) listener.onPayFailed(code, message);
    }

    public static void queryProductSkuDetailsSuccess(List<SkuDetailsEntity> skuDetails) {
        if (listener != null) listener.queryProductSkuDetailsSuccess(skuDetails);
    }

    public static void queryProductSkuDetailsFail(int code, String message) {
        if (listener != null) listener.queryProductSkuDetailsFail(code, message);
    }
}
