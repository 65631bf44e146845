/*
 * Login view shell whose only real logic is teardown. On destroy it closes the progress dialog,
 * unbinds the service connection and clears the handler, each only when present. The other
 * lifecycle hooks are empty, and onKeyDown returns false, so keys are left unconsumed.
 */
package com.xiaomi.gamecenter.sdk.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.KeyEvent;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.ui.BaseLoginView;

public class ProgressLoginView extends BaseLoginView {

    public static PatchBridge hookState;
    
    private ProgressDialog progressDialog;
    
    private android.content.ServiceConnection serviceConnection;
    
    private Handler handler;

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
    
	/**
	 * Dismisses only a dialog that is showing and drops the reference afterward. Any exception
	 * from dismissal is printed and swallowed so the rest of onDestroy still runs.
	 */
	private void dismissProgress() {
		if (PatchRuntime.invoke(new Object[0], this, hookState, false, 1111, new Class[0], Void.TYPE).matched) {
			return;
		}
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ProgressLoginView(){
	}
	
	@Override
	public void onDestroy() {
		if (PatchRuntime.invoke(new Object[0], this, hookState, false, 1109, new Class[0], Void.TYPE).matched) {
			return;
		}
		dismissProgress();
        if(serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
		// Removing all callbacks and messages before nulling the field stops queued work from
		// running after destroy.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
}
