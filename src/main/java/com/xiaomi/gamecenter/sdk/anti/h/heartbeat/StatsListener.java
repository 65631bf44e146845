package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

/**
 * 外部监听使用情况.
 * 
 */
public interface StatsListener {
	/**
	 * Starts the strategy for the named package.
	 */
	void startReport(String packageName);
	
	/**
	 * Stops the strategy; the flag tells whether the user stays active.
	 */
	void stopReport(boolean active);
}
