/*
 * Holds a shared item list and context for list adapters, so that subclasses only supply getView.
 * setItems, getCount and getItem each first offer the call to PatchRuntime through the static
 * instantChange field and return its value when matched. Otherwise they use the local list.
 */
package com.xiaomi.gamecenter.sdk.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

import java.util.ArrayList;
import java.util.List;

/**
 * 泛型的BaseAdapter
 */
public abstract class ObjectListAdapter<T> extends BaseAdapter {
	public static PatchBridge instantChange;
	protected List<T> items = new ArrayList<T>();
	protected Context context;

	public ObjectListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<T> items) {
		if (PatchRuntime.invoke(new Object[]{items}, this, instantChange, false, 333,new Class[]{List.class},Void.TYPE).matched) {
			return ;
		}
		// The caller's list object itself is stored, so later edits to it appear only after
		// another notifyDataSetChanged.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, instantChange, false, 335,new Class[]{},Integer.TYPE);
		if (patchResult.matched) {
			return ((Integer) patchResult.value).intValue();
		}
		// A null list counts as zero rows, so setItems(null) empties the view instead of failing
		// here.
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public T getItem(int i) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[]{new Integer(i)}, this, instantChange, false, 336,new Class[]{int.class},Object.class);
		if (patchResult.matched) {
			return (T) patchResult.value;
		}
		// A non-null list is indexed directly, so a position outside it throws from the list.
		return this.items == null ? null : this.items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the row id, so ids are not stable across setItems calls.
		return i;
	}
}
