package com.xiaomi.gamecenter.sdk.ui.login;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

/**
 * Right button of the cancel-login dialog: posts the failure result with code 11.
 */
public class CancelLoginListener implements View.OnClickListener {
	public static PatchBridge hookState;
	final SelectLoginMethodView view;
	final AlertDialog dialog;

	CancelLoginListener(SelectLoginMethodView view, AlertDialog dialog) {
		// The outer view is kept so the cancel can finish it.
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (PatchRuntime.invoke(new Object[]{view}, this, hookState, false, 1184, new Class[]{View.class}, Void.TYPE).matched) {
			return;
		}
		// The dialog closes, code 11 goes out as a failure result, and the view then finishes.
		dialog.dismiss();
		this.view.postResultAction(11);
	}
}
