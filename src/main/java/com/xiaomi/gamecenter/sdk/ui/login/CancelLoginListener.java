package com.xiaomi.gamecenter.sdk.ui.login;

import android.view.View;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

/**
 * Right button of the cancel-login dialog: posts the failure result with code 11.
 */
public class CancelLoginListener implements View.OnClickListener {
	public static PatchBridge hookState;
	final SelectLoginMethodView view;

	CancelLoginListener(SelectLoginMethodView this$0) {
		// The outer view is kept so the cancel can finish it.
		this.view = this$0;
	}

	@Override
	public void onClick(View view) {
		if (PatchRuntime.invoke(new Object[]{view}, this, hookState, false, 1184, new Class[]{View.class}, Void.TYPE).matched) {
			return;
		}
		// Code 11 goes out as a failure result, and the view then finishes.
		this.view.postResultAction(11);
	}
}
