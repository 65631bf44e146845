/*
 * Turns anti-addiction states into alerts the player sees. onStateChanged can run on any thread,
 * so it only logs and, for the two limit states, posts showAlert to the main looper. showAlert
 * parses a string resource into an AntiMessage and puts the remaining time into its text. It then
 * shows a dialog over AntiManager's top activity. For a forced exit, the dialog's button, or
 * having no dialog at all, ends in finishAllActivities.
 */
package com.xiaomi.gamecenter.sdk.anti;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.lovejiajiao.my2048.mi.R;
import com.xiaomi.gamecenter.sdk.anti.h.heartbeat.UsageStats;
import com.xiaomi.gamecenter.sdk.anti.lifecycle.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.lifecycle.AntiUtils;
import com.xiaomi.gamecenter.sdk.anti.model.AntiMessage;
import com.xiaomi.gamecenter.sdk.anti.model.MessagePart;
import com.xiaomi.gamecenter.sdk.log.Logger;

/**
 * The SDK's own AntiCallback: on a play-time limit, shows the alert over the top activity; when no
 * time is left the game's activities are finished.
 */
public class AntiController implements AntiCallback {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Options of the controller; it has none yet.
     */
    public static class Builder {
    }

    public AntiController(Context context, Builder builder) {
        // Keeps the application context, so the controller does not hold on to the activity it was
        // created from.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onStateChanged(String packageName, MiAntiState state, UsageStats stats) {
        Logger.info("MiAntiSDK", packageName + " " + state);
        if (state == MiAntiState.STATE_TIME_LIMIT || state == MiAntiState.STATE_FORCE_EXIT) {
            // The watcher thread can call this, and dialogs must be built on the main thread.
            this.handler.post(() -> showAlert(state == MiAntiState.STATE_FORCE_EXIT, stats));
        }
    }

    private void showAlert(boolean exit, UsageStats stats) {
        AntiMessage message = AntiMessage.parse(this.context.getString(exit ? R.string.anti_msg_exit : R.string.anti_msg_time_left));
        Activity activity = AntiManager.getInstance().getTopActivity();
        if (message == null || activity == null) {
            // With nothing to show, a forced exit still closes the game; a time-limit notice is
            // simply dropped.
            if (exit) {
                AntiManager.getInstance().finishAllActivities();
            }
            return;
        }
        String left = AntiUtils.formatDuration(stats.getLeftMillis());
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (MessagePart part : message.getContent()) {
            // Recorded before the append so each span covers only this part's text; e.g. parts
            // "Left: " and a bold "%s" make only the time bold.
            int start = text.length();
            text.append(part.getText().replace("%s", left));
            if (part.isBold()) {
                text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(part.getColor())) {
                text.setSpan(new ForegroundColorSpan(Color.parseColor(part.getColor())), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        String button = message.getButton() == null ? activity.getString(android.R.string.ok) : message.getButton().getText();
        // An exit dialog cannot be cancelled, so its button, which finishes the activities, is the
        // only way out; a time-limit dialog's button has no listener and only dismisses it.
        new AlertDialog.Builder(activity)
                .setTitle(message.getTitle().getText())
                .setMessage(text)
                .setCancelable(!exit)
                .setPositiveButton(button, exit ? (dialog, which) -> AntiManager.getInstance().finishAllActivities() : null)
                .show();
    }
}
