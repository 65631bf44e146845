/*
 * bindData finds its two child views by resource name through ResourceHelper on each call, sets
 * the title, which is empty for null data, and hands the icon view to NoticeImageLoader only when
 * there is an icon URL. It returns the cell itself so a caller can chain the call.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.ui.notice.image.NoticeImageLoader;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;

/**
 * One float-menu cell, the root of mio_mifloat_meun_icon_item: icon above title.
 */
public class MiFloatMenuIconItem extends LinearLayout {
    private AppConfig config;

    public MiFloatMenuIconItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public MiFloatMenuIconItem bindData(MiFloatMenuData data) {
        TextView title = (TextView) findViewById(ResourceHelper.getViewId(getContext(), "menu_item_title"));
        title.setText(data == null ? "" : data.title);
        // Without an icon URL the icon view is left as it is.
        if (data != null && !TextUtils.isEmpty(data.iconUrl)) {
            ImageView icon = (ImageView) findViewById(ResourceHelper.getViewId(getContext(), "menu_item_icon"));
            NoticeImageLoader.loadUrl(getContext(), icon, data.iconUrl, 0, 0, 0, null);
        }
        return this;
    }
}
