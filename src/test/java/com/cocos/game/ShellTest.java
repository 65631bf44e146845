/*
 * Checks the app shell under Robolectric. The application's startup wires its singletons, and the
 * launcher activity registers itself. WebWrapperActivity either loads the page inside a WebView or
 * hands it to the system. The tests also cover the Share preference helpers and their empty-key
 * rule, the channel read from manifest meta-data, and the clipboard copy.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.lovejiajiao.my2048.mi.R;
import com.evteria.gamecenter.report.ReportManager;
import com.evteria.gamecenter.report.dao.DaoManager;
import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.anti.lifecycle.AntiManager;
import com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleTracker;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.NoticeStore;

import app.stats.StatsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartsFromTheLauncherAndItsPartsAreLive() throws Exception {
        // Robolectric creates the application before each test, so its onCreate has already run
        // and every singleton below is set.
        assertSame(app, MyApplication.myApplication);
        assertEquals("1000000001", AppContext.getInstance().getConfig().getAppId());
        assertSame(app, StatsTracker.application);
        assertNotNull(DaoManager.getReportDao());
        assertSame(app, ReportManager.getInstance().getDataProvider());
        assertNotNull(AntiManager.getInstance().getAntiCallback());
        assertNotNull(NoticeStore.getInstance());
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through resume, which is when the lifecycle tracker records it
        // as the resumed activity.
        Activity activity = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
        assertSame(activity, AppActivity.getAppActivity());
        assertSame(activity, AppActivityBase.appActivity);
        assertSame(activity, ActivityLifecycleTracker.getInstance().getResumedActivity());
    }

    /**
     * Inner selects the in-app WebView; otherwise the activity starts a VIEW intent and finishes
     * at once.
     */
    private WebWrapperActivity web(boolean inner, String url) {
        Intent intent = new Intent(app, WebWrapperActivity.class)
                .putExtra("title", "t").putExtra("mUrl", url).putExtra("mCanGoBack", false)
                .putExtra("openInnerBrowser", inner);
        return Robolectric.buildActivity(WebWrapperActivity.class, intent).setup().get();
    }

    @Test
    public void webWrapperInnerLoadsTheUrlAndBackFinishes() {
        // The stored cityId is appended to the page URL after LogoutFromApp=1, giving
        // "...?LogoutFromApp=1&cityId=7".
        app.getSharedPreferences("SETTINGInfos", 0).edit().putString("cityId", "7").commit();
        WebWrapperActivity activity = web(true, "http://127.0.0.1/page");
        WebView view = activity.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/page?LogoutFromApp=1&cityId=7", shadowOf(view).getLastLoadedUrl());
        // a link of another scheme goes to the system
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details"));
        assertEquals("market://details", shadowOf(activity).getNextStartedActivity().getDataString());
        // a scheme no installed app handles is dropped
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "nosuchapp://x"));
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webWrapperOuterStartsAViewIntentAndFinishes() {
        WebWrapperActivity activity = web(false, "http://127.0.0.1/page?a=1");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The URL already has a query, so the parameters join with "&". No cityId is stored in
        // this test, so it falls back to 0.
        assertEquals("http://127.0.0.1/page?a=1&LogoutFromApp=1&cityId=0", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareRoundTripsAndIgnoresAnEmptyKey() {
        Share.saveIntByKey(app, "n", 5);
        Share.saveStringByKey(app, "s", "v");
        Share.saveBooleanByKey(app, "b", true);
        assertEquals(5, Share.getIntByKey(app, "n"));
        assertEquals("v", Share.getStringByKey(app, "s"));
        assertTrue(Share.getBooleanByKey(app, "b"));
        assertEquals("", Share.getStringByKey(app, "missing"));

        // An empty key is never written, and each getter returns its default for it: -1, null and
        // false. A missing non-empty string key gives "" instead.
        Share.saveIntByKey(app, "", 5);
        assertEquals(-1, Share.getIntByKey(app, ""));
        assertNull(Share.getStringByKey(app, ""));
        assertFalse(Share.getBooleanByKey(app, ""));
    }

    @Test
    public void channelComesFromMetaDataElseDev() throws Exception {
        // The channel is cached in app_channel, so clearing it forces a fresh read. It is cleared
        // again at the end so no later test sees this test's value.
        Util.app_channel = null;
        assertEquals("mi", Util.getAppChannel());
        // Removing the meta-data entry leaves nothing to read, so the lookup falls back to "dev".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("APP_CHANNEL");
        Util.app_channel = null;
        assertEquals("dev", Util.getAppChannel());
        Util.app_channel = null;
    }

    @Test
    public void utilityCopiesToTheClipboard() {
        // copyToClipboard takes no context argument, so an AppActivity is set up first.
        Robolectric.buildActivity(AppActivity.class).setup();
        Utility.copyToClipboard("hello");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
