/*
 * Parcelable wrapper of one notice id, read and written as a single string.
 */
package com.xiaomi.gamecenter.sdk.protocol.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One notice, known by its id to the notice on/off store.
 */
public class NoticeResult implements Parcelable {

    public static final Creator CREATOR = new ResultCreator();

    private final String id;

    public NoticeResult(Parcel parcel) {
        // Reads the one string that writeToParcel writes, so the two must change together.
        id = parcel.readString();
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
