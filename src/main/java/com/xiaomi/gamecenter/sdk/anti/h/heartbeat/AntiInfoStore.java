/*
 * Stores per-package play-time records in the SQLite table antiInfo of mi_anti.db, one row per
 * package and user, or per package and device when no user is given. The row key is the package
 * name, a "|" and then the user's openId or the device number. The singleton opens a new
 * AntiInfoDbHelper for each save, query or delete and closes the database and the helper in
 * finally, so no connection is kept between calls. queryTimeInfo takes the current user and device
 * from AntiManager and turns the stored row into session time and the last uTime. isSameDay and
 * isSameDate compare two times by calendar day, and most methods first hand the call to the
 * PatchRuntime hook.
 */
package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.gamecenter.sdk.anti.lifecycle.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.model.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AntiInfoStore {
    // hot-patch hook: when a patch is loaded, PatchBridge runs it instead of the method body
    public static PatchBridge patchRuntime;

    /**
     * Private, so the only instance is the one reached through getInstance.
     */
    private AntiInfoStore() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final AntiInfoStore instance = new AntiInfoStore();

    public static AntiInfoStore getInstance() {
        return instance;
    }

    /**
     * Deletes this package's row for the user, or for the device when userInfo is null, by the
     * same key rule as queryInfo; with both null nothing is removed.
     */
    void removeInfo(Context context, UserInfo userInfo, DeviceInfo deviceInfo, String packageName) {
        // When the hook reports a match, the patch has handled the call and the body below is
        // skipped.
        if (PatchRuntime.invoke(new Object[]{context, userInfo, deviceInfo, packageName}, this, patchRuntime, false, 462,
                new Class[]{Context.class, UserInfo.class, DeviceInfo.class, String.class}, void.class).matched) {
            return;
        }
        AntiInfoDbHelper db = new AntiInfoDbHelper(context);
        SQLiteDatabase writableDatabase = db.getReadableDatabase();
        try {
            db.deleteInfo(writableDatabase, userInfo, deviceInfo, packageName);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
            db.close();
        }
    }

    /**
     * Writes the row for this package and user, or device when there is no user, with the same id
     * rule as queryInfo; an existing row is replaced.
     */
    void saveInfo(Context context, UserInfo userInfo, DeviceInfo deviceInfo, String packageName, long nanoTime,
                  long time, long uTime, long startTime) {
        ContentValues values = new ContentValues();
        // The user branch wins when both are given, keyed by openId exactly as queryInfo and
        // deleteInfo build it, so a later read or delete finds this row.
        if (userInfo != null) {
            values.put("id", packageName + "|" + userInfo.getOpenId());
            values.put("fuid", userInfo.getAccountId());
            values.put("openId", userInfo.getOpenId());
            values.put("openSession", userInfo.getOpenSession());
            values.put("unionId", userInfo.getCode());
        } else if (deviceInfo != null) {
            values.put("id", packageName + "|" + deviceInfo.getDeviceNo());
        } else {
            // With neither user nor device there is no key, so nothing is written and the database
            // is never opened.
            return;
        }
        values.put("packageName", packageName);
        values.put("nano_time", nanoTime);
        values.put("time", time);
        values.put("uTime", uTime);
        values.put("start_time", startTime);
        AntiInfoDbHelper db = new AntiInfoDbHelper(context);
        SQLiteDatabase writableDatabase = db.getWritableDatabase();
        try {
            // CONFLICT_REPLACE on the primary key removes the old row and inserts this one whole,
            // so each key keeps one row and columns absent from values, such as fuid in the device
            // branch, end up null.
            writableDatabase.insertWithOnConflict("antiInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            writableDatabase.close();
            db.close();
        }
    }

    /**
     * Both values are epoch milliseconds turned into Calendars in the default time zone; 23:59 on
     * one day and 00:01 on the next give false though only two minutes apart.
     */
    boolean isSameDay(long time1, long time2) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{Long.valueOf(time1), Long.valueOf(time2)}, this,
                patchRuntime, false, 460, new Class[]{long.class, long.class}, boolean.class);
        if (patchResult.matched) {
            return (Boolean) patchResult.value;
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        return isSameDate(calendar1, calendar2);
    }

    boolean isSameDate(Calendar cal1, Calendar cal2) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{cal1, cal2}, this, patchRuntime, false, 459,
                new Class[]{Calendar.class, Calendar.class}, boolean.class);
        if (patchResult.matched) {
            return (Boolean) patchResult.value;
        }
        // Each later check runs only when the earlier fields matched, since month and day numbers
        // repeat every year.
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns {time - start_time, uTime} for the current identity's row, or {0, 0} when no row or
     * no identity exists; time 5000, start_time 2000 and uTime 700 give {3000, 700}.
     */
    long[] queryTimeInfo(Context context, String packageName) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{context, packageName}, this, patchRuntime, false,
                463, new Class[]{Context.class, String.class}, long[].class);
        if (patchResult.matched) {
            return (long[]) patchResult.value;
        }
        AntiInfoDbHelper db = new AntiInfoDbHelper(context);
        SQLiteDatabase writableDatabase = db.getReadableDatabase();
        Cursor cursor = null;
        try {
            long totalTime = 0;
            long curLast = 0;
            cursor = db.queryInfo(writableDatabase, AntiManager.getInstance().getUserInfo(), AntiManager.getInstance().getDeviceInfo(), packageName);
            // The cursor is null when both the user and the device info are null; no row is read
            // then.
            while (cursor != null && cursor.moveToNext()) {
                // Each pass overwrites rather than adds, and with id as primary key at most one
                // row comes back.
                long last = cursor.getLong(cursor.getColumnIndex("time"));
                totalTime = last - cursor.getLong(cursor.getColumnIndex("start_time"));
                curLast = cursor.getLong(cursor.getColumnIndex("uTime"));
            }
            return new long[] {totalTime, curLast};
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (writableDatabase != null) {
                writableDatabase.close();
            }
            db.close();
        }
    }

    /**
     * Non-static inner class, so each helper holds a reference to the enclosing store.
     */
    public class AntiInfoDbHelper extends SQLiteOpenHelper {
        public static PatchBridge patchRuntime;

        AntiInfoDbHelper(Context context) {
            // Schema version 1: SQLiteOpenHelper runs onCreate when the file has no table yet and
            // onUpgrade only if this number is raised.
            super(context, "mi_anti.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if (PatchRuntime.invoke(new Object[]{db}, this, patchRuntime, false, 464,
                    new Class[]{SQLiteDatabase.class}, void.class).matched) {
                return;
            }
            // IF NOT EXISTS keeps the statement harmless when the table exists; id is the TEXT
            // primary key that saveInfo replaces on conflict, and the four time columns hold the
            // longs saveInfo writes.
            String str = String.format(Locale.getDefault(), "CREATE TABLE IF NOT EXISTS %s (%s TEXT primary key, "
                            + "%s varchar(64),%s varchar(64), %s varchar(64), %s varchar(64),"
                            + " %s TEXT, %s LONG, %s LONG, %s LONG, %s LONG)",
                    "antiInfo", "id", "fuid", "openId", "openSession",
                    "unionId", "packageName", "nano_time",
                    "time", "uTime", "start_time");
            Logger.debug("MiAntiSDK", str);
            db.execSQL(str);
        }

        @Override
        public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {
        }

        /**
         * The row id is packageName + "|" + the user's openId, or + "|" + the device number when
         * there is no user. With neither, the result is null.
         */
        Cursor queryInfo(SQLiteDatabase db, UserInfo userInfo, DeviceInfo deviceInfo, String packageName) {
            PatchResult patchResult = PatchRuntime.invoke(new Object[]{db, userInfo, deviceInfo, packageName}, this,
                    patchRuntime, false, 465,
                    new Class[]{SQLiteDatabase.class, UserInfo.class, DeviceInfo.class, String.class}, Cursor.class);
            if (patchResult.matched) {
                return (Cursor) patchResult.value;
            }
            Cursor cursor = null;
            // Only the four time columns are selected; queryTimeInfo reads time, uTime and
            // start_time from them by name.
            if (userInfo != null) {
                cursor = db.query("antiInfo",
                        new String[] {"nano_time", "time", "uTime", "start_time"},
                        "id=?", new String[] {packageName + "|" + userInfo.getOpenId()}, null, null, null);
            } else if (deviceInfo != null) {
                cursor = db.query("antiInfo",
                        new String[] {"nano_time", "time", "uTime", "start_time"},
                        "id=?", new String[] {packageName + "|" + deviceInfo.getDeviceNo()}, null, null, null);
            }
            return cursor;
        }

        /**
         * Same key rule as queryInfo and saveInfo; with both identities null no row is touched.
         */
        void deleteInfo(SQLiteDatabase db, UserInfo userInfo, DeviceInfo deviceInfo, String packageName) {
            if (PatchRuntime.invoke(new Object[]{db, userInfo, deviceInfo, packageName}, this, patchRuntime, false, 468,
                    new Class[]{SQLiteDatabase.class, UserInfo.class, DeviceInfo.class, String.class},
                    void.class).matched) {
                return;
            }
            if (userInfo != null) {
                db.delete("antiInfo",
                        "id=?", new String[] {packageName + "|" + userInfo.getOpenId()});
            } else if (deviceInfo != null) {
                db.delete("antiInfo",
                        "id=?", new String[] {packageName + "|" + deviceInfo.getDeviceNo()});
            }
        }

    }
}
