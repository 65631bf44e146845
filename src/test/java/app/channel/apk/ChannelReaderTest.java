/*
 * Tests ChannelReader.getChannel against APK bytes written to a temporary file that the
 * application's sourceDir points at. The fixtures build a small zip whose comment carries a JSON
 * channel record, and can insert an APK signing block holding one ID-value pair between the
 * entries and the central directory. A pair with ID 0x4D494859 wins over the comment, another ID
 * falls back to the comment, and a record of version "2.0" yields "". With neither source, the cid
 * comes from the referrer of a market content provider.
 */
package app.channel.apk;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the JSON record in the shape the reader accepts: version "1.0" and the given cid.
     */
    private static String info(String cid) {
        return "{\"version\":\"1.0\",\"cid\":\"" + cid + "\"}";
    }

    /**
     * One small entry is enough to give the zip a central directory and an end record. A null
     * comment writes no comment bytes.
     */
    private static byte[] zip(String comment) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.setComment(comment);
        }
        return out.toByteArray();
    }

    /** A zip with a signing block of one pair put before its central directory. */
    private static byte[] signed(String comment, int id, String value) throws Exception {
        byte[] zip = zip(comment);
        // The end-of-central-directory record is 22 fixed bytes followed by the comment, so its
        // offset is the length minus both. With a null comment it is the length minus 22.
        int eocd = zip.length - 22 - (comment == null ? 0 : comment.getBytes(UTF_8).length);
        byte[] v = value.getBytes(UTF_8);
        // Size counts the pair (8-byte length, 4-byte ID, value), the trailing 8-byte size and the
        // 16-byte magic. A 30-byte value gives 12 + 30 + 24 = 66, and the whole block is 8 + 66 =
        // 74 bytes with the leading size.
        int size = 12 + v.length + 24;
        ByteBuffer block = ByteBuffer.allocate(8 + size).order(ByteOrder.LITTLE_ENDIAN);
        // The pair's length field covers only the ID and the value, hence 4 + v.length.
        block.putLong(size).putLong(4 + v.length).putInt(id).put(v).putLong(size).put("APK Sig Block 42".getBytes(US_ASCII));
        // Offset 16 of the end record holds the start of the central directory, where the block
        // must go.
        int cd = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(eocd + 16);
        ByteBuffer apk = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // Splices the block in: the bytes before the central directory, then the block, then the
        // central directory and the end record.
        apk.put(zip, 0, cd).put(block.array()).put(zip, cd, zip.length - cd);
        // Moving the central directory by the block's size means the end record's offset field
        // must move by the same amount, or the zip would point into the signing block.
        return apk.putInt(eocd + block.capacity() + 16, cd + block.capacity()).array();
    }

    private String channelOf(byte[] apk) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), apk);
        // The test expects getChannel to read the APK at this path, so each call sees only the
        // bytes just written.
        context.getApplicationInfo().sourceDir = file.getPath();
        return ChannelReader.getChannel(context);
    }

    @Test
    public void readsTheChannelFromTheSigningBlockElseTheComment() throws Exception {
        assertEquals("sig_cid", channelOf(signed(info("comment_cid"), 0x4D494859, info("sig_cid"))));
        assertEquals("comment_cid", channelOf(zip(info("comment_cid"))));
        // A pair under any other ID is ignored, and the comment's cid is used instead.
        assertEquals("comment_cid", channelOf(signed(info("comment_cid"), 7, info("other_id"))));
        // Only version "1.0" is accepted, so this record yields "" even though it has a cid.
        assertEquals("", channelOf(zip("{\"version\":\"2.0\",\"cid\":\"c\"}")));
    }

    @Test
    public void fallsBackToTheMarketReferrer() throws Exception {
        // Before the provider is registered, no comment and no referrer give "".
        assertEquals("", channelOf(zip(null)));
        Robolectric.setupContentProvider(Market.class, "com.xiaomi.market.provider.DirectMailProvider");
        // The provider's referrer decodes to source=mi_store&a=b, and the source value becomes the
        // channel.
        assertEquals("mi_store", channelOf(zip(null)));
        assertEquals("mi_store", ChannelReader.getMarketChannel(context));
    }

    /**
     * A content provider that answers every query with one fixed row and ignores all writes.
     */
    public static class Market extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "package_name", "referrer"});
            // The referrer is URL-encoded on purpose, so the reader's decoding and its pick of the
            // source parameter are both exercised.
            cursor.addRow(new Object[]{1, "com.lovejiajiao.my2048.mi", "source%3Dmi_store%26a%3Db"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
