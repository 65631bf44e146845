/*
 * Converts dp to whole pixels by the screen density, rounded to the nearest pixel.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;

public class DisplayUtils {
    public static int dipToPx(Context context, float dp) {
        // For example, 2 dp at density 2.75 is 5.5, plus 0.5, truncated to 6.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
