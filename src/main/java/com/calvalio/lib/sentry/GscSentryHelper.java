/*
 * Copies string pairs onto the current Sentry scope so that later events carry them.
 */
package com.calvalio.lib.sentry;

import io.sentry.Sentry;

import java.util.Map;

public class GscSentryHelper {
    /**
     * Puts each entry on the current Sentry scope as an extra.
     */
    public static void configureScope(Map<String, String> extras) {
        // A key already on the scope is overwritten by the new value.
        Sentry.configureScope(scope -> {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                scope.setExtra(entry.getKey(), entry.getValue());
            }
        });
    }
}
