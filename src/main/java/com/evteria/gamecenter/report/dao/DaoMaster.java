/*
 * Binds the report table schema to SQLite through greenDAO. The master registers ReportDao's
 * configuration at schema version 1, and each new session is built from that configuration map.
 * The nested helpers create the table when the database file is first made. The development
 * helper, on any version change, drops the table and recreates it, which discards stored reports.
 */
package com.evteria.gamecenter.report.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster  extends de.greenrobot.dao.AbstractDaoMaster{

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ReportDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ReportDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // This is the schema version for greenDAO; the helpers also open the file at version 1.
        super(db, 1);
        registerDaoClass(ReportDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities per session, so loading the same row twice in one session
        // yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}.
     */
    public static abstract class DatabaseOpenHelper extends SQLiteOpenHelper {
        public DatabaseOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // ifNotExists is false because onCreate runs only for a fresh database file, where the
            // table cannot exist yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true tolerates a missing table. onCreate then rebuilds the table empty, so
            // all previously stored rows are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
