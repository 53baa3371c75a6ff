/*
 * Stand-in for the data platform's tracking client, which isn't rebuilt here: it logs each event.
 */
package com.gs.android.base.trackdata;

import android.util.Log;

public class TrackDataApi {
    public static void payResult(String payType, boolean success, int code, String message) {
        Log.d("TrackDataApi", "payResult " + payType + " success=" + success + " code=" + code + " " + message);
    }
}
