package com.evteria.gamecenter.report.dao;

import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.greendao.identityscope.IdentityScopeType;
import com.xiaomi.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession  extends com.xiaomi.greendao.AbstractDaoSession {

    public final DaoConfig reportDaoConfig;

    public final ReportDao reportDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends com.xiaomi.greendao.AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        reportDaoConfig = daoConfigMap.get(ReportDao.class).clone();
        reportDaoConfig.initIdentityScope(type);
        reportDao = new ReportDao(reportDaoConfig, this);

        registerDao(Report.class, reportDao);
    }

    public ReportDao getReportDao() {
        return reportDao;
    }

}
