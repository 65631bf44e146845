/*
 * Rebuilds UsageStats objects and arrays through UsageStats.CREATOR. createFromParcel hands off to
 * createStats, which calls the UsageStats Parcel constructor, and newArray hands off to
 * newStatsArray. Each of the three outer methods first asks PatchRuntime and returns a matched
 * result instead of taking the normal path.
 */
package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class UsageStatsCreator implements Parcelable.Creator {
	// 热修复补丁入口，加载补丁后各方法可被替换
	public static PatchBridge dispatch;
	
	UsageStatsCreator() {}
	
	@Override
	public Object createFromParcel(Parcel source) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] { source }, this, dispatch, false, 477, new Class[] { Parcel.class }, Object.class);
		if (patchResult.matched) {
			return patchResult.value;
		}
		return createStats(source);
	}

	public UsageStats createStats(Parcel source) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] { source }, this, dispatch, false, 475, new Class[] { Parcel.class }, UsageStats.class);
		if (patchResult.matched) {
			return (UsageStats) patchResult.value;
		}
		// Reads fields in the order UsageStats.writeToParcel wrote them, so the Parcel must be at
		// the start of a UsageStats record.
		return new UsageStats(source);
	}

	@Override
	public Object[] newArray(int size) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] { new Integer(size) }, this, dispatch, false, 476, new Class[] { int.class }, Object[].class);
		if (patchResult.matched) {
			return (Object[]) patchResult.value;
		}
		return newStatsArray(size);
	}

	public UsageStats[] newStatsArray(int size) {
		return new UsageStats[size];
	}
}
