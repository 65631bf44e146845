/*
 * Callback that receives an event string together with the package it concerns.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

public interface AppEventListener {
    void onAppEvent(String packageName, String event);
}
