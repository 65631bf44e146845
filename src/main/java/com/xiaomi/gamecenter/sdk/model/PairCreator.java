/*
 * Rebuilds Pair objects from a Parcel for Android's Parcelable machinery. Each method that calls
 * PatchRuntime checks the redirector bridge first and returns its value on a match. Otherwise
 * createFromParcel goes to readPair, which fills a new Pair from two strings, and newArray goes to
 * makePairArray.
 */
package com.xiaomi.gamecenter.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class PairCreator implements Parcelable.Creator {
    // Consulted before each method runs; a matched result replaces the method's own work.
    public static PatchBridge redirector;

    PairCreator() {
    }

    public Pair readPair(Parcel parcel) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 616, new Class[]{Parcel.class}, Pair.class);
        if (invoke.matched) {
            return (Pair) invoke.value;
        }
        Pair pair = new Pair();
        // The read order must match Pair.writeToParcel. A string written as null comes back as
        // null.
        pair.first = parcel.readString();
        pair.second = parcel.readString();
        return pair;
    }

    public Pair[] makePairArray(int i) {
        // A size of zero gives an empty array, and a negative size throws
        // NegativeArraySizeException.
        return new Pair[i];
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 618, new Class[]{Parcel.class}, Object.class);
        // An unmatched call reaches readPair, which asks the bridge once more before reading.
        return invoke.matched ? invoke.value : readPair(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{new Integer(i)}, this, redirector, false, 617, new Class[]{Integer.TYPE}, Object[].class);
        return invoke.matched ? (Object[]) invoke.value : makePairArray(i);
    }
}
