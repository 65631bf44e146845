package com.xiaomi.gamecenter.sdk.dispatch;

/**
 * Checked before invocation; invokePatch runs only when isPatchAvailable returns true.
 */
public interface PatchBridge {
    /**
     * 判断是否有Patch实现
     *
     * @param method 方法别名
     * @param params 方法参数
     * @return true 有Patch实现
     */
    boolean isPatchAvailable(String method, Object[] params);

    /**
     * 调用Patch的实现
     *
     * @param method 方法别名
     * @param params 方法参数
     * @return 调用结果
     */
    Object invokePatch(String method, Object[] params);
}
