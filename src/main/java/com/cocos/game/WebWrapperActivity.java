/*
 * Shows a web page passed in the launching Intent, either in this activity's embedded WebView or
 * by handing it to an external app. onCreate reads the URL and the go-back flag from the extras,
 * then dispatch builds the final URL. The openInnerBrowser extra picks the target. The external
 * path finishes this activity right after starting the view intent, so only the inner path keeps
 * this screen open.
 */
package com.cocos.game;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.lovejiajiao.my2048.mi.R;

public class WebWrapperActivity extends FragmentActivity {

    /**
     * Assigned only on the inner-browser path; stays null when the page opens externally.
     */
    private WebView mWebView = null;
    protected String mUrlParameter = "";
    public String mUrl;
    public boolean mCanGoBack = false;

    /**
     * Closes the screen when the tapped view has the back id; taps on any other view do nothing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }

    }

    private void dispatch() {
        openUrl("");
    }

    private boolean isOpenInnerBrowser() {
        return this.getIntent().getBooleanExtra("openInnerBrowser", false);
    }

    private void openUrl(String parameter) {
        String url = "";
        // dispatch passes the empty parameter, which appends LogoutFromApp=1 and the stored
        // cityId. For example, mUrl "page?x=1" with cityId "5" gives
        // "page?x=1&LogoutFromApp=1&cityId=5"; a URL without "?" gets "?" as the separator
        // instead.
        if (parameter.equals("")) {
            String separator = mUrl.contains("?") ? "&" : "?";
            // cityId comes from the SETTINGInfos preferences and is "0" when it was never saved.
            String cityId = this.getSharedPreferences("SETTINGInfos",Context.MODE_PRIVATE).getString("cityId","0");
            url = String.format("%s%sLogoutFromApp=1&cityId=%s", mUrl, separator, cityId);

        } else {
            if (mCanGoBack){
                url += "&canGoBack=true";
            }
        }

        if (isOpenInnerBrowser()) {
            openInnerBrowser(url);
        } else {
            openOuterBrowser(url);
        }
    }

    private void openInnerBrowser(String url) {
        mWebView = findViewById(R.id.webView);
        // JavaScript and DOM storage are turned on and the cache is bypassed, so each load fetches
        // the page again.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new MyWebChromeClient(this));
        mWebView.setWebViewClient(new WebViewClient() {
            // 加载到另一个页面，同样在WebView中显示并拦截intent
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay inside this view; any other scheme is handed to the system as a
                // view intent, and dropped when no installed app handles it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    mWebView.loadUrl(url);
                    return true;
                } else {
                    Intent intent_alipay = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent_alipay);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
            }


        });


    }

    private void openOuterBrowser(String url) {
        Intent intent = new Intent();
        // 指定动作
        intent.setAction(Intent.ACTION_VIEW);
        // 指定数据
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        // 启动Activity
        startActivity(intent);
        // Finishing at once means leaving the external app returns to the screen that launched
        // this one.
        this.finish();
    }

    protected void exit() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request just above must come before this call, because features are fixed
        // once content is set.
        setContentView(R.layout.webwrapper);

        // getExtras() must be non-null and must carry mUrl, since openUrl calls contains on mUrl.
        String title = this.getIntent().getExtras().getString("title");
        mUrl = this.getIntent().getExtras().getString("mUrl");
        mCanGoBack = this.getIntent().getExtras().getBoolean("mCanGoBack");

        // Runs last, so mUrl and mCanGoBack are set before the URL is built.
        dispatch();
    }

    public class shareInterface {
    }
}
