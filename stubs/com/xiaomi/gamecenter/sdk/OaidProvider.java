// Stand-in for reading the OAID from the MIUI system identifier service, which only the phone has.
// It answers with the OAID that a test or run sets, and by default with "", as the service does
// when it fails.
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

public class OaidProvider {
    public static volatile String oaid = "";

    public static String getOaid(Context context) {
        return oaid;
    }
}
