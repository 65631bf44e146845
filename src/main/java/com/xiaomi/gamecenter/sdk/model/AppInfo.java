/*
 * Parcelable holder of an app's ids, names, version, urls, description, developer and channel, all
 * strings. The fields are package-visible, and only writeToParcel reads them here.
 */
package com.xiaomi.gamecenter.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

/**
 * Eleven-string app description; the write order below is the one AppInfoCreator reads.
 */
public class AppInfo implements Parcelable {
    public static final Parcelable.Creator<AppInfo> CREATOR = new AppInfoCreator();
    // Consulted before each method runs; a matched result replaces the method's own work.
    public static PatchBridge redirector;
    String appId;
    String appKey;
    String packageName;
    String appName;
    String versionName;
    String versionCode;
    String iconUrl;
    String downloadUrl;
    String description;
    String developer;
    String channel;

    public AppInfo() {
    }

    @Override
    public int describeContents() {
        // Zero: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // The parcel and the boxed flags go to PatchRuntime along with this instance; when the
        // result is matched, this method writes nothing itself.
        if (PatchRuntime.invoke(new Object[]{parcel, new Integer(n)}, this, AppInfo.redirector, false, 625, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).matched) {
            return;
        }
        parcel.writeString(this.appId);
        parcel.writeString(this.appKey);
        parcel.writeString(this.packageName);
        parcel.writeString(this.appName);
        parcel.writeString(this.versionName);
        parcel.writeString(this.versionCode);
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.downloadUrl);
        parcel.writeString(this.description);
        parcel.writeString(this.developer);
        // A new field must be written after channel and read at the same position by the creator,
        // or every later string is read one place off.
        parcel.writeString(this.channel);
    }
}
