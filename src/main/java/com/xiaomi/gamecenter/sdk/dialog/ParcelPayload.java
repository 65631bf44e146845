/*
 * Carries the result of a verification request, built either from a JSON reply or from a Parcel,
 * and writes it back to a Parcel so it can pass between Android components. The Parcel constructor
 * and writeToParcel must use the same field order. Before it writes anything, writeToParcel offers
 * the call to the patch dispatch and skips its own writes when that reports a match.
 */
package com.xiaomi.gamecenter.sdk.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

import org.json.JSONObject;

public class ParcelPayload implements Parcelable {
    protected int errorCode;
    protected boolean isAdult;
    protected String pid;
    protected String bgUrl;
    protected String extension;
    protected int confId;
    /**
     * Starts as the empty string, so pi is non-null even when the JSON constructor returns early
     * on a null object. The other fields then keep Java defaults, so errorCode is 0 rather than -1
     * in that case.
     */
    protected String pi = "";

    public static final Creator<ParcelPayload> CREATOR = new ParcelCreator();

    public ParcelPayload() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: int, a byte as boolean, three strings, int,
     * string. Reordering either side shifts every later field.
     */
    public ParcelPayload(Parcel parcel) {
        errorCode = parcel.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel stores.
        isAdult = parcel.readByte() != 0;
        pid = parcel.readString();
        bgUrl = parcel.readString();
        extension = parcel.readString();
        confId = parcel.readInt();
        pi = parcel.readString();
    }

    public ParcelPayload(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Missing keys fall back to -1 for errorCode and confId, false for isAdult and the empty
        // string for the string fields, so a reply of {} gives errorCode -1 and confId -1.
        errorCode = jsonObject.optInt("errorCode", -1);
        if (jsonObject.has("isAdult")) {
            isAdult = jsonObject.optBoolean("isAdult", false);
        }
        pid = jsonObject.optString("pid");
        bgUrl = jsonObject.optString("bgUrl");
        extension = jsonObject.optString("extention");
        confId = jsonObject.optInt("confId", -1);
        pi = jsonObject.optString("pi", "");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public String getPi() {
        return pi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static PatchBridge patchBridge;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PatchResult result = PatchRuntime.invoke(new Object[]{dest, flags}, this, patchBridge, false, 1940, new Class[]{Parcel.class, int.class}, void.class);
        if (result.matched) {
            return;
        }
        dest.writeInt(errorCode);
        dest.writeByte((byte) (isAdult ? 1 : 0));
        dest.writeString(pid);
        dest.writeString(bgUrl);
        dest.writeString(extension);
        dest.writeInt(confId);
        dest.writeString(pi);
    }
}
