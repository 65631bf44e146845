/*
 * Handles back key releases on VerifyFragment's web view by closing, cancelling, stepping back in
 * the page history, or finishing the flow. It reads and writes the fragment's callback, webView
 * and lastUrl fields directly. A matched PatchRuntime result replaces the whole decision.
 */
package com.xiaomi.gamecenter.sdk.verify;

import android.view.KeyEvent;
import android.view.View;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.statistics.StatEvent.Builder;
import com.xiaomi.gamecenter.sdk.statistics.StatManager;

public class BackKeyListener implements View.OnKeyListener {
    public static PatchBridge redirector;
    final VerifyFragment owner;

    BackKeyListener(VerifyFragment verifyFragment) {
        this.owner = verifyFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{v, new Integer(keyCode), event}, this, redirector, false, 1995, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        } else if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        } else {
            // Without a callback it only closes. Without a web view it only cancels and leaves the
            // fragment in place.
            if (this.owner.callback == null) {
                this.owner.closeFragment();
            } else if (this.owner.webView == null) {
                this.owner.callback.onCancel();
            } else {
                String webUrl = this.owner.webView.getCurrentUrl();
                // lastUrl starts empty and only takes non-null URLs. If the page cannot go back,
                // or the URL still equals the one last stepped back from, the step back did not
                // move the page, so the flow finishes. For example, after stepping back from B, a
                // later press still on B finishes.
                if (!this.owner.webView.getWebView().canGoBack() || this.owner.lastUrl.equals(webUrl)) {
                    Builder builder = new Builder();
                    builder.setEventId(2024);
                    StatManager.getInstance().report(builder.build());
                    this.owner.finishWithStatus();
                } else {
                    if (webUrl != null) {
                        this.owner.lastUrl = webUrl;
                    }
                    this.owner.webView.getWebView().goBack();
                }
            }
            return true;
        }
    }
}
