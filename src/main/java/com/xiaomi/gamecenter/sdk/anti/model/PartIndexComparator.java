/*
 * Orders MessagePart objects by ascending index for AntiMessage.parse; the raw Comparator method
 * casts its arguments and delegates to the typed one.
 */
package com.xiaomi.gamecenter.sdk.anti.model;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

import java.util.Comparator;

public class PartIndexComparator implements Comparator {

    public static PatchBridge changeQuickRedirect;

    PartIndexComparator() {
    }

    /**
     * The subtraction supplies the sign: indexes 1 and 3 give -2, so 1 sorts first. If the
     * difference exceeds the int range, it wraps and the sign flips.
     */
    public int compare(MessagePart p, MessagePart o) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{p, o}, this, changeQuickRedirect, false, 381, new Class[]{MessagePart.class, MessagePart.class}, Integer.TYPE);
        if (patchResult.matched) {
            return ((Integer) patchResult.value).intValue();
        }
        return p.getIndex() - o.getIndex();
    }

    @Override
    public int compare(Object o1, Object o2) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{o1, o2}, this, changeQuickRedirect, false, 382, new Class[]{Object.class, Object.class}, Integer.TYPE);
        if (patchResult.matched) {
            return ((Integer) patchResult.value).intValue();
        }
        // The casts throw ClassCastException for any argument that is not a MessagePart.
        return compare((MessagePart) o1, (MessagePart) o2);
    }
}
