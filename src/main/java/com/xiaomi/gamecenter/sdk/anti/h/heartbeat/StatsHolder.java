/*
 * Pairs an int type with one UsageStats record so both travel in a single Parcel. writeToParcel
 * writes type and then the stats, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order.
 */
package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

/**
 * 可传输的使用情况
 */
public class StatsHolder implements Parcelable {
	// 热修复补丁入口，加载补丁后各方法可被替换
	public static PatchBridge dispatch;
	private int type;
	private UsageStats stats;
	
	public StatsHolder() {}
	
	public StatsHolder(int t, UsageStats s) {
		type = t;
		stats = s;
	}
	
	public StatsHolder(Parcel p) {
		type = p.readInt();
		// Uses UsageStats' class loader so the nested record can be resolved; a null stats written
		// by writeParcelable comes back as null.
		stats = (UsageStats) p.readParcelable(UsageStats.class.getClassLoader());
	}
	
	public int getType() {
		return this.type;
	}
	
	public UsageStats getStats() {
		return this.stats;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (PatchRuntime.invoke(new Object[] { dest, new Integer(flags) }, this, dispatch, false, 470, new Class[] { Parcel.class, int.class }, void.class).matched) {
			return;
		}
		dest.writeInt(type);
		dest.writeParcelable(stats, flags);
	}
	
	public static final Parcelable.Creator<StatsHolder> CREATOR = new StatsHolderCreator();
}
