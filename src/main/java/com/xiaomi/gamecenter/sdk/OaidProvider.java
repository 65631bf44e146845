package com.xiaomi.gamecenter.sdk;

import android.content.Context;

/**
 * Reads the OAID from the system identifier service of MIUI; "" when it is absent or fails. Call
 * it off the main thread.
 */
public class OaidProvider {
    public static String getOaid(Context context) {
        try {
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            Object oaid = provider.getMethod("getOAID", Context.class).invoke(provider.newInstance(), context);
            return oaid == null ? "" : oaid.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
