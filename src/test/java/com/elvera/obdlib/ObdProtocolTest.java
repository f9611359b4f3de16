package com.elvera.obdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elvera.obdlib.bean.CommandFrame;
import com.elvera.obdlib.bean.ReportContent;
import com.elvera.obdlib.utils.ObdUtils;
import com.elvera.obdlib.utils.ProtocolDecoder;
import com.elvera.obdlib.utils.message.Message2;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * H8: a data report frame as the OBD device sends it (the frame layout of CommandFrame) is decoded by
 * ProtocolDecoder into the JSON that OBDOperate reads (ReportContent); a frame whose checksum is wrong keeps no data.
 */
@RunWith(RobolectricTestRunner.class)
public class ObdProtocolTest {

    /** A device frame of command 2: timestamp (4 bytes LE), message type (1 byte), comma-separated values. */
    private static byte[] reportFrame(final long timeStamp, final int msgType, final String values) {
        CommandFrame frame = new CommandFrame(2) {
            @Override
            protected String getBody() {
                return ObdUtils.toLittleEndianHex(timeStamp, 4) + ObdUtils.toLittleEndianHex(msgType, 1)
                        + ProtocolDecoder.bytesToHex(values.getBytes());
            }
        };
        frame.setSubCommand(7);
        return frame.toBytes();
    }

    @Test
    public void reportFrameDecodesToReportContent() {
        Message2 msg = ProtocolDecoder.decodeFrame(reportFrame(1700000000L, 1, "60,2000"));
        assertNotNull(msg);
        assertEquals(Integer.valueOf(2), msg.getCmd());
        ReportContent content = new Gson().fromJson(msg.getMsg(), ReportContent.class);
        assertEquals("1700000000", content.getTimeStamp());
        assertEquals("1", content.getMsgType());
        assertEquals("60,2000", content.getContent());
    }

    @Test
    public void badChecksumKeepsNoData() {
        byte[] bytes = reportFrame(1L, 1, "1");
        bytes[bytes.length - 1] ^= 0x55;
        Message2 msg = ProtocolDecoder.decodeFrame(bytes);
        assertNotNull(msg);
        assertNull(msg.getMsg());
    }
}
