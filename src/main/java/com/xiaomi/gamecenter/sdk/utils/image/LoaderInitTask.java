/*
 * Posted during the loader's first setup, this runnable initializes the bitmap cache with the
 * application context and the loader's handler.
 */
package com.xiaomi.gamecenter.sdk.utils.image;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class LoaderInitTask implements Runnable {
    public static PatchBridge patchRedirect;
    final ImageLoader loader;
    final Context context;

    LoaderInitTask(ImageLoader loader, Context context) {
        super();
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
       if (PatchRuntime.invoke(new Object[0], this, patchRedirect, false, 1896, new Class[0], Void.TYPE).matched) {
           return;
       }
        // Passes the application context rather than the context given to loadUrl.
        BitmapCache.getInstance().initCache(context.getApplicationContext(),
                loader.handler);
    }
}
