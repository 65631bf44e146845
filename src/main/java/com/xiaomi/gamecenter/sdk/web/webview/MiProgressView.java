package com.xiaomi.gamecenter.sdk.web.webview;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Thin horizontal bar showing a page's load progress, 0 to 100.
 */
public class MiProgressView extends ProgressBar {
    public MiProgressView(Context context) {
        // The horizontal style attribute gives a bar instead of the default spinner.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
