/*
 * Carries an error code, a sub-code and a message through a Parcel, writing and reading them in
 * one fixed order: errorCode, subErrorCode, then message. toString and writeToParcel first ask
 * PatchRuntime whether patchRegistry holds a replacement, and use its result when one matches. The
 * constructor reads the Parcel directly without that check, and AdcErrorCreator calls it when
 * unparcelling.
 */
package com.xiaomi.gamecenter.sdk.adc;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class AdcError implements Parcelable {
    public static PatchBridge patchRegistry;
    final int errorCode;
    final String message;
    final int subErrorCode;

    public static final Parcelable.Creator<AdcError> CREATOR = new AdcErrorCreator();

    /**
     * Must read in the same order writeToParcel writes; swapping the two readInt calls would
     * silently exchange errorCode and subErrorCode.
     */
    public AdcError(Parcel parcel) {
        this.errorCode = parcel.readInt();
        this.subErrorCode = parcel.readInt();
        this.message = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A registered patch may supply the result instead of this body.
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, patchRegistry, false, 341, new Class[0], String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        // subErrorCode is quoted although it is an int; code 5, sub-code 2 and a null message give
        // MiAdcError{errorCode=5, subErrorCode='2', message='null'}.
        return "MiAdcError{errorCode=" + this.errorCode + ", subErrorCode='" + this.subErrorCode + "', message='" + this.message + "'}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // When a patch matches, nothing is written here, so the parcel then holds whatever the
        // patch wrote instead of the three values the constructor reads.
        if (PatchRuntime.invoke(new Object[]{parcel, new Integer(flags)}, this, patchRegistry, false, 340,
                new Class[]{Parcel.class, Integer.TYPE}, void.class).matched) {
            return;
        }
        parcel.writeInt(this.errorCode);
        parcel.writeInt(this.subErrorCode);
        parcel.writeString(this.message);
    }
}
