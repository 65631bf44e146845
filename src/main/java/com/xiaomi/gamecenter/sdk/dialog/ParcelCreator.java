/*
 * Builds ParcelPayload objects from a Parcel, and arrays to hold them, as a Parcelable.Creator.
 * Each method first passes its arguments to PatchRuntime.invoke along with the static patchHolder.
 * When the result is matched, its value is returned instead of the built-in path. Otherwise
 * createFromParcel runs parseParcel, and newArray runs createArray.
 */
package com.xiaomi.gamecenter.sdk.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class ParcelCreator implements Parcelable.Creator {
    public static PatchBridge patchHolder;

    ParcelCreator() {
    }

    public ParcelPayload parseParcel(Parcel source) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{source}, this, patchHolder, false, 1941, new Class[]{Parcel.class}, ParcelPayload.class);
        return patchResult.matched ? (ParcelPayload) patchResult.value : new ParcelPayload(source);
    }

    public ParcelPayload[] createArray(int size) {
        return new ParcelPayload[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{source}, this, patchHolder, false, 1943, new Class[]{Parcel.class}, Object.class);
        return patchResult.matched ? patchResult.value : parseParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        // The int size is boxed because invoke takes all its arguments as an Object array.
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{new Integer(size)}, this, patchHolder, false, 1942, new Class[]{Integer.TYPE}, Object[].class);
        return patchResult.matched ? (Object[]) patchResult.value : createArray(size);
    }
}
