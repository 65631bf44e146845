package com.xiaomi.gamecenter.sdk.web.webview;

import android.content.Context;

/**
 * An SdkWebView whose page may ask to close it (GameWebViewClient's prize URL).
 */
public class JsBridgeWebView extends SdkWebView {
    public JsBridgeWebView(Context context) {
        super(context);
    }

    public void close() {
        // listener is set by init(); before init() this throws NullPointerException.
        listener.onCloseRequested();
    }
}
