/*
 * Rebuilds NoticeResult objects from a Parcel for Android's Parcelable machinery. Each method that
 * calls PatchRuntime first asks the redirector bridge whether it claims the call. Otherwise
 * createFromParcel goes to readResult, which hands the parcel to NoticeResult's Parcel
 * constructor, and newArray goes to makeResultArray.
 */
package com.xiaomi.gamecenter.sdk.protocol.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class ResultCreator implements Parcelable.Creator {
    // Consulted before each method runs; a matched result replaces the method's own work.
    public static PatchBridge redirector;

    ResultCreator() {
    }

    public NoticeResult readResult(Parcel parcel) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 907, new Class[]{Parcel.class}, NoticeResult.class);
        // The field read order lives in NoticeResult's Parcel constructor, not here, so changes to
        // the layout belong there.
        return invoke.matched ? (NoticeResult) invoke.value : new NoticeResult(parcel);
    }

    public NoticeResult[] makeResultArray(int i) {
        // A zero size gives an empty array, and a negative size throws NegativeArraySizeException.
        return new NoticeResult[i];
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 909, new Class[]{Parcel.class}, Object.class);
        // An unmatched call lets readResult check the bridge again before constructing.
        return invoke.matched ? invoke.value : readResult(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{new Integer(i)}, this, redirector, false, 908, new Class[]{Integer.TYPE}, Object[].class);
        return invoke.matched ? (Object[]) invoke.value : makeResultArray(i);
    }
}
