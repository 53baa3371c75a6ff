/*
 * Stand-in for the data platform's operations tracking client, which isn't rebuilt here: it logs
 * each event.
 */
package com.gs.android.base.trackdata;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class OperationsTrackDataApi {
    public static void apiEvent(String category, String event, Map<String, String> params) {
        Log.d("OperationsTrackDataApi", category + " " + event + " " + params);
    }

    /** Builds a map from alternating keys and values. */
    public static HashMap<String, String> createStringHashMap(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
