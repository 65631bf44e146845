/*
 * Holds one account's session data and profile, and keeps a copy per AccountType on disk as an
 * encrypted JSON file in the app files directory. fromJson parses a string, publishes the result
 * in the static current field and writes the same string to disk. readFromFile decrypts the file
 * and passes the text to fromJson. loadCache clears current, reads the file and returns whatever
 * fromJson left in current. Every method except the getters first offers the call to PatchRuntime
 * through instantChange.
 */
package com.xiaomi.gamecenter.sdk.user;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.config.SessionConstants;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.utils.AccountManager;
import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.CipherUtil;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountCache {

	public static PatchBridge instantChange;

	private int retCode;
	private long uuid;
	private String serviceToken;
	private String securityKey;
	private String passToken;
	private String nickname;// 昵称
	private String headImgUrl; // 头像地址
	private int sex; // 性别
	private int loginStatus;
	private boolean hasInnerAvatar, hasInnerNickname, hasInnerSex;
	private boolean isSetGuide;

	/**
	 * This is the last account that fromJson parsed successfully. loadCache returns it, so a read
	 * that fails leaves it null, and a later fromJson call replaces it.
	 */
	private static AccountCache current;

	public static AccountCache loadForUser(String uid) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] { uid }, null, instantChange, true,
				815, new Class[] { String.class }, AccountCache.class);
		if (patchResult.matched) {
			return (AccountCache) patchResult.value;
		}
		// An empty or null uid returns null at once and does not change current.
		if (TextUtils.isEmpty(uid)) {
			return null;
		}
		// The uid only selects an AccountType, so different uids that map to the same type share
		// one cache file.
		return loadCache(AccountManager.getInstance().getAccountType(uid));
	}

	public static AccountCache loadCache(AccountType type) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] { type }, null, instantChange, true,
				816, new Class[] { AccountType.class }, AccountCache.class);
		if (patchResult.matched) {
			return (AccountCache) patchResult.value;
		}
		File cache = cacheFile(type);
		// With no file there is nothing to read, so current is cleared and loadCache returns null.
		if (cache == null || !cache.exists()) {
			current = null;
		} else {
			// Cleared before the read too, so a file that fails to read gives null.
			current = null;
			readFromFile(type);
		}
		// The value comes from fromJson's side effect during readFromFile, not from a return
		// value.
		return current;
	}

	public static AccountCache fromJson(String json, AccountType type) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] { json, type }, null, instantChange,
				true, 818, new Class[] { String.class, AccountType.class },
				AccountCache.class);
		if (patchResult.matched) {
			return (AccountCache) patchResult.value;
		}
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			AccountCache cache = new AccountCache();
			// optInt, optLong and optString fall back to 0 or an empty string for missing keys, so
			// a sparse JSON still yields an object instead of throwing.
			cache.retCode = jsonObject.optInt("retCode");
			cache.uuid = jsonObject.optLong("uuid");
			cache.serviceToken = jsonObject.optString("serviceToken");
			cache.securityKey = jsonObject.optString("securityKey");
			cache.passToken = jsonObject.optString("passToken");
			cache.nickname = jsonObject.optString("nickname");
			cache.headImgUrl = jsonObject.optString("headimgurl");
			cache.sex = jsonObject.optInt("sex");
			// The flags are derived from the strings rather than read from the JSON, so a missing
			// or empty headimgurl or nickname gives false. hasInnerSex, isSetGuide and loginStatus
			// are never read here and stay at their defaults.
			cache.hasInnerAvatar = !TextUtils.isEmpty(cache.headImgUrl);
			cache.hasInnerNickname = !TextUtils.isEmpty(cache.nickname);
			current = cache;
			// The original string is written back to disk. A call made from readFromFile therefore
			// rewrites the file with the content it just read.
			writeToFile(json, type);
			return cache;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void readFromFile(AccountType type) {
		if (PatchRuntime.invoke(new Object[] { type }, null, instantChange, true,
				821, new Class[] { AccountType.class }, Void.TYPE).matched) {
			return;
		}
		File cache = cacheFile(type);
		if (!cache.exists()) {
			return;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(cache, "r");
			// The whole file is read into one buffer sized to its length.
			byte[] data = new byte[(int) raf.length()];
			raf.read(data);
			// The key from SessionConstants.tokenKey must match the one writeToFile encrypts with,
			// or the decrypted text will not parse.
			data = CipherUtil.decrypt(data,
					SessionConstants.tokenKey.getBytes());
			String cacheMsg = new String(data, "utf-8");
			// The return value is ignored, because the result reaches callers through current.
			fromJson(cacheMsg, type);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				raf.close();
			} catch (Exception e) {
			}
		}
	}

	private static void writeToFile(String msg, AccountType type) {
		if (PatchRuntime.invoke(new Object[] { msg, type }, null, instantChange,
				true, 819, new Class[] { String.class, AccountType.class },
				Void.TYPE).matched) {
			return;
		}
		File cache = cacheFile(type);
		if (cache == null) {
			return;
		}
		RandomAccessFile raf = null;
		try {
			// The JSON is turned into UTF-8 bytes, the same charset readFromFile uses to decode
			// after decrypting.
			byte[] data = msg.getBytes("utf-8");
			data = CipherUtil.encrypt(data,
					SessionConstants.tokenKey.getBytes());
			// Mode "rw" does not truncate, so the file is cut to the new payload's length.
			raf = new RandomAccessFile(cache, "rw");
			raf.write(data);
			raf.setLength(data.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				raf.close();
			} catch (Exception e) {
			}
		}
	}

	private static File cacheFile(AccountType type) {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] { type }, null, instantChange, true,
				820, new Class[] { AccountType.class }, File.class);
		if (patchResult.matched) {
			return (File) patchResult.value;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(SessionConstants.filePrefix).append("milink_")
				.append(type.ordinal());
		// The file name is filePrefix plus "milink_" plus the enum ordinal, so an ordinal of 2
		// gives filePrefix + "milink_2". Reordering AccountType constants would point each type at
		// another type's file.
		return new File(AppContext.getContext().getFilesDir(), buffer.toString());
	}

	/**
	 * The output includes loginStatus and the flag fields, but fromJson does not read them back.
	 * Feeding this output to fromJson recomputes the flags from the strings and resets the other
	 * values.
	 */
	public String toJson() {
		PatchResult patchResult = PatchRuntime.invoke(new Object[] {}, this, instantChange, false, 814,
				new Class[] {}, String.class);
		if (patchResult.matched) {
			return (String) patchResult.value;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("retCode", retCode);
			json.put("uuid", uuid);
			json.put("serviceToken", serviceToken);
			json.put("securityKey", securityKey);
			json.put("passToken", passToken);
			json.put("nickname", nickname);
			json.put("headimgurl", headImgUrl);
			json.put("sex", sex);
			json.put("loginStatus", loginStatus);
			json.put("hasInnerAvatar", hasInnerAvatar);
			json.put("hasInnerNickname", hasInnerNickname);
			json.put("hasInnerSex", hasInnerSex);
			json.put("isSetGuide", isSetGuide);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public long getUuid() {
		return uuid;
	}

	public String getServiceToken() {
		return serviceToken;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}
}
