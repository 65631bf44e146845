/*
 * Runs HttpClient against a local HttpServer whose handler echoes the request method, the
 * Content-Type header and the body. A POST must arrive with its form body unchanged, a 404 must
 * still return its body, and a server that is down must give null.
 */
package com.xiaomi.gamecenter.sdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.utils.ImageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes method, content type and body; /missing answers 404 with a body
        server.createContext("/", exchange -> {
            // Reads the whole body, which is empty for a GET.
            byte[] in = ImageUtils.readBytes(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] out = (exchange.getRequestMethod() + " " + type + " " + new String(in, "UTF-8")).getBytes("UTF-8");
            // Only the /missing path answers 404; the echo body is sent either way.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postSendsBodyUnchangedAndReturnsStatusAndBody() throws Exception {
        HttpResponse response = new HttpClient().execute(QHttpRequest.create(base + "/report",
                QHttpRequest.RequestMethod.POST, "p=a%20b&x=1".getBytes("UTF-8"), null, true), false);
        assertEquals(200, response.getStatusCode());
        // The body arrives as form-urlencoded and is not encoded again: "%20" stays as written.
        assertEquals("POST application/x-www-form-urlencoded p=a%20b&x=1", new String(response.getBody(), "UTF-8"));
    }

    @Test
    public void errorStatusKeepsBody() throws Exception {
        HttpResponse response = new HttpClient().execute(QHttpRequest.create(base + "/missing",
                QHttpRequest.RequestMethod.GET, null, null, true), false);
        assertEquals(404, response.getStatusCode());
        // Without a Content-Type the header reads "null", and the empty body leaves a trailing
        // space; getData still holds the body on a 404.
        assertEquals("GET null ", new String(response.getData(), "UTF-8"));
    }

    @Test
    public void unreachablePeerGivesNull() {
        // With the server stopped the connection is refused, and execute returns null instead of
        // throwing.
        server.stop(0);
        assertNull(new HttpClient().execute(QHttpRequest.create(base + "/x",
                QHttpRequest.RequestMethod.GET, null, null, false), false));
    }
}
