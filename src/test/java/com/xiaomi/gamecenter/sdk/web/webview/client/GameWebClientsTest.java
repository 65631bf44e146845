/*
 * Tests the web view clients behind SdkWebView and the JS bridge helper. A dynamic proxy
 * implements WebViewCallback and records each callback's name, so the routing test can assert
 * which callbacks a URL led to. URLs go straight to the installed WebViewClient's
 * shouldOverrideUrlLoading, and started intents are read from the Robolectric application. The
 * bridge tests check that script injection, queued page calls and outgoing messages depend on
 * JsBridgeHelper accepting the page's host, with the debug flag widening that check and reset
 * after each test.
 */
package com.xiaomi.gamecenter.sdk.web.webview.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.utils.Base64Util;
import com.xiaomi.gamecenter.sdk.web.webview.SdkWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game web clients route page URLs, and the JS bridge talks to trusted pages. */
@RunWith(RobolectricTestRunner.class)
public class GameWebClientsTest {
    private final List<String> heard = new ArrayList<>();
    private SdkWebView view;
    private WebView page;

    /** A client with one bridge method, as a page's queued call names it. */
    public static class BridgeClient extends GameWebViewClient {
        /**
         * Each call is recorded as type, callback id and params.
         */
        final List<String> calls = new ArrayList<>();

        BridgeClient(SdkWebView view) {
            super(view.getContext(), view, null, view, null);
        }

        /**
         * Found by the func name of a queued call; the recorded entry shows type callback and the
         * id 7 taken from __callback_id.
         */
        public void ping(WebView view, String type, String id, JSONObject params) {
            calls.add(type + " " + id + " " + params);
        }
    }

    @Before
    public void setUp() {
        view = new SdkWebView(RuntimeEnvironment.getApplication());
        // the listener records each callback it hears, with a one-argument call's argument
        view.init((com.xiaomi.gamecenter.sdk.web.webview.callback.WebViewCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{com.xiaomi.gamecenter.sdk.web.webview.callback.WebViewCallback.class},
                (proxy, method, args) -> {
                    // Calls with exactly one argument get it appended, giving entries such as
                    // onJsResult successWithToast.
                    heard.add(method.getName() + (args != null && args.length == 1 ? " " + args[0] : ""));
                    // Boolean methods get false, which avoids unboxing null; every other method
                    // gets null.
                    return method.getReturnType() == boolean.class ? false : null;
                }), null, "test", null);
        page = view.getWebView();
    }

    @After
    public void tearDown() {
        LogConfig.debug = false;
    }

    private boolean open(String url) {
        // True means the client took the URL itself instead of letting the page load it.
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    private Intent started() {
        // Takes the next started intent off the queue, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void urlsAreRoutedByScheme() {
        // An https URL is loaded into the page by the client itself.
        assertTrue(open("https://www.company.example/a"));
        assertEquals("https://www.company.example/a", shadowOf(page).getLastLoadedUrl());

        // A realname result reaches onJsResult with only the result value.
        assertTrue(open("migamesdk://realname?result=successWithToast"));
        assertEquals(List.of("onJsResult successWithToast"), heard);

        // A fullScreenWebUrl is URL-decoded and opened as an ACTION_VIEW intent.
        assertTrue(open("migamesdk://realname?fullScreenWebUrl=https%3A%2F%2Fx.example%2Ffull"));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://x.example/full", intent.getDataString());

        // The mibi scheme is taken but starts nothing.
        assertTrue(open("mibi://pay"));
        assertNull(started());

        heard.clear();
        // Another app's scheme goes to the system as an intent, and the view asks to be closed.
        assertTrue(open("weixin://pay?id=1"));
        assertEquals("weixin://pay?id=1", started().getDataString());
        assertEquals(List.of("onCloseRequested"), heard);
    }

    @Test
    public void jsBridgeTrustsOnlyKnownHostsAndEncodesMessages() throws Exception {
        GameWebViewClient client = (GameWebViewClient) shadowOf(page).getWebViewClient();
        // A trusted host gets a javascript: URL that adds a script tag pointing at the marked
        // asset path.
        client.onPageFinished(page, "https://www.company.example/game");
        String injected = shadowOf(page).getLastLoadedUrl();
        assertTrue(injected, injected.contains("newscript.src=\"**WXAILXAIMOMIinjection**file:///android_asset/js/jsBridge-mix.js\""));
        // The marked URL is intercepted and answered with the bundled bridge script from assets.
        WebResourceResponse script = client.shouldInterceptRequest(page, "**WXAILXAIMOMIinjection**file:///android_asset/js/jsBridge-mix.js");
        assertTrue(new String(script.getData().readAllBytes(), "UTF-8").contains("_handleMessageFromClient: function"));
        // An untrusted host gets nothing injected, so the last loaded URL is unchanged.
        client.onPageFinished(page, "https://evil.example/game");
        assertEquals(injected, shadowOf(page).getLastLoadedUrl());

        // Surrounding spaces are trimmed and subdomains of a known host pass; a known name used as
        // a prefix of another host, a host merely ending in a known name, and a URL with no host
        // fail.
        assertTrue(JsBridgeHelper.isTrustedHost(" https://static.company.example/p "));
        assertTrue(JsBridgeHelper.isTrustedHost("https://corp.example/"));
        assertFalse(JsBridgeHelper.isTrustedHost("https://company.example.evil.example/"));
        assertFalse(JsBridgeHelper.isTrustedHost("https://evilcompany.example/"));
        assertFalse(JsBridgeHelper.isTrustedHost("migamesdk:x"));
        // Debug mode accepts any host; tearDown turns it off again.
        LogConfig.debug = true;
        assertTrue(JsBridgeHelper.isTrustedHost("https://evilcompany.example/"));

        JsBridgeHelper.sendMessageToJs(page, "{\"a\":1}");
        // The message reaches the page Base64-encoded, as the single string argument of
        // _handleMessageFromClient.
        assertEquals("javascript:JsBridge._handleMessageFromClient('eyJhIjoxfQ==');", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void queuedCallsReachTheClientsMethodFromTrustedPagesOnly() {
        BridgeClient client = new BridgeClient(view);
        // The fetch-queue prefix is followed by the Base64 of a JSON array of queued messages.
        String queue = JsBridgeHelper.PREFIX_DISPATCH_FETCHQUEUE + Base64Util.encode(
                "[{\"__msg_type\":\"call\",\"func\":\"ping\",\"params\":{\"n\":1},\"__callback_id\":\"7\"}]".getBytes());

        page.loadUrl("https://evil.example/");
        // From an untrusted page the queue URL is still consumed, but no method runs.
        assertTrue(client.shouldOverrideUrlLoading(page, queue));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.calls.isEmpty());

        page.loadUrl("https://www.company.example/game");
        // The dispatch signal from a trusted page makes the client ask the page for its queue,
        // within the 100 ms the looper is run.
        assertTrue(client.shouldOverrideUrlLoading(page, JsBridgeHelper.PROTOCOL_DISPATCH_MESSAGE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(JsBridgeHelper.SHOULD_OVERRIDE_URL_NEED_FETCHQUEUE, shadowOf(page).getLastLoadedUrl());

        page.loadUrl("https://www.company.example/game");
        assertTrue(client.shouldOverrideUrlLoading(page, queue));
        shadowOf(Looper.getMainLooper()).idle();
        // The queued ping call runs once, with its params.
        assertEquals(List.of("callback 7 {\"n\":1}"), client.calls);
    }
}
