package com.xiaomi.gamecenter.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.FloatMenu;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.ResourceHelper;
import com.xiaomi.gamecenter.sdk.ui.widget.gridview.MiFloatMenuAdapter;
import com.xiaomi.gamecenter.sdk.utils.Base64Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** J16: the float menu fetched from a loopback peer, shown by the adapter, cached on errCode 200. */
@RunWith(RobolectricTestRunner.class)
public class MenuConfigFetcherTest {
    private HttpServer server;
    private String body;
    private String query;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/knights/contentapi/setting/sdk/menu/list", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        LogConfig.debug = true;
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        LogConfig.debug = false;
    }

    @Test
    public void fetchMenuShowsItemsAndCachesOnErrCode200() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig config = new AppConfig("2882303761", "key");
        body = "{\"errCode\":200,\"data\":[{\"title\":\"Gifts\"},{\"title\":\"Forum\"}]}";
        FloatMenu menu = new MenuConfigFetcher(context, config).fetchMenu();
        assertTrue(query.contains("devAppId=2882303761"));
        MiFloatMenuAdapter adapter = new MiFloatMenuAdapter(context, config);
        adapter.addItems(menu.items.toArray());
        assertEquals(2, adapter.getCount());
        TextView title = (TextView) adapter.getView(1, null, new FrameLayout(context))
                .findViewById(ResourceHelper.getViewId(context, "menu_item_title"));
        assertEquals("Forum", title.getText().toString());
        String cached = AppContext.getContext().getSharedPreferences("mio_float_menu_cache", Context.MODE_PRIVATE)
                .getString("2882303761", null);
        assertEquals(body + "\n", new String(Base64Util.decode(cached), StandardCharsets.UTF_8));

        body = "{\"errCode\":500,\"data\":[]}";
        assertEquals(0, new MenuConfigFetcher(context, new AppConfig("42", "key")).fetchMenu().items.size());
        assertNull(AppContext.getContext().getSharedPreferences("mio_float_menu_cache", Context.MODE_PRIVATE).getString("42", null));
    }
}
