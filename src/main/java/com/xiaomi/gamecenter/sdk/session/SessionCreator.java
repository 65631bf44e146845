/*
 * Rebuilds Session objects from a Parcel for Android's Parcelable machinery. Each method that
 * calls PatchRuntime checks the redirector bridge first and returns its value on a match.
 * Otherwise createFromParcel delegates to readSession, which passes the parcel to Session's Parcel
 * constructor, and newArray delegates to makeSessionArray.
 */
package com.xiaomi.gamecenter.sdk.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class SessionCreator implements Parcelable.Creator {
    // Consulted before each method runs; a matched result replaces the method's own work.
    public static PatchBridge redirector;

    SessionCreator() {
    }

    public Session readSession(Parcel parcel) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 330, new Class[]{Parcel.class}, Session.class);
        // The parcel layout is decided by Session's Parcel constructor. This method only chooses
        // between the bridge's value and that constructor.
        return invoke.matched ? (Session) invoke.value : new Session(parcel);
    }

    public Session[] makeSessionArray(int i) {
        // A negative size throws NegativeArraySizeException.
        return new Session[i];
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{parcel}, this, redirector, false, 332, new Class[]{Parcel.class}, Object.class);
        // When no match occurs, readSession consults the bridge again before building the Session.
        return invoke.matched ? invoke.value : readSession(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        PatchResult invoke = PatchRuntime.invoke(new Object[]{new Integer(i)}, this, redirector, false, 331, new Class[]{Integer.TYPE}, Object[].class);
        return invoke.matched ? (Object[]) invoke.value : makeSessionArray(i);
    }
}
