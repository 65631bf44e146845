/*
 * Shows a verification web page in a centred web view over a transparent root, in a fullscreen
 * window. It turns page results, back presses and dialog clicks into a success or cancel on the
 * VerifyCallback. onCreate reads the URL, status code, action type and account values from the
 * arguments. onCreateView then builds the layout and loads the page, and the dialog methods depend
 * on that layout. When the flow finishes with a 404 code, a real-name dialog or a visitor dialog
 * replaces the page; their buttons either return to the page or end the flow. Each method first
 * offers its arguments to PatchRuntime.invoke and skips its own body when the result is matched.
 */
package com.xiaomi.gamecenter.sdk.verify;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.anti.AntiAddiction;
import com.xiaomi.gamecenter.sdk.anti.AntiAddictionApi;
import com.xiaomi.gamecenter.sdk.anti.model.AppInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.gamecenter.sdk.dialog.RealNameDialog;
import com.xiaomi.gamecenter.sdk.dialog.VisitorDialog;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.statistics.StatEvent.Builder;
import com.xiaomi.gamecenter.sdk.statistics.StatManager;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;
import com.xiaomi.gamecenter.sdk.utils.ClickGuard;
import com.xiaomi.gamecenter.sdk.utils.DisplayUtils;
import com.xiaomi.gamecenter.sdk.web.webview.MiProgressView;
import com.xiaomi.gamecenter.sdk.web.webview.SdkWebView;
import com.xiaomi.gamecenter.sdk.web.webview.callback.WebViewCallback;

public class VerifyFragment extends Fragment implements View.OnClickListener, OnKeyListener, WebViewCallback {
    /**
     * Shared by every instance and passed to each PatchRuntime.invoke call.
     */
    public static PatchBridge redirector;
    /**
     * Set from the _actionType argument. It selects the finish path, dialog texts, event mapping
     * and whether keys are swallowed; the values compared are cp, payFinish, pay, login and
     * visitorNoTimeLeft.
     */
    private String actionType;
    private String appKey;
    /**
     * Package-private so BackKeyListener can call it; every use checks it for null first.
     */
    VerifyCallback callback;
    /**
     * Set from the _code argument. A value of 404 sends finishWithStatus to a dialog instead of to
     * success.
     */
    private int code;
    private String openId;
    private String packageName;
    /**
     * Built on first show and then kept, so later shows only toggle its visibility.
     */
    private RealNameDialog realNameDialog;
    private FrameLayout rootLayout;
    private String session;
    /**
     * BackKeyListener writes here the URL it last stepped back from. It starts empty so it is
     * never null when compared.
     */
    String lastUrl = "";
    /**
     * Attached to the web view in onCreateView, so back presses on the page are handled there
     * rather than by this fragment's onKey.
     */
    private View.OnKeyListener keyListener = new BackKeyListener(this);
    private String uId;
    private String url;
    /**
     * Built on first show and then kept, like realNameDialog.
     */
    private VisitorDialog visitorDialog;
    /**
     * Created in onCreateView. BackKeyListener, the dialog methods and onProgressChanged all use
     * it without a null check.
     */
    SdkWebView webView;

    /**
     * Wraps the id in a StatEvent and sends it through the StatManager singleton; the dialog
     * methods pass ids through mapEventCode first.
     */
    private void reportEvent(int eventId) {
        if (!PatchRuntime.invoke(new Object[]{new Integer(eventId)}, this, redirector, false, 1991, new Class[]{Integer.TYPE}, Void.TYPE).matched) {
            Builder builder = new Builder();
            builder.setEventId(eventId);
            StatManager.getInstance().report(builder.build());
        }
    }

    // In the pay flow events are reported under their own codes; unmapped ones become -1.
    private int mapEventCode(int eventId) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{new Integer(eventId)}, this, redirector, false, 1992, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (patchResult.matched) {
            return ((Integer) patchResult.value).intValue();
        }
        // With actionType pay, 2024 becomes 3032. With login, 2024 is returned unchanged.
        if ("pay".equals(this.actionType)) {
            if (eventId == 2022) {
                return 3030;
            }
            if (eventId == 2023) {
                return 3031;
            }
            if (eventId == 2024) {
                return 3032;
            }
            if (eventId == 2025) {
                return 3033;
            }
            if (eventId == 2026) {
                return 3034;
            }
            if (eventId == 2027) {
                return 3035;
            }
            return -1;
        }
        return eventId;
    }

    /**
     * Ends the flow by checking actionType and then code, in that order: cp cancels, payFinish
     * succeeds, and any other type succeeds unless code is 404. For example, login with code 200
     * calls onSuccess and closes.
     */
    final void finishWithStatus() {
        if (PatchRuntime.invoke(new Object[0], this, redirector, false, 1987, new Class[0], Void.TYPE).matched) {
            return;
        }
        if ("cp".equals(this.actionType)) {
            if (this.callback != null) {
                this.callback.onCancel();
            }
            closeFragment();
        } else if ("payFinish".equals(this.actionType)) {
            if (this.callback != null) {
                this.callback.onSuccess();
            }
            closeFragment();
        } else if (this.code != 404) { //判断是否是404页面
            if (this.callback != null) {
                this.callback.onSuccess();
            }
            closeFragment();
        } else {
            // On the 404 path webView must already exist, as onCreateView makes it.
            this.webView.setVisibility(View.INVISIBLE);
            // The visitor dialog is offered only for login in visitor mode. For example, pay with
            // code 404 always gets the real-name dialog.
            if ("login".equals(this.actionType) && AntiAddiction.visitorMode) {
                showVisitorDialog();
            } else {
                showRealNameDialog();
            }
        }
    }

    /**
     * Removes the fragment found under the tag VerifyWebView. commitAllowingStateLoss lets the
     * removal run even after the activity has saved its state. Nothing happens once the fragment
     * has no manager.
     */
    final void closeFragment() {
        if (!PatchRuntime.invoke(new Object[0], this, redirector, false, 1988, new Class[0], Void.TYPE).matched) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(fm.findFragmentByTag("VerifyWebView")).commitAllowingStateLoss();
            }
        }
    }

    private void showRealNameDialog() {
        String exitText;
        String message;
        if (!PatchRuntime.invoke(new Object[0], this, redirector, false, 1989, new Class[0], Void.TYPE).matched) {
            // Hides the page and any visitor dialog so only one panel shows at a time.
            this.webView.setVisibility(View.GONE);
            if (this.visitorDialog != null) {
                this.visitorDialog.setVisibility(View.GONE);
            }
            // The texts are chosen once, when the dialog is built. pay gets a cancel-payment
            // button and a cannot-recharge message. login and visitorNoTimeLeft get an exit button
            // and a cannot-log-in message. Any other type gets an exit button and a
            // cannot-continue message.
            if (this.realNameDialog == null) {
                this.realNameDialog = new RealNameDialog(getActivity(), this);
                if ("pay".equals(this.actionType)) {
                    exitText = "取消支付";
                    message = "您未完成真实身份登记，根据国家规定，无法为游戏充值";
                } else if (!"login".equals(this.actionType) && !"visitorNoTimeLeft".equals(this.actionType)) {
                    exitText = "退出游戏";
                    message = "您未完成真实身份登记，根据国家规定，无法继续操作";
                } else {
                    exitText = "退出游戏";
                    message = "您未完成真实身份登记，根据国家规定，无法登录游戏";
                }
                this.realNameDialog.setTipsText(message);
                this.realNameDialog.setBackButtonText(exitText);
                // The dialog is 326 dp wide, as tall as its content, and centred over the root
                // layout from onCreateView.
                LayoutParams lp = new LayoutParams(DisplayUtils.dipToPx(getActivity(), 326.0f), LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                this.rootLayout.addView(this.realNameDialog, lp);
            }
            this.realNameDialog.setVisibility(View.VISIBLE);
            reportEvent(mapEventCode(2207));
        }
    }

    private void showVisitorDialog() {
        if (!PatchRuntime.invoke(new Object[0], this, redirector, false, 1990, new Class[0], Void.TYPE).matched) {
            // Follows the same pattern as showRealNameDialog: it hides the page and the other
            // dialog, builds this dialog once at 326 dp centred, then shows it.
            this.webView.setVisibility(View.GONE);
            if (this.realNameDialog != null) {
                this.realNameDialog.setVisibility(View.GONE);
            }
            if (this.visitorDialog == null) {
                this.visitorDialog = new VisitorDialog(getActivity(), this);
                LayoutParams lp = new LayoutParams(DisplayUtils.dipToPx(getActivity(), 326.0f), LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                this.rootLayout.addView(this.visitorDialog, lp);
            }
            this.visitorDialog.setVisibility(View.VISIBLE);
            reportEvent(mapEventCode(2208));
        }
    }

    /**
     * This fragment reacts only to progress and JS results; its page lifecycle callbacks are left
     * empty.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onJsResult(String result) {
        // A null or empty result is ignored, as is any string other than success, successWithToast
        // or closed.
        if (!PatchRuntime.invoke(new Object[]{result}, this, redirector, false, 1985, new Class[]{String.class}, Void.TYPE).matched && !TextUtils.isEmpty(result)) {
            if (TextUtils.equals(result, "success")) {
                Builder builder = new Builder();
                builder.setEventId(2029);
                StatManager.getInstance().report(builder.build());
                if (this.callback != null) {
                    this.callback.onSuccess();
                }
                closeFragment();
            } else if (TextUtils.equals(result, "successWithToast")) {
                Toast.makeText(getActivity(), "已为您保存在小宝箱-优惠券中", Toast.LENGTH_LONG).show();
                Builder builder = new Builder();
                builder.setEventId(2029);
                StatManager.getInstance().report(builder.build());
                if (this.callback != null) {
                    this.callback.onSuccess();
                }
                closeFragment();
            } else if (TextUtils.equals(result, "closed")) {
                Builder builder = new Builder();
                builder.setEventId(2023);
                StatManager.getInstance().report(builder.build());
                finishWithStatus();
            }
        }
    }

    @Override
    public void onPageLoadDone(WebView view, String url) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onCloseRequested() {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (!PatchRuntime.invoke(new Object[]{view, new Integer(newProgress)}, this, redirector, false, 1984, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).matched) {
            // The bar shows only when progress is strictly between 0 and 100: 45 shows it, while 0
            // or 100 hides it. setProgress runs in every case.
            MiProgressView progress = this.webView.getProgressView();
            if (progress != null) {
                if (newProgress <= 0 || newProgress >= 100) {
                    progress.setVisibility(View.GONE);
                } else if (!progress.isShown()) {
                    progress.setVisibility(View.VISIBLE);
                }
                progress.setProgress(newProgress);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onUrlLoading(WebView view, String url) {
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onPageReset() {
    }

    @Override
    public void onFaviconReceived(WebView view, Bitmap icon) {
    }

    /**
     * Returns the same BackKeyListener that is attached to the web view.
     */
    public OnKeyListener getKeyListener() {
        return this.keyListener;
    }

    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (!PatchRuntime.invoke(new Object[]{v}, this, redirector, false, 1983, new Class[]{View.class}, Void.TYPE).matched) {
            int vid = v.getId();
            // Clicks that ClickGuard.isFastClick flags are dropped entirely.
            if (!ClickGuard.isFastClick()) {
                if (this.realNameDialog != null) {
                    // The back button reports an event, cancels and closes. The verify button
                    // hides the dialog and shows the page again so verification can continue
                    // there.
                    if (vid == this.realNameDialog.getBackButtonId()) {
                        Builder builder = new Builder();
                        builder.setEventId(2025);
                        StatManager.getInstance().report(builder.build());
                        if (this.callback != null) {
                            this.callback.onCancel();
                        }
                        closeFragment();
                        return;
                    } else if (vid == this.realNameDialog.getVerifyButtonId()) {
                        Builder builder = new Builder();
                        builder.setEventId(2026);
                        StatManager.getInstance().report(builder.build());
                        this.realNameDialog.setVisibility(View.GONE);
                        this.webView.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                if (this.visitorDialog != null) {
                    if (vid == this.visitorDialog.getVisitorButtonId()) {
                        // Visitor mode needs all four account values. If any of them is null or
                        // empty, only a toast is shown and the dialog stays up.
                        if (TextUtils.isEmpty(this.appKey) || TextUtils.isEmpty(this.uId) || TextUtils.isEmpty(this.openId) || TextUtils.isEmpty(this.session)) {
                            Toast.makeText(getActivity(), "获取帐号信息失败,无法进入游客模式", Toast.LENGTH_LONG).show();
                        } else {
                            // Registers the app info and then the visitor user with
                            // AntiAddictionApi, and starts it for this package, before reporting
                            // success and closing.
                            AntiAddictionApi.setAppInfo(new AppInfo(AppContext.getInstance().getConfig().getAppId(), getActivity().getPackageName(), true, false));
                            UserInfo userInfo = new UserInfo(this.uId, this.openId, this.session);
                            userInfo.setVisitor(AntiAddiction.visitorMode);
                            AntiAddictionApi.setUserInfo(userInfo);
                            AntiAddictionApi.start(this.packageName);
                            Builder builder = new Builder();
                            builder.setEventId(2029);
                            StatManager.getInstance().report(builder.build());
                            if (this.callback != null) {
                                this.callback.onSuccess();
                            }
                            closeFragment();
                        }
                    } else if (vid == this.visitorDialog.getVerifyButtonId()) {
                        Builder builder = new Builder();
                        builder.setEventId(2026);
                        StatManager.getInstance().report(builder.build());
                        this.visitorDialog.setVisibility(View.GONE);
                        this.webView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!PatchRuntime.invoke(new Object[]{savedInstanceState}, this, redirector, false, 1980, new Class[]{Bundle.class}, Void.TYPE).matched) {
            super.onCreate(savedInstanceState);
            // Makes the host window fullscreen, then reads the flow settings from the arguments,
            // which are used without a null check.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.url = getArguments().getString("_url");
            this.code = getArguments().getInt("_code");
            getArguments().getString("_bgUrl");
            getArguments().getInt("_configId");
            this.actionType = getArguments().getString("_actionType");
            getArguments().getBoolean("_visitorMode");
            this.session = getArguments().getString("_session");
            this.openId = getArguments().getString("_openId");
            this.uId = getArguments().getString("_uId");
            // packageName and appKey come from the host app, not from the arguments.
            this.packageName = getActivity().getPackageName();
            this.appKey = AppContext.getInstance().getConfig().getAppKey();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{inflater, container, savedInstanceState}, this, redirector, false, 1981, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (patchResult.matched) {
            return (View) patchResult.value;
        }
        this.rootLayout = new FrameLayout(getActivity());
        // The root is transparent, so only the centred page and the dialogs cover the activity.
        this.rootLayout.setBackgroundColor(Color.TRANSPARENT);
        this.webView = new SdkWebView(getActivity());
        // Web view is fixed at 320 by 300 dp and centred.
        int width = DisplayUtils.dipToPx(getActivity(), 320.0f);
        int height = DisplayUtils.dipToPx(getActivity(), 300.0f);
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        // Web content debugging is enabled only when debug logging is on and the API level is 19
        // or higher.
        if (LogConfig.isDebug() && VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        this.webView.setLayoutParams(lp);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setCornerRadius(getResources().getDimension(ResourceHelper.getDimenId(getActivity(), "view_dimen_10")));
        this.webView.setOnKeyListener(this.keyListener);
        this.rootLayout.addView(this.webView);
        // init registers this fragment as the WebViewCallback before loadPage runs, so progress
        // and JS results from the first load reach it.
        this.webView.init(this, null, "test", null);
        this.webView.loadPage(this.url);
        Builder builder = new Builder();
        builder.setEventId(2022);
        StatManager.getInstance().report(builder.build());
        return this.rootLayout;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{v, new Integer(keyCode), event}, this, redirector, false, 1986, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        } else if (TextUtils.equals("visitorNoTimeLeft", this.actionType)) {
            return true;
        } else {
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }
            Builder builder = new Builder();
            builder.setEventId(2024);
            StatManager.getInstance().report(builder.build());
            finishWithStatus();
            return true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Calls the superclass only when the result is not matched.
        if (!PatchRuntime.invoke(new Object[]{view, savedInstanceState}, this, redirector, false, 1982, new Class[]{View.class, Bundle.class}, Void.TYPE).matched) {
            super.onViewCreated(view, savedInstanceState);
        }
    }
}
