/*
 * Keeps one process-wide greenDAO setup for the report database in public static fields. init
 * opens report2.db through the helper that drops tables on upgrade, builds a master over its
 * writable database, then opens a session. The getters return null until init has produced these,
 * so init must run before any DAO is requested.
 */
package com.evteria.gamecenter.report.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DaoManager {

    public static DaoSession getDaoSession() {
        return daoSession;
    }
    public static DaoSession daoSession;

    public static ReportDao getReportDao(){
        if(getDaoSession() != null){
            return getDaoSession().getReportDao();
        } else {
            return null;
        }
    }

    public static DaoMaster daoMaster;
    public static DaoMaster.DevOpenHelper helper;

    public static SQLiteDatabase getDatabase() {
        if(helper != null){
            return helper.getWritableDatabase();
        } else {
            return null;
        }
    }

    public static void init(Context context){
        helper = new DaoMaster.DevOpenHelper(context, "report2.db", null);
        try{
            // Opening the writable database creates or upgrades the file here. A failure is only
            // printed, and on a first call it leaves daoSession unset.
            daoMaster = new DaoMaster(getDatabase());
        } catch (Throwable e){
            e.printStackTrace();
        }
        if(daoMaster != null){
            daoSession = daoMaster.newSession();
        }
    }
}
