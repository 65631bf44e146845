package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

/**
 * 外部监听使用情况.
 * 
 */
public interface StatsListener {
	/**
	 * Called with the new text value.
	 */
	void onTextChanged(String text);
	
	/**
	 * Called when the active state flips.
	 */
	void onFlagChanged(boolean active);
}
