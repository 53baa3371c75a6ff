/*
 * Start-up entry point that holds the application context shared by the rest of the SDK, plus two
 * revenue listener slots.
 */
package com.gs.android.base.config;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.platform.PlatformFactory;

/**
 * The library's start: keeps the application context and starts the platform's pay service.
 */
public class SDKLoader {
    public static Context applicationContext;
    public static RevenueListener revenueListener;
    public static RevenueListener firebaseRevenueListener;

    public interface RevenueListener {
        void onPaySuccess(Activity activity, String price, String currency, String orderNo);
    }

    public static void init(Context context) {
        // The context is stored before the pay service starts, so code inside start that reads
        // GameModel already has it. The application context is kept rather than the caller's, so
        // no activity is held.
        applicationContext = context.getApplicationContext();
        new PlatformFactory().getPlatForm().getPayService().start(applicationContext);
    }
}
