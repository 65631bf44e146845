/*
 * Presents the login choices (back, QQ, WeChat, Weibo) and turns each outcome into a failure
 * result code through postResultAction, which sends the code and then finishes the view. Back ends
 * with 40001. A third-party option hides this view and opens a dialog whose InstallDialogCallback
 * either restores visibility or posts the channel code. The back key opens a cancel-login dialog
 * whose buttons either just close it or post code 11. Taps on the version text are counted to
 * reveal a hidden hint view.
 */
package com.xiaomi.gamecenter.sdk.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.anti.AntiAddictionApi;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.BaseLoginView;
import com.xiaomi.gamecenter.sdk.utils.DialogUtils;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;

public class SelectLoginMethodView extends BaseLoginView implements
		View.OnClickListener {

	public static PatchBridge hookState;

	private RelativeLayout backLayout;

	private RelativeLayout qqLayout;

	private RelativeLayout wechatLayout;

	private RelativeLayout weiboLayout;

	/**
	 * Time of the last accepted click in epoch milliseconds. Zero means no click has happened yet,
	 * so the first click is never debounced.
	 */
	private long lastClickTime;

	private TextView versionText;

	private TextView hintView;

	/**
	 * Number of version-text taps in the current five-second window. It is reset to 1 whenever a
	 * tap opens a new window.
	 */
	private long clickCount;

	/**
	 * Start of the tap-counting window. It is zero at first, so the first tap always opens a new
	 * window.
	 */
	private long windowStartTime;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onPause(){
		
	}
	@Override
	public void onDestroy() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		{
			PatchResult result = PatchRuntime.invoke(new Object[]{new Integer(keyCode), event}, this, hookState, false, 1179, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
			if (result.matched) {
				return ((Boolean) result.value).booleanValue();
			}
		}
		// Only the back key is handled here: returning true reports it as consumed, and every
		// other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.e("MiGameSDK", "ViewSelectLoginMethod keyEvent back");
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
			LayoutInflater factory = LayoutInflater.from(this.getContext());
			final View view = factory.inflate(ResourceHelper.getLayoutId(this.getContext(),
					"mio_dialog_cancel_login"), null);
			Button close = (Button) view.findViewById(ResourceHelper.getViewId(this.getContext(),
					"btn_close"));
			Button leftBtn = (Button) view.findViewById(ResourceHelper.getViewId(this.getContext(),
					"btn_left"));
			Button rightBtn = (Button) view.findViewById(ResourceHelper.getViewId(this.getContext(),
					"btn_right"));
			final AlertDialog dialog = builder.create();
			// The window content is replaced only after show(), because AlertDialog sets up its
			// own content when first shown and would overwrite a view installed earlier.
			dialog.show();
			dialog.getWindow().setContentView(view);
			dialog.getWindow().setGravity(Gravity.CENTER);
			// Neither the back key nor an outside touch can close the dialog, so it ends only
			// through one of its three buttons.
			dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
			leftBtn.setOnClickListener(new DismissDialogListener(this, dialog));
			rightBtn.setOnClickListener(new CancelLoginListener(this, dialog));
			close.setOnClickListener(new CloseDialogListener(this, dialog));
			return true;
		}
		return false;
	}

	public SelectLoginMethodView() {
	}

	@Override
	protected View onCreateView(Activity activity) {
		View root = LayoutInflater.from(activity).inflate(ResourceHelper.getLayoutId(activity, "mio_view_select_login"), null);
		backLayout = (RelativeLayout) root.findViewById(ResourceHelper.getViewId(activity, "layout_back"));
		qqLayout = (RelativeLayout) root.findViewById(ResourceHelper.getViewId(activity, "layout_qq"));
		wechatLayout = (RelativeLayout) root.findViewById(ResourceHelper.getViewId(activity, "layout_wechat"));
		weiboLayout = (RelativeLayout) root.findViewById(ResourceHelper.getViewId(activity, "layout_weibo"));
		versionText = (TextView) root.findViewById(ResourceHelper.getViewId(activity, "tv_version"));
		hintView = (TextView) root.findViewById(ResourceHelper.getViewId(activity, "tv_hint"));
		for (View v : new View[]{backLayout, qqLayout, wechatLayout, weiboLayout, versionText}) {
			v.setOnClickListener(this);
		}
		return root;
	}

	/**
	 * Package-private so that the dialog listeners and InstallDialogCallback can end the flow.
	 * Every unpatched call reports ACTION_FAIL with the given reason and then finishes the view.
	 */
	final void postResultAction(final int reason) {
		{
			PatchResult result = PatchRuntime.invoke(new Object[]{new Integer(reason)}, this, hookState, false, 1178, new Class[]{Integer.TYPE}, Void.TYPE);
			if (result.matched) {
				return;
			}
		}
		Logger.e("MiGameSDK", "ViewSelectLoginMethod postResultAction:" + reason);
		this.sendResult(ActionTransfor.ActionResult.ACTION_FAIL, reason);
		finish(getContext());
	}

	@Override
	public void onClick(View view) {
		{
			PatchResult result = PatchRuntime.invoke(new Object[]{view}, this, hookState, false, 1180, new Class[]{View.class}, Void.TYPE);
			if (result.matched) {
				return;
			}
		}
		long time = System.currentTimeMillis();
		// ignore clicks that follow the previous one within 500 ms
		if (lastClickTime > 0 && time - lastClickTime < 500) {
			return;
		}
		// Only accepted clicks move this mark. For example, after a click at 1000, a click at 1300
		// is dropped, and the next accepted click must come at 1500 or later.
		lastClickTime = time;
		int id = view.getId();

		if (backLayout.getId() == id) {
			postResultAction(40001);
		} else if (qqLayout.getId() == id) {
			showInstallDialog(50002);
		} else if (wechatLayout.getId() == id) {
			showInstallDialog(50003);
		} else if (weiboLayout.getId() == id) {
			showInstallDialog(50004);
		} else if (versionText.getId() == id) {
			// more than four taps within five seconds reveal the hint view
			time = System.currentTimeMillis();
			// Trace: tap 1 opens the window with a count of 1, and taps 2 to 5 raise it to 5. Tap
			// 6 finds 5 > 4 inside the window and shows the hint. A gap of exactly 5000 ms neither
			// resets nor shows anything; it only counts.
			if (clickCount > 4 && time - windowStartTime < 5000) {
				hintView.setVisibility(View.VISIBLE);
			} else {
				if (time - windowStartTime > 5000) {
					windowStartTime = time;
					clickCount = 1;
					return;
				}
				clickCount++;
			}
		}
	}

	/**
	 * An unknown channel returns before the view is hidden, so the view stays visible. For a known
	 * channel, the view is hidden until the dialog's onShow callback restores it.
	 */
	private void showInstallDialog(int channel) {
		{
			PatchResult result = PatchRuntime.invoke(new Object[]{new Integer(channel)}, this, hookState, false, 1181, new Class[]{Integer.TYPE}, Void.TYPE);
			if (result.matched) {
				return;
			}
		}
		Logger.e("MiGameSDK", "ViewSelectLoginMethod showInstallDialog:" + channel);
		String app = "";
		switch (channel) {
		case 50002:
			app = "QQ登录";
			break;
		case 50003:
			app = "微信登录";
			break;
		case 50004:
			app = "微博登录";
			break;
		default:
			return;
		}
		setVisibility(View.GONE);
		DialogUtils.showDialog(AntiAddictionApi.getActivity(), 0L, app, new InstallDialogCallback(this,
				channel));
	}
}
