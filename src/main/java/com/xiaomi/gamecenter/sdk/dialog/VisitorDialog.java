/*
 * Builds the visitor-or-verify prompt by inflating a named layout into this RelativeLayout and
 * giving both of its buttons the same click listener. The listener tells them apart with
 * getVerifyButtonId and getVisitorButtonId. Every method first offers the call to the patch
 * dispatch and returns early when that reports a match.
 */
package com.xiaomi.gamecenter.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;

public class VisitorDialog extends RelativeLayout {
    private View.OnClickListener listener;
    private TextView verifyButton;
    private TextView visitorButton;

    public VisitorDialog(Context context, View.OnClickListener listener) {
        super(context);
        // Must be stored before initViews, because initViews attaches it to both buttons.
        this.listener = listener;
        initViews();
    }

    public static PatchBridge patchBridge;

    private void initViews() {
        PatchResult result = PatchRuntime.invoke(new Object[]{}, this, patchBridge, false, 1965, new Class[]{}, void.class);
        if (result.matched) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View convertView = inflater.inflate(ResourceHelper.getLayoutId(getContext(), "mio_dialog_verify_visitor"), this);
        verifyButton = (TextView) convertView.findViewById(ResourceHelper.getViewId(getContext(), "mio_dialog_verify_visitor_verify"));
        verifyButton.setOnClickListener(listener);
        visitorButton = (TextView) convertView.findViewById(ResourceHelper.getViewId(getContext(), "mio_dialog_verify_visitor_visitor"));
        visitorButton.setOnClickListener(listener);
    }

    public int getVerifyButtonId() {
        PatchResult result = PatchRuntime.invoke(new Object[]{}, this, patchBridge, false, 1966, new Class[]{}, int.class);
        if (result.matched) {
            return (int) (result.value);
        }

        // Returns the id from the inflated layout, so it is valid only after initViews has filled
        // verifyButton.
        return verifyButton.getId();
    }

    /**
     * A shared listener compares this with the clicked view's getId to tell a visitor choice from
     * a verify choice.
     */
    public int getVisitorButtonId() {
        PatchResult result = PatchRuntime.invoke(new Object[]{}, this, patchBridge, false, 1967, new Class[]{}, int.class);
        if (result.matched) {
            return (int) (result.value);
        }

        return visitorButton.getId();
    }
}
