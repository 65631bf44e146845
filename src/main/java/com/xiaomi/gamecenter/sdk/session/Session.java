package com.xiaomi.gamecenter.sdk.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

/**
 * Parcelable login session with the fields named in SessionConstants; the wire order is session,
 * key, uid, mid, t, nickName, akey, and SessionCreator reads it through Session(Parcel).
 */
public class Session implements Parcelable {
    public static final Parcelable.Creator<Session> CREATOR = new SessionCreator();
    // Consulted before each method runs; a matched result replaces the method's own work.
    public static PatchBridge redirector;
    String session;
    String key;
    String uid;
    String mid;
    long t;
    String nickName;
    String akey;

    /**
     * This read order must match writeToParcel. t is a long between the strings.
     */
    public Session(Parcel parcel) {
        this.session = parcel.readString();
        this.key = parcel.readString();
        this.uid = parcel.readString();
        this.mid = parcel.readString();
        this.t = parcel.readLong();
        this.nickName = parcel.readString();
        this.akey = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        // A matched call returns before anything is written, so the parcel holds only what the
        // redirector wrote.
        if (PatchRuntime.invoke(new Object[]{parcel, new Integer(n)}, this, Session.redirector, false, 329, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).matched) {
            return;
        }
        // This order is the wire format read by Session(Parcel), and both must change together.
        parcel.writeString(this.session);
        parcel.writeString(this.key);
        parcel.writeString(this.uid);
        parcel.writeString(this.mid);
        parcel.writeLong(this.t);
        parcel.writeString(this.nickName);
        parcel.writeString(this.akey);
    }
}
