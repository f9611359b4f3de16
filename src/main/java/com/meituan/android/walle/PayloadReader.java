/*
 * Finds the APK Signing Block in three steps. It locates the ZIP end-of-central-directory record
 * near the end of the file, reads the central directory offset from it, and checks the 24-byte
 * footer just before that offset. It then reads the block's id-value pairs and scans them for one
 * id. A read failure, a bad layout or an absent id each give null rather than an exception.
 */
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 读取 APK 签名块（APK Signing Block）里按 id 存放的数据
 */
final class PayloadReader {
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private PayloadReader() {
    }

    /**
     * id 对应的数据按 UTF-8 读成字符串；APK 不可读、没有签名块或没有这个 id 时返回 null
     */
    public static String getString(final File apkFile, final int id) {
        final byte[] bytes = get(apkFile, id);
        if (bytes == null) {
            return null;
        }
        return new String(bytes, Charset.forName("UTF-8"));
    }

    public static byte[] get(final File apkFile, final int id) {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apkFile, "r");
            // Null here means no valid signing block was found, which get reports as null, the
            // same as a missing id.
            final d_2<ByteBuffer, Long> block = findApkSigningBlock(raf);
            if (block == null) {
                return null;
            }
            return findId(block.a(), id);
        } catch (IOException e) {
            // Any IOException, including a short read from readFully, turns into null.
            return null;
        } finally {
            // The finally block closes the file on every path, including the early returns.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 签名块的 id-value 部分和签名块在文件里的起点
     */
    private static d_2<ByteBuffer, Long> findApkSigningBlock(final RandomAccessFile raf) throws IOException {
        final long fileSize = raf.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return null;
        }
        // 中央目录结束记录在文件末尾，后面可能跟最多 65535 字节的注释
        final int maxScan = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xffff);
        final ByteBuffer tail = ByteBuffer.allocate(maxScan).order(ByteOrder.LITTLE_ENDIAN);
        raf.seek(fileSize - maxScan);
        raf.readFully(tail.array());
        int eocd = -1;
        // Scans backwards from the last position a 22-byte record can start, so the match nearest
        // the end wins; a 1000-byte file is scanned from position 978 down to 0.
        for (int i = maxScan - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        // Offset 16 of the record holds the central directory's start as an unsigned 32-bit value,
        // hence the mask.
        final long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;
        // Needs room for the 24-byte footer plus the block's leading 8-byte size field.
        if (centralDirOffset < 32) {
            return null;
        }
        final ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        raf.seek(centralDirOffset - 24);
        raf.readFully(footer.array());
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        // The size counts everything after the leading size field: the pairs, the trailing size
        // and the magic.
        final long blockSize = footer.getLong(0);
        // For example, a central directory at 100000 with blockSize 4096 puts the block at 95896,
        // and its pairs start at 95904.
        final long blockStart = centralDirOffset - blockSize - 8;
        // Below 24 the block could not hold its footer, and the upper limit keeps the pairs length
        // within an int for allocate.
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8 || blockStart < 0) {
            return null;
        }
        // 去掉开头的 size 和结尾的 size、magic，剩下 id-value 对
        final ByteBuffer pairs = ByteBuffer.allocate((int) (blockSize - 24)).order(ByteOrder.LITTLE_ENDIAN);
        raf.seek(blockStart + 8);
        raf.readFully(pairs.array());
        return d_2.a(pairs, blockStart);
    }

    private static byte[] findId(final ByteBuffer pairs, final int id) {
        // Each pair needs at least an 8-byte length and a 4-byte id.
        while (pairs.remaining() >= 12) {
            final long len = pairs.getLong();
            // A length too short for the id, or longer than what is left, ends the whole search
            // with null, because the later pairs can no longer be located.
            if (len < 4 || len > pairs.remaining()) {
                return null;
            }
            // Computed before the id is read, so a pair that does not match can be skipped whole;
            // for example, len 10 means a 4-byte id and 6 value bytes.
            final int next = pairs.position() + (int) len;
            if (pairs.getInt() == id) {
                final byte[] value = new byte[(int) len - 4];
                pairs.get(value);
                return value;
            }
            pairs.position(next);
        }
        return null;
    }
}
