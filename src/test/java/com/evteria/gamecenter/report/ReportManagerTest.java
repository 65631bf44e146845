/*
 * Tests the report builders and their upload. ReportManager is initialised with a provider that
 * answers each key with the key plus "-v". GameReport and XmsReport each render a URL query
 * string, and send stores it as a row in the report DAO before fetching it over GET through a
 * LoopbackPeer set as proxy. A 500 answer keeps the row, and a 200 answer deletes it.
 */
package com.evteria.gamecenter.report;

import static app.LoopbackPeer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.LoopbackPeer;

import com.evteria.gamecenter.report.dao.DaoManager;
import com.evteria.gamecenter.report.model.GameReport;
import com.evteria.gamecenter.report.model.XmsReport;
import com.evteria.gamecenter.report.utils.EncodeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        // With this provider the expected strings show which keys were asked for: "imei" gives
        // "imei-v", "gmac" gives "gmac-v".
        ReportManager.init(context, key -> key + "-v");
    }

    @Test
    public void buildsTheQueryStrings() {
        assertEquals("imei=imei-v&appId=bid522&ext=%7B%22packageName%22%3A%22com.lovejiajiao.my2048.mi%22%7D&3gmac=gmac-v",
                new GameReport(context).toString());
        XmsReport xms = new XmsReport(context);
        // The range is "start.length", and the sign is that slice of the encoded string. For "3.5"
        // it is the characters from 3 up to 8.
        String[] range = xms.range.split("\\.");
        int head = Integer.parseInt(range[0]);
        String sign = EncodeUtils.encode(("imei-v_" + xms.sdkVersionName).getBytes()).substring(head, head + Integer.parseInt(range[1]));
        // a random range of length 0 gives an empty sign, which the query leaves out
        assertEquals((sign.isEmpty() ? "" : "sign=" + sign + "&") + "range=" + xms.range + "&appId=xmsdk"
                + "&ext=%7B%22packageName%22%3A%22com.lovejiajiao.my2048.mi%22%7D&reportType=STATISTICS&IMEI=imei-v&3gmac=gmac-v",
                xms.toString());
    }

    @Test
    public void sendStoresARowAndUploadsIt() throws Exception {
        try (LoopbackPeer peer = new LoopbackPeer().asProxy()) {
            peer.status = 500;  // not taken: the row stays
            GameReport report = new GameReport(context);
            report.send();
            await(() -> peer.requests.size() == 1);
            // The report travels in the query, and a GET has no body, so the recorded line ends in
            // a space.
            assertEquals("GET http://staging.report.example/report?" + report + " ", peer.requests.get(0));
            assertEquals(report.toString(), DaoManager.getReportDao().loadAll().get(0).getData());

            peer.status = 200;
            new XmsReport(context).send();
            // Waiting for an empty table covers both rows: the one kept from the 500 round and the
            // new one.
            await(() -> DaoManager.getReportDao().count() == 0);
            // The 200 round sends the kept GameReport row again and then the XmsReport row, for
            // three requests in all, the last being the XmsReport.
            assertEquals(3, peer.requests.size());
            assertTrue(peer.requests.get(2).contains("appId=xmsdk"));
        }
    }
}
