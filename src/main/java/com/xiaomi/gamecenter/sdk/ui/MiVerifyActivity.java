/*
 * On first creation and on each new intent, a new fragment replaces the activity's content, with
 * the newest intent's bundle as its arguments. After a recreation, the fragment the framework
 * restored under the tag is only rebound to this instance. The back key is passed to the fragment,
 * which decides what it means. Either result of the fragment empties the controller's list,
 * finishes the activity and only then calls each waiting callback once.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xiaomi.gamecenter.sdk.dialog.VerifyController;
import com.xiaomi.gamecenter.sdk.verify.VerifyCallback;
import com.xiaomi.gamecenter.sdk.verify.VerifyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The real-name verification screen: hosts VerifyFragment under the tag "VerifyWebView" with the
 * "_bundle_info" extra as its arguments, and hands its result to every callback waiting in
 * VerifyController.
 */
public class MiVerifyActivity extends Activity implements VerifyCallback {
    private static final String TAG = "VerifyWebView";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Found again after a recreation: the fragment is rebound to this instance instead of
        // replaced, so its own state is kept.
        VerifyFragment fragment = (VerifyFragment) getFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.setCallback(this);
        } else {
            showFragment(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later calls to getIntent() then see this intent, not the one that first started the
        // activity.
        setIntent(intent);
        showFragment(intent);
    }

    private void showFragment(Intent intent) {
        VerifyFragment fragment = new VerifyFragment();
        fragment.setArguments(intent.getBundleExtra("_bundle_info"));
        fragment.setCallback(this);
        // Allowing state loss keeps a new intent that arrives after the state was saved from
        // throwing; such a replace may not survive a later recreation.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        VerifyFragment fragment = (VerifyFragment) getFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            super.onBackPressed();
        } else {
            // A synthetic back key-up; no view is involved, so the view argument is null.
            fragment.onKey(null, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    private List<com.xiaomi.gamecenter.sdk.VerifyCallback> takeCallbacks() {
        // The list is copied before it is cleared, so the loop works on a snapshot and a callback
        // added later is not called for this result.
        List<com.xiaomi.gamecenter.sdk.VerifyCallback> callbacks = new ArrayList<>(VerifyController.getCallbacks());
        VerifyController.clearCallbacks();
        finish();
        return callbacks;
    }

    @Override
    public void onSuccess() {
        for (com.xiaomi.gamecenter.sdk.VerifyCallback callback : takeCallbacks()) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    @Override
    public void onCancel() {
        for (com.xiaomi.gamecenter.sdk.VerifyCallback callback : takeCallbacks()) {
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
