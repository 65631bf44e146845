/*
 * Holds one usage record of counters and timestamps that travels in a Parcel, and is the nested
 * payload of StatsHolder. The setters and getters only store and return fields, with no validation
 * and nothing derived. writeToParcel and the Parcel constructor define the wire layout, and
 * UsageStatsCreator supplies the CREATOR that reads it back.
 */
package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class UsageStats implements Parcelable {
	// 热修复补丁入口，加载补丁后各方法可被替换
	public static PatchBridge dispatch;
	// 标识种类
	private int kind;
	private String label;
	// 时长
	private long duration;
	private int count;
	private long lastUpdate;
	private long elapsed;
	private long firstSeen;
	private long lastSeen;
	private long leftMillis;
	// 状态
	private boolean active;

	public UsageStats() {}

	/**
	 * Sets only label; every other field keeps its default of 0, false or null until a setter
	 * runs.
	 */
	public UsageStats(String t) {
		this.label = t;
	}
	
	public int getKind() {
		return kind;
	}

	public void setKind(int k) {
		this.kind = k;
	}
	
	public void setLeftMillis(long left) {
		leftMillis = left;
	}
	
	public void setLabel(String l) {
		this.label = l;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// When the patch result is matched, the patch has done the whole write and nothing below
		// runs, so a patch must produce the same layout that the Parcel constructor reads.
		if (PatchRuntime.invoke(new Object[] { dest, new Integer(flags) }, this, dispatch, false, 474, new Class[] { Parcel.class, int.class }, void.class).matched) {
			return;
		}
		// The write order differs from the declaration order: leftMillis comes third, and count
		// comes next to last.
		dest.writeInt(kind);
		dest.writeString(label);
		dest.writeLong(leftMillis);
		dest.writeLong(duration);
		dest.writeLong(elapsed);
		dest.writeLong(firstSeen);
		dest.writeLong(lastSeen);
		// Writes the boolean as a byte, 1 for true and 0 for false; the reader treats any nonzero
		// byte as true.
		dest.writeByte((byte) (active ? 1 : 0));
		dest.writeInt(this.count);
		dest.writeLong(lastUpdate);
	}
	
	public void setActive(boolean r) {
		this.active = r;
	}
	
	public long getLeftMillis() {
		return leftMillis;
	}
	
	public void setCount(int c) {
		this.count = c;
	}
	
	public void setDuration(long d) {
		this.duration = d;
	}

	public long getDuration() {
		return this.duration;
	}
	
	public void setFirstSeen(long fs) {
		this.firstSeen = fs;
	}
	
	public long getFirstSeen() {
		return this.firstSeen;
	}
	
	public void setLastSeen(long ls) {
		this.lastSeen = ls;
	}
	
	public long getLastSeen() {
		return this.lastSeen;
	}
	
	public void setElapsed(long el) {
		this.elapsed = el;
	}
	
	public void setLastUpdate(long lu) {
		this.lastUpdate = lu;
	}
	
	public boolean isActive() {
		return this.active;
	}
	
	public int getCount() {
		return this.count;
	}
	
	public long getElapsed() {
		return this.elapsed;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public long getLastUpdate() {
		return this.lastUpdate;
	}
	
	public static final Parcelable.Creator<UsageStats> CREATOR = new UsageStatsCreator();
	/**
	 * Field order must match writeToParcel exactly: kind, label, leftMillis, duration, elapsed,
	 * firstSeen, lastSeen, active, count, lastUpdate.
	 */
	public UsageStats(Parcel p) {
		this.kind = p.readInt();
		this.label = p.readString();
		this.leftMillis = p.readLong();
		this.duration = p.readLong();
		this.elapsed = p.readLong();
		this.firstSeen = p.readLong();
		this.lastSeen = p.readLong();
		this.active = p.readByte() != 0;
		this.count = p.readInt();
		this.lastUpdate = p.readLong();
	}
}
