/*
 * Process-wide holder of executors. getInstance lazily creates one AppExecutors with
 * double-checked locking, and callers use its cached-thread background executor.
 * MainThreadExecutor posts runnables to a main-looper Handler, and isMainThread compares loopers.
 * getInstance, isMainThread and MainThreadExecutor.execute each offer the call to PatchRuntime
 * first.
 */
package com.xiaomi.gamecenter.sdk.thread;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    private final Executor backgroundExecutor;
    private static AppExecutors instance;

    public static PatchBridge patchProxy;

    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3),
                new MainThreadExecutor(), Executors.newCachedThreadPool());
    }

    public AppExecutors(ExecutorService diskIO, ExecutorService networkIO,
                        Executor mainThread, Executor cachedThread) {
        backgroundExecutor = cachedThread;
    }

    /**
     * 获取单例
     *
     * @return AppExecutors
     */
    public static AppExecutors getInstance() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], null, patchProxy, true, 938, new Class[0], AppExecutors.class);
        if (patchResult.matched) {
            return (AppExecutors) patchResult.value;
        }
        // Checked again inside the lock so that two threads racing here still create only one
        // instance.
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public boolean isMainThread() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, patchProxy, false, 939, new Class[0], Boolean.TYPE);
        if (patchResult.matched) {
            // The patched value must be a Boolean, since it is unboxed here.
            return (Boolean) patchResult.value;
        }
        // True only when the calling thread's looper is the main one; a thread with no looper gets
        // false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static class MainThreadExecutor implements Executor {

        public static PatchBridge patchProxy;

        /**
         * Bound to the main looper at construction, so posted runnables run on the main thread
         * whichever thread calls execute.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            PatchResult patchResult = PatchRuntime.invoke(new Object[]{command}, this, patchProxy, false, 940, new Class[]{Runnable.class}, Void.TYPE);
            if (patchResult.matched) {
                return;
            }
            handler.post(command);
        }
    }
}
