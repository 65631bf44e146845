/*
 * Holds the system display density, read by init, and one shared random source.
 */
package com.evteria.gamecenter.report.utils;

import android.content.res.Resources;

import java.util.Random;

public class CommonUtils {
    public static int densityDpi;
    private static final Random random = new Random();

    public static void init() {
        densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /** A value in [0, n). */
    public static int randomInt(int n) {
        // Random.nextInt throws IllegalArgumentException when n is zero or negative.
        return random.nextInt(n);
    }
}
