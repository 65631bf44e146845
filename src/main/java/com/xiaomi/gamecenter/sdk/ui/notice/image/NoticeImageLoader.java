/*
 * Static helpers that put either a placeholder or a loaded image into an ImageView for notice
 * views. loadImage uses setPlaceholder when no image spec is given. Otherwise it passes the spec's
 * URL down the chain loadUrl, then loadUrlWithFlags with flags 0, then doLoadUrl with empty404
 * false and loadEmpty true. doLoadUrl builds and submits the request through the shared
 * ImageLoader. Each method first hands its arguments to PatchRuntime.invoke with redirectTarget
 * and its own number, and returns at once when the result is matched. Failures inside
 * setPlaceholder and doLoadUrl are printed and not thrown to the caller.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.image;

import android.content.Context;
import android.widget.ImageView;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.entry.ImageSpec;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.utils.image.BitmapTransform;
import com.xiaomi.gamecenter.sdk.utils.image.ImageLoader;
import com.xiaomi.gamecenter.sdk.utils.image.ImageRequest;

/**
 * 图片加载器
 *
 */
public class NoticeImageLoader {
    /**
     * Target passed to every PatchRuntime.invoke in this class; being static, it applies to all
     * calls at once.
     */
    public static PatchBridge redirectTarget;

    /**
     * Result callback carrying a success flag and a message.
     */
    public interface ImageLoadListener {
        void onResult(boolean success, String message);
    }

    public static void setPlaceholder(Context context, ImageView imageView, int placeHolderId) {
        if (PatchRuntime.invoke(new Object[]{context, imageView, new Integer(placeHolderId)}, null, redirectTarget, true, 1453, new Class[]{Context.class, ImageView.class, Integer.TYPE}, Void.TYPE).matched) {
            return;
        }
        try {
            // A zero id means no placeholder resource, so the background is left as it was.
            if (placeHolderId != 0) {
                imageView.setBackgroundResource(placeHolderId);
            }
            // The foreground drawable is cleared in every case, so an image loaded earlier into
            // this view does not stay on top of the placeholder.
            imageView.setImageDrawable(null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void loadImage(Context context, ImageView imageView, ImageSpec imageSpec, int placeHolderId, int h, int w, BitmapTransform transform) {
        if (PatchRuntime.invoke(new Object[]{context, imageView, imageSpec, new Integer(placeHolderId), new Integer(h), new Integer(w), transform}, null, redirectTarget, true, 1455, new Class[]{Context.class, ImageView.class, ImageSpec.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, BitmapTransform.class}, Void.TYPE).matched) {
            return;
        }
        // Only a null spec takes the placeholder path; a non-null spec's URL is handed on as is,
        // whatever its value.
        if (imageSpec == null) {
            setPlaceholder(context, imageView, placeHolderId);
        } else {
            loadUrl(context, imageView, imageSpec.getUrl(), placeHolderId, h, w, transform);
        }
    }

    public static void loadUrl(Context context, ImageView imageView, String url, int placeHolderId, int h, int w, BitmapTransform transform) {
        if (PatchRuntime.invoke(new Object[]{context, imageView, url, new Integer(placeHolderId), new Integer(h), new Integer(w), transform}, null, redirectTarget, true, 1460, new Class[]{Context.class, ImageView.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, BitmapTransform.class}, Void.TYPE).matched) {
            return;
        }
        // Flags 0 is the value used for plain URL loads; callers needing other flags call
        // loadUrlWithFlags directly.
        loadUrlWithFlags(context, imageView, url, placeHolderId, h, w, transform, 0);
    }

    public static void loadUrlWithFlags(Context context, ImageView imageView, String url, int placeHolderId, int h, int w, BitmapTransform transform, int flags) {
        if (PatchRuntime.invoke(new Object[]{context, imageView, url, new Integer(placeHolderId), new Integer(h), new Integer(w), transform, new Integer(flags)}, null, redirectTarget, true, 1462, new Class[]{Context.class, ImageView.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, BitmapTransform.class, Integer.TYPE}, Void.TYPE).matched) {
            return;
        }
        doLoadUrl(context, imageView, url, placeHolderId, h, w, transform, flags, false, true);
    }

    public static void doLoadUrl(Context context, ImageView imageView, String url, int placeHolderId, int h, int w, BitmapTransform transform, int flags, boolean empty404, boolean loadEmpty) {
        ImageRequest request;
        if (PatchRuntime.invoke(new Object[]{context, imageView, url, new Integer(placeHolderId), new Integer(h), new Integer(w), transform, new Integer(flags), new Byte(empty404 ? (byte) 1 : (byte) 0), new Byte(loadEmpty ? (byte) 1 : (byte) 0)}, null, redirectTarget, true, 1463, new Class[]{Context.class, ImageView.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, BitmapTransform.class, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).matched) {
            return;
        }
        Logger.d("ImageLoader loadUrl=" + url);
        try {
            // The request is built for the URL, given the transform, bound to the view and then
            // submitted, in that order. Any Throwable here, including an Error, is printed and
            // swallowed.
            request = ImageLoader.getInstance().loadUrl(context, url);
            request.transform(transform);
            request.into(imageView).submit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
