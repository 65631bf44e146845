/*
 * Starts the launcher activity that the manifest declares, initialises the ad helper with sample
 * ids, asks for a rewarded video and prints the messages recorded in
 * CocosJavascriptJavaBridge.told. It has no assertions, so it fails only if something throws.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a phone would, plays the game script's ad calls, and prints what the game was told. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The activity class is taken from the launch intent's component, so this follows
        // whichever activity the manifest marks as launcher.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup();
        XiaoMiAdHelper.initSDk("1000000000", "placeholder-app-key", "video", "interstitial");
        // Runs the work posted to the main looper during init, so the ad has loaded before the
        // show call.
        shadowOf(Looper.getMainLooper()).idle();
        XiaoMiAdHelper.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The game was told: " + CocosJavascriptJavaBridge.told);
    }
}
