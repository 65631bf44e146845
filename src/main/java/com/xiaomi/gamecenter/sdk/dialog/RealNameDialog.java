/*
 * Builds the real-name verification prompt by inflating a named layout into this RelativeLayout
 * and giving its verify and back buttons one shared click listener. The listener tells the buttons
 * apart by comparing the clicked view's id with getVerifyButtonId or getBackButtonId. The two
 * setters replace the layout's default texts. Every method first offers the call to the patch
 * dispatch and returns early when that reports a match.
 */
package com.xiaomi.gamecenter.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;

public class RealNameDialog extends RelativeLayout {
    /**
     * Must be assigned before initViews runs, because initViews attaches it to both buttons; the
     * constructor keeps that order.
     */
    private View.OnClickListener listener;
    private TextView verifyButton;
    private TextView backButton;
    private TextView tipsTextView;

    public RealNameDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    public static PatchBridge patchBridge;

    private void initViews() {
        PatchResult result = PatchRuntime.invoke(new Object[]{}, this, patchBridge, false, 1960, new Class[]{}, void.class);
        if (result.matched) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View convertView = inflater.inflate(ResourceHelper.getLayoutId(getContext(), "mio_dialog_verify_tip"),
                this);
        verifyButton = (TextView) convertView.findViewById(ResourceHelper.getViewId(getContext(), "mio_dialog_verify_tips_verify"));
        verifyButton.setOnClickListener(listener);
        backButton = (TextView) convertView.findViewById(ResourceHelper.getViewId(getContext(), "mio_dialog_verify_tips_backBtn"));
        backButton.setOnClickListener(listener);
        tipsTextView = (TextView) convertView.findViewById(ResourceHelper.getViewId(getContext(), "mio_dialog_verify_tips_tipsTextView"));
    }

    /**
     * Returns the id the inflated layout gave the view, so it works only after initViews has
     * filled verifyButton.
     */
    public int getVerifyButtonId() {
        PatchResult result = PatchRuntime.invoke(new Object[]{}, this, patchBridge, false, 1963, new Class[]{}, int.class);
        if (result.matched) {
            return (int) (result.value);
        }

        return verifyButton.getId();
    }

    public void setTipsText(String text) {
        PatchResult result = PatchRuntime.invoke(new Object[]{text}, this, patchBridge, false, 1961, new Class[]{String.class}, void.class);
        if (result.matched) {
            return;
        }
        // Null or empty text leaves the layout's own text in place instead of blanking the view.
        if (!TextUtils.isEmpty(text)) {
            tipsTextView.setText(text);
        }
    }

    public int getBackButtonId() {
        PatchResult result = PatchRuntime.invoke(new Object[]{}, this, patchBridge, false, 1964, new Class[]{}, int.class);
        if (result.matched) {
            return (int) (result.value);
        }

        return backButton.getId();
    }

    public void setBackButtonText(String text) {
        PatchResult result = PatchRuntime.invoke(new Object[]{text}, this, patchBridge, false, 1962, new Class[]{String.class}, void.class);
        if (result.matched) {
            return;
        }
        // Same rule as setTipsText: null or empty input keeps the back button's existing label.
        if (!TextUtils.isEmpty(text)) {
            backButton.setText(text);
        }
    }

}
