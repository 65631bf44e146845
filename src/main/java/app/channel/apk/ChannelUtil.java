/*
 * Fetches channel data from two places: JSON stored inside the APK file, and a referrer string
 * queried from a market content provider. For the APK, readApkInfo tries the signing block first
 * and the archive comment second. readApkInfoField then parses that text as JSON and extracts one
 * key. For the referrer, getReferrerChannel queries the provider, optionally filtered by package
 * name, URL-decodes the third column and takes its "source" parameter. Both log helpers print only
 * while DebugFlags.enabled is true.
 */
package app.channel.apk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.channel.reader.ApkCommentReader;
import app.channel.reader.ApkSigningBlockReader;

import com.xiaomi.gamecenter.channel.st.errors.SigningBlockNotFoundException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Description: Util for get channel
 */
public class ChannelUtil {
    /**
     * Any exception, such as one from a null context, is printed and turned into a null return.
     */
    static File getApkFile(Context context) {
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            return new File(sourceDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the market referrer (for the given package name, or without a filter
     * when it is empty) and returns its "source" parameter.
     * Returns an empty string when context is null.
     */
    public static String getReferrerChannel(Context context, String pkgName) {
        // Starts as "" so an empty referrer returns "". If the referrer lacks a "source"
        // parameter, Uri.getQueryParameter gives null, so the result can be null.
        String channel = "";
        String referrerStr;
        if (null == context) {
            ChannelUtil.logError("context is null");
            return "";
        }
        if (!TextUtils.isEmpty(pkgName)) {
            referrerStr = queryReferrerByPackage(context, pkgName);
        } else {
            referrerStr = queryReferrer(context);
        }
        ChannelUtil.logDebug("origin referrer is : " + referrerStr);
        if (!TextUtils.isEmpty(referrerStr)) {
            Uri uri = Uri.parse("referer://channel?" + referrerStr);
            if (uri == null) {
                return "";
            }
            channel = uri.getQueryParameter("source");
            ChannelUtil.logDebug("Got the channel from market, channel=" + channel);
        }
        return channel;
    }

    public static String readApkInfo(File apkFile) {
        String apkInfo = null;

        try {
            // Looks up the signing-block entry stored under this numeric ID. A missing signing
            // block is swallowed so the comment reader still gets a chance.
            apkInfo = ApkSigningBlockReader.readValue(apkFile, 1296648281);
        } catch (SigningBlockNotFoundException e) {
        }

        // Fall back to the other reader when the signing block has no info
        if (TextUtils.isEmpty(apkInfo)) {
            try {
                // Exceptions here are swallowed too, so the method can return null or "" when
                // neither source holds data.
                apkInfo = ApkCommentReader.readComment(apkFile);
            } catch (Exception e) {
            }
        }

        return apkInfo;
    }

    static String readApkInfoField(File apkFile, String key) {
        String info = readApkInfo(apkFile);
        if (TextUtils.isEmpty(info)) {
            ChannelUtil.logError("Apk info empty");
            return null;
        }

        ChannelUtil.logDebug("Apk info :" + info);

        String value = null;
        try {
            // For example, {"version":"1.0","cid":"abc"} with key "cid" yields "abc". Any other
            // version yields null. A missing "version" or key makes getString throw, which is
            // logged and returns null.
            JSONObject jsonObj = new JSONObject(info);
            String version = jsonObj.getString("version");
            if (version != null && version.equals("1.0"))
                value = jsonObj.getString(key);
        } catch (Exception e) {
            android.util.Log.e("Util", "readValue error:" + e.getMessage());
            return null;
        }
        return value;
    }

    public static void logDebug(String msg) {
        if (DebugFlags.enabled) {
            Log.d("apkChannelPackage", msg);
        }
    }

    /**
     * Reads only the first row, and only column index 2, which requires more than two columns.
     * With two or fewer columns it returns "". A null or empty cursor also returns "" after
     * closing.
     */
    private static String queryReferrer(Context context) {
        Cursor cursor = null;
        String referrerStr = "";
        cursor = context.getContentResolver().query(Uri.parse("content://com.xiaomi.market.provider.DirectMailProvider/referrer"),
                null, null, null, null);
        if (null != cursor && cursor.moveToFirst()) {
            if (2 < cursor.getColumnCount()) {
                referrerStr = cursor.getString(2);
                if (!TextUtils.isEmpty(referrerStr)) {
                    try {
                        // If decoding fails, the raw undecoded string is kept and returned.
                        referrerStr = URLDecoder.decode(referrerStr, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        logDebug("referrer decode failed, msg=" + e.getMessage());
                    }

                }
            }
            // Closed on both branches so the cursor is released whether or not a row was found.
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            logError("cursor from market is null!");
            return "";
        }
        return referrerStr;
    }

    /**
     * Same steps as queryReferrer, but the query selects rows whose package_name equals pkgName.
     * If several rows match, only the first is used.
     */
    protected static String queryReferrerByPackage(Context context, String pkgName) {
        Cursor cursor = null;
        String referrerStr = "";
        cursor = context.getContentResolver().query(Uri.parse("content://com.xiaomi.market.provider.DirectMailProvider/referrer"),
                null, "package_name=?", new String[]{pkgName}, null);
        if (null != cursor && cursor.moveToFirst()) {
            if (2 < cursor.getColumnCount()) {
                referrerStr = cursor.getString(2);
                if (!TextUtils.isEmpty(referrerStr)) {
                    try {
                        referrerStr = URLDecoder.decode(referrerStr, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        logDebug("referrer decode failed, msg=" + e.getMessage());
                    }
                }
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            logError("cursor from market is null!");
            return "";
        }
        return referrerStr;
    }

    /**
     * Shares the log tag with logDebug, so both kinds of message can be filtered together.
     */
    public static void logError(String msg) {
        if (DebugFlags.enabled) {
            Log.e("apkChannelPackage", msg);
        }
    }
}
