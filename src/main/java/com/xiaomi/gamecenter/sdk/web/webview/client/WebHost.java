/*
 * Empty marker interface; GameWebViewClient takes and stores one but calls nothing on it.
 */
package com.xiaomi.gamecenter.sdk.web.webview.client;

public interface WebHost {
}
