/*
 * Decides per package name whether to intercept; PackageInterceptor implements it.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

public interface AppInterceptor {
    boolean shouldIntercept(String packageName);
}
