/*
 * Process-wide image loader. loadUrl hands out ImageRequest objects with increasing ids and
 * records them in requests; a request's into and submit call back through ImageCallback.
 * onRequestAttached keeps one live request per ImageView, and onTaskReady either submits the load
 * task to the executor or queues it in pendingTasks until ImageLoadHandler sees a ready message
 * and flushes the queue. The first loadUrl lazily builds the maps, executor and handler and posts
 * a LoaderInitTask.
 */
package com.xiaomi.gamecenter.sdk.utils.image;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.entry.ImageSpec;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.utils.DialogUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步加载图片，多线程，线程池管理
 */

public class ImageLoader implements ImageCallback {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built loader.
     */
    private static volatile ImageLoader instance;
    /** 加载远程图片前是否已经初始化 **/
    private volatile boolean initialized = false;
    /** Runnable执行线程池 **/
    ExecutorService executor;
    /** 与UI线程交互的 Handler **/
    Handler handler;
    /**
     * Requests by id, filled by loadUrl and emptied one request at a time by ImageLoadHandler once
     * it delivers a result.
     */
    ConcurrentHashMap<Integer, ImageRequest> requests;
    /**
     * Latest request id per ImageView, kept by onRequestAttached.
     */
    ConcurrentHashMap<ImageView, Integer> viewToRequestId;
    /**
     * Tasks received before ready is set; created on first use and submitted by ImageLoadHandler.
     */
    LinkedList<ImageLoadTask> pendingTasks;

    /** Loader是否准备完成，该标志在所有图片 Request 任务之前 **/
    volatile boolean ready = false;
    /**
     * Set only by a what 0 message; while it is false, every task sent to the executor has
     * enableNetworkOnly called first.
     */
    boolean skipPrepare = false;
    /** 请求队列的生成对象 **/
    private AtomicInteger idGenerator;
    /** 加载图片URL **/
    private String url;
    /** 设定加载默认图片 **/
    private int placeholderRes = -1;

    /**
     * @return 获得单例
     */
    public static ImageLoader getInstance() {
        PatchResult proxyResult =
                PatchRuntime.invoke(new Object[0], null, patchRedirect, true, 1889, new Class[0], ImageLoader.class);
        if (proxyResult.matched) {
            return (ImageLoader) proxyResult.value;
        }
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 构造器
     */
    private ImageLoader() {
        super();
    }

    /**
     * 初始化
     * 
     * @param context 上下文
     */
    private void init(Context context) {
        if (PatchRuntime.invoke(new Object[]{context}, this, patchRedirect, false, 1890, new Class[]{Context.class}, Void.TYPE).matched) {
            return;
        }

        initialized = true;
        if (requests == null) {
            // The id counter starts at 0, so the first request gets id 0.
            idGenerator = new AtomicInteger();
            requests = new ConcurrentHashMap<Integer, ImageRequest>();
            idGenerator.getAndSet(0);
        }
        executor = DialogUtils.getExecutor();
        viewToRequestId = new ConcurrentHashMap<>();
        // new Handler() binds to the calling thread's Looper, so the first loadUrl must run on a
        // thread that has one; ready and result messages are handled there.
        handler = new ImageLoadHandler(this);
        // Cache setup runs later on the handler's thread, not inside this call.
        handler.post(new LoaderInitTask(this, context));
    }

    /**
     * ImageRequest 回调方法<br/>
     * 加载图片前根据ImageView的ID清除掉重复的ImageView</br>
     * 保证一个ImageView只有一个 ImageRequest
     *
     * @param requestId 请求ID
     */
    @Override
    public void onRequestAttached(int requestId) {
        if (PatchRuntime.invoke(new Object[]{new Integer(requestId)}, this, patchRedirect, false, 1893, new Class[]{Integer.TYPE}, Void.TYPE).matched) {
            return;
        }
        if (viewToRequestId == null) {
            Logger.e("MiGameImgLoader", "ImgList is null!");
            return;
        }
        // If the view already belongs to another request, that request loses its target, so a late
        // result for it cannot draw into this view. For example, view V on request 3 followed by
        // into(V) from request 5 clears request 3's target and maps V to 5.
        if (viewToRequestId.containsKey(requests.get(requestId).getTarget())) {
            requests.get(viewToRequestId.get(requests.get(requestId).getTarget()))
                    .clearTarget();
        }
        viewToRequestId.put(this.requests.get(requestId).getTarget(), requestId);
    }

    /**
     * ImageRequest 回调方法<br/>
     * 如果ImageLoader在准备完毕后提交Task到Executor中等待执行 <br/>
     * 如果ImageLoader没准备好加载图片的逻辑不会执行
     *
     * @param task 用来加载图片的Task
     */
    @Override
    public void onTaskReady(ImageLoadTask task) {
        if (PatchRuntime.invoke(new Object[]{task}, this, patchRedirect, false, 1894, new Class[]{ImageLoadTask.class}, Void.TYPE).matched) {
            return;
        }

        if (task == null) {
            return;
        }
        // The task receives this loader's ImageLoadHandler before it is run or queued.
        task.setHandler(handler);
        if (ready) {
            if (executor == null) {
                executor = DialogUtils.getExecutor();
            }
            if (!skipPrepare) {
                task.enableNetworkOnly();
            }
            executor.submit(task);
        } else {
            // Before ready, tasks wait here in arrival order.
            if (pendingTasks == null) {
                pendingTasks = new LinkedList<>();
            }
            pendingTasks.add(task);
        }
    }

    /**
     * 创建一个<code>ImageRequest</code> 对象 通过<code>ImageSpec</code> 实例来加载图片
     * 一个ImageSpec对象对应图片服务器上的一张图片
     *
     * @param context 上下文句柄
     * @param spec    图片的信息实体
     * @return <code>ImageRequest</code> 对象
     * @see ImageRequest
     * @see ImageSpec
     */
    public ImageRequest loadEntry(Context context, ImageSpec spec) {
        PatchResult proxyResult =
                PatchRuntime.invoke(new Object[]{context,spec}, this, patchRedirect, false, 1892, new Class[]{Context.class, ImageSpec.class}, ImageRequest.class);
        if (proxyResult.matched) {
            return (ImageRequest) proxyResult.value;
        }
        // Only the spec's URL is used; spec must be non-null.
        return loadUrl(context, spec.getUrl());
    }

    /**
     * 创建一个<code>ImageRequest</code> 对象 通过指定的URL加载图片
     *
     * @param context 上下文句柄
     * @param url     图片的URL
     * @return <code>ImageRequest</code> 对象
     * @see ImageRequest
     */
    public ImageRequest loadUrl(Context context, String url) {
        PatchResult proxyResult =
                PatchRuntime.invoke(new Object[]{context,url}, this, patchRedirect, false, 1891, new Class[]{Context.class, String.class}, ImageRequest.class);
        if (proxyResult.matched) {
            return (ImageRequest) proxyResult.value;
        }
        // Setup on the first request creates the maps and counter that the lines below use.
        if (! initialized) {
            this.init(context);
        }

        this.url = url;
        // The id is read before the counter advances: the first request gets 0, the next gets 1.
        ImageRequest imageRequest = new ImageRequest(idGenerator.get(), this.url, this);
        imageRequest.placeholder(placeholderRes);

        requests.put(imageRequest.getRequestId(), imageRequest);
        idGenerator.getAndIncrement();
        return imageRequest;
    }

    public static PatchBridge patchRedirect;
}
