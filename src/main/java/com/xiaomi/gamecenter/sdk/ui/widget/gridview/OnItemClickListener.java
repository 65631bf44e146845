/*
 * Callback receiving the clicked view and its position in the grid.
 */
package com.xiaomi.gamecenter.sdk.ui.widget.gridview;

import android.view.View;

public interface OnItemClickListener {

    public void onItemClick(View v, int pos);
}
