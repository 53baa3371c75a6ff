/*
 * Reads the game's ids from the app shell's string resources through the application context that
 * SDKLoader stores. Each getter reads its resource on every call. All of them need SDKLoader.init
 * to have run, because the context is null until then.
 */
package com.gs.android.base.config;

import android.content.Context;

import com.jalnovel.android.main.shell.R;

/**
 * The game's identity, as the app shell's strings give it.
 */
public class GameModel {

    public static Context getApplicationContext() {
        return SDKLoader.applicationContext;
    }

    public static String getMerchantId() {
        return getApplicationContext().getString(R.string.merchantid);
    }

    public static String getServerId() {
        return getApplicationContext().getString(R.string.serverid);
    }

    public static String getAppId() {
        return getApplicationContext().getString(R.string.appid);
    }

    public static String getChannelId() {
        return getApplicationContext().getString(R.string.channelid);
    }
}
