/*
 * Rebuilds Item objects from a Parcel for Android's Parcelable machinery. Each method that calls
 * PatchRuntime first lets the redirector bridge claim the call. Otherwise createFromParcel
 * delegates to readItem, which reads a string and then an int, and newArray delegates to
 * makeItemArray. The package-private constructor is used by Item.CREATOR.
 */
package com.xiaomi.gamecenter.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class ItemCreator implements Parcelable.Creator {
    // Consulted before each method runs; a matched result replaces the method's own work.
    public static PatchBridge redirector;

    ItemCreator() {
    }

    public Item readItem(Parcel parcel) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 630, new Class[]{Parcel.class}, Item.class);
        if (invoke.matched) {
            return (Item) invoke.value;
        }
        Item item = new Item();
        // The order must mirror Item.writeToParcel: a string for label, then an int for level.
        item.label = parcel.readString();
        item.level = parcel.readInt();
        return item;
    }

    public Item[] makeItemArray(int i) {
        // A negative size throws NegativeArraySizeException.
        return new Item[i];
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 632, new Class[]{Parcel.class}, Object.class);
        // When the bridge does not match here, readItem consults it again before reading.
        return invoke.matched ? invoke.value : readItem(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{new Integer(i)}, this, redirector, false, 631, new Class[]{Integer.TYPE}, Object[].class);
        return invoke.matched ? (Object[]) invoke.value : makeItemArray(i);
    }
}
