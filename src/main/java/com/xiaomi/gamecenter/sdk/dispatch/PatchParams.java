/*
 * Holds a call's arguments and receiver, handed to each extension's canHandle and handle.
 */
package com.xiaomi.gamecenter.sdk.dispatch;

public class PatchParams {
    public Object[] args;
    public Object target;

    public PatchParams(Object[] args, Object target, boolean isStatic, int callSite, Class[] paramTypes, Class returnType) {
        this.args = args;
        this.target = target;
    }
}
