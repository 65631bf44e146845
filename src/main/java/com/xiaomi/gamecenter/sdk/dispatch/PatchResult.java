/*
 * Carries one interception outcome; value counts only when matched is true.
 */
package com.xiaomi.gamecenter.sdk.dispatch;

public class PatchResult {
    public Object value;
    public boolean matched;
}
