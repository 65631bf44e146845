/*
 * Lets an image request register its view and hand over its load task.
 */
package com.xiaomi.gamecenter.sdk.utils.image;

/**
 * 供 ImageRequest 调用的接口，用于回调ImageLoader对象
 */
public interface ImageCallback {

    public void onTaskReady(ImageLoadTask task);

    public void onRequestAttached(int request);
}
