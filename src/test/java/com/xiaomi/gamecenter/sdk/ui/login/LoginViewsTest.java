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
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J14: the login method view's results and the exit confirm view's close. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewsTest {
    private final List<String> results = new ArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        ActivityLifecycleTracker.getInstance().init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        ActionTransfor.setListener((result, code) -> results.add(result + " " + code));
    }

    @After
    public void tearDown() {
        ActionTransfor.setListener(null);
        controller.pause().stop().destroy();
    }

    private View find(View root, String name) {
        return root.findViewById(ResourceHelper.getViewId(activity, name));
    }

    @Test
    public void backKeyConfirmAndCancelGive11() {
        SelectLoginMethodView view = new SelectLoginMethodView();
        view.onCreate(activity);
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView(), "btn_right").performClick();
        assertEquals(Arrays.asList("ACTION_FAIL 11"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelButtonInstallDialogConfirmGivesChannelCode() {
        SelectLoginMethodView view = new SelectLoginMethodView();
        view.onCreate(activity);
        View root = activity.getWindow().getDecorView();
        find(root, "layout_wechat").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View shown = (View) find(root, "layout_wechat").getParent();
        assertEquals(View.GONE, shown.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ACTION_FAIL 50003"), results);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitCloseGives30002() {
        ExitConfirmView view = new ExitConfirmView();
        view.onCreate(activity);
        find(activity.getWindow().getDecorView(), "btn_close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ACTION_FAIL 30002"), results);
        assertTrue(activity.isFinishing());
    }
}
