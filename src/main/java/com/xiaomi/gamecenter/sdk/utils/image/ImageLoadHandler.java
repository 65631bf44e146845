/*
 * Handles messages on the loader's handler thread. Here arg1 names a request, and the what code
 * either releases queued load tasks or delivers a loaded bitmap or placeholder to that request,
 * which is then dropped from the loader's maps.
 */
package com.xiaomi.gamecenter.sdk.utils.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.utils.DialogUtils;

public class ImageLoadHandler extends android.os.Handler {
    public static PatchBridge patchRedirect;

    final ImageLoader loader;

    ImageLoadHandler(ImageLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        if (PatchRuntime.invoke(new Object[]{msg}, this, patchRedirect, false, 1895, new Class[]{Message.class}, Void.TYPE).matched) {
            return;
        }

        int requestId = msg.arg1;
        // Messages for unknown or already finished requests are ignored, so a ready message must
        // carry a registered request id.
        if (!loader.requests.containsKey(requestId)) {
            return;
        }

        switch (msg.what) {
            case 0:
                // Falls through into the -1 case; the two differ only in skipPrepare, which
                // decides whether queued tasks get enableNetworkOnly.
                loader.skipPrepare = true;
            case -1:
                loader.ready = true;
                if (loader.pendingTasks != null) {
                    if (loader.executor == null) {
                        loader.executor = DialogUtils.getExecutor();
                    }
                    for (ImageLoadTask task : loader.pendingTasks) {
                        if (! loader.skipPrepare) {
                            task.enableNetworkOnly();
                        }
                        loader.executor.submit(task);
                    }
                    // Returns before the cleanup below, so the request named in this message stays
                    // registered.
                    return;
                }
                break;
            case 1:
                // A what of 1 without a Bitmap falls through to the placeholder branch, as does
                // any other code.
                if (msg.obj != null && msg.obj instanceof Bitmap) {
                    loader.requests.get(requestId).onBitmapLoaded((Bitmap) msg.obj);
                    break;
                }
            default:
                loader.requests.get(requestId).showPlaceholder();
        }

        if (loader.requests.get(requestId).getTarget() != null) {
            loader.viewToRequestId.remove(loader.requests.get(requestId).getTarget());
        }
        loader.requests.remove(requestId);
    }
}
