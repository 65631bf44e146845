/*
 * Parcelable holding two strings, first and second. writeToParcel writes them in that order, and
 * the static CREATOR, a PairCreator, reads them back.
 */
package com.xiaomi.gamecenter.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class Pair implements Parcelable {
    public static final Parcelable.Creator<Pair> CREATOR = new PairCreator();
    // Consulted before each method runs; a matched result replaces the method's own work.
    public static PatchBridge redirector;
    String first;
    String second;

    public Pair() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // A matched bridge result ends the call with nothing written to the parcel.
        if (PatchRuntime.invoke(new Object[]{parcel, new Integer(n)}, this, Pair.redirector, false, 615, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).matched) {
            return;
        }
        // First is written before second. PairCreator.readPair depends on this sequence.
        parcel.writeString(this.first);
        parcel.writeString(this.second);
    }
}
