package app.channel.reader;

import com.xiaomi.gamecenter.channel.st.errors.SigningBlockNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads an id-value pair of an APK signing block, the block that sits just before the ZIP central
 * directory: u64 size, pairs of (u64 length, u32 id, value), u64 size, "APK Sig Block 42".
 */
public class ApkSigningBlockReader {
    /**
     * The 16-byte ASCII magic that ends the block, right before the central directory.
     */
    private static final String MAGIC = "APK Sig Block 42";

    /** The value stored under id, as UTF-8, or null when the block holds no such id. */
    public static String readValue(File apk, int id) throws SigningBlockNotFoundException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            // EOCD offset 16 is the u32 start of the central directory, masked to stay unsigned.
            long cdOffset = ApkCommentReader.findEocd(file).getInt(16) & 0xffffffffL;
            // Needs room for the leading 8-byte size plus the 24-byte footer.
            if (cdOffset < 32) {
                throw new SigningBlockNotFoundException("no room for a signing block");
            }
            // The footer is the trailing u64 size, then the magic.
            ByteBuffer footer = read(file, cdOffset - 24, 24);
            if (!MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
                throw new SigningBlockNotFoundException("no signing block before the central directory");
            }
            // The size counts everything after the leading u64, trailer included. Size 24 means no
            // pairs, and the block then starts at cdOffset - 32.
            long size = footer.getLong(0);
            long start = cdOffset - size - 8;
            // These limits keep the read inside the file and within an int-sized array.
            if (size < 24 || start < 0 || size > Integer.MAX_VALUE) {
                throw new SigningBlockNotFoundException("bad signing block size " + size);
            }
            // The pairs lie between the leading size and the 24-byte trailer.
            ByteBuffer pairs = read(file, start + 8, (int) (size - 24));
            // Each pair needs at least its u64 length and u32 id; fewer leftover bytes end the
            // search.
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                int pairId = pairs.getInt();
                // The length counts the id and the value, so the value is 4 bytes shorter.
                int valueLength = (int) (length - 4);
                if (length < 4 || valueLength > pairs.remaining()) {
                    throw new SigningBlockNotFoundException("bad pair length " + length);
                }
                // The first pair with the id wins.
                if (pairId == id) {
                    return new String(pairs.array(), pairs.position(), valueLength, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        } catch (IOException e) {
            throw new SigningBlockNotFoundException(e.toString());
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
