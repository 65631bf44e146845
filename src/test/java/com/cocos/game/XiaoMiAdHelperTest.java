/*
 * Tests XiaoMiAdHelper against ad and account SDK classes whose static switches decide the
 * outcome: MiMoNewSdk.error, MMRewardVideoAd.skipped, e.code and e.account. What the helper told
 * the game is read from CocosJavascriptJavaBridge.told. Each test starts an AppActivity and clears
 * that list, and the @After method restores the switches and clears the login info so no state
 * leaks into the next test. Results are posted to the main looper, so every call is followed by
 * idle, and private helper fields are read by reflection.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.e;
import com.xiaomi.gamecenter.sdk.entry.LoginInfo;
import com.xiaomi.gamecenter.sdk.entry.m;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiAdHelperTest {
    /**
     * A static list shared by every test, which is why launch clears it.
     */
    private final List<String> told = CocosJavascriptJavaBridge.told;

    @Before
    public void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
        told.clear();
    }

    @After
    public void reset() {
        MiMoNewSdk.error = null;
        MMRewardVideoAd.skipped = false;
        e.code = e.NOT_SIGNED_IN;
        e.account = null;
        AppContext.getInstance().getSessionManager().setLoginInfo(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a private static field of XiaoMiAdHelper, so the tests can see the loaded ad and view
     * model.
     */
    private static Object field(String name) throws Exception {
        java.lang.reflect.Field f = XiaoMiAdHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void rewardedVideoTellsTheGame14AndNothingLoaded15() {
        XiaoMiAdHelper.initSDk("1000000000", "key", "video", "inter");
        idle();
        XiaoMiAdHelper.showRewardedVideo();
        idle();
        // A loaded video that plays to its end tells the game "14".
        assertEquals(Arrays.asList("xiaomiAD.callBack(\"14\")"), told);

        // A load that fails with this error leaves nothing loaded, so the next show tells "15".
        MiMoNewSdk.error = new MMAdError(-1);
        XiaoMiAdHelper.loadRewardVideo("video");
        idle();
        // Clearing after the load keeps only what the show call said.
        told.clear();
        XiaoMiAdHelper.showRewardedVideo();
        idle();
        assertEquals(Arrays.asList("xiaomiAD.callBack(\"15\")"), told);
    }

    @Test
    public void aSkippedVideoTells15AndLoadsTheNext() throws Exception {
        XiaoMiAdHelper.initSDk("1000000000", "key", "video", "inter");
        idle();
        // Keeps the ad loaded during init, so the check below can tell whether a new one replaced
        // it.
        Object seen = ((androidx.lifecycle.LiveData<?>) field("mAd")).getValue();
        MMRewardVideoAd.skipped = true;
        XiaoMiAdHelper.showRewardedVideo();
        idle();
        assertEquals(Arrays.asList("xiaomiAD.callBack(\"15\")"), told);
        // A skipped video still counts as not rewarded ("15"), and a fresh ad is loaded into mAd.
        assertNotSame(seen, ((androidx.lifecycle.LiveData<?>) field("mAd")).getValue());
    }

    @Test
    public void interstitialLoadsAndShowsThroughTheViewModel() throws Exception {
        XiaoMiAdHelper.loadInterstitialAd("inter");
        idle();
        // The loaded interstitial lives in this view model's LiveData until it is shown.
        FullScreenInterstitialViewModel vm = (FullScreenInterstitialViewModel) field("mInterstitialViewModel");
        assertNotNull(vm.getAd().getValue());
        XiaoMiAdHelper.showInterstitialAd();
        idle();
        // once shown, the next interstitial is requested through a new view model
        assertNotSame(vm, field("mInterstitialViewModel"));
    }

    @Test
    public void bannerLoadTellsTheGameAndHideDestroysIt() throws Exception {
        XiaoMiAdHelper.loadBanner("banner");
        idle();
        // A banner load tells the game through a different callback than the ad results, with no
        // argument.
        assertEquals(Arrays.asList("xiaomiLoadOver.callBack()"), told);
        MMBannerAd ad = (MMBannerAd) field("mBannerAd");
        XiaoMiAdHelper.hideBannerAd();
        // Hiding destroys the banner at once, with no looper pass needed.
        assertTrue(ad.destroyed);
    }

    @Test
    public void signInReadsTheAccountAndExitEndsTheProcess() {
        // A result code of 0 with an account counts as signed in, and the account's uid and
        // session become the login info's open id and session id.
        e.code = 0;
        e.account = new m("uid", "session");
        // Reset before each call, so the true value afterwards comes from loginByAccount and
        // setUserAgreed themselves.
        e.t().agreed = false;
        XiaoMiAdHelper.loginByAccount();
        LoginInfo login = AppContext.getInstance().getSessionManager().getLoginInfo();
        assertEquals("uid", login.getOpenId());
        assertEquals("session", login.getSessionId());
        assertTrue(e.t().agreed);

        e.t().agreed = false;
        XiaoMiAdHelper.setUserAgreed();
        assertTrue(e.t().agreed);

        e.code = e.NOT_SIGNED_IN;
        XiaoMiAdHelper.loginOut();
        // While not signed in, logging out leaves the process alone; code 10001 kills it.
        // ShadowProcess only records the kill, so the JVM keeps running.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        e.code = 10001;
        XiaoMiAdHelper.loginOut();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
