/*
 * Lets Android rebuild AdcError objects from a Parcel and allocate typed arrays of them.
 * createFromParcel and newArray each consult PatchRuntime first. When no patch matches, they fall
 * through to fromParcel and newArrayInstance. fromParcel runs its own patch check before the plain
 * constructor, so a parcel can pass two patch points before AdcError reads its fields.
 */
package com.xiaomi.gamecenter.sdk.adc;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class AdcErrorCreator implements Parcelable.Creator {
    public static PatchBridge patchRegistry;

    /**
     * Package-private, so code outside this package gets an instance through AdcError.CREATOR
     * rather than by constructing one.
     */
    AdcErrorCreator() {
    }

    public AdcError fromParcel(Parcel parcel) {
        // A registered patch may supply the result instead of this body.
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{parcel}, this, patchRegistry, false, 342, new Class[]{Parcel.class}, AdcError.class);
        if (patchResult.matched) {
            return (AdcError) patchResult.value;
        }
        return new AdcError(parcel);
    }

    public AdcError[] newArrayInstance(int size) {
        return new AdcError[size];
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{parcel}, this, patchRegistry, false, 344, new Class[]{Parcel.class}, Object.class);
        if (patchResult.matched) {
            return patchResult.value;
        }
        // Delegates instead of calling the constructor, so the second patch point in fromParcel
        // still applies.
        return fromParcel(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int size) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{new Integer(size)}, this, patchRegistry, false, 343, new Class[]{Integer.TYPE}, Object[].class);
        if (patchResult.matched) {
            return (Object[]) patchResult.value;
        }
        // size must not be negative; a negative value makes the array allocation throw
        // NegativeArraySizeException.
        return newArrayInstance(size);
    }
}
