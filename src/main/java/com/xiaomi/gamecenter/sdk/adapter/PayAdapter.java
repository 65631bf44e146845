/*
 * Draws each ShopItem as a row with an icon and a name, using the mio_item_pay layout. Layout and
 * view ids are looked up by resource name through ResourceHelper. Recycled rows are reused through
 * a ViewHolder stored as the view's tag. getView first offers the call to PatchRuntime through its
 * own instantChange2 field, then binds data from the inherited items list.
 */
package com.xiaomi.gamecenter.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.entry.ShopItem;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;

public class PayAdapter extends ObjectListAdapter<ShopItem> {

	public static PatchBridge instantChange2;

	public PayAdapter(Context context) {
		super(context);
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[]{new Integer(i), view, viewGroup}, this, instantChange2, false, 338,new Class[]{int.class,View.class, ViewGroup.class},View.class);
		if (patchResult.matched) {
			return (View) patchResult.value;
		}
		ViewHolder holder;
		// A recycled view is reused only when it carries a holder tag; any other view is replaced
		// by a freshly inflated row with a new holder.
		if (view != null && view.getTag() != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context,
					ResourceHelper.getLayoutId(context, "mio_item_pay"), null);
			holder = new ViewHolder();
			holder.logo = view.findViewById(ResourceHelper.getViewId(
					context, "iv_logo"));
			holder.name = view.findViewById(ResourceHelper.getViewId(context,
					"tv_name"));
			view.setTag(holder);
		}
		// Both fields are read from the inherited list at position i on every call, which
		// overwrites whatever the recycled row showed before.
		holder.logo.setImageResource(items.get(i).getIconResId());
		holder.name.setText(items.get(i).getName());

		return view;
	}

	/**
	 * Caches the two child views so that rebinding a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {
		ImageView logo;
		TextView name;

		ViewHolder() {
		}
	}

}
