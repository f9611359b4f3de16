/*
 * Writes minimal APK-shaped files into a temporary folder and passes them to c_2.a. apk lays out
 * 64 zero bytes for the entries, an optional signing block holding one id-value pair, and an
 * end-of-central-directory record. That record's central-directory offset points just past the
 * block, which is where the APK format puts the block's end.
 */
package com.meituan.android.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * H14: the channel reader finds the channel payload (id 0x71777777) in an APK's signing block; an APK without one
 * has no channel.
 */
public class ChannelReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * With a null payload no block is written, so the central-directory offset lands right after
     * the entries.
     */
    private File apk(byte[] payload) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[64]); // the entries of the zip
        long blockStart = out.size();
        if (payload != null) {
            // The pair is an 8-byte length, a 4-byte id and the payload, and the length counts the
            // id plus the payload. For example, a 40-byte payload gives a length of 44 and a
            // 52-byte buffer.
            ByteBuffer pair = ByteBuffer.allocate(12 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
            pair.putLong(4 + payload.length).putInt(0x71777777).put(payload);
            // The block size leaves out its own leading 8-byte size field but covers the pair, the
            // trailing copy of the size and the two closing 8-byte constants. The buffer adds
            // those leading 8 bytes back.
            long blockSize = pair.capacity() + 8 + 16;
            ByteBuffer block = ByteBuffer.allocate((int) blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(blockSize).put(pair.array()).putLong(blockSize)
                    .putLong(0x20676953204b5041L).putLong(0x3234206b636f6c42L);
            out.write(block.array());
        }
        long centralDir = out.size();
        ByteBuffer eocd = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
        // Disk numbers, entry counts and central-directory size are all zero, and only the offset
        // is used. The comment length is zero, so the record fills exactly the last 22 bytes of
        // the file.
        eocd.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt((int) centralDir).putShort((short) 0);
        out.write(eocd.array());
        File file = folder.newFile();
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(out.toByteArray());
        }
        return file;
    }

    @Test
    public void readsChannelAndExtras() throws Exception {
        // The expected channel and extra value on the next lines are taken straight from this JSON
        // payload.
        File file = apk("{\"channel\":\"market_a\",\"campaign\":\"spring\"}".getBytes(StandardCharsets.UTF_8));
        ChannelInfo info = c_2.a(file);
        assertEquals("market_a", info.getChannel());
        assertEquals("spring", info.getExtraInfo().get("campaign"));
    }

    @Test
    public void noSigningBlockNoChannel() throws Exception {
        assertNull(c_2.a(apk(null)));
    }
}
