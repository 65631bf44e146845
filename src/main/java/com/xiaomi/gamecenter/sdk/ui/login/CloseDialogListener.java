/*
 * Lets the user back out of the cancel-login prompt without sending a result code, unlike the
 * right button's handler, so the login selection view stays open. A matched patch dispatch skips
 * even the dismissal.
 */
package com.xiaomi.gamecenter.sdk.ui.login;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

/**
 * Dismisses the cancel-login dialog when its close button is clicked.
 */
public class CloseDialogListener implements View.OnClickListener {
	public static PatchBridge hookState;
	final AlertDialog dialog;

	CloseDialogListener(SelectLoginMethodView view, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (PatchRuntime.invoke(new Object[]{view}, this, hookState, false, 1185, new Class[]{View.class}, Void.TYPE).matched) {
			return;
		}
		dialog.dismiss();
	}
}
