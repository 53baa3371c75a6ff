/*
 * Keeps a table from names to handlers that AnnouncementWebView's bridge calls into. Nothing is
 * served until registerGeneralHandler or registerBusinessHandler has run, and registering again
 * replaces handlers of the same name. All three static methods lock the class, so handlers run one
 * at a time, each while holding the lock.
 */
package com.calvalio.webcontainer;

import com.calvalio.announcement.view.AnnouncementWebView;
import com.gs.android.base.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The handlers that a page calls by name through its web view's JavaScript bridge.
 */
public class BridgeHandlerController {

    public interface Handler {
        String handle(AnnouncementWebView view, String data);
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();

    public static synchronized void registerGeneralHandler() {
        HANDLERS.put("closePage", (view, data) -> {
            view.close();
            return "";
        });
    }

    public static synchronized void registerBusinessHandler() {
        // Gson turns a model that was never set into the text "null".
        HANDLERS.put("getAnnouncementData", (view, data) -> JsonUtils.toJson(view.getAnnouncementMode()));
        HANDLERS.put("setViewPager", (view, data) -> {
            // Boolean.parseBoolean returns true only for "true", in any letter case. Anything
            // else, null included, turns paging off.
            view.getFragment().setViewPager(Boolean.parseBoolean(data));
            return "";
        });
    }

    public static synchronized String dispatch(AnnouncementWebView view, String name, String data) {
        Handler handler = HANDLERS.get(name);
        return handler == null ? "" : handler.handle(view, data);
    }
}
