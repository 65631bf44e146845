/*
 * Parcelable record of a fault notice (return code, title, content, url), built from JSON or a
 * Parcel. Each public method first offers the call to PatchRuntime with its own call-site number
 * and this class's patchProxy. It returns the patched result on a match and otherwise runs its own
 * body. The Parcel constructor and writeToParcel must read and write the four fields in the same
 * order.
 */
package com.xiaomi.gamecenter.sdk.fault;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

import org.json.JSONObject;

public class FaultInfo implements Parcelable {
    private int retCode;
    private String title;
    private String content;
    private String url;

    /**
     * Bridge passed to PatchRuntime at every call site in this class; when it is null, the
     * registered extensions are consulted.
     */
    public static PatchBridge patchProxy;

    public static final Creator<FaultInfo> CREATOR = new FaultInfoCreator();

    public FaultInfo(Parcel in) {
        retCode = in.readInt();
        title = in.readString();
        content = in.readString();
        url = in.readString();
    }

    public FaultInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing retCode becomes -1, and missing strings take optString's default instead of
        // null.
        this.retCode = jsonObject.optInt("retCode", -1);
        this.title = jsonObject.optString("title");
        this.content = jsonObject.optString("content");
        this.url = jsonObject.optString("url");
    }

    public static FaultInfo fromJson(JSONObject jsonObject) {
        // Static site, so no receiver is passed and the bridge gets only the JSON object.
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{jsonObject}, null, patchProxy, true, 900, new Class[]{JSONObject.class}, FaultInfo.class);
        if (patchResult.matched) {
            return (FaultInfo) patchResult.value;
        }
        if (jsonObject == null)
            return null;
        return new FaultInfo(jsonObject);
    }

    public int getRetCode() {
        return retCode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, patchProxy, false, 901, new Class[0], String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        return "FaultInfo{retCode=" + retCode + ", title='" + title + "', content='" + content + "', url='" + url + "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is boxed to fit the Object[] argument array; on a match nothing is written at all.
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{dest, new Integer(flags)}, this, patchProxy, false, 899, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        dest.writeInt(retCode);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
    }
}
