package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

/**
 * A login or exit screen run inside a host activity, which forwards its events to it.
 */
public abstract class BaseLoginView {

    protected Context context;

    private View rootView;

    /**
     * Entry from the host activity: keeps it as the context, lets the subclass bind its views and
     * shows them.
     */
    public void onCreate(Activity activity) {
        // Set before onCreateView so the subclass can already use getContext() while binding its
        // views.
        context = activity;
        rootView = onCreateView(activity);
        // A null view leaves the activity's content as it was, and setVisibility then does
        // nothing.
        if (rootView != null) {
            activity.setContentView(rootView);
        }
    }

    /**
     * Inflates the layout and binds the fields and click listeners; null for a view without one.
     */
    protected View onCreateView(Activity activity) {
        return null;
    }

    public Context getContext() {
        return context;
    }

    public void setVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    /** Sets the host activity's result: the code, with the kind of result as the "action_result" extra. */
    protected void sendResult(ActionTransfor.ActionResult result, int code) {
        // Only an Activity context can carry a result; with any other context the call does
        // nothing.
        if (context instanceof Activity) {
            ((Activity) context).setResult(code, new Intent().putExtra("action_result", result));
        }
    }

    /**
     * Finishes the context passed in, not the stored one, and only when it is an Activity.
     */
    protected void finish(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void onPause();

    public abstract void onDestroy();
}
