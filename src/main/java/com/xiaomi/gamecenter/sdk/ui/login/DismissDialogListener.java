/*
 * Behaves like the close button's handler but is bound to the left button: the dialog closes, no
 * result is sent, and the selection view remains. A matched patch dispatch skips the dismissal.
 */
package com.xiaomi.gamecenter.sdk.ui.login;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

/**
 * Dismisses the cancel-login dialog when its left button is clicked.
 */
public class DismissDialogListener implements View.OnClickListener {
	public static PatchBridge hookState;
	final AlertDialog dialog;

	DismissDialogListener(SelectLoginMethodView view, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (PatchRuntime.invoke(new Object[]{view}, this, hookState, false, 1183, new Class[]{View.class}, Void.TYPE).matched) {
			return;
		}
		dialog.dismiss();
	}
}
