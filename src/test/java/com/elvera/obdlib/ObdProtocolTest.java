package com.elvera.obdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.elvera.obdlib.bean.CommandFrame;
import com.elvera.obdlib.bean.ReportContent;
import com.elvera.obdlib.sender.CommandSender;
import com.elvera.obdlib.sender.FileSender;
import com.elvera.obdlib.utils.ObdUtils;
import com.elvera.obdlib.utils.ProtocolDecoder;
import com.elvera.obdlib.utils.message.ObdMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A data report frame as the OBD device sends it (the frame layout of CommandFrame) is decoded by
 * ProtocolDecoder into the JSON that OBDOperate reads (ReportContent); a frame whose checksum is wrong keeps no data;
 * a firmware file goes to the device in packets (FileSender), each sent once the one before is acked; a command
 * given as soon as its sender (CommandSender) is built goes out.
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
        ObdMessage msg = ProtocolDecoder.decodeFrame(reportFrame(1700000000L, 1, "60,2000"));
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
        ObdMessage msg = ProtocolDecoder.decodeFrame(bytes);
        assertNotNull(msg);
        assertNull(msg.getMsg());
    }

    /** A 512-byte firmware goes as two packets: the first (type 8) and, once acked, the last (type 10). */
    @Test
    public void fileOfTwoFullPacketsEndsWithTheLastPacket() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> types = new ArrayList<>();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver device = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                types.add(((CommandFrame) intent.getParcelableExtra("cmd")).getCommand());
            }
        };
        broadcasts.registerReceiver(device, new IntentFilter("device_send_cmd"));
        FileSender sender = new FileSender(context, new byte[512]);
        sender.start();
        awaitPackets(types, 1);
        ObdMessage ack = new ObdMessage();
        ack.setCmd(24);
        ack.setMsg("{\"returnCode\":0}");
        broadcasts.sendBroadcast(new Intent("ACTION_DATA_AVAILABLE").putExtra("msg", ack));
        awaitPackets(types, 2);
        sender.quit();
        broadcasts.unregisterReceiver(device);
        assertEquals(Arrays.asList(8, 10), types);
    }

    /** A command given right after the sender is built goes to the device (frame 4 asks for car info). */
    @Test
    public void commandRightAfterBuildingTheSenderIsSent() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> types = new ArrayList<>();
        BroadcastReceiver device = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                types.add(((CommandFrame) intent.getParcelableExtra("cmd")).getCommand());
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(device, new IntentFilter("device_send_cmd"));
        CommandSender sender = new CommandSender(context);
        sender.getCarInfo();
        awaitPackets(types, 1);
        sender.quit();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(device);
        assertEquals(Arrays.asList(4), types);
    }

    private static void awaitPackets(List<Integer> types, int count) throws InterruptedException {
        for (int i = 0; i < 100 && types.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
