package app.channel.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the comment of an APK's ZIP end-of-central-directory record.
 */
public class ApkCommentReader {
    /**
     * Compared as a little-endian int at each candidate offset of the tail.
     */
    static final int EOCD_MAGIC = 0x06054b50;

    /** The comment as UTF-8, or null when the file has none. */
    public static String readComment(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            ByteBuffer eocd = findEocd(file);
            // Record offset 20 holds the u16 comment length and the comment starts at offset 22;
            // the mask reads 0 to 65535 rather than a negative short.
            int length = eocd.getShort(20) & 0xffff;
            if (length == 0) {
                return null;
            }
            return new String(eocd.array(), eocd.arrayOffset() + 22, length, StandardCharsets.UTF_8);
        }
    }

    /** The EOCD record and what follows it, little-endian; searched in the last 64 KiB + 22 bytes. */
    static ByteBuffer findEocd(RandomAccessFile file) throws IOException {
        long size = file.length();
        // The comment is at most 0xffff bytes after the 22-byte record, so the record starts
        // within the last 65557 bytes; a smaller file is read whole.
        int tail = (int) Math.min(size, 0xffff + 22);
        byte[] bytes = new byte[tail];
        file.seek(size - tail);
        file.readFully(bytes);
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Walks back from the last offset where a 22-byte record fits. A match also needs its
        // comment length to reach exactly the file's end, so a signature inside a comment is
        // skipped: a record at tail - 32 needs length 10. A file under 22 bytes matches nothing
        // and throws.
        for (int i = tail - 22; i >= 0; i--) {
            if (buf.getInt(i) == EOCD_MAGIC && (buf.getShort(i + 20) & 0xffff) == tail - 22 - i) {
                buf.position(i);
                return buf.slice().order(ByteOrder.LITTLE_ENDIAN);
            }
        }
        throw new IOException("not a zip file");
    }
}
