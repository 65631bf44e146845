package com.xiaomi.gamecenter.sdk.dispatch;

/**
 * Used only when the call site has no bridge.
 */
public interface PatchExtension {
    /**
     * 判断是否需要拦截
     *
     * @param patchParams patchparams
     * @return true 拦截 false 不拦截
     */
    boolean canHandle(PatchParams patchParams);

    /**
     * 具体拦截实现
     *
     * @param patchParams patchparams
     * @return 拦截输出
     */
    Object handle(PatchParams patchParams);

    /**
     * 日志输出
     *
     * @param msg 日志内容
     */
    void onLog(String msg);

    String getName();
}
