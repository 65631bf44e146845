/*
 * Tests PayAdapter's rows and PayFailDialog hosted in a NoticeContentView, finding views by
 * resource name through ResourceHelper.getViewId. The dialog's updateButtons switches the button
 * layout, and each click reaches the callback as confirm or cancel. A Back key on the shown dialog
 * reaches the view's cancel path and dismisses it.
 */
package com.xiaomi.gamecenter.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.dialog.PayFailDialog;
import com.xiaomi.gamecenter.sdk.entry.ShopItem;
import com.xiaomi.gamecenter.sdk.ui.notice.dialog.NoticeContentView;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pay item list and the pay-fail dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayViewsTest {
    /**
     * A plain activity is enough as the context for inflating rows and dialogs.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private View find(View root, String name) {
        return root.findViewById(ResourceHelper.getViewId(activity, name));
    }

    @Test
    public void payAdapterRowsShowIconAndName() {
        PayAdapter adapter = new PayAdapter(activity);
        adapter.setItems(Arrays.asList(new ShopItem(android.R.drawable.ic_menu_add, "Alipay"),
                new ShopItem(android.R.drawable.ic_menu_call, "WeChat Pay")));
        // Passing null builds a new row for position 1, the second item.
        View row = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("WeChat Pay", ((TextView) find(row, "tv_name")).getText().toString());
        assertEquals(android.R.drawable.ic_menu_call,
                shadowOf(((ImageView) find(row, "iv_logo")).getDrawable()).getCreatedFromResId());
        // Passing the row back returns that same view rebound to position 0, so the adapter reuses
        // rows instead of inflating again.
        assertTrue(adapter.getView(0, row, null) == row);
        assertEquals("Alipay", ((TextView) find(row, "tv_name")).getText().toString());
    }

    @Test
    public void payFailButtonsReachCallback() {
        List<String> calls = new ArrayList<>();
        PayFailDialog.Callback callback = new PayFailDialog.Callback() {
            public void onConfirm() { calls.add("confirm"); }
            public void onCancel() { calls.add("cancel"); }
        };
        PayFailDialog view = new PayFailDialog(activity);
        NoticeContentView dialog = new NoticeContentView(activity, view);
        // The view and the dialog refer to each other, so the view can dismiss the dialog that
        // hosts it.
        view.setNoticeView(dialog);
        view.setCallback(callback);
        view.setText("<b>refused</b>");
        view.updateButtons(false);
        dialog.show();
        Button ok = (Button) find(view, "pay_fail_ok_btn");
        assertEquals("立即认证", ok.getText().toString());
        // In the false layout, ok carries the first label, records "confirm" and dismisses the
        // dialog.
        ok.performClick();
        assertFalse(dialog.isShowing());

        view.updateButtons(true);
        // The true layout hides cancel and relabels ok.
        assertEquals(View.GONE, find(view, "pay_fail_cancel_btn").getVisibility());
        assertEquals("确定", ok.getText().toString());
        // Each of the three clicks adds one entry: false-layout ok gave "confirm", true-layout ok
        // gives "cancel", and the hidden cancel button still answers performClick with "cancel".
        ok.performClick();
        find(view, "pay_fail_cancel_btn").performClick();
        assertEquals(Arrays.asList("confirm", "cancel", "cancel"), calls);

        // Back on the shown dialog reaches the view's onKeyDown, then closes the dialog
        calls.clear();
        // A fresh view and dialog, so nothing from the clicks above carries over.
        dialog = new NoticeContentView(activity, view = new PayFailDialog(activity));
        view.setNoticeView(dialog);
        view.setCallback(callback);
        dialog.show();
        // Runs the work that show posted, so the dialog is fully attached before keys arrive.
        shadowOf(Looper.getMainLooper()).idle();
        // Down and up are both sent, and only one "cancel" is expected for the pair.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("cancel"), calls);
        assertFalse(dialog.isShowing());
    }
}
