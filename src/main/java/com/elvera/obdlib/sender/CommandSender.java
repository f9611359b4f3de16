/*
 * Runs a dedicated looper thread that turns public requests into device command frames and sends
 * each as a local broadcast with action device_send_cmd. The public methods only post a Message,
 * so callers never block. CommandHandler then handles requests one at a time on this thread, in
 * posting order, pausing 400 ms after most of them. Each outgoing frame takes the next value of a
 * shared sequence counter, kept to 0 to 255, as its sub command.
 */
package com.elvera.obdlib.sender;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.didichuxing.tracklib.util.LogUtils2;
import com.google.gson.Gson;
import com.elvera.obdlib.bean.BitMaskCommand;
import com.elvera.obdlib.bean.CommandFrame;
import com.elvera.obdlib.bean.OBDOption;
import com.elvera.obdlib.bean.ParamCommand;
import com.elvera.obdlib.utils.ObdUtils;

/**
 * Description: 负责向OBD写入指令数据的下行处理器
 */

public class CommandSender extends HandlerThread {

    /**
     * Made in the constructor on this thread's looper, so the public methods can post to it as soon
     * as the sender is built.
     */
    private Handler handler;
    private Context context;
    private int sequence;   // 流水号
    private Gson gson = new Gson();

    private final class CommandHandler extends Handler {

        CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The what codes come from the public methods: 1 is startReporting with an OBDOption
            // in obj, 2 is stopReporting, 3 is getCarInfo, 4 is getDeviceInfo, and 8 is
            // setWorkParam with an Integer in obj.
            switch (msg.what) {
                case 5:
                    LogUtils2.log("Set work params");
                    // Each 400 ms wait holds this thread, so the next queued request goes out no
                    // sooner than 400 ms after this one.
                    ObdUtils.sleepQuietly(400L);
                    break;
                case 6:
                    requestWorkParams();
                    LogUtils2.log("Get work params");
                    ObdUtils.sleepQuietly(400L);
                    break;
                case 3:
                    requestCarInfo();
                    LogUtils2.log("Get car info");
                    ObdUtils.sleepQuietly(400L);
                    break;
                case 4:
                    requestDeviceInfo();
                    LogUtils2.log("Get device info");
                    ObdUtils.sleepQuietly(400L);
                    break;
                case 2:
                    stopReport();
                    LogUtils2.log("Stop reporting");
                    ObdUtils.sleepQuietly(400L);
                    break;
                case 1:
                    sendReportConfig((OBDOption) msg.obj);
                    LogUtils2.logWithTag("CommandSender", "Start reporting");
                    ObdUtils.sleepQuietly(400L);
                    break;
                case 8:
                    // The duration arrives boxed from setWorkParam and goes out as parameter 11;
                    // no wait follows, so the next queued request can go out at once.
                    sendCommand(new ParamCommand(11, (Integer) msg.obj));
                    break;
                default:
                    break;
            }
        }
    }

    private CommandSender(String name) {
        super(name);
    }

    public CommandSender(Context context) {
        this("Commander");
        // The thread starts here; getLooper() waits until its looper is prepared.
        start();
        this.context = context;
        handler = new CommandHandler(getLooper());
    }

    private Message buildMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    /**
     * option must not be null, because sendReportConfig reads its rate, type and mask params on
     * this thread.
     */
    public void startReporting(OBDOption option) {
        Message msg = buildMessage(1);
        msg.obj = option;
        handler.sendMessage(msg);
    }

    public void stopReporting() {
        handler.sendMessage(buildMessage(2));
    }

    public void getCarInfo() {
        handler.sendMessage(buildMessage(3));
    }

    public void getDeviceInfo() {
        handler.sendMessage(buildMessage(4));
    }

    public void setWorkParam(int durationInMillisecond) {
        Message msg = buildMessage(8);
        msg.obj = durationInMillisecond;
        handler.sendMessage(msg);
    }

    private void sendReportConfig(OBDOption option) {
        // The rate from getHz becomes the type code, getType becomes the sub code, and the mask
        // params are applied as bits before the frame is numbered and sent.
        BitMaskCommand cmd = new BitMaskCommand(1);
        cmd.setTypeCode(option.getHz());
        cmd.setSubCode(option.getType());
        cmd.applyBitParams(option.getMaskParams());
        sendCommand(cmd);
    }

    /**
     * 发送停止上报数据命令
     */
    private void stopReport() {
        // Same command 1 as sendReportConfig, but with type code 0 and no sub code or bit params
        // set.
        BitMaskCommand cmd = new BitMaskCommand(1);
        cmd.setTypeCode(0);
        sendCommand(cmd);
    }

    /**
     * 发送请求车辆信息的命令
     */
    private void requestCarInfo() {
        sendCommand(new CommandFrame(4));
    }

    private void requestWorkParams() {
        sendCommand(new CommandFrame(6));
    }

    private void requestDeviceInfo() {
        sendCommand(new CommandFrame(3));
    }

    private void sendCommand(CommandFrame cmd) {
        Intent i = new Intent("device_send_cmd");
        // sequence grows without bound, but the mask keeps the sent value in 0 to 255: the 257th
        // command gets 256 & 0xFF = 0, and even after the int wraps negative the mask still yields
        // 0 to 255.
        cmd.setSubCommand(sequence++ & 0xFF);   // 修改流水号
        i.putExtra("cmd", cmd);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    @Override
    public boolean quit() {
        // Pending commands are dropped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        return super.quit();
    }
}
