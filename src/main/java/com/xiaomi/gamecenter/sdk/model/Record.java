/*
 * Parcelable record of two ints, two strings and a nested AppInfo. writeToParcel writes them in a
 * fixed order that RecordCreator.readRecord mirrors.
 */
package com.xiaomi.gamecenter.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class Record implements Parcelable {
    public static final Parcelable.Creator<Record> CREATOR = new RecordCreator();
    // Consulted before each method runs; a matched result replaces the method's own work.
    public static PatchBridge redirector;
    int code;
    AppInfo info;
    String name;
    String title;
    int version;

    /**
     * Defaults apply only to records built directly. readRecord overwrites code and title with the
     * parcel's values.
     */
    public Record() {
        this.code = 0;
        this.title = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // A matched bridge result skips all writing.
        if (PatchRuntime.invoke(new Object[]{parcel, new Integer(n)}, this, Record.redirector, false, 619, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).matched) {
            return;
        }
        parcel.writeInt(this.code);
        parcel.writeInt(this.version);
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        // writeParcelable records the AppInfo's class name and then its contents, or a null marker
        // when info is null.
        parcel.writeParcelable(this.info, 0);
    }
}
