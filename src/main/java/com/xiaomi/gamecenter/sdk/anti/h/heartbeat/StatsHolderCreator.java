/*
 * Builds StatsHolder objects and arrays for Android's Parcelable machinery through
 * StatsHolder.CREATOR. createFromParcel hands off to createHolder, and newArray to newHolderArray.
 * Each of these three methods first asks PatchRuntime, and a matched result is returned in place
 * of the normal path, so a patch can replace either the interface method or the typed helper.
 */
package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class StatsHolderCreator implements Parcelable.Creator {
	// 热修复补丁入口，加载补丁后各方法可被替换
	public static PatchBridge dispatch;

	/**
	 * Package-private, so only code in this package can create one.
	 */
	StatsHolderCreator() {}

	@Override
	public Object createFromParcel(Parcel source) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] { source }, this, dispatch, false, 473, new Class[] { Parcel.class }, Object.class);
		if (patchResult.matched) {
			return patchResult.value;
		}
		return createHolder(source);
	}

	public StatsHolder createHolder(Parcel source) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] { source }, this, dispatch, false, 471, new Class[] { Parcel.class }, StatsHolder.class);
		if (patchResult.matched) {
			return (StatsHolder) patchResult.value;
		}
		return new StatsHolder(source);
	}

	@Override
	public Object[] newArray(int size) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] { new Integer(size) }, this, dispatch, false, 472, new Class[] { int.class }, Object[].class);
		if (patchResult.matched) {
			return (Object[]) patchResult.value;
		}
		return newHolderArray(size);
	}

	/**
	 * Has no patch check of its own and returns an array of nulls of the requested length.
	 */
	public StatsHolder[] newHolderArray(int size) {
		return new StatsHolder[size];
	}
}
