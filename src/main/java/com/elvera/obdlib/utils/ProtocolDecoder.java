/*
 * Decodes a device frame into an ObdMessage: decodeFrame reads the command id and sequence number
 * from bytes 4 and 5, checks the trailing two-byte little-endian checksum against checksum16 over
 * everything before it, then slices out the data between them. FrameSpec supplies comma-separated
 * field names and byte lengths for the command; buildFieldDefs turns them into byte ranges, and
 * parseFrame reads each range as a little-endian number, a string, hex text or a grouped field
 * that parseRecords expands into one or more JSON records. The JSON text becomes the message body;
 * a failed checksum leaves only command and sequence number set.
 */
package com.elvera.obdlib.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.didi.hotpatch.Hack;
import com.elvera.obdlib.utils.protocol.FieldDef;
import com.elvera.obdlib.utils.protocol.FrameSpec;
import com.elvera.obdlib.utils.constants.ParamKeySet;
import com.elvera.obdlib.utils.message.ObdMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a raw device frame into a ObdMessage whose data is JSON built from the field layout
 * FrameSpec gives for the command id.
 */
public class ProtocolDecoder {
    public static long TWO_POW_32 = 4294967296L; // 2的32次方

    static {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Two lowercase digits per byte, so {0x0A, 0xFF} gives "0aff"; null or empty input gives null,
     * not "", which is why readNumber and readHex treat n == 0 specially.
     */
    public static String bytesToHex(byte[] b) {
        StringBuilder buf = new StringBuilder();
        if (null != b && b.length > 0) {
            for (int j = 0; j < b.length; j++) {
                String hex = Integer.toHexString(b[j] & 0xFF);
                if (hex.length() < 2) {
                    buf.append(0);
                }
                buf.append(hex);
            }
            return buf.toString();
        }
        return null;
    }

    /**
     * Reads n bytes at offset as little-endian by reversing them into big-endian order and parsing
     * the hex: bytes 34 12 give 0x1234 = 4660. When the flag is set, n is at most 4 and the value
     * exceeds Integer.MAX_VALUE, TWO_POW_32 is subtracted, so FF FF FF FF gives -1 instead of
     * 4294967295. An offset or length outside the array gives null.
     */
    private static Long readNumber(byte[] bytes, int n, int offset, boolean... unsigned) {
        //大端->小端
        if (bytes == null || bytes.length < n || offset < 0 || offset + n > bytes.length) {
            return null;
        }
        byte[] buf = new byte[n];
        for (int i = 0; i < n; i++) {
            buf[i] = bytes[offset + n - i - 1];
        }
        Long r = null;
        try {
            String hex = bytesToHex(buf);
            r = 0L;
            // With n of 0 the parse fails and the result stays 0 rather than null; a value too
            // large for a long gives null.
            try {
                r = Long.valueOf(hex, 16);
            } catch (Exception ex) {
                if (n > 0) {
                    return null;
                }
            }
            if (unsigned != null && unsigned.length == 1 && unsigned[0] && r > 2147483647L && n <= 4) {
                r = r - TWO_POW_32;
            }
        } catch (Exception ex) {
            r = null;
        }
        return r;
    }

    /**
     * Keeps the bytes in frame order, unlike readNumber; n == 0 gives null through bytesToHex.
     */
    private static String readHex(byte[] bytes, int n, int offset) {
        if (bytes == null || bytes.length < n || offset < 0 || offset + n > bytes.length) {
            return null;
        }
        byte[] buf = new byte[n];
        for (int i = 0; i < n; i++) {
            buf[i] = bytes[offset + i];
        }
        String str = null;
        try {
            str = bytesToHex(buf);
        } catch (Exception ex) {
            str = null;
        }
        return str;
    }

    private static String readString(byte[] bytes, int n, int offset) {
        if (bytes == null || bytes.length < n || offset < 0 || offset + n > bytes.length) {
            return null;
        }
        byte[] buf = new byte[n];
        for (int i = 0; i < n; i++) {
            buf[i] = bytes[offset + i];
        }
        String str = null;
        try {
            // Decodes with the platform default charset.
            str = new String(buf);
        } catch (Exception ex) {

        }
        return str;
    }

    private static byte[] copyRange(byte[] bytes, int n, int offset) {
        if (bytes == null || n < 0 || bytes.length < n || offset < 0 || offset + n > bytes.length) {
            return null;
        }
        byte[] buf = new byte[n];
        for (int i = 0; i < n; i++) {
            buf[i] = bytes[offset + i];
        }
        return buf;
    }

    /**
     * Record length is the sum of the listed widths, with "STRn" counting n and bare "STR"
     * counting 0. Data longer than that and an exact multiple holds several records: widths "1,2"
     * over 6 bytes give 2 records; otherwise one record is read and surplus bytes are ignored.
     * Names and widths pair by index, so there must be at least as many widths as names.
     */
    private static JSONArray parseRecords(byte[] bytes, String nameStr, String bytesLenStr) {
        String[] arrLen = bytesLenStr.split(",");
        int len = 0; // 整个内容的长度
        for (String subLen : arrLen) {
            if (subLen.indexOf("STR") > -1) {
                int sLen = 0;
                if (subLen.equals("STR")) {
                    sLen = 0;
                } else {
                    sLen = Integer.valueOf(subLen.replace("STR", ""));
                }
                len += Integer.valueOf(sLen);
            } else {
                len += Integer.valueOf(subLen);
            }
        }
        int recordCount = 1;
        // 2 数据长度为记录长度的整数倍时，按多条记录解析
        if (bytes.length > len && bytes.length % len == 0) {
            recordCount = bytes.length / len;
        }
        // 3 开始解析
        String[] arrName = nameStr.split(",");
        JSONArray arrStr = new JSONArray();
        int read = 0;
        // read is not reset per record, so record z starts at z times the record length.
        for (int z = 0; z < recordCount; z++) {
            JSONObject item = new JSONObject();
            for (int i = 0; i < arrName.length; i++) {
                int bLen = 0;
                String name = arrName[i];
                String subLen = arrLen[i];
                boolean isString = false;
                if (subLen.indexOf("STR") > -1) {
                    isString = true; // 字符串
                    if (subLen.equals("STR")) {
                        bLen = 0;
                    } else {
                        bLen = Integer.valueOf(subLen.replace("STR", ""));
                    }
                } else {
                    bLen = Integer.valueOf(subLen);
                }
                boolean unsigned = false;
                // Names in ParamKeySet.keys get the flag that makes readNumber turn 32-bit values
                // above Integer.MAX_VALUE negative.
                if (ParamKeySet.keys.contains(name)) {
                    unsigned = true;
                }
                if (isString) {
                    String str = readString(bytes, bLen, read);
                    if (str != null) {
                        item.put(name, str);
                    }
                } else {
                    Long value = readNumber(bytes, bLen, read, unsigned);
                    if (value != null) {
                        item.put(name, value);
                    }
                }
                // Advances even when a read failed and nothing was put, so a short record just
                // lacks its trailing fields.
                read += bLen;
            }
            arrStr.add(item);
        }
        return arrStr;
    }

    /**
     * Lays fields out left to right from offset 0. A name with ':' is a group "name:a|b" whose
     * '|'-separated sub-lengths are kept with ',' for parseRecords, and whose span is all bytes
     * left after reserving every later field's length, so those later lengths must be plain
     * integers. Example: 10 data bytes, names "a,g:x|y,b", lengths "2,1|1,3" give a at 0-1, g at
     * 2-6 (5 bytes), b at 7-9.
     */
    private static List<FieldDef> buildFieldDefs(byte[] bytes, String nameStr, String bytesLenStr) {
        String[] arrName = nameStr.split(",");
        String[] arrLen = bytesLenStr.split(",");
        List<FieldDef> fileDefs = new ArrayList<>();
        int pre = 0;
        int bytesLen = bytes.length; // data长度
        for (int i = 0; i < arrName.length; i++) {
            int bLen = 0;
            String name = arrName[i];
            String subLen = arrLen[i];
            FieldDef fileDef = new FieldDef();
            if (name.indexOf(":") > -1) {
                fileDef.setType(2); // 按位解析
                String[] subNames = name.split(":");
                // With any other number of ':' parts the def keeps only its type and pre does not
                // move.
                if (subNames.length == 2) {
                    fileDef.setName(subNames[0]);
                    fileDef.setBitNames(subNames[1].replaceAll("[|]", ","));
                    fileDef.setBitLengths(subLen.replaceAll("[|]", ","));
                    fileDef.setStart(pre);
                    int left = 0;
                    for (int j = i + 1; j < arrLen.length; j++) {
                        left += Integer.valueOf(arrLen[j]);
                    }
                    fileDef.setEnd(bytesLen - left - 1);
                    fileDef.setLength(bytesLen - left - pre);
                    pre = bytesLen - left;
                }
            } else {
                if (subLen.indexOf("STR") > -1) {
                    if (subLen.equals("STR")) {
                        // Bare "STR" takes every byte left in the data.
                        bLen = bytesLen - pre;
                    } else {
                        bLen = Integer.valueOf(subLen.replace("STR", ""));
                    }
                    fileDef.setType(4); // 字符串解析
                } else {
                    // Numeric fields keep FieldDef's default type.
                    bLen = Integer.valueOf(subLen);
                }
                fileDef.setName(name);
                fileDef.setLength(bLen);
                fileDef.setStart(pre);
                fileDef.setEnd(pre + bLen - 1);
                pre = pre + bLen;
            }
            fileDefs.add(fileDef);
        }
        return fileDefs;
    }

    /**
     * Blank names or lengths give back the raw bytes unchanged instead of JSON.
     */
    private static Object parseFrame(byte[] bytes, String nameStr, String bytesLenStr) {
        if (bytes == null || !isNotBlank(nameStr) || !isNotBlank(bytesLenStr)) {
            return bytes;
        }
        JSONObject item = new JSONObject();
        List<FieldDef> fileDefs = buildFieldDefs(bytes, nameStr, bytesLenStr);
        if (fileDefs == null || fileDefs.size() <= 0) {
            return item;
        }
        for (FieldDef fileDef : fileDefs) {
            Object val = null;
            if (fileDef.getType() == 1) {
                boolean unsigned = false;
                if (ParamKeySet.keys.contains(fileDef.getName())) {
                    unsigned = true;
                }
                // 数字
                val = readNumber(bytes, fileDef.getLength(), fileDef.getStart(), unsigned);
            } else if (fileDef.getType() == 2) {
                // 按位解析
                if (fileDefs.size() == 1) {
                    // A lone group covers the whole data, so parseRecords can find repeated
                    // records; otherwise only the group's own slice is parsed.
                    val = parseRecords(bytes, fileDef.getBitNames(), fileDef.getBitLengths());
                } else {
                    byte[] part = copyRange(bytes, fileDef.getLength(), fileDef.getStart());
                    if (part != null) {
                        val = parseRecords(part, fileDef.getBitNames(), fileDef.getBitLengths());
                    }
                }
            } else if (fileDef.getType() == 3) {
                // 单独的一个16进制
                val = readHex(bytes, fileDef.getLength(), fileDef.getStart());
            } else if (fileDef.getType() == 4) {
                // 字符串
                val = readString(bytes, fileDef.getLength(), fileDef.getStart());
            } else {
                boolean unsigned = false;
                if (ParamKeySet.keys.contains(fileDef.getName())) {
                    unsigned = true;
                }
                // 多个数字，以逗号连接
                int offset = fileDef.getStart();
                // Reads count numbers of itemLength bytes each, back to back from the start; a
                // failed read appends the text "null" in its slot.
                int len = fileDef.getItemLength();
                int count = fileDef.getItemCount();
                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < count; k++) {
                    sb.append(readNumber(bytes, len, len * k + offset, unsigned));
                    if (k < count - 1) {
                        sb.append(",");
                    }
                }
                val = sb.toString();
            }
            // Fields whose read failed are left out of the JSON rather than stored as null.
            if (val != null) {
                item.put(fileDef.getName(), val);
            }
        }
        return item;
    }

    /**
     * Frames shorter than 8 bytes (six bytes before the data plus the 2-byte checksum) or longer
     * than 1500 give null.
     */
    public static ObdMessage decodeFrame(byte[] bytes) {
        if (bytes.length < 8 || bytes.length > 1500) {
            return null;
        }
        int len = bytes.length;
        // 第4字节: commandId
        Long commandId = readNumber(bytes, 1, 4);
        // 第5字节: SN
        Long sn = readNumber(bytes, 1, 5);
        ObdMessage msg = new ObdMessage();
        msg.setSeqNo(sn.intValue());
        if (commandId != null) {
            msg.setCmd(Integer.valueOf(commandId.intValue())); // 协议号
        }
        // 第6字节起为data，最后2Byte为crc
        if (commandId != null) {
            // The stored checksum is little-endian: trailing bytes 03 04 read as 0x0403, which
            // must equal checksum16 over all earlier bytes.
            Long crc = readNumber(bytes, 2, len - 2);
            int checksum = checksum16(bytes, bytes.length - 2);
            if (crc != null && crc.intValue() == checksum) {
                // 1 取出内容
                byte[] buf = copyRange(bytes, len - 6 - 2, 6);
                msg.setCrc(Integer.valueOf(crc.intValue()));
                // 2 解析内容
                Object jobj = null;
                FrameSpec spec = FrameSpec.lookup(commandId.intValue(), 0);
                if (spec != null) {
                    jobj = parseFrame(buf, spec.getNames(), spec.getLengths());
                }
                // Without a FrameSpec for the command the message has cmd, seqNo and crc but no
                // body.
                if (jobj != null) {
                    msg.setMsg(jobj.toString());
                }
            }
        }
        return msg;
    }

    /**
     * Whitespace-only text counts as blank.
     */
    private static boolean isNotBlank(String str) {
        return str != null && !str.trim().equals("");
    }

    // 只对前count个字节计算校验和
    private static int checksum16(byte[] bytes, int count) {
        // Same sums as ObdUtils.checksum16 but stops after count bytes; a count of 0 or below, or
        // above the array length, covers the whole array.
        int processed = 0;
        int cka = 0;
        int ckb = 0;
        for (int i = 0; i < bytes.length; i++) {
            ckb = (ckb + (bytes[i] & 0xFF)) % 256;
            cka = (cka + ckb) % 256;
            if (++processed == count) {
                break;
            }
        }
        return cka << 8 | ckb;
    }

}
