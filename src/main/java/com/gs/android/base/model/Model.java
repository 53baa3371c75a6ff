/*
 * Wraps one SharedPreferences file that holds string values.
 */
package com.gs.android.base.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept by name on the device, in the app's SharedPreferences of the given name.
 */
public class Model {
    private final SharedPreferences preferences;

    public Model(Context context, String name, boolean multiProcess) {
        preferences = context.getSharedPreferences(name, multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    public String get(String key) {
        // A missing key reads as an empty string, never as null.
        return preferences.getString(key, "");
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background without reporting
        // errors.
        preferences.edit().putString(key, value).apply();
    }
}
