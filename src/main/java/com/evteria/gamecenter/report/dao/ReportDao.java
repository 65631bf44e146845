/*
 * Maps Report objects to rows of the SQLite table REPORT for greenDAO, with an autoincrement _id
 * key and a DATA text column. createTable and dropTable manage the schema. The overrides bind a
 * Report into a statement, rebuild one from the cursor columns at offset and offset + 1, and write
 * the generated row id back into the entity after an insert.
 */
package com.evteria.gamecenter.report.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REPORT".
 */
public class ReportDao extends AbstractDao<Report, Long> {

    public static final String TABLENAME = "REPORT";

    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key and ordinal 1 is DATA, the same order the cursor reads
         * use starting at offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    }

    public ReportDao(DaoConfig config) {
        super(config);
    }

    public ReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"REPORT\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + "\"DATA\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Report entity) {
        // Clearing first means a null id or data binds as SQL NULL instead of keeping an earlier
        // binding; a NULL _id lets AUTOINCREMENT assign the key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Report readEntity(Cursor cursor, int offset) {
        return new Report(readKey(cursor, offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected void readEntity(Cursor cursor, Report entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(Report entity, long rowId) {
        // A Report inserted by ReportManager with a null id gets its id here, and a later delete
        // by key needs it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Report entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
