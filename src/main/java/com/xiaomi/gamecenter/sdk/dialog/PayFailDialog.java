/*
 * Builds the payment-failure panel as a FrameLayout inflated from a named layout, and sends its
 * two buttons and the back key to a caller-supplied Callback. updateButtons switches between a
 * one-button mode and a two-button mode. onClick reads the cancel button's visibility to choose
 * which callback fires, so the mode set earlier decides what an OK press means. An optional
 * NoticeContentView given through setNoticeView is dismissed after any click. Every method first
 * offers the call to the patch dispatch and returns early when that reports a match.
 */
package com.xiaomi.gamecenter.sdk.dialog;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.ui.notice.dialog.NoticeContentView;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;

import java.lang.ref.WeakReference;

public class PayFailDialog extends FrameLayout implements View.OnClickListener {
    private Button okButton;
    private Button cancelButton;
    private TextView textView;

    /**
     * Held weakly, so the panel does not keep the callback alive. Once the callback is collected,
     * clicks still dismiss the notice view but no callback fires.
     */
    private WeakReference<Callback> callbackRef;
    private NoticeContentView noticeView;

    public PayFailDialog(Context context) {
        super(context);
        initViews(context);
    }

    public static PatchBridge patchBridge;

    /**
     * Clearing the field after dismissing makes a second call a no-op. This matters because the
     * confirm path in onClick calls this method twice.
     */
    private void dismissDialog() {
        PatchResult result = PatchRuntime.invoke(new Object[]{}, this, patchBridge, false, 1948, new Class[]{}, void.class);
        if (result.matched) {
            return;
        }
        if (noticeView != null) {
            noticeView.dismiss();
            noticeView = null;
        }
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private void initViews(Context context) {
        PatchResult result = PatchRuntime.invoke(new Object[]{context}, this, patchBridge, false, 1946, new Class[]{Context.class}, void.class);
        if (result.matched) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflates straight into this view as parent, so the returned view is this FrameLayout and
        // the lookups below search its new children.
        View convertView = inflater.inflate(ResourceHelper.getLayoutId(context, "mio_dialog_pay_fail"), this);

        ImageView img = (ImageView) convertView.findViewById(ResourceHelper.getViewId(context, "pay_fail_img"));
        TextView title = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "pay_fail_title"));
        // These fields are filled only here, and setText, updateButtons and onClick all depend on
        // them, so the constructor must run this before any of those.
        textView = (TextView) convertView.findViewById(ResourceHelper.getViewId(context, "pay_fail_text_tv"));
        okButton = (Button) convertView.findViewById(ResourceHelper.getViewId(context, "pay_fail_ok_btn"));
        cancelButton = (Button) convertView.findViewById(ResourceHelper.getViewId(context, "pay_fail_cancel_btn"));

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setNoticeView(NoticeContentView noticeView) {
        this.noticeView = noticeView;
    }

    public void setCallback(Callback callback) {
        PatchResult result = PatchRuntime.invoke(new Object[]{callback}, this, patchBridge, false, 1947, new Class[]{Callback.class}, void.class);
        if (result.matched) {
            return;
        }
        this.callbackRef = new WeakReference<Callback>(callback);
    }

    public void setText(String text) {
        PatchResult result = PatchRuntime.invoke(new Object[]{text}, this, patchBridge, false, 1945, new Class[]{String.class}, void.class);
        if (result.matched) {
            return;
        }
        // The two-argument Html.fromHtml exists only from API 24, so older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    public void updateButtons(boolean isPayAuthenticated) {
        PatchResult result = PatchRuntime.invoke(new Object[]{(byte) (isPayAuthenticated ? 1 : 0)}, this, patchBridge, false, 1944, new Class[]{boolean.class}, void.class);
        if (result.matched) {
            return;
        }
        // True leaves one button, labeled with the btn_ok string. False shows cancel and relabels
        // OK with the verify_now string.
        if (isPayAuthenticated) {
            cancelButton.setVisibility(View.GONE);
            okButton.setText(ResourceHelper.getStringId(getContext(), "btn_ok"));
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            okButton.setText(ResourceHelper.getStringId(getContext(), "verify_now"));
        }
    }

    @Override
    public void onClick(View v) {
        PatchResult result = PatchRuntime.invoke(new Object[]{v}, this, patchBridge, false, 1949, new Class[]{View.class}, void.class);
        if (result.matched) {
            return;
        }
        // The id is looked up by resource name on each click and compared with the clicked view.
        // Any other view, meaning the cancel button here, takes the else branch.
        if (v.getId() == ResourceHelper.getViewId(getContext(), "pay_fail_ok_btn")) {
            // With cancel visible, OK means confirm: the notice view is dismissed before onConfirm
            // runs. With cancel hidden, OK reports onCancel instead.
            if (cancelButton.getVisibility() == View.VISIBLE) {
                if (callbackRef != null && callbackRef.get() != null) {
                    dismissDialog();
                    callbackRef.get().onConfirm();
                }
            } else {
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onCancel();
                }
            }
        } else {
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onCancel();
            }
        }
        dismissDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchResult result = PatchRuntime.invoke(new Object[]{keyCode, event}, this, patchBridge, false, 1950, new Class[]{int.class, KeyEvent.class}, boolean.class);
        if (result.matched) {
            return (boolean) (result.value);
        }
        // Back reports onCancel but does not dismiss the notice view. It still hands the event to
        // the superclass so the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onCancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
