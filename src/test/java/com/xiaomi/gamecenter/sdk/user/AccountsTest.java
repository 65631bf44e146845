/*
 * Robolectric tests that drive the account layer end to end. SessionStore and AccountCache write
 * encrypted files under the app's files directory, one file per account type, and must reload them
 * after their in-memory slot is emptied. The init, VIP and level requests go through a
 * LoopbackPeer proxy, which records each request line and answers with the body the test sets. The
 * request tests check both what is sent (URL, encrypted parameters, signature) and how the reply
 * is judged.
 */
package com.xiaomi.gamecenter.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.config.ExtraInfoRequest;
import com.xiaomi.gamecenter.sdk.config.SessionConstants;
import com.xiaomi.gamecenter.sdk.config.SessionStore;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.Base64Util;
import com.xiaomi.gamecenter.sdk.utils.CipherUtil;
import com.xiaomi.gamecenter.sdk.utils.Crypto;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import app.LoopbackPeer;

/** Session and account files, the account init request, VIP and level info. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The Robolectric application, whose files directory is where the stores write and where the
     * assertions read.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        // Runs before every test, since the stores find their files through
        // AppContext.getContext(), as the session path below does.
        AppContext.init(ctx);
    }

    @Test
    public void sessionFileIsEncryptedRestoredAndCleared() throws Exception {
        // A MI_ACCOUNT session lands in the file ending in _1, while NONE uses _0 below, so the
        // suffix follows the account type.
        SessionStore.parse("{\"session\":\"sess-1\",\"uid\":\"42\"}", 123L, AccountType.MI_ACCOUNT);
        File file = new File(AppContext.getContext().getFilesDir(), ".migametype_1");
        // Reading the bytes as ISO-8859-1 maps each byte to one char, so the check would find the
        // session id if it had been written in plain text.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("sess-1"));
        SessionStore.clear(AccountType.NONE); // empties the one cache slot
        // With the cache slot empty, the id and the timestamp passed to parse can only come back
        // by decrypting the file.
        SessionStore restored = SessionStore.loadForType(AccountType.MI_ACCOUNT);
        assertEquals("sess-1", restored.getSessionId());
        assertEquals(123L, (long) restored.getTimestamp());
        // a NONE file that fails to restore gives null, not the cached MI_ACCOUNT session
        Files.write(new File(file.getParentFile(), ".migametype_0").toPath(), new byte[0]);
        assertNull(SessionStore.loadForType(AccountType.NONE));
        // Clearing a type deletes its file, so the next load has nothing to restore and returns
        // null.
        SessionStore.clear(AccountType.MI_ACCOUNT);
        assertFalse(file.exists());
        assertNull(SessionStore.loadForType(AccountType.MI_ACCOUNT));
    }

    @Test
    public void accountCacheReloadsForUser() throws Exception {
        // The first save holds a longer token, so any stale bytes left past the end of the second
        // save would show when the file is decrypted.
        AccountCache.fromJson("{\"uuid\":42,\"serviceToken\":\"an-older-longer-token\"}", AccountType.MI_ACCOUNT);
        AccountCache.fromJson("{\"uuid\":42,\"serviceToken\":\"tok\"}", AccountType.MI_ACCOUNT);
        // the shorter save leaves none of the longer one behind it in the file
        byte[] saved = Files.readAllBytes(new File(ctx.getFilesDir(), ".migamemilink_1").toPath());
        // The file decrypts with tokenKey to exactly the last JSON saved, with nothing trailing.
        assertEquals("{\"uuid\":42,\"serviceToken\":\"tok\"}",
                new String(CipherUtil.decrypt(saved, SessionConstants.tokenKey.getBytes()), "utf-8"));
        // No NONE account was ever saved, so its load finds nothing.
        assertNull(AccountCache.loadCache(AccountType.NONE));
        // The account is found by the uid string "42", which matches the numeric uuid 42 in the
        // saved JSON.
        AccountCache cache = AccountCache.loadForUser("42");
        assertEquals("tok", cache.getServiceToken());
        assertEquals(42L, cache.getUuid());
        // a NONE file that fails to read gives null, not the MI_ACCOUNT account just read
        Files.write(new File(ctx.getFilesDir(), ".migamemilink_0").toPath(), new byte[0]);
        assertNull(AccountCache.loadCache(AccountType.NONE));
    }

    @Test
    public void accountInitSpeaksTheRequestCipher() throws Exception {
        // The p parameter and the reply are both encrypted with this request key and wrapped in
        // Base64.
        byte[] key = SessionConstants.requestKey.getBytes();
        try (LoopbackPeer peer = new LoopbackPeer().asProxy()) {
            // The peer answers in the form the client reads: JSON, then encrypted, then Base64.
            peer.body = Base64Util.encode(CipherUtil.encrypt("{\"retCode\":0}".getBytes("UTF-8"), key));
            JSONObject reply = new ExtraInfoRequest(ctx, new AppConfig("123", "k")).requestExtraInfo();
            assertEquals(0, reply.getInt("retCode"));
            String request = peer.requests.get(0);
            // A recorded request is the method, the URL, then the form body, so this POST's body
            // starts with p=.
            assertTrue(request, request.startsWith("POST http://staging-account.sdk.example/migc-sdk-init/accountInit p="));
            // The regex keeps the text between " p=" and the next &, which is URL-decoded before
            // the Base64 and decryption steps.
            String p = URLDecoder.decode(request.replaceAll(".* p=([^&]*)&.*", "$1"), "UTF-8");
            String query = new String(CipherUtil.decrypt(Base64Util.decode(p), key), "UTF-8");
            assertTrue(query, query.startsWith("devAppId=123&packageName=" + ctx.getPackageName() + "&appKey=k&"));
            // The sign is computed over the p value while it is still Base64, keyed with the app
            // key k, and devAppId is also sent in the clear.
            assertTrue(request.endsWith("&devAppId=123&sign=" + Crypto.sign(p.getBytes(), "k")));
        }
    }

    @Test
    public void vipAndLevelNeedCode200() throws Exception {
        try (LoopbackPeer peer = new LoopbackPeer().asProxy()) {
            // Staging is switched on before any fetch so the test hosts below are used; finally
            // switches it off for later tests.
            LogConfig.staging = true;
            peer.body = "{\"code\":200,\"data\":{\"level\":3}}";
            assertNotNull(VipInfoFetcher.fetchVipInfo(ctx, 42, "t k"));
            assertNotNull(LevelInfoFetcher.fetchLevelInfo(ctx, 42, "t"));
            // The space in the token "t k" is form-encoded as +, and the trailing space is the
            // empty body of a GET.
            assertEquals("GET http://test-one.vendor.example:8085/gamevip/api/sdk/user/vip?fuid=42&token=t+k ",
                    peer.requests.get(0));
            assertTrue(peer.requests.get(1).startsWith("GET http://test-two.vendor.example/vip/api/sdk/user/level?"));
            // The same data under code 401 makes both fetchers return null, so only code 200 is
            // accepted.
            peer.body = "{\"code\":401,\"data\":{\"level\":3}}";
            assertNull(VipInfoFetcher.fetchVipInfo(ctx, 42, "t"));
            assertNull(LevelInfoFetcher.fetchLevelInfo(ctx, 42, "t"));
        } finally {
            LogConfig.staging = false;
        }
    }
}
