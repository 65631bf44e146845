/*
 * Drives SelectLoginMethodView and ExitConfirmView on a Robolectric activity and checks how the
 * activity finishes. ActivityLifecycleTracker is set up before the activity is built so the
 * activity's lifecycle reaches it. Each test calls the view's onCreate with the activity, clicks a
 * control found by resource name, and expects a result code with an ACTION_FAIL action_result
 * extra.
 */
package com.xiaomi.gamecenter.sdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleTracker;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor.ActionResult;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The login method view's results and the exit confirm view's close. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewsTest {
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        ActivityLifecycleTracker.getInstance().init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Takes the activity through the rest of its lifecycle so no activity is left open for the
        // next test.
        controller.pause().stop().destroy();
    }

    /** The host activity finished with code as its result, of the kind ACTION_FAIL. */
    private void assertFinishedWith(int code) {
        assertTrue(activity.isFinishing());
        assertEquals(code, shadowOf(activity).getResultCode());
        assertEquals(ActionResult.ACTION_FAIL, shadowOf(activity).getResultIntent().getSerializableExtra("action_result"));
    }

    private View find(View root, String name) {
        // The view id is looked up by its resource name through ResourceHelper.
        return root.findViewById(ResourceHelper.getViewId(activity, name));
    }

    @Test
    public void backKeyConfirmAndCancelGive11() {
        SelectLoginMethodView view = new SelectLoginMethodView();
        view.onCreate(activity);
        // The back key is consumed, and it opens a confirm dialog instead of leaving at once.
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // btn_right is searched for on the dialog's own window, not the activity's.
        find(dialog.getWindow().getDecorView(), "btn_right").performClick();
        assertFinishedWith(11);
    }

    @Test
    public void channelButtonInstallDialogConfirmGivesChannelCode() {
        SelectLoginMethodView view = new SelectLoginMethodView();
        view.onCreate(activity);
        View root = activity.getWindow().getDecorView();
        find(root, "layout_wechat").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking layout_wechat hides its parent container while the install dialog shows.
        View shown = (View) find(root, "layout_wechat").getParent();
        assertEquals(View.GONE, shown.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button makes the container visible again and then finishes with
        // 50003.
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertFinishedWith(50003);
    }

    @Test
    public void exitCloseGives30002() {
        ExitConfirmView view = new ExitConfirmView();
        view.onCreate(activity);
        find(activity.getWindow().getDecorView(), "btn_close").performClick();
        // The looper is idled so any work posted by the click runs before the finish is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFinishedWith(30002);
    }
}
