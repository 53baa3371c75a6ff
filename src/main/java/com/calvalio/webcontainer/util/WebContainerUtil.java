/*
 * Adds query parameters to the end of a URL.
 */
package com.calvalio.webcontainer.util;

import android.net.Uri;

import java.util.Map;

public class WebContainerUtil {
    /**
     * Appends the params URL-encoded, after ? or & as the url needs.
     */
    public static String urlAddParams(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            builder.append(separator).append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(value));
            separator = '&';
        }
        return builder.toString();
    }
}
