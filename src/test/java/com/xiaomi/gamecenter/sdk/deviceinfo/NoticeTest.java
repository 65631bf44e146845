/*
 * Covers notice handling: back-key dispatch through the cancel and result listeners, on/off state
 * that survives a new NoticeStore, and a StatTask that shows queued notices one after another.
 * TestNoticeView builds its NoticeResult from a parcel holding only an id, and every listener
 * appends to calls so the order of events can be asserted. setUp nulls the static NoticeStore
 * instance before init, so each test starts with a fresh store.
 */
package com.xiaomi.gamecenter.sdk.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcel;
import android.view.KeyEvent;

import com.xiaomi.gamecenter.sdk.protocol.result.NoticeResult;
import com.xiaomi.gamecenter.sdk.ui.notice.callback.NoticeEventListener;
import com.xiaomi.gamecenter.sdk.ui.notice.dialog.NoticeContentView;
import com.xiaomi.gamecenter.sdk.ui.notice.keyevent.BaseNoticeView;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.NoticeStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** Notice key handling, the notice on/off store and the stat notice queue. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * Shared back-key release event, sent as ACTION_UP.
     */
    private static final KeyEvent BACK_UP = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    /**
     * The smallest BaseNoticeView that works here: its result comes from a parcel holding just the
     * id, and canDismiss is true so a back press may close it.
     */
    static class TestNoticeView extends BaseNoticeView {
        final NoticeResult result;

        TestNoticeView(Context context, String id) {
            super(context);
            Parcel parcel = Parcel.obtain();
            parcel.writeString(id);
            // The parcel is rewound so the CREATOR reads the id from the start.
            parcel.setDataPosition(0);
            result = (NoticeResult) NoticeResult.CREATOR.createFromParcel(parcel);
        }

        @Override
        public NoticeResult getResult() {
            return result;
        }

        @Override
        public boolean canDismiss() {
            return true;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // Without this, init would keep the store left by an earlier test.
        NoticeStore.instance = null;
        NoticeStore.init(activity.getApplication());
    }

    @Test
    public void backKeyGoesThroughBothListeners() {
        TestNoticeView view = new TestNoticeView(activity, "n1");
        view.setCancelCallback(new NoticeEventListener() {
            public void onCancel(NoticeResult r, boolean canDismiss) { calls.add("cancel " + r.getId()); }
            public void onConfirm(NoticeResult r, boolean canDismiss) { calls.add("confirm " + r.getId()); }
            public void onDismiss(NoticeResult r) { }
            public void onShow(NoticeResult r) { }
        });
        view.setResultCallback((r, canDismiss) -> calls.add("result " + r.getId()));
        AlertDialog alert = new AlertDialog.Builder(activity).create();
        alert.show();
        view.setDialog(alert);
        NoticeContentView content = new NoticeContentView(activity, view);
        content.show();
        view.setContentView(content);

        // A back press on the alert is consumed and closes both the alert and the content view.
        assertTrue(alert.dispatchKeyEvent(BACK_UP));
        assertFalse(alert.isShowing());
        assertFalse(content.isShowing());
        // The content view still handles a back press after it closed, so calls gets a second
        // cancel and result pair.
        assertTrue(content.dispatchKeyEvent(BACK_UP));
        // Each back press produces cancel, then result.
        assertEquals(Arrays.asList("cancel n1", "result n1", "cancel n1", "result n1"), calls);
    }

    @Test
    public void storeStateIsReadBackByNewStore() {
        NoticeStore.getInstance().setNoticeState("pkg", "n1", false);
        // Dropping the instance forces init to read the state back from storage.
        NoticeStore.instance = null;
        NoticeStore.init(activity.getApplication());
        assertFalse(NoticeStore.getInstance().isNoticeEnabled("pkg", "n1"));
        // An id that was never set reads as enabled.
        assertTrue(NoticeStore.getInstance().isNoticeEnabled("pkg", "n2"));
    }

    @Test
    public void statQueueShowsEnabledNoticesAndEndsInSuccess() {
        NoticeStore.getInstance().setNoticeState("pkg", "off", false);
        StatTask task = new StatTask(new StatListener() {
            public void onBegin() { calls.add("begin"); }
            public void onError() { calls.add("error"); }
            public void onSuccess() { calls.add("success"); }
        }, new StatCallback() {
            public void onFailed(String s) { calls.add("failed"); }
            public void onFinished() { calls.add("finished"); }
        });
        // Three views are queued, and "off" is skipped because its state is disabled.
        task.start("pkg", new LinkedList<>(Arrays.asList(new TestNoticeView(activity, "a"),
                new TestNoticeView(activity, "off"), new TestNoticeView(activity, "b"))));
        NoticeContentView first = (NoticeContentView) ShadowDialog.getLatestDialog();
        assertTrue(first.dispatchKeyEvent(BACK_UP));
        // Dismissing the first notice shows the next enabled one, "b".
        NoticeContentView second = (NoticeContentView) ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertTrue(second.dispatchKeyEvent(BACK_UP));
        // One begin for each shown notice (a and b), then success and finished once the queue is
        // empty.
        assertEquals(Arrays.asList("begin", "begin", "success", "finished"), calls);
        // A notice that was shown, "a", is disabled afterwards.
        assertFalse(NoticeStore.getInstance().isNoticeEnabled("pkg", "a"));
    }
}
