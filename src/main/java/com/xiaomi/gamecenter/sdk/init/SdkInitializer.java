/*
 * Starts the SDK through the static init, which checks its arguments and constructs the single
 * instance only on the first valid call. Construction initializes StatsAgent and NoticeStore and
 * queues the OAID lookup on the background executor, so DeviceInfo.oaid may still be unset when
 * init returns.
 */
package com.xiaomi.gamecenter.sdk.init;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.identifier.OaidManager;
import com.xiaomi.gamecenter.sdk.thread.AppExecutors;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.NoticeStore;
import com.xiaomi.hy.dj.StatsAgent;

public class SdkInitializer {
	// set once a hot patch is loaded; every method checks it first
	public static PatchBridge dispatch;
	private static volatile SdkInitializer instance;

	public SdkInitializer(Context context, String appId, String appKey) {
		StatsAgent.init(context, appId, appKey);
		// NoticeStore gets the application context, not the context that was passed in.
		NoticeStore.init(context.getApplicationContext());
		// OaidManager answers only off the main thread; the account init request sends DeviceInfo.oaid.
		AppExecutors.getInstance().getBackgroundExecutor().execute(() -> DeviceInfo.oaid = OaidManager.getInstance().getOaid(context));
	}

	public static void init(Context context, String appId, String appKey) {
		if (PatchRuntime.invoke(new Object[]{context, appId, appKey}, null, dispatch, true, 846,
				new Class[]{Context.class, String.class, String.class}, void.class).matched) {
			return;
		}
		// TextUtils.isEmpty treats null and "" alike, so either one throws IllegalStateException
		// here.
		if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
			throw new IllegalStateException("context、appid 、appkey must not be null");
		}
		// Calls after the first success are ignored, even with a different appId or appKey.
		if (instance == null) {
			instance = new SdkInitializer(context, appId, appKey);
		}
	}
}
