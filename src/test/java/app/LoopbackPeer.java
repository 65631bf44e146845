package app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.log.LogConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A loopback HTTP peer for the tests: records "METHOD uri body" of each request, answers status and body. */
public class LoopbackPeer implements AutoCloseable {
    /**
     * The server's handler thread appends while the test thread reads, so a copy-on-write list
     * keeps reads consistent without locking.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the handler thread reads status and body, while the test thread changes
     * them between calls.
     */
    public volatile int status = 200;
    public volatile String body = "";
    private final HttpServer server;

    public LoopbackPeer() throws IOException {
        // Port 0 lets the system pick a free port, which url and asProxy read back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] out = body.getBytes(UTF_8);
            // A length of -1 tells HttpServer that no body follows, so body "" sends -1 while body
            // "ok" sends 2.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sends the code's fixed hosts here: LogConfig's debug switch (plain http) and the JVM's proxy settings. */
    public LoopbackPeer asProxy() {
        LogConfig.debug = true;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    @Override
    public void close() {
        server.stop(0);
        LogConfig.debug = false;
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until done holds; fails after 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs the tasks posted to the main looper, so callbacks delivered there can
        // change the condition, then sleeps 20 ms before checking again.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // The deadline is checked only after an idle pass, so a condition that becomes true on
            // the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }
}
