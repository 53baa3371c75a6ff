/*
 * Lays out a toolbar with a close button above a JavaScript-enabled WebView and lets the page call
 * native handlers by name. Calls from the page go to Bridge.callHandler, which passes this view,
 * the handler name and the data to BridgeHandlerController.dispatch. Handlers reach the model, the
 * fragment and close through this view's getters, so setAnnouncementMode and setFragment must run
 * before the page calls them. loadUrl chooses between the URL it is given and the one set with
 * setUrlWithExtraParams.
 */
package com.calvalio.announcement.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.webcontainer.BridgeHandlerController;
import com.gs.android.base.utils.ResourceUtil;

/**
 * A toolbar with a close button over a WebView whose page calls the bridge handlers through the
 * JavaScript object BRIDGE_NAME.
 */
public class AnnouncementWebView extends LinearLayout {
    public static final String BRIDGE_NAME = "GSBridge";
    private final LinearLayout toolbar;
    private final Button closeButton;
    private final WebView webView;
    private AnnouncementWebFragment fragment;
    private AnnouncementResModel announcementModel;
    private boolean autoParams;
    private String urlWithExtraParams;

    public AnnouncementWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toolbar = new LinearLayout(context);
        toolbar.setBackgroundColor(Color.DKGRAY);
        closeButton = new Button(context);
        // The label is looked up by resource name at run time rather than through a generated R
        // field.
        closeButton.setText(ResourceUtil.getStringId(context, "gsc_announcement_close"));
        closeButton.setOnClickListener(v -> close());
        toolbar.addView(closeButton);
        addView(toolbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The WebView runs the @JavascriptInterface methods of Bridge on its own background
        // thread, not on the main thread.
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setFragment(AnnouncementWebFragment fragment) {
        this.fragment = fragment;
    }

    public AnnouncementWebFragment getFragment() {
        return fragment;
    }

    public void showCloseBtn(boolean show) {
        closeButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void showToolbar(boolean show) {
        toolbar.setVisibility(show ? VISIBLE : GONE);
    }

    public void setAutoParams(boolean autoParams) {
        this.autoParams = autoParams;
    }

    public void setUrlWithExtraParams(String url) {
        urlWithExtraParams = url;
    }

    /**
     * With auto params on, the URL given to setUrlWithExtraParams is loaded instead of url.
     */
    public void loadUrl(String url) {
        webView.loadUrl(autoParams && urlWithExtraParams != null ? urlWithExtraParams : url);
    }

    public void setAnnouncementMode(AnnouncementResModel model) {
        announcementModel = model;
    }

    public AnnouncementResModel getAnnouncementMode() {
        return announcementModel;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Requires that this view was created with an Activity as its context, because that context is
     * cast to Activity and finished.
     */
    public void close() {
        ((Activity) getContext()).finish();
    }

    public class Bridge {
        @JavascriptInterface
        public String callHandler(String name, String data) {
            // Whatever the handler returns goes back to the page as the call's string result. An
            // unknown name returns an empty string.
            return BridgeHandlerController.dispatch(AnnouncementWebView.this, name, data);
        }
    }
}
