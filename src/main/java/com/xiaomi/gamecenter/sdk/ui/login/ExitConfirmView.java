/*
 * Shows an exit confirmation screen whose close button ends the flow with a failure result.
 * onCreateView must run first, because it inflates the layout, wires the close button and creates
 * the main-looper handler that onClick and postAction depend on. A close click reports statistics
 * event 2019 and queues message 10000 carrying code 30002. The handler then sends that code as
 * ACTION_FAIL and finishes the view.
 */
package com.xiaomi.gamecenter.sdk.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.statistics.StatEvent;
import com.xiaomi.gamecenter.sdk.statistics.StatManager;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.BaseLoginView;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;

public class ExitConfirmView extends BaseLoginView implements View.OnClickListener {

    public static PatchBridge hookState;

    private Handler handler;

    private Button closeButton;

    @Override
    protected View onCreateView(Activity activity) {
        View root = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(activity, "mio_view_exit_confirm"), null);
        closeButton = (Button) root.findViewById(ResourceHelper.getViewId(activity, "btn_close"));
        closeButton.setOnClickListener(this);
        // Result delivery runs on the main looper, so sendResult and finish happen on the UI
        // thread whichever thread posts the message. Only messages with what 10000 are acted on.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 10000) {
                    sendResult(ActionTransfor.ActionResult.ACTION_FAIL, (Integer) msg.obj);
                    finish(context);
                }
            }
        };
        return root;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
	}
	
	@Override
	public void onPause(){
		
	}

    @Override
    public void onDestroy() {
    }

    @Override
    public void onClick(View view) {
		if (PatchRuntime.invoke(new Object[]{view}, this, hookState, false, 1166, new Class[]{View.class}, Void.TYPE).matched) {
			return;
		}
        int id = view.getId();
        // Clicks that arrive before onCreateView has set the button are ignored.
        if (closeButton == null) {
            return;
        } else if (id == closeButton.getId()) {
            // Drops any queued message with what 20000 before the exit result is queued.
            handler.removeMessages(20000);
            StatEvent.Builder eb = new StatEvent.Builder();
            eb.setEventId(2019);
            StatManager.getInstance().report(eb.build());
            postAction(30002);
        }
    }
    /**
     * Wraps the code in a message instead of sending it directly, so the result passes through the
     * handler created in onCreateView.
     */
    private void postAction(final int result) {
		if (PatchRuntime.invoke(new Object[]{new Integer(result)}, this, hookState, false, 1165, new Class[]{Integer.TYPE}, Void.TYPE).matched) {
			return;
		}
        handler.sendMessage(handler.obtainMessage(10000,
                Integer.valueOf(result)));
    }
}
