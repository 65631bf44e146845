/*
 * Gives one greenDAO session its own ReportDao. The DAO is built from a copy of the master's
 * registered configuration, with the requested identity scope applied, and is registered so the
 * session can serve Report entities.
 */
package com.evteria.gamecenter.report.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession  extends de.greenrobot.dao.AbstractDaoSession {

    public final DaoConfig reportDaoConfig;

    public final ReportDao reportDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends de.greenrobot.dao.AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope set next belongs to this session alone and
        // leaves the master's shared map unchanged.
        reportDaoConfig = daoConfigMap.get(ReportDao.class).clone();
        reportDaoConfig.initIdentityScope(type);
        reportDao = new ReportDao(reportDaoConfig, this);

        registerDao(Report.class, reportDao);
    }

    public ReportDao getReportDao() {
        return reportDao;
    }

}
