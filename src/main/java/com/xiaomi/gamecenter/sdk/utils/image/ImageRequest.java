/*
 * Carries one image load: its URL, target ImageView, optional transform, cache flag and
 * placeholder, set through chained calls. into registers the view through the callback; submit
 * measures the view and hands a new ImageLoadTask to the callback. onBitmapLoaded or
 * showPlaceholder then apply the outcome to the view if it is still set.
 */
package com.xiaomi.gamecenter.sdk.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.ui.notice.image.NoticeImageLoader;

import java.lang.ref.WeakReference;

public class ImageRequest {
    private final int requestId;
    private String url;
    /** 请求目标ImageView **/
    private ImageView target;
    /** 回调 **/
    private WeakReference<ImageCallback> callbackRef;
    private BitmapTransform transformation;
    private boolean cacheEnabled = true;
    private WeakReference<NoticeImageLoader.ImageLoadListener> listenerRef;

    /** 默认值 -1 ：没有 placeholder **/
    private int placeholderRes = -1;

    /**
     * 构造器
     *
     * @param id       请求ID
     * @param url      请求的URL
     * @param callback callback
     */
    public ImageRequest(int id, String url, ImageCallback callback) {
        super();
        this.url = url;
        // Held weakly, so into and submit no longer reach the loader once the callback has been
        // collected.
        this.callbackRef = new WeakReference<>(callback);
        this.requestId = id;
    }

    /**
     * 禁止使用缓存
     */
    public ImageRequest disableCache() {
        this.cacheEnabled = false;
        return this;
    }

    /**
     * 设置资源加载失败的占位图
     *
     * @param res 资源值
     */
    public ImageRequest placeholder(int res) {
        placeholderRes = res;
        return this;
    }

    /**
     * 设置目标ImageView</br> 该方法不应该在后台线程调用
     *
     * @param view 指定目标ImageView对象
     */
    public ImageRequest into(ImageView view) {
        PatchResult proxyResult =
                PatchRuntime.invoke(new Object[]{view}, this, patchRedirect, false, 1920, new Class[]{ImageView.class}, ImageRequest.class);
        if (proxyResult.matched){
            return ((ImageRequest) proxyResult.value);
        }
        // A null view leaves the request unchanged and returns null, not this request.
        if (view == null)
            return null;

        target = view;

        // Registering after setting target lets onRequestAttached read the view from this request.
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onRequestAttached(getRequestId());
        }
        return this;
    }

    public ImageRequest transform(BitmapTransform transform) {
        transformation = transform;
        return this;
    }

    public static PatchBridge patchRedirect;

    /** Bitmap加载结束以后的回调 **/
    void onBitmapLoaded(Bitmap bitmap) {
        if (!PatchRuntime.invoke(new Object[]{bitmap}, this, patchRedirect, false, 1922, new Class[]{Bitmap.class}, Void.TYPE).matched) {

            Logger.d("ImageLoader loadImg");

            // The listener hears of success even when there is no target view to update.
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onResult(true, url);
            }

            if (target == null) {
                return;
            }

            target.setImageBitmap(bitmap);
            target.postInvalidate();
        }
    }

    public void submit() {
        if (PatchRuntime.invoke(new Object[]{}, this, patchRedirect, false, 1921, new Class[]{}, Void.TYPE).matched) {
            return;
        }
        if (callbackRef == null || callbackRef.get() == null) {
            return;
        }

        // into must have set target first. A view that is not yet laid out reports width 0, so the
        // measured sizes are tried next; both may still be 0.
        int width = target.getWidth();
        int height = target.getHeight();
        if (width <= 0) {
            width = target.getMeasuredWidth();
        }
        if (height <= 0) {
            height = target.getMeasuredHeight();
        }

        callbackRef.get().onTaskReady(new ImageLoadTask(url, width, height,
                getRequestId(), transformation, cacheEnabled));
    }

    int getRequestId() {
        return requestId;
    }

    /** 清除存放在Request中的ImageView引用，用来释放内存 **/
    void clearTarget() {
        // Called by the loader when another request takes over the same view, so this request's
        // result is no longer drawn.
        target = null;
    }

    /** 加载默认占位图 **/
    void showPlaceholder() {
        if (PatchRuntime.invoke(new Object[]{}, this, patchRedirect, false, 1923, new Class[]{}, Void.TYPE).matched) {
            return;
        }

        Logger.d("ImageLoader loadDefaultImg");

        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onResult(false, url);
        }

        if (target == null)
            return;

        // -1 means no placeholder, so the view keeps whatever it showed.
        if (placeholderRes != -1) {
            target.setImageResource(placeholderRes);
            target.invalidate();
        }
    }

    ImageView getTarget() {
        return target;
    }

}
