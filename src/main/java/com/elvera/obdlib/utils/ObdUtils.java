/*
 * Static helpers for the OBD library: an Android location-permission check, an
 * interrupt-swallowing sleep, a fixed default list of enabled bit parameters, lenient number
 * parsing that falls back to 0, timestamp formatting, hex-string to byte conversion and back,
 * byte-array joining and a 16-bit running checksum. The methods share no state except the one date
 * formatter, and none needs another to be called first.
 */
package com.elvera.obdlib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didichuxing.tracklib.util.LogUtils2;
import com.elvera.obdlib.bean.BitParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ObdUtils {
    /**
     * Shared by every formatTime call; the pattern keeps millisecond precision.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    static {
        // Boolean.FALSE unboxes to false, so the body never runs; it only keeps a reference to the
        // Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    private static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 定位权限校验
     */
    public static boolean hasLocationPermission(Context mContext) {
        // Below API 23 there are no runtime permissions, so this returns true even with a null
        // context; from 23 on, a null context gives false and only coarse location is checked.
        return !isMarshmallowOrLater() || (mContext != null && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public static void sleepQuietly(long millis) {
        try {
            // An interrupt ends the sleep early and is swallowed, leaving the thread's interrupted
            // flag cleared.
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Builds a new mutable list of seven enabled BitParam entries with indexes 1, 2, 14, 17, 21,
     * 50 and 52.
     */
    public static List<BitParam> createDefaultCommands() {
        List<BitParam> bitParams = new ArrayList<>();

        BitParam bp1 = new BitParam();
        bp1.setBitIndex(1);
        bp1.setEnabled(true);
        bitParams.add(bp1);

        BitParam bp2 = new BitParam();
        bp2.setBitIndex(2);
        bp2.setEnabled(true);
        bitParams.add(bp2);

        BitParam bp3 = new BitParam();
        bp3.setBitIndex(14);
        bp3.setEnabled(true);
        bitParams.add(bp3);

        BitParam bp4 = new BitParam();
        bp4.setBitIndex(17);
        bp4.setEnabled(true);
        bitParams.add(bp4);

        BitParam bp5 = new BitParam();
        bp5.setBitIndex(21);
        bp5.setEnabled(true);
        bitParams.add(bp5);

        BitParam bp6 = new BitParam();
        bp6.setBitIndex(50);
        bp6.setEnabled(true);
        bitParams.add(bp6);

        BitParam bp7 = new BitParam();
        bp7.setBitIndex(52);
        bp7.setEnabled(true);
        bitParams.add(bp7);
        return bitParams;
    }

    /**
     * Null or empty input gives 0 without logging; text such as "12a", surrounding spaces or an
     * out-of-range value is logged and also gives 0, so 0 can't tell a failure from a real zero;
     * parseFloat and parseInt follow the same rule.
     */
    public static long parseLong(String valueStr) {
        if (!TextUtils.isEmpty(valueStr)) {
            try {
                return Long.valueOf(valueStr);
            } catch (Exception ex) {
                LogUtils2.logException("U", "[parseLong]", ex);
            }
        }
        return 0;
    }

    public static float parseFloat(String valueStr) {
        if (!TextUtils.isEmpty(valueStr)) {
            try {
                return Float.valueOf(valueStr);
            } catch (Exception ex) {
                LogUtils2.logException("U", "[parseFloat]", ex);
            }
        }
        return 0;
    }

    public static int parseInt(String valueStr) {
        if (!TextUtils.isEmpty(valueStr)) {
            try {
                return Integer.valueOf(valueStr);
            } catch (Exception ex) {
                LogUtils2.logException("U", "[parseInt]", ex);
            }
        }
        return 0;
    }

    public static String formatTime(long time) {
        return TIME_FORMAT.format(new Date(time));
    }

    /**
     * Packs digits two per byte, high nibble first: endian alternates 4, 0, 4, and the index moves
     * on after each low nibble. For "1A3" the array has 2 bytes, 0x1A and 0x30, so an odd last
     * digit fills a high nibble. Non-hex characters are skipped, but the array is sized from the
     * full length, so they leave zero bytes at the end.
     */
    public static byte[] hexToBytes(String hexString) {
        int byteIndex = 0;
        // 先写高4位，再写低4位
        int endian = 4;
        byte[] bytes = new byte[hexString.length() / 2 + hexString.length() % 2];
        for (char charChar : hexString.toCharArray()) {
            byte charByte = (byte) charChar;
            if (charByte >= '0' && charByte <= '9') {
                // Subtracting 0x30, 0x37 or 0x57 maps '0'-'9', 'A'-'F' or 'a'-'f' onto 0-15.
                charByte -= 0x30;
                bytes[byteIndex] = (byte) (charByte << endian | bytes[byteIndex]);
                endian = (endian + 4) & 0x7;
            } else if (charByte >= 'A' && charByte <= 'F') {
                charByte -= 0x37;
                bytes[byteIndex] = (byte) (charByte << endian | bytes[byteIndex]);
                endian = (endian + 4) & 0x7;
            } else if (charByte >= 'a' && charByte <= 'f') {
                charByte -= 0x57;
                bytes[byteIndex] = (byte) (charByte << endian | bytes[byteIndex]);
                endian = (endian + 4) & 0x7;
            } else {
                continue;
            }
            if (endian == 4) {
                byteIndex++;
            }
        }
        return bytes;
    }


    /**
     * Zero-pads the hex to byteCount*2 digits, then emits the two-digit pairs in reverse: v=0x1234
     * with byteCount 4 gives "00001234", then "34120000". Longer hex is never truncated, only
     * padded to even length.
     */
    public static String toLittleEndianHex(long v, int byteCount) {
        int len = byteCount * 2;
        StringBuilder sbd = new StringBuilder();
        String hex = Long.toHexString(v);
        if (hex.length() < len) {
            for (int i = 0; i < len - hex.length(); i++) {
                sbd.append("0");
            }
            sbd.append(hex);
        } else {
            if (hex.length() % 2 != 0) {
                sbd.append("0");
            }
            sbd.append(hex);
        }
        String str = sbd.toString();
        sbd = new StringBuilder();
        for (int i = str.length() - 2; i >= 0; i -= 2) {
            sbd.append(str.substring(i, i + 2));
        }
        return sbd.toString();
    }


    /**
     * Sums the lengths first so one array is allocated; gives null for a null or empty list or
     * when every array is empty.
     */
    static public byte[] concatAll(List<byte[]> allBytes) {
        if (allBytes != null && allBytes.size() > 0) {
            int byteLength = 0;
            for (byte[] bytes : allBytes) {
                byteLength += bytes.length;
            }
            if (byteLength > 0) {
                byte[] result = new byte[byteLength];
                int index = 0;
                for (byte[] bytes : allBytes) {
                    System.arraycopy(bytes, 0, result, index, bytes.length);
                    index += bytes.length;
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Gives null unless both arrays are non-null and non-empty, so joining with an empty array
     * yields null rather than the other array.
     */
    public static byte[] concat(byte[] b1, byte[] b2) {
        if (b1 == null || b1.length == 0 || b2 == null || b2.length == 0) {
            return null;
        }
        byte[] b3 = new byte[b1.length + b2.length];
        for (int i = 0; i < b1.length; i++) {
            b3[i] = b1[i];
        }
        for (int i = 0; i < b2.length; i++) {
            b3[b1.length + i] = b2[i];
        }
        return b3;
    }

    /**
     * Two sums mod 256: ckb adds each unsigned byte, cka adds each new ckb and becomes the high
     * byte. For {0x01, 0x02}: ckb is 1 then 3, cka 1 then 4, result 0x0403.
     */
    public static int checksum16(byte[] bytes) {
        int cka = 0, ckb = 0;
        for (int i = 0; i < bytes.length; i++) {
            ckb += 0xFF & bytes[i];
            ckb = ckb % 256;
            cka += ckb;
            cka = cka % 256;
        }
        return (cka << 8) | ckb;
    }
}
