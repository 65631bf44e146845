/*
 * Connects the third-party login dialog back to SelectLoginMethodView, which hid itself before
 * opening the dialog. onShow makes the view visible again. onConfirm sends the stored channel
 * code, such as 50002, as a failure result, and that result also finishes the view.
 */
package com.xiaomi.gamecenter.sdk.ui.login;

import android.view.View;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.utils.DialogUtils;

public class InstallDialogCallback implements DialogUtils.DialogCallback {
	
	public static PatchBridge hookState;
	final SelectLoginMethodView view;
	final int channal;

	InstallDialogCallback(SelectLoginMethodView view, int channel) {
		this.view = view;
		channal = channel;
	}

	@Override
	public void onConfirm() {
		if (PatchRuntime.invoke(new Object[0], this, hookState, false, 1186, new Class[0], Void.TYPE).matched) {
			return;
		}
		view.postResultAction(channal);
	}

	@Override
	public void onShow() {
		if (PatchRuntime.invoke(new Object[0], this, hookState, false, 1187, new Class[0], Void.TYPE).matched) {
			return;
		}
		view.setVisibility(View.VISIBLE);
	}
	
}
