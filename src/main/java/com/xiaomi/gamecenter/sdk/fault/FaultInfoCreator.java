/*
 * Parcelable.Creator used as FaultInfo.CREATOR. createFromParcel and newArray each give
 * PatchRuntime a chance first, then fall back to createFaultInfo or createFaultInfoArray.
 * createFaultInfo offers its own, separate interception point before reading the Parcel.
 */
package com.xiaomi.gamecenter.sdk.fault;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class FaultInfoCreator implements Parcelable.Creator {

    public static PatchBridge patchProxy;


    FaultInfoCreator() {
    }

    public FaultInfo createFaultInfo(Parcel in) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{in}, this, patchProxy, false, 902, new Class[]{Parcel.class}, FaultInfo.class);
        return patchResult.matched ? (FaultInfo) patchResult.value : new FaultInfo(in);
    }

    public FaultInfo[] createFaultInfoArray(int size) {
        // Returns an array of nulls; size must not be negative.
        return new FaultInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{source}, this, patchProxy, false, 904, new Class[]{Parcel.class}, Object.class);
        // A match at site 904 bypasses createFaultInfo, so site 902 is not consulted on that path.
        return patchResult.matched ? patchResult.value : createFaultInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{new Integer(size)}, this, patchProxy, false, 903, new Class[]{Integer.TYPE}, Object[].class);
        return patchResult.matched ? (Object[]) patchResult.value : createFaultInfoArray(size);
    }

}
