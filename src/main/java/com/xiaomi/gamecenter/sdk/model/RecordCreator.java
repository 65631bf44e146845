/*
 * Rebuilds Record objects from a Parcel for Android's Parcelable machinery. Each method that calls
 * PatchRuntime lets the redirector bridge claim the call first. Otherwise createFromParcel
 * delegates to readRecord, which reads code, version, name, title and the nested AppInfo in
 * Record's write order. newArray delegates to makeRecordArray.
 */
package com.xiaomi.gamecenter.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class RecordCreator implements Parcelable.Creator {
    // Consulted before each method runs; a matched result replaces the method's own work.
    public static PatchBridge redirector;

    RecordCreator() {
    }

    public Record readRecord(Parcel parcel) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 620, new Class[]{Parcel.class}, Record.class);
        if (invoke.matched) {
            return (Record) invoke.value;
        }
        Record record = new Record();
        // The sequence int, int, string, string, parcelable must match Record.writeToParcel
        // exactly, or later fields read garbage.
        record.code = parcel.readInt();
        record.version = parcel.readInt();
        record.name = parcel.readString();
        record.title = parcel.readString();
        // AppInfo's class loader resolves the class name that writeParcelable stored. A null info
        // written by the sender is read back as null.
        record.info = (AppInfo) parcel.readParcelable(AppInfo.class.getClassLoader());
        return record;
    }

    public Record[] makeRecordArray(int i) {
        // A negative size throws NegativeArraySizeException.
        return new Record[i];
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 622, new Class[]{Parcel.class}, Object.class);
        // Without a match, readRecord consults the bridge a second time before reading.
        return invoke.matched ? invoke.value : readRecord(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{new Integer(i)}, this, redirector, false, 621, new Class[]{Integer.TYPE}, Object[].class);
        return invoke.matched ? (Object[]) invoke.value : makeRecordArray(i);
    }
}
