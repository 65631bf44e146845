/*
 * Tests the real-name verification flow. VerifyController posts an encrypted request through
 * LoopbackPeer, applies the server's answer to the anti-addiction user and app info, and may open
 * MiVerifyActivity, whose VerifyFragment hosts the verify page. The helpers open that screen the
 * way the controller does, feed the page's migamesdk result URL to its WebViewClient, and click
 * dialog buttons once the main looper has run. The callback records events in heard in arrival
 * order, so each asserted list pins both which events fire and their sequence; visitorMode is
 * static and is reset around every test.
 */
package com.xiaomi.gamecenter.sdk.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import app.LoopbackPeer;

import com.lovejiajiao.my2048.mi.R;
import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.VerifyCallback;
import com.xiaomi.gamecenter.sdk.anti.AntiAddiction;
import com.xiaomi.gamecenter.sdk.anti.AntiAddictionApi;
import com.xiaomi.gamecenter.sdk.config.SessionConstants;
import com.xiaomi.gamecenter.sdk.dialog.VerifyController;
import com.xiaomi.gamecenter.sdk.ui.MiVerifyActivity;
import com.xiaomi.gamecenter.sdk.utils.Base64Util;
import com.xiaomi.gamecenter.sdk.utils.CipherUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The real-name request and its result rules, the verify screen, its dialogs and Back. */
@RunWith(RobolectricTestRunner.class)
public class VerifyFlowTest {
    /**
     * Events in arrival order; where success or cancel fires, complete is already ahead of it in
     * the asserted lists.
     */
    private final List<String> heard = new ArrayList<>();
    private final VerifyCallback callback = new VerifyCallback() {
        public void onSuccess() { heard.add("success"); }
        public void onCancel() { heard.add("cancel"); }
        public void onError() { heard.add("error"); }
        public void onComplete() { heard.add("complete"); }
    };
    private Activity host;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AntiAddictionApi.init(RuntimeEnvironment.getApplication());
        // A started Activity is needed so shadowOf(host) can report the screen the controller
        // starts from it.
        host = Robolectric.setupActivity(Activity.class);
        // VerifyController keeps callbacks statically, so entries left by earlier tests are
        // cleared first.
        VerifyController.clearCallbacks();
        AntiAddiction.visitorMode = false;
    }

    @After
    public void tearDown() {
        AntiAddiction.visitorMode = false;
    }

    private void verifyAgainst(LoopbackPeer peer, String answer) throws Exception {
        // The answer is encrypted with the request key and Base64-wrapped, the form the client
        // decodes.
        peer.body = Base64Util.encode(CipherUtil.encryptText(answer, SessionConstants.requestKey.getBytes()));
        heard.clear();
        new VerifyController(host, "1000000001", "login", "42", "sid1", "open1").verify(callback);
        // Blocks until complete is heard, which every answer in these tests reports.
        LoopbackPeer.await(() -> heard.contains("complete"));
    }

    @Test
    public void verifyAppliesTheServersResultRules() throws Exception {
        try (LoopbackPeer peer = new LoopbackPeer().asProxy()) {
            // An adult answer passes the player: success, and the user info records adult and
            // account id 42.
            verifyAgainst(peer, "{\"isAdult\":true,\"pi\":\"p1\"}");
            assertEquals(List.of("complete", "success"), heard);
            assertTrue(peer.requests.get(0).startsWith("POST http://staging-account.sdk.example/migc-sdk-init/realNameVerify p="));
            assertTrue(peer.requests.get(0).contains("&devAppId=1000000001&sign="));
            assertTrue(AntiAddictionApi.getUserInfo().isAdult());
            assertEquals("42", AntiAddictionApi.getUserInfo().getAccountId());

            // Error 407 still lets the player on, with the user now marked not adult.
            verifyAgainst(peer, "{\"errorCode\":407,\"isAdult\":false,\"pi\":\"p1\"}");
            assertEquals(List.of("complete", "success"), heard);
            assertFalse(AntiAddictionApi.getUserInfo().isAdult());

            // Error 404 gives only complete, marks the app as forcing real names and starts the
            // verify screen instead of succeeding.
            verifyAgainst(peer, "{\"errorCode\":404,\"bgUrl\":\"http://bg.example/a\",\"confId\":3}");
            assertEquals(List.of("complete"), heard);
            assertTrue(AntiAddictionApi.getAppInfo().isForceRealName());
            Intent screen = shadowOf(host).getNextStartedActivity();
            assertEquals(MiVerifyActivity.class.getName(), screen.getComponent().getClassName());
            Bundle info = screen.getBundleExtra("_bundle_info");
            assertEquals(404, info.getInt("_code"));
            // The screen's URL is built from the status, the user agent, the answer's confId and
            // its bgUrl URL-encoded.
            assertTrue(info.getString("_url").contains("status=404&ua="));
            assertTrue(info.getString("_url").contains("configId=3&bgUrl=http%3A%2F%2Fbg.example%2Fa&pid=7010"));
            // The callback stays registered so the screen can answer it later.
            assertEquals(List.of(callback), VerifyController.getCallbacks());

            // an answer that cannot be read lets the player on, as no answer does
            verifyAgainst(peer, "not json");
            assertEquals(List.of("complete", "success"), heard);
            assertNull(shadowOf(host).getNextStartedActivity());
        }
    }

    /** Opens the screen as VerifyController.showVerify does, for a page that ended with code. */
    private ActivityController<MiVerifyActivity> open(String actionType, int code) {
        VerifyController.showVerify(host, "https://page.example/realname", actionType, code, "42", "sid1", "open1", callback);
        // setup runs create, start and resume, so the fragment and its WebView exist when this
        // returns.
        return Robolectric.buildActivity(MiVerifyActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private VerifyFragment fragment(MiVerifyActivity screen) {
        // The fragment is looked up by the tag the screen adds it under.
        return (VerifyFragment) screen.getFragmentManager().findFragmentByTag("VerifyWebView");
    }

    private void pageSays(VerifyFragment fragment, String result) {
        WebView page = fragment.webView.getWebView();
        // The result URL must be consumed by the client, which returns true.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "migamesdk://realname?result=" + result));
    }

    private void click(MiVerifyActivity screen, int id) {
        // Runs posted and delayed main-thread work up to one second ahead before clicking, then
        // the work the click posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenShowsThePageAndHandsItsResultToTheCaller() {
        // For code 0, both success and closed give success, finish the screen and unregister the
        // callback.
        for (String result : new String[]{"success", "closed"}) {
            heard.clear();
            MiVerifyActivity screen = open("login", 0).get();
            VerifyFragment fragment = fragment(screen);
            assertEquals("https://page.example/realname", shadowOf(fragment.webView.getWebView()).getLastLoadedUrl());
            pageSays(fragment, result);
            assertEquals(List.of("success"), heard);
            assertTrue(screen.isFinishing());
            assertTrue(VerifyController.getCallbacks().isEmpty());
        }
    }

    @Test
    public void screenGoesFullScreenAndKeepsTheWindowsOtherFlags() {
        VerifyController.showVerify(host, "https://page.example/realname", "login", 0, "42", "sid1", "open1", callback);
        ActivityController<MiVerifyActivity> screen = Robolectric.buildActivity(MiVerifyActivity.class, shadowOf(host).getNextStartedActivity());
        // The flag is added before setup, so the assertion shows going full screen adds to the
        // window flags instead of replacing them.
        screen.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int flags = screen.setup().get().getWindow().getAttributes().flags;
        int both = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Masking with both flags tests only these two bits, whatever else the window sets.
        assertEquals(both, flags & both);
    }

    @Test
    public void code404LeavesThePageForTheDialogs() {
        MiVerifyActivity screen = open("pay", 404).get();
        VerifyFragment fragment = fragment(screen);
        // With code 404, a closed result hides the page and shows the tip dialog in its place.
        pageSays(fragment, "closed");
        assertEquals(View.GONE, fragment.webView.getVisibility());
        View tip = screen.findViewById(R.id.mio_dialog_verify_tips_backBtn);
        // The pay action type sets the back button's pay wording.
        assertEquals("取消支付", ((android.widget.TextView) tip).getText().toString());
        // Verify on the tip brings the page back, and Back then hides it again.
        click(screen, R.id.mio_dialog_verify_tips_verify);
        assertEquals(View.VISIBLE, fragment.webView.getVisibility());
        screen.onBackPressed();
        assertEquals(View.GONE, fragment.webView.getVisibility());
        // The tip's back button cancels: cancel is heard and the screen finishes.
        click(screen, R.id.mio_dialog_verify_tips_backBtn);
        assertEquals(List.of("cancel"), heard);
        assertTrue(screen.isFinishing());

        // In visitor mode the same 404 close shows the visitor dialog, with its own buttons.
        AntiAddiction.visitorMode = true;
        heard.clear();
        screen = open("login", 404).get();
        fragment = fragment(screen);
        pageSays(fragment, "closed");
        click(screen, R.id.mio_dialog_verify_visitor_verify);
        assertEquals(View.VISIBLE, fragment.webView.getVisibility());
        pageSays(fragment, "closed");
        // Choosing visitor ends with success, marks the user as a visitor and fills the app info's
        // devAppId.
        click(screen, R.id.mio_dialog_verify_visitor_visitor);
        assertEquals(List.of("success"), heard);
        assertTrue(AntiAddictionApi.getUserInfo().isVisitor());
        assertEquals("1000000001", AntiAddictionApi.getAppInfo().getDevAppId());
    }

    /** A Back key-up as the focused page hands it to its key listener (Robolectric's WebView dispatches no keys). */
    private boolean backOn(WebView page) {
        // The field names are View's internal ones, holding the key listener set on the page.
        View.OnKeyListener held = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        return held.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyWalksThePageHistoryThenLeaves() {
        MiVerifyActivity screen = open("login", 0).get();
        VerifyFragment fragment = fragment(screen);
        WebView page = fragment.webView.getWebView();
        // While the page can go back, Back steps one page back, is consumed and leaves the screen
        // open with no event.
        shadowOf(page).setCanGoBack(true);
        assertTrue(backOn(page));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(heard.isEmpty());
        assertFalse(screen.isFinishing());
        // On the first page, Back ends the flow with success and finishes the screen.
        shadowOf(page).setCanGoBack(false);
        assertTrue(backOn(page));
        assertEquals(List.of("success"), heard);
        assertTrue(screen.isFinishing());

        heard.clear();
        // For visitorNoTimeLeft with 404, Back does nothing: no finish, no event and no tip
        // dialog.
        screen = open("visitorNoTimeLeft", 404).get();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(heard.isEmpty());
        assertNull(screen.findViewById(R.id.mio_dialog_verify_tips_backBtn));
    }
}
