/*
 * Runs periodic play-time heartbeats for one package at a time. startReport and stopReport, from
 * StatsListener, post messages to a private HandlerThread, and handleMessage turns them into
 * HeartBeatTask or OfflineReportTask runs on a cached thread pool, so network calls happen off the
 * handler thread. Message 1 sends an online report, 2 a periodic tick and 0 the final offline
 * report. After each heartbeat, HeartBeatTask stores the reply in reportRecords and schedules the
 * next tick, or an online retry, after the interval plus up to a minute of random delay.
 * reportingPackage marks the active package, and clearing it in finishReporting makes later online
 * and tick messages do nothing.
 */
package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.anti.AntiAddictionApi;
import com.xiaomi.gamecenter.sdk.anti.lifecycle.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.lifecycle.AntiUtils;
import com.xiaomi.gamecenter.sdk.anti.model.AppInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;

import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HeartBeatReporter implements Handler.Callback, StatsListener {
    // hot-patch hook: when a patch is loaded, PatchBridge runs it instead of the method body
    public static PatchBridge patchRuntime;
    private Context context;
    private Random random = new Random();
    /**
     * Static and false by default; while false, startReport and stopReport return before doing
     * anything.
     */
    public static boolean reportSwitch = false;
    /**
     * 5 * 60 * 1000 = 300,000 ms; the schedulers add nextInt(60,000), that is 0 to 59,999 ms, so
     * ticks come 5 to just under 6 minutes apart.
     */
    public static int heartBeatIntervalMs = 5 * 60 * 1000;

    /**
     * Threads are created as tasks arrive, so tasks can run at the same time and share
     * reportRecords, a ConcurrentHashMap.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private HandlerThread handlerThread;
    private Handler handler;

    private String reportingPackage;
    /**
     * Last reply that came back per package; it is handed back as lastStats on the next heartbeat,
     * and an entry must exist for finishReporting to send an offline report.
     */
    private final ConcurrentHashMap<String, UsageStats> reportRecords = new ConcurrentHashMap<>();

    public HeartBeatReporter(Context context) {
        // Keeps the application context, which lives as long as the process, not whichever context
        // was passed in.
        this.context = context.getApplicationContext();
        handlerThread = new HandlerThread(HeartBeatReporter.class.getSimpleName());
        handlerThread.start();
        // Messages run on the new thread's looper and are dispatched to this object's
        // handleMessage.
        handler = new Handler(handlerThread.getLooper(), this);
        new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void startReport(String packageName) {
        // Every method starts with this hook. When its result is matched, the body is
        // skipped and the hook's result is returned instead.
        if (PatchRuntime.invoke(new Object[]{packageName}, this, patchRuntime, false, 438,
                new Class[]{String.class}, void.class).matched) {
            return;
        }
        if (!reportSwitch) {
            Logger.info("HeartBeatReporter", "stopReport: REPORT_SWITCH not opened " + reportSwitch);
            return;
        }
        AppInfo appInfo = AntiManager.getInstance().getAppInfo();
        if (appInfo == null || appInfo.getDevAppId() == null) {//不是防沉迷app
            return;
        }
        UserInfo userInfo = AntiManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Set before posting, because handleMessage drops online and tick messages while
        // reportingPackage is empty.
        this.reportingPackage = packageName;
        Logger.info("HeartBeatReporter", packageName + " startReport");
        sendOnlineMessage(packageName);
    }

    @Override
    public void stopReport(boolean flag) {
        if (PatchRuntime.invoke(new Object[]{Byte.valueOf(flag ? (byte) 1 : (byte) 0)}, this, patchRuntime, false, 439,
                new Class[]{boolean.class}, void.class).matched) {
            return;
        }
        if (!reportSwitch) {
            Logger.info("HeartBeatReporter", "stopReport: REPORT_SWITCH not opened " + reportSwitch);
            return;
        }
        UserInfo userInfo = AntiManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        Logger.info("HeartBeatReporter", reportingPackage + " stopReport");
        // flag becomes isActive of the offline report; true for sendOffline asks finishReporting
        // to send that last report before clearing state.
        finishReporting(flag, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{msg}, this, patchRuntime, false, 442,
                new Class[]{Message.class}, boolean.class);
        if (patchResult.matched) {
            return (Boolean) patchResult.value;
        }
        // Every sender puts the package name in obj.
        String packageName = (String) msg.obj;
        switch (msg.what) {
            case 0:
                Logger.info("HeartBeatReporter", packageName + " send offline message!");
                // arg1 carries isActive as 1 or 0, set in finishReporting.
                executor.execute(new OfflineReportTask((String) msg.obj, msg.arg1 == 1));
                break;
            case 1:
                if (TextUtils.isEmpty(reportingPackage)) {
                    break;
                }
                Logger.info("HeartBeatReporter", packageName + " send online message!");
                executor.execute(new HeartBeatTask((String) msg.obj, 1));
                break;
            case 2:
                if (TextUtils.isEmpty(reportingPackage)) {
                    break;
                }
                Logger.info("HeartBeatReporter", packageName + " send tick message!");
                executor.execute(new HeartBeatTask((String) msg.obj, 2));
                break;
        }
        // Returning true tells Handler the message is handled, so Handler's own handleMessage is
        // not called.
        return true;
    }

    /**
     * tickType is 1 for an online report and 2 for a periodic tick, matching the message that
     * created the task.
     */
    public class HeartBeatTask implements Runnable {
        public static PatchBridge patchRuntime;

        private String packageName;
        private int tickType;

        public HeartBeatTask(String packageName, int tickType) {
            this.packageName = packageName;
            this.tickType = tickType;
        }

        @Override
        public void run() {
            if (PatchRuntime.invoke(new Object[0], this, patchRuntime, false, 453, new Class[0],
                    void.class).matched) {
                return;
            }
            if (AntiAddictionApi.getAppInfo() == null) {
                return;
            }
            Logger.debug("HeartBeatReporter", packageName + " send report");
            UsageStats usageStats = reportRecords.get(packageName);
            UsageStats record = sendHeartBeat(tickType, usageStats, packageName, false);
            if (record != null) {
                reportRecords.put(packageName, record);
                // resolveHeartBeat gives 2 for any non-zero kind, which ends the cycle: no further
                // tick is scheduled, though the record stays stored.
                int heartBeat = resolveHeartBeat(record);
                if (heartBeat != 2) {
                    scheduleHeartBeatTick(packageName);
                }
            } else {
                // sendHeartBeat returns null without a network connection; a package whose stored
                // reply had kind 200 keeps ticking, any other retries an online report, and the
                // record is removed so the next heartbeat has no lastStats.
                UsageStats lastRecord = reportRecords.get(packageName);
                if (lastRecord != null && lastRecord.getKind() == 200) {
                    scheduleHeartBeatTick(packageName);
                } else {
                    scheduleOnlineReport(packageName);
                }
                reportRecords.remove(packageName);
            }
        }
    }

    private void sendOnlineMessage(String packageName) {
        if (PatchRuntime.invoke(new Object[]{packageName}, this, patchRuntime, false, 444,
                new Class[]{String.class}, void.class).matched) {
            return;
        }
        // Drops any queued online message, so one immediate report replaces a pending delayed
        // retry.
        handler.removeMessages(1);
        Message message = handler.obtainMessage(1);
        message.obj = packageName;
        handler.sendMessage(message);
        Logger.debug("HeartBeatReporter", packageName + " report online ");
    }

    private void scheduleOnlineReport(String packageName) {
        if (PatchRuntime.invoke(new Object[]{packageName}, this, patchRuntime, false, 445,
                new Class[]{String.class}, void.class).matched) {
            return;
        }
        // 稍微延迟一段时间上报
        int delay = heartBeatIntervalMs + random.nextInt(60 * 1000);
        // Same random delay as a tick; removing queued online messages first keeps one retry
        // instead of stacking them.
        handler.removeMessages(1);
        Message message = handler.obtainMessage(1);
        message.obj = packageName;
        handler.sendMessageDelayed(message, delay);
        Logger.debug("HeartBeatReporter", packageName + " report online delay " + delay);
    }

    private void scheduleHeartBeatTick(String packageName) {
        if (PatchRuntime.invoke(new Object[]{packageName}, this, patchRuntime, false, 446,
                new Class[]{String.class}, void.class).matched) {
            return;
        }
        scheduleHeartBeat(packageName, heartBeatIntervalMs + random.nextInt(60 * 1000));
    }

    private void scheduleHeartBeat(String packageName, long delay) {
        if (PatchRuntime.invoke(new Object[]{packageName, Long.valueOf(delay)}, this, patchRuntime, false, 447,
                new Class[]{String.class, long.class}, void.class).matched) {
            return;
        }
        // Replaces any queued tick, so overlapping tasks do not speed up the tick rate.
        handler.removeMessages(2);
        Message message = handler.obtainMessage(2);
        message.obj = packageName;
        handler.sendMessageDelayed(message, delay);
        Logger.debug("HeartBeatReporter", packageName + " heartBeat after " + delay);
    }

    private void finishReporting(boolean isActive, boolean sendOffline) {
        if (PatchRuntime.invoke(new Object[]{Byte.valueOf(isActive ? (byte) 1 : (byte) 0),
                        Byte.valueOf(sendOffline ? (byte) 1 : (byte) 0)}, this, patchRuntime, false, 440,
                new Class[]{boolean.class, boolean.class}, void.class).matched) {
            return;
        }
        if (sendOffline) {
            // An offline report goes out only while a tick is still queued and a reply was
            // recorded; with no record, the entry is cleared and nothing is sent.
            if (!TextUtils.isEmpty(reportingPackage)
                    && handler.hasMessages(2)) {
                String logStr = "";
                UsageStats lastStats = reportRecords.get(reportingPackage);
                if (lastStats != null) {
                    Message message = handler.obtainMessage(0);
                    message.arg1 = isActive ? 1 : 0;
                    message.obj = reportingPackage;
                    // Message 0 is queued on the handler thread; the removals below cover only
                    // types 1 and 2, so it survives them.
                    message.sendToTarget();
                    logStr = " send HEART_BEAT_OFFLINE";
                } else {
                    reportRecords.remove(reportingPackage);
                    logStr = "no success report, do not send last";
                }
                Logger.info("HeartBeatReporter", logStr);
            }
        }

        // Cancels pending online and tick messages and clears the active package; a task already
        // running that posts again is then ignored in handleMessage.
        handler.removeMessages(2);
        handler.removeMessages(1);
        reportingPackage = null;
    }

    private UsageStats sendHeartBeat(int tickType, UsageStats lastStats, String packageName, boolean isActive) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{Integer.valueOf(tickType), lastStats, packageName,
                        Byte.valueOf(isActive ? (byte) 1 : (byte) 0)}, this, patchRuntime, false, 448,
                new Class[]{int.class, UsageStats.class, String.class, boolean.class}, UsageStats.class);
        if (patchResult.matched) {
            return (UsageStats) patchResult.value;
        }
        Logger.trace("HeartBeatReporter", "heartBeat: " + tickType + "  " + packageName);
        if (AntiUtils.isNetworkConnected(context)) {
            // User and app are read from AntiAddictionApi at send time, not the ones checked in
            // startReport.
            return HeartBeatSender.requestHeartBeat(context, tickType, lastStats, AntiAddictionApi.getUserInfo(),
                    AntiManager.getInstance().getDeviceInfo(),
                    AntiAddictionApi.getAppInfo(), packageName);
        }
        return null;
    }

    private int resolveHeartBeat(UsageStats usageStats) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{usageStats}, this, patchRuntime, false, 443,
                new Class[]{UsageStats.class}, int.class);
        if (patchResult.matched) {
            return (Integer) patchResult.value;
        }
        int heartBeat;
        // kind 0 maps to 0 and the cycle goes on; any other value, for example 200, maps to 2.
        if (usageStats.getKind() == 0) {
            heartBeat = 0;
        } else {
            heartBeat = 2;
            Logger.info("HeartBeatReporter", "heart beat got : " + usageStats.getKind());
        }
        return heartBeat;
    }

    public class OfflineReportTask implements Runnable {
        public static PatchBridge patchRuntime;

        private String packageName;

        private boolean isActive;

        public OfflineReportTask(String packageName, boolean isActive) {
            this.packageName = packageName;
            this.isActive = isActive;
        }

        @Override
        public void run() {
            if (PatchRuntime.invoke(new Object[0], this, patchRuntime, false, 454, new Class[0],
                    void.class).matched) {
                return;
            }
            if (AntiAddictionApi.getAppInfo() == null) {
                return;
            }
            // Reads and then removes the record, so a later online report starts with no previous
            // stats; type 0 is used for this final report and its reply is not kept.
            UsageStats lastStats = reportRecords.get(packageName);
            reportRecords.remove(packageName);
            sendHeartBeat(0, lastStats, packageName, isActive);
        }
    }
}
