/*
 * Reads Android system properties by reflection on android.os.SystemProperties and falls back to a
 * caller-given default. getProperty is getPropertyOrDefault with "" as the default. Both first
 * consult PatchRuntime.invoke and return its value when the result is matched.
 */
package com.xiaomi.gamecenter.sdk.identifier;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class SystemProperties {


    
    public static PatchBridge patchChange;

    public static String getProperty(String key) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{key}, null, patchChange, true, 668, new Class[]{String.class}, String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        
        return getPropertyOrDefault(key, "");
    }

    public static String getPropertyOrDefault(String key, String defaultValue) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{key, defaultValue}, null, patchChange, true, 667, new Class[]{String.class, String.class}, String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        
        // Starting from the default means any reflection failure returns defaultValue unchanged.
        // Such failures include a missing class off-device, a missing method, or refused access.
        String value = defaultValue;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // A null receiver is used because get is static, and the property value or the default
            // comes back from it.
            value = (String) cls.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            // ignored
        }
        return value;
    }
}
