// Stand-in for the vendor OAID helper library (it asks the phone maker's identifier service for the
// device's OAID). This host has no such service: the helper answers with the OAID that a test or
// run sets, and by default with none (null), as a phone without the service does.
package com.xiaomi.gamecenter.sdk.jar.oaid.helpers;

import android.content.Context;

public class DevicesIDsHelper {
    public static volatile String oaid;

    public String getOaid(Context context) {
        return oaid;
    }
}
