package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.xiaomi.gamecenter.sdk.anti.AntiSessionTracker;
import com.xiaomi.gamecenter.sdk.anti.MiAntiState;
import com.xiaomi.gamecenter.sdk.anti.lifecycle.AntiManager;
import com.xiaomi.gamecenter.sdk.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The primary anti-addiction strategy. While the watched package is in the foreground it reports
 * the play time counted by AntiSessionTracker every five minutes, keeps the time that could not
 * be reported in AntiInfoStore for the next round, and tells the AntiCallback when a reply limits
 * the play time. Message 1 runs a round and schedules the next one; message 0 runs the last round
 * after a stop. The rounds run one at a time on the executor.
 */
public class ReportManager implements Handler.Callback, StatsListener {
    /**
     * 300 000 ms.
     */
    private static final long REPORT_INTERVAL_MS = 5 * 60 * 1000;

    private final Context context;
    private final Handler handler;
    /**
     * A single thread keeps rounds from overlapping, so the executor-only fields need no lock.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * This is written on caller threads and read on the handler and executor threads.
     */
    private volatile String reportingPackage;
    /** Last reply, echoed to the server; executor only. */
    private UsageStats lastStats;
    /** Wall ms of the first round since the start and of the previous round; executor only. */
    private long startTime;
    private long lastTime;

    public ReportManager(Context context) {
        this.context = context.getApplicationContext();
        HandlerThread handlerThread = new HandlerThread(ReportManager.class.getSimpleName());
        handlerThread.start();
        // The handler thread only filters messages and hands each round to the executor. No
        // network work runs on it.
        this.handler = new Handler(handlerThread.getLooper(), this);
    }

    @Override
    public void startReport(String packageName) {
        Logger.info("MiAntiSDK", packageName + " startReport");
        this.reportingPackage = packageName;
        // A pending round is dropped so a restart never runs two schedules side by side.
        this.handler.removeMessages(1);
        this.handler.obtainMessage(1, packageName).sendToTarget();
    }

    @Override
    public void stopReport(boolean active) {
        String packageName = this.reportingPackage;
        this.reportingPackage = null;
        // Pending rounds are cancelled, but the final round still runs for the package that was
        // reporting. If none was reporting, nothing is sent.
        this.handler.removeMessages(1);
        if (packageName != null) {
            Logger.info("MiAntiSDK", packageName + " stopReport");
            this.handler.obtainMessage(0, packageName).sendToTarget();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        String packageName = (String) msg.obj;
        boolean last = msg.what == 0;
        // A delayed round for a package that is no longer reporting is dropped. A last round
        // always runs.
        if (last || packageName.equals(this.reportingPackage)) {
            this.executor.execute(() -> report(packageName, last));
        }
        return true;
    }

    private void report(String packageName, boolean last) {
        AntiManager manager = AntiManager.getInstance();
        AntiInfoStore store = AntiInfoStore.getInstance();
        long now = System.currentTimeMillis();
        // The stored time and the start time are reset when the day changes.
        if (this.lastTime != 0 && !store.isSameDay(this.lastTime, now)) {
            // A new day: time kept from the day before is not charged to this one.
            store.removeInfo(this.context, manager.getUserInfo(), manager.getDeviceInfo(), packageName);
            this.startTime = 0;
        }
        if (this.startTime == 0) {
            this.startTime = now;
        }
        this.lastTime = now;
        // The time the store still holds is added to the newly counted foreground time. For
        // example, 120 000 left from a failed round plus 300 000 counted sends 420 000.
        long deltaTime = store.queryTimeInfo(this.context, packageName)[1] + AntiSessionTracker.getInstance().takePlayTime();
        UsageStats stats = AntiTimeReporter.submitTimeReport(this.context, this.lastStats, manager.getUserInfo(),
                manager.getDeviceInfo(), manager.getAppInfo(), packageName, deltaTime);
        // takePlayTime has already reset the tracker, so this store is the only copy. On failure
        // the whole delta is kept for the next round; on success 0 is kept, so nothing is sent
        // twice.
        store.saveInfo(this.context, manager.getUserInfo(), manager.getDeviceInfo(), packageName, System.nanoTime() / 1000000,
                now, stats == null ? deltaTime : 0, this.startTime);
        if (last) {
            // After the last round, the next start begins a fresh startTime.
            this.startTime = 0;
        }
        if (stats != null) {
            // Only a reply replaces lastStats, so after a failure the previous reply is echoed
            // again.
            this.lastStats = stats;
            // A non-zero kind means the server limits play. With time left the state is
            // TIME_LIMIT; otherwise it is FORCE_EXIT and no further round is scheduled.
            if (stats.getKind() != 0) {
                boolean timeLeft = stats.getLeftMillis() > 0;
                manager.getAntiCallback().onStateChanged(packageName,
                        timeLeft ? MiAntiState.STATE_TIME_LIMIT : MiAntiState.STATE_FORCE_EXIT, stats);
                if (!timeLeft) {
                    return;
                }
            }
        }
        // The next round is scheduled only while this package is still the one reporting.
        if (!last && packageName.equals(this.reportingPackage)) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1, packageName), REPORT_INTERVAL_MS);
        }
    }
}
