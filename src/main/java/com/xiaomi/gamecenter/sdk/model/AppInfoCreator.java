/*
 * Rebuilds AppInfo objects from a Parcel for Android's Parcelable machinery. Each method that
 * calls PatchRuntime asks it first whether the redirector bridge claims the call, and does its own
 * work only when the bridge does not. createFromParcel falls through to readAppInfo, which fills a
 * new AppInfo from eleven strings in a fixed order. newArray falls through to makeAppInfoArray.
 */
package com.xiaomi.gamecenter.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class AppInfoCreator implements Parcelable.Creator {
    // Consulted before each method runs; a matched result replaces the method's own work.
    public static PatchBridge redirector;

    AppInfoCreator() {
    }

    public AppInfo readAppInfo(Parcel parcel) {
        // The parcel goes to the bridge inside an Object array. On a match the bridge's value is
        // cast to AppInfo and returned without reading anything from the parcel.
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 626, new Class[]{Parcel.class}, AppInfo.class);
        if (invoke.matched) {
            return (AppInfo) invoke.value;
        }
        AppInfo appInfo = new AppInfo();
        // Fields are read strictly in this order, so the writing side must emit the same eleven
        // strings in the same sequence. One missing or swapped write shifts every later field.
        appInfo.appId = parcel.readString();
        appInfo.appKey = parcel.readString();
        appInfo.packageName = parcel.readString();
        appInfo.appName = parcel.readString();
        appInfo.versionName = parcel.readString();
        appInfo.versionCode = parcel.readString();
        appInfo.iconUrl = parcel.readString();
        appInfo.downloadUrl = parcel.readString();
        appInfo.description = parcel.readString();
        appInfo.developer = parcel.readString();
        appInfo.channel = parcel.readString();
        return appInfo;
    }

    public AppInfo[] makeAppInfoArray(int i) {
        // A negative size throws NegativeArraySizeException, and zero gives an empty array.
        return new AppInfo[i];
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 628, new Class[]{Parcel.class}, Object.class);
        return invoke.matched ? invoke.value : readAppInfo(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{new Integer(i)}, this, redirector, false, 627, new Class[]{Integer.TYPE}, Object[].class);
        return invoke.matched ? (Object[]) invoke.value : makeAppInfoArray(i);
    }
}
