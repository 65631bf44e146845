/*
 * LruCache subclass that weighs each bitmap in kilobytes, so the maxSize that
 * BitmapCache.initMemory passes is a KB budget.
 */
package com.xiaomi.gamecenter.sdk.utils.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class BitmapLruCache extends LruCache{
	
	public static PatchBridge patchRedirect;
	
	BitmapLruCache(BitmapCache bitmapCache, int maxSize) {
		super(maxSize);
	}

	public int getBitmapSizeKb(String key, Bitmap bitmap) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[]{key,bitmap}, this, patchRedirect, false, 1917,
				new Class[]{String.class, Bitmap.class}, int.class);
		if(patchResult.matched){
			return (Integer) patchResult.value;
		}
		// Integer division rounds down: a 100x100 ARGB_8888 bitmap has 400 row bytes, and 40000 /
		// 1024 gives 39, so a bitmap under 1024 bytes weighs 0.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
	
	@Override
	public int sizeOf(Object key, Object bitmap) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[]{key,bitmap}, this, patchRedirect, false, 1918,
				new Class[]{Object.class, Object.class}, int.class);
		if (patchResult.matched) {
 			return (Integer) patchResult.value;
 		}
		// Keys must be Strings and values Bitmaps, or these casts throw.
		return getBitmapSizeKb((String) key, (Bitmap) bitmap);
	}
	
}
