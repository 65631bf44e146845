/*
 * Runs the anti-addiction flow under Robolectric against a local HttpServer that records each
 * request's path and body in requests and answers from the scripted replies queue. The hold latch
 * lets a test keep the server from answering, so it can check what the SDK reports before any
 * reply arrives. setUp installs app, user and device info on the AntiManager singleton, and every
 * report body asserted below is built from those values. tearDown resets the static switches, the
 * oaid and the user so one test's state cannot reach the next.
 */
package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.anti.AntiAddiction;
import com.xiaomi.gamecenter.sdk.anti.AntiAddictionApi;
import com.xiaomi.gamecenter.sdk.anti.MiAntiState;
import com.xiaomi.gamecenter.sdk.anti.lifecycle.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.lifecycle.PackageInterceptor;
import com.xiaomi.gamecenter.sdk.anti.model.AntiMessage;
import com.xiaomi.gamecenter.sdk.anti.model.AppInfo;
import com.xiaomi.gamecenter.sdk.anti.model.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.gamecenter.sdk.log.LogConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The anti-addiction chain against a loopback peer standing for the time-report server, reached
 * through the staging URL and the JVM's http proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    /**
     * A limit reply with leftMillis 600000, which is ten minutes; the first test expects "0:10" in
     * the alert, and expects serverTimeStamp to be echoed back in the next report.
     */
    private static final String LIMIT = "{\"retCode\":1,\"limitType\":1,\"leftMillis\":600000,\"totalMillis\":3600000,\"serverTimeStamp\":1700000000000}";
    /**
     * Filled on the server's thread and drained by nextRequest, which blocks with a timeout, so a
     * test can wait for a report without polling.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Each request takes one entry: an empty queue yields the default {"retCode":0} body with
     * status 200, and "500" yields status 500 with that same default body.
     */
    private final Queue<String> replies = new ConcurrentLinkedQueue<>();
    /**
     * Volatile because the server thread reads it while a test may swap it; a count of 0 makes
     * await return at once, so replies are only held when a test installs a latch of 1.
     */
    private volatile CountDownLatch hold = new CountDownLatch(0);
    private HttpServer server;
    private Application app;
    private String pkg;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the proxy port is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Recorded before the hold wait, so the test sees a request even while its reply is
            // still being held.
            requests.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                // The 30 s bound means a latch that is never counted down still lets the reply go
                // out, because await's false return is ignored.
                hold.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interrupt is wrapped in one.
                throw new IOException(e);
            }
            String reply = replies.poll();
            int status = "500".equals(reply) ? 500 : 200;
            // Examples: LIMIT is sent as is; "500" and an empty queue both send {"retCode":0}.
            byte[] body = (reply == null || status == 500 ? "{\"retCode\":0}" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Both proxy properties are cleared in tearDown, so later connections in the same JVM go
        // direct again.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        LogConfig.staging = true;
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        AntiAddiction.enabled = true;
        // Reports assert devAppId 2882303761, fuid 1001, openSession session1 and deviceNo dev1,
        // so this info must be in place before any reporter starts.
        AntiManager.getInstance().setAppInfo(new AppInfo("2882303761", pkg, false, false));
        AntiManager.getInstance().setUserInfo(new UserInfo("1001", "open1", "session1"));
        AntiManager.getInstance().setDeviceInfo(new DeviceInfo("", "", "dev1", "ua"));
    }

    @After
    public void tearDown() {
        // These are statics shared by every test in the JVM, so each one that a test may change is
        // put back here.
        AntiAddiction.enabled = false;
        HeartBeatReporter.reportSwitch = false;
        com.xiaomi.gamecenter.sdk.DeviceInfo.oaid = "";
        AntiManager.getInstance().setUserInfo(null);
        LogConfig.staging = false;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Runs the main looper's tasks until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop is capped at 600 rounds of 50 ms, about 30 s, and idles the main looper each
        // round so callbacks posted there can run.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the cap is reached before the condition holds.
        assertTrue(condition.getAsBoolean());
    }

    /** The SDK's AntiCallback logs each state it is told. */
    private boolean told(MiAntiState state) {
        // Matches only a message that is exactly the package name, a space and the state's string
        // form.
        return ShadowLog.getLogsForTag("MiAntiSDK").stream().anyMatch(item -> item.msg.equals(pkg + " " + state));
    }

    private String nextRequest() throws InterruptedException {
        // Returns null after 30 s without a request, which fails the assertNotNull below.
        String request = requests.poll(30, TimeUnit.SECONDS);
        assertNotNull(request);
        // Each recorded request is the path, a space, then the form body, whose p field carries
        // JSON.
        assertTrue(request, request.startsWith("/anti-addiction/timeReport p={"));
        return request;
    }

    @Test
    public void lifecycleReachesControllerAndLimitShowsAlert() throws Exception {
        // Holds the first reply, so the foreground state can be checked before any limit is known.
        hold = new CountDownLatch(1);
        replies.add(LIMIT);
        AntiAddictionApi.init(app);
        // The SDK finds the OAID after init, off the main thread.
        com.xiaomi.gamecenter.sdk.DeviceInfo.oaid = "oaid1";
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Setting up the activity triggers the first report; its serviceTimeStamp is 0 because no
        // server time has been received yet.
        String online = nextRequest();
        assertTrue(online, online.contains("\"fuid\":1001") && online.contains("\"packageName\":\"" + pkg + "\"")
                && online.contains("\"serviceTimeStamp\":0") && online.contains("\"devAppId\":\"2882303761\"") && online.contains("\"oaid\":\"oaid1\""));
        // The foreground state is reported while the server is still held, so it does not wait for
        // the network.
        waitFor(() -> told(MiAntiState.STATE_APP_FOREGROUND));
        // The peer answers now: its limit reaches the controller, which shows the alert.
        hold.countDown();
        waitFor(() -> told(MiAntiState.STATE_TIME_LIMIT) && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // leftMillis 600000 is ten minutes, shown as "0:10" in the alert message.
        assertTrue(shadowOf(alert).getMessage().toString().contains("0:10"));
        // Pausing and stopping the activity sends the last round.
        activity.pause().stop();
        // Going to the background sends the last round, echoing the server's time stamp.
        assertTrue(nextRequest().contains("\"serviceTimeStamp\":1700000000000"));
        waitFor(() -> told(MiAntiState.STATE_APP_BACKGROUND));
        // Destroyed only after the background state is seen, so that callback has already run.
        activity.destroy();
    }

    @Test
    public void unreportedTimeIsKeptUntilARoundSucceeds() throws Exception {
        AntiInfoStore store = AntiInfoStore.getInstance();
        long now = System.currentTimeMillis();
        // Seeds the store for this user and package with 5000 ms that was not reported, which
        // later reads show at index 1 of queryTimeInfo.
        store.saveInfo(app, AntiManager.getInstance().getUserInfo(), null, pkg, 0, now, 5000, now);
        // The first round gets status 500, so the seeded time stays unreported.
        replies.add("500");
        ReportManager reportManager = new ReportManager(app);
        reportManager.startReport(pkg);
        // At least four digits means the first round already sends 1000 ms or more.
        assertTrue(nextRequest().matches(".*\"deltaTime\":\\d{4,}.*"));
        // The failed round's time goes into the last one; a good reply clears it.
        reportManager.stopReport(false);
        String last = nextRequest();
        // The regex keeps only the deltaTime digits; 5000 or more shows that the failed round's
        // time was carried into this one.
        assertTrue(last, Long.parseLong(last.replaceAll(".*\"deltaTime\":(\\d+).*", "$1")) >= 5000);
        // The store is cleared after the reply arrives, so the test waits for it instead of
        // reading at once.
        waitFor(() -> store.queryTimeInfo(app, pkg)[1] == 0);
        // with neither a user nor a device there is no row to read
        AntiManager.getInstance().setUserInfo(null);
        AntiManager.getInstance().setDeviceInfo(null);
        assertEquals(0, store.queryTimeInfo(app, pkg)[1]);
    }

    @Test
    public void heartBeatRoundReachesPeer() throws Exception {
        // The heart-beat reporter only reports while this switch is on; tearDown turns it off
        // again.
        HeartBeatReporter.reportSwitch = true;
        HeartBeatReporter reporter = new HeartBeatReporter(app);
        reporter.startReport(pkg);
        String request = nextRequest();
        // A first round reports deltaTime 0 and visitor 0 for the non-visitor user from setUp.
        assertTrue(request, request.contains("\"deltaTime\":0") && request.contains("\"openSession\":\"session1\"")
                && request.contains("\"deviceNo\":\"dev1\"") && request.contains("\"visitor\":0"));
        reporter.stopReport(false);
    }

    @Test
    public void interceptorAndWhitelistRules() {
        PackageInterceptor interceptor = new PackageInterceptor(app);
        AntiManager manager = AntiManager.getInstance();
        // Enabled, with a minor user that has a uid and a package not on the whitelist, is not
        // intercepted.
        assertFalse(interceptor.shouldIntercept(pkg));
        manager.addWhitelist(pkg);
        // A whitelisted package is intercepted.
        assertTrue(interceptor.shouldIntercept(pkg));
        manager.removeWhitelist(pkg);
        AntiAddiction.enabled = false;
        // With the feature disabled, the package is intercepted.
        assertTrue(interceptor.shouldIntercept(pkg));
        AntiAddiction.enabled = true;
        manager.setUserInfo(null);
        // No user, or a user with an empty uid, is intercepted.
        assertTrue(interceptor.shouldIntercept(pkg));
        manager.setUserInfo(new UserInfo("", "open1", "session1"));
        assertTrue(interceptor.shouldIntercept(pkg));
        UserInfo adult = new UserInfo("1002", "open2", "session2");
        adult.setAdult(true);
        manager.setUserInfo(adult);
        // An adult is intercepted, and an adult who is also a visitor is not.
        assertTrue(interceptor.shouldIntercept(pkg));
        adult.setVisitor(true);
        assertFalse(interceptor.shouldIntercept(pkg));
    }

    @Test
    public void antiMessageParse() {
        // Content is given out of order, index 2 before index 1, and parse returns it sorted by
        // index, so get(0) is "a".
        AntiMessage message = AntiMessage.parse("{\"title\":{\"text\":\"T\"},\"content\":[{\"index\":2,\"text\":\"b\"},"
                + "{\"index\":1,\"text\":\"a\",\"bold\":true,\"color\":\"#FF0000\"}]}");
        assertEquals("T", message.getTitle().getText());
        // A message without a button parses with a null button.
        assertNull(message.getButton());
        assertEquals("a", message.getContent().get(0).getText());
        assertTrue(message.getContent().get(0).isBold());
        assertEquals("#FF0000", message.getContent().get(0).getColor());
        assertEquals("b", message.getContent().get(1).getText());
        // Empty content, a missing title, and text that is not JSON each give null.
        assertNull(AntiMessage.parse("{\"title\":{\"text\":\"T\"},\"content\":[]}"));
        assertNull(AntiMessage.parse("{\"content\":[{\"text\":\"a\"}]}"));
        assertNull(AntiMessage.parse("not json"));
    }
}
