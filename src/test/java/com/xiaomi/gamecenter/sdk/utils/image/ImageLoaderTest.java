/*
 * Tests the image loader and its disk cache against a real local HTTP server and the Robolectric
 * main looper. A URL is fetched once and shown in one ImageView, then served from the cache into a
 * second view, which the server's hit counter proves. Two more tests start BitmapCache on a fresh
 * external files directory and check its journal file, which records saved images and must not
 * break start-up when a line was cut short.
 */
package com.xiaomi.gamecenter.sdk.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * Loading finishes on the main looper, so the loop idles it and sleeps until the view has a
     * drawable, up to 250 rounds of 20 ms (about five seconds), then fails if none arrived.
     */
    private static void await(ImageView view) throws InterruptedException {
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void loadsFromPeerThenFromCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3 by 2 PNG, so a width of 3 in the view shows the bitmap was decoded from these bytes.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request adds one hit and sends the whole PNG with its exact length.
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
            ImageView first = new ImageView(ctx);
            ImageLoader.getInstance().loadUrl(ctx, url).into(first).submit();
            await(first);
            assertEquals(3, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
            // from the cache, through a processor, into a view with no size yet
            BitmapTransform copy = new BitmapTransform() {
                @Override
                public void draw(Canvas cv, Bitmap dstbmp) {
                    cv.drawBitmap(dstbmp, 0, 0, null);
                }
            };
            ImageView second = new ImageView(ctx);
            ImageLoader.getInstance().loadUrl(ctx, url).transform(copy).into(second).submit();
            await(second);
            assertEquals(3, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
            // A single hit across both loads means the second image came from the cache, not the
            // server.
            assertEquals(1, hits.get());
        } finally {
            // stop(0) shuts the server at once, even when an assertion above fails.
            server.stop(0);
        }
    }

    private static File cacheDir() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Image_Cache");
    }

    @Test
    public void firstStartJournalsSavedImages() {
        // The cache directory must not exist yet, so initCache takes its first-start path.
        assertFalse(cacheDir().exists());
        BitmapCache.getInstance().initCache(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        BitmapCache.getInstance().cacheBitmap("http://peer/b.png", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), true);
        // A non-empty journal after one cacheBitmap call shows the first start created it and
        // appended an entry.
        assertTrue(new File(cacheDir(), "journal").length() > 0);
    }

    @Test
    public void journalLineCutShortIsSkipped() throws Exception {
        cacheDir().mkdirs();
        // A one-byte cached file named k, so the broken journal line names an entry that does
        // exist.
        Files.write(new File(cacheDir(), "k").toPath(), new byte[1]);
        // the process died while appending "k & <time>"
        Files.write(new File(cacheDir(), "journal").toPath(), "k & ".getBytes());
        Handler told = new Handler(Looper.getMainLooper());
        BitmapCache.getInstance().initCache(RuntimeEnvironment.getApplication(), told);
        // The handler only gets message 0 if init got past the partial line.
        assertTrue(told.hasMessages(0)); // init reports success
    }
}
