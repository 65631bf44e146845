package com.evteria.gamecenter.report;

import android.content.Context;

import com.evteria.gamecenter.report.dao.DaoManager;
import com.evteria.gamecenter.report.dao.Report;
import com.evteria.gamecenter.report.dao.ReportDao;
import com.evteria.gamecenter.report.model.ReportBase;
import com.evteria.gamecenter.report.network.NetworkUtils;
import com.xiaomi.gamecenter.sdk.log.LogConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps each report as a row of the report table and uploads the pending rows on a worker thread;
 * a row is deleted once the server answered 200.
 */
public class ReportManager {
    /**
     * Created eagerly; init must run before report, to open the table and set the provider.
     */
    private static final ReportManager instance = new ReportManager();
    /**
     * A single thread runs the upload passes in order, so two passes never overlap. As a daemon it
     * does not keep the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "report-upload");
        thread.setDaemon(true);
        return thread;
    });
    private DataProvider dataProvider;

    public static ReportManager getInstance() {
        return instance;
    }

    /** Opens the report table and sets the source of the device values. */
    public static void init(Context context, DataProvider dataProvider) {
        DaoManager.init(context);
        instance.dataProvider = dataProvider;
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    static String getReportUrl() {
        return LogConfig.isDebug() ? "http://staging.report.example/report" : "https://report.example/report";
    }

    public void report(ReportBase report) {
        final ReportDao dao = DaoManager.getReportDao();
        // The table is not open because init has not run, so the report is dropped.
        if (dao == null) {
            return;
        }
        // Stored before any upload, so a report survives a failed request. The null id lets the
        // table assign one.
        dao.insert(new Report(null, report.toString()));
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Each pass sends every pending row, older ones included, as a query line on the
                // report URL.
                for (Report row : dao.loadAll()) {
                    // Only "200" deletes a row; any other answer leaves it for the pass after the
                    // next report.
                    if ("200".equals(NetworkUtils.requestStatus(getReportUrl() + "?" + row.getData()))) {
                        dao.delete(row);
                    }
                }
            }
        });
    }
}
