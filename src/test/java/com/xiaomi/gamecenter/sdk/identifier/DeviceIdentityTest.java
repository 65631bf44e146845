/*
 * Covers device identity and startup: the OAID being read only off the main thread,
 * SdkInitializer's argument checks, SystemProperties with its fallbacks, the stat payload built
 * from SessionStore, and the fault notice fetched through a LoopbackPeer proxy.
 */
package com.xiaomi.gamecenter.sdk.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.config.SessionStore;
import com.xiaomi.gamecenter.sdk.deviceinfo.StatInfoBuilder;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.fault.FaultInfo;
import com.xiaomi.gamecenter.sdk.fault.FaultInfoFetcher;
import com.xiaomi.gamecenter.sdk.init.SdkInitializer;
import com.xiaomi.gamecenter.sdk.jar.oaid.helpers.DevicesIDsHelper;
import com.xiaomi.gamecenter.sdk.utils.AccountType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.LoopbackPeer;

/** Device identity, stat payload, crash notice, SDK init. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void oaidOnlyOffTheMainThreadWhereSdkInitFillsIt() throws Exception {
        DevicesIDsHelper.oaid = "oaid-1";
        // The helper already holds a value, yet a call made on the test's main thread returns "".
        assertEquals("", OaidManager.getInstance().getOaid(ctx));
        // A null context or an empty key is rejected with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> SdkInitializer.init(null, "1", "k"));
        assertThrows(IllegalStateException.class, () -> SdkInitializer.init(ctx, "1", ""));
        SdkInitializer.init(ctx, "1", "k");
        // init fills DeviceInfo.oaid off the main thread, so the test polls until it appears.
        LoopbackPeer.await(() -> "oaid-1".equals(DeviceInfo.oaid));
    }

    @Test
    public void systemPropertiesOrDefault() {
        assertEquals("35", SystemProperties.getProperty("ro.build.version.sdk"));
        // An unknown key gives "", and getPropertyOrDefault returns the given default instead.
        assertEquals("", SystemProperties.getProperty("no.such.key"));
        assertEquals("d", SystemProperties.getPropertyOrDefault("no.such.key", "d"));
    }

    @Test
    public void statPayloadCarriesAppSessionAndDevice() throws Exception {
        AppContext.init(ctx);
        // Seeds the session that the payload reads; the finally block clears it so it does not
        // stay set after this test.
        SessionStore.parse("{\"session\":\"sess-9\",\"uid\":\"77\"}", 1L, AccountType.NONE);
        try {
            JSONObject json = new JSONObject(StatInfoBuilder.buildStatInfo(ctx));
            assertEquals(1000000001L, json.getLong("devAppId"));
            assertEquals(77L, json.getLong("fuid"));
            assertEquals(ctx.getPackageName(), json.getString("gamePackageName"));
            JSONObject stat = json.getJSONObject("statInfo");
            // fuid is a number at the top level and a string inside statInfo.
            assertEquals("77", stat.getString("fuid"));
            assertEquals("sess-9", stat.getString("sessionId"));
            assertEquals(1000000001L, stat.getLong("devAppId"));
        } finally {
            SessionStore.clear(AccountType.NONE);
        }
    }

    @Test
    public void faultNoticeFromPeer() throws Exception {
        // try-with-resources closes the peer even when an assertion fails.
        try (LoopbackPeer peer = new LoopbackPeer().asProxy()) {
            peer.body = "{\"retCode\":1,\"title\":\"t\",\"content\":\"c\",\"url\":\"u\"}";
            FaultInfo info = new FaultInfoFetcher(ctx, new AppConfig("123", "k")).fetch();
            assertEquals(1, info.getRetCode());
            assertEquals("u", info.getUrl());
            // Going through a proxy, the request line holds the absolute URL, with devAppId as the
            // first query parameter.
            assertTrue(peer.requests.get(0).startsWith("GET http://203.0.113.10:13101/gamesdk/notice/crash?devAppId=123&"));
            peer.status = 500;
            // A 500 status makes fetch return null.
            assertNull(new FaultInfoFetcher(ctx, new AppConfig("123", "k")).fetch());
        }
    }
}
