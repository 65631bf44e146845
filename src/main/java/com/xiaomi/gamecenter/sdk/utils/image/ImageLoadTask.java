/*
 * Loads one bitmap as a Runnable and reports the outcome to a Handler. Success sends what 1 with
 * the bitmap in obj, failure sends what 2, and both carry requestId in arg1. run makes an MD5 hex
 * cache key from the url and checks BitmapCache first unless networkOnly is set. Otherwise it
 * downloads through HttpURLConnection, hands the download to the cache, and then applies the
 * optional BitmapTransform. setHandler must be called before run, because run returns silently
 * without a handler.
 */
package com.xiaomi.gamecenter.sdk.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 负责网络图片的下载与缓存
 */

public class ImageLoadTask implements Runnable {

	public static PatchBridge instantChange;

	/**
	 * When set, this transform gets the final bitmap and the requested size, even if the bitmap is
	 * null.
	 */
	private BitmapTransform processor;

	private String url = "";

	/**
	 * When set, run skips both the cache lookup and the cache write.
	 */
	private boolean networkOnly = false; // 默认优先取缓存
	/**
	 * Passed through to BitmapCache.cacheBitmap with each downloaded bitmap.
	 */
	private boolean cacheResult = true;

	/**
	 * A zero in either dimension means full-size decoding. downloadBitmap then replaces both
	 * fields with the decoded image's real size.
	 */
	private int reqWidth;
	private int reqHeight;
	private final int requestId;

	private Handler handler;



	ImageLoadTask(String url, int reqWidth, int reqHeight, int requestId,
			BitmapTransform processor, boolean cacheResult) {
		this.url = url;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
		this.requestId = requestId;
		this.processor = processor;
		this.cacheResult = cacheResult;
	}

	/**
	 * Doubles the sample while both halved dimensions, divided by the sample, stay at or above the
	 * request. For a 1000x800 image and a 200x200 request, the halves 500x400 allow 2 and then 4,
	 * and 125 < 200 stops there. The result is 4, giving 250x200, never smaller than requested.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqW,
			int reqH) {
		int sample = 1;
		int height = options.outHeight;
		int width = options.outWidth;
		if (height > reqH || width > reqW) {
			int hHeight = height / 2;
			int hWidth = width / 2;
			while ((hHeight / sample) >= reqH && (hWidth / sample) >= reqW) {
				sample *= 2;
			}
		}
		return sample;
	}

	private Bitmap decodeSampledBitmap(byte[] data, int width, int height) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] { data, new Integer(width), new Integer(height)}, this,
				instantChange, false, 1927,new Class[]{byte[].class,int.class, int.class} ,Bitmap.class);
		if (patchResult.matched) {
			return (Bitmap) patchResult.value;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// read only the image bounds so the sample size can be computed
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// A zero request falls back to the image's own size, which makes the sample size 1.
		if (width == 0 || height == 0) {
			width = options.outWidth;
			height = options.outHeight;
		}
		// inJustDecodeBounds must be turned off before the second pass, or no pixels would be
		// decoded.
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private Bitmap downloadBitmap(String url) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[]{url}, this,
				instantChange, false, 1925,new Class[]{String.class} ,Bitmap.class);
		if (patchResult.matched) {
			return (Bitmap) patchResult.value;
		}
		if (TextUtils.isEmpty(url)) {
			Logger.error("MiGameImgLoader", "Request url is null!!!");
			return null;
		}
		InputStream is = null;
		try {
			Logger.info("MiGameImgLoader", "ImgUrl:" + url);
			URL target = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) target.openConnection();
			conn.setRequestMethod("GET"); // 设置请求方法为GET
			conn.setUseCaches(false);
			is = conn.getInputStream();
			Bitmap bmp;
			if (is != null) {
				Logger.info("MiGameImgLoader", networkOnly ? "Load from network only" : "Load from network");
				// Without a full requested size, the stream is decoded once at full resolution.
				// The real size is then stored so that the transform gets usable dimensions.
				if (reqWidth == 0 || reqHeight == 0) {
					bmp = BitmapFactory.decodeStream(is); // 解析图片
					if (bmp != null) {
						reqHeight = bmp.getHeight();
						reqWidth = bmp.getWidth();
					}
				} else {
					// The bytes are buffered because sampled decoding reads the data twice, once
					// for bounds and once for pixels, and the stream cannot be rewound.
					byte[] data = ImageUtils.readBytes(is);
					bmp = decodeSampledBitmap(data, reqWidth, reqHeight);
				}
				return bmp;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	void enableNetworkOnly() {
		this.networkOnly = true;
	}

	private String md5Key(String key) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[]{key}, this,
				instantChange, false, 1926,new Class[]{String.class} ,String.class);
		if (patchResult.matched) {
			return (String) patchResult.value;
		}
		// An empty url yields a null key, and run still uses that key with the cache.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		String cacheKey;
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(key.getBytes());
			StringBuffer sb = new StringBuffer();
			// Each digest byte becomes two hex digits, with a leading zero added for values below
			// 16, so 0x0a gives "0a" and the key is always 32 characters.
			for (byte b : digest.digest()) {
				final String temp = Integer.toHexString(0xff & b);
				if (temp.length() == 1) {
					sb.append("0");
				}
				sb.append(temp);
			}
			cacheKey = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the key falls back to the decimal string hashCode, which is
			// shorter and less spread out.
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	void setHandler(Handler handler) {
		this.handler = handler;
	}

	private void sendFailure() {
		if (PatchRuntime.invoke(new Object[]{}, this,
				instantChange, false, 1929,new Class[]{} ,Void.TYPE).matched) {
			return;
		}
		Message msg = new Message();
		// The what value tells the handler which case this is, and arg1 lets it match the message
		// to its request.
		msg.what = 2;
		msg.arg1 = requestId;
		handler.sendMessage(msg);
	}

	private void sendResult(Bitmap bitmap) {
		if (PatchRuntime.invoke(new Object[]{bitmap}, this,
				instantChange, false, 1928,new Class[]{Bitmap.class} ,Void.TYPE).matched) {
			return;
		}
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = requestId;
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}

	@Override
	public void run() {
		if (PatchRuntime.invoke(new Object[]{}, this,
				instantChange, false, 1924,new Class[]{} ,Void.TYPE).matched) {
			return;
		}
		// With no handler there is nowhere to report to, so the task skips all loading work.
		if (handler == null) {
			return;
		}
		final long startTime = System.currentTimeMillis();
		Bitmap bitmap = null;
		String key = md5Key(url);
		if (networkOnly) {
			bitmap = downloadBitmap(url);
		} else {
			// load from cache first
			if (BitmapCache.getInstance().getCacheState(key) == 1) {
				bitmap = BitmapCache.getInstance().getBitmap(key);
			}
			if (bitmap == null) {
				bitmap = downloadBitmap(url); // load from network
				// The download result, even when null, is handed to the cache along with
				// cacheResult.
				BitmapCache.getInstance().cacheBitmap(key, bitmap, cacheResult);
			}
		}
		if (processor != null) {
			// The transform receives reqWidth and reqHeight, which a full-size download may have
			// replaced with the image's real dimensions.
			bitmap = processor.scaleBitmap(bitmap, reqWidth, reqHeight);
		}
		if (bitmap != null) {
			sendResult(bitmap);
			Logger.info("MiGameImgLoader", "Load time:" + (System.currentTimeMillis() - startTime));
		} else {
			sendFailure();
			Logger.error("MiGameImgLoader", "Load Failed");
		}
	}
}
