/*
 * Fetches the float menu through a LoopbackPeer acting as the proxy, feeds the items to
 * MiFloatMenuAdapter, and checks the SharedPreferences cache that is keyed by app id. An errCode
 * of 200 caches the body, while an errCode of 500 gives an empty menu and writes nothing.
 */
package com.xiaomi.gamecenter.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.LoopbackPeer;

import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;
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

import java.nio.charset.StandardCharsets;

/** The float menu fetched from a loopback peer, shown by the adapter, cached on errCode 200. */
@RunWith(RobolectricTestRunner.class)
public class MenuConfigFetcherTest {
    private LoopbackPeer peer;

    @Before
    public void setUp() throws Exception {
        // All plain http traffic goes to this peer until tearDown closes it.
        peer = new LoopbackPeer().asProxy();
        // The cache is read back through AppContext.getContext(), so AppContext has to be set up
        // first.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        peer.close();
    }

    @Test
    public void fetchMenuShowsItemsAndCachesOnErrCode200() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig config = new AppConfig("2882303761", "key");
        peer.body = "{\"errCode\":200,\"data\":[{\"title\":\"Gifts\"},{\"title\":\"Forum\"}]}";
        FloatMenu menu = new MenuConfigFetcher(context, config).fetchMenu();
        // The first recorded request carries both the menu path and the devAppId query parameter.
        assertTrue(peer.requests.get(0).contains("/knights/contentapi/setting/sdk/menu/list?") && peer.requests.get(0).contains("devAppId=2882303761"));
        MiFloatMenuAdapter adapter = new MiFloatMenuAdapter(context, config);
        adapter.addItems(menu.items.toArray());
        assertEquals(2, adapter.getCount());
        // Position 1 is the second item, so its title view shows "Forum"; the FrameLayout only
        // serves as a parent.
        TextView title = (TextView) adapter.getView(1, null, new FrameLayout(context))
                .findViewById(ResourceHelper.getViewId(context, "menu_item_title"));
        assertEquals("Forum", title.getText().toString());
        String cached = AppContext.getContext().getSharedPreferences("mio_float_menu_cache", Context.MODE_PRIVATE)
                .getString("2882303761", null);
        // The cached value decodes to the body plus a trailing newline.
        assertEquals(peer.body + "\n", new String(Base64Util.decode(cached), StandardCharsets.UTF_8));

        peer.body = "{\"errCode\":500,\"data\":[]}";
        // A different app id, 42, keeps this check from seeing the entry cached for the first app.
        assertEquals(0, new MenuConfigFetcher(context, new AppConfig("42", "key")).fetchMenu().items.size());
        assertNull(AppContext.getContext().getSharedPreferences("mio_float_menu_cache", Context.MODE_PRIVATE).getString("42", null));
    }
}
