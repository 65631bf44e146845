/*
 * Parcelable value holding a string label and an int level. writeToParcel flattens both, and the
 * static CREATOR, an ItemCreator, rebuilds them in the same order.
 */
package com.xiaomi.gamecenter.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class Item implements Parcelable {
    public static final Parcelable.Creator<Item> CREATOR = new ItemCreator();
    // Consulted before each method runs; a matched result replaces the method's own work.
    public static PatchBridge redirector;
    String label;
    int level;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // When the bridge claims the call, the method returns before writing anything.
        if (PatchRuntime.invoke(new Object[]{parcel, new Integer(n)}, this, Item.redirector, false, 629, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).matched) {
            return;
        }
        // Label is written before level, the order ItemCreator.readItem reads them back in.
        parcel.writeString(this.label);
        parcel.writeInt(this.level);
    }
}
