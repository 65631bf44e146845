/*
 * Gives web views the inherited WebChromeClient behaviour.
 */
package com.cocos.game;

import android.app.Activity;
import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {
    public MyWebChromeClient(Activity activity) {
    }
}
