/*
 * Sends a byte array to the device in frames of up to 256 bytes, waiting for each reply before
 * sending the next. When the looper is ready it registers a local receiver and posts message 2,
 * which sends the first frame. Reply codes 24 and 25 post message 3 for the next frame, and code
 * 26 ends the transfer. A timeout message 1 stays pending while a reply is awaited; if it fires,
 * it reports failure and quits.
 */
package com.elvera.obdlib.sender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elvera.obdlib.bean.RawCommandFrame;
import com.elvera.obdlib.bean.ReturnCode;
import com.elvera.obdlib.listener.OnFileSenderListener;
import com.elvera.obdlib.utils.ObdUtils;
import com.elvera.obdlib.utils.message.ObdMessage;

/**
 * Description: 文件发送器
 */

public class FileSender extends HandlerThread {

    private Handler handler;
    /**
     * Counts frames sent; its low 8 bits become each frame's sub command.
     */
    private int packetIndex = 0;
    /**
     * Offset in fileData of the next unsent byte, which is also the byte count reported as
     * progress.
     */
    private int bytesSent = 0;
    private Context context;
    private byte[] fileData;
    private OnFileSenderListener listener;
    private Gson gson = new Gson();

    public FileSender(Context context, byte[] fileData) {
        super("FileSender");
        this.context = context;
        this.fileData = fileData;
    }

    @Override
    public synchronized void start() {
        // With null or empty data the thread never runs, so nothing is sent and the listener is
        // never called.
        if (fileData != null && fileData.length != 0) {
            super.start();
        }
    }

    private class FileSenderHandler extends Handler {

        private FileSenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:    // 开始传输
                    ObdUtils.sleepQuietly(1400L);   // 延迟1400ms后开始传输
                    packetIndex = 0;
                    bytesSent = 0;
                    sendPacket(8, nextChunk());
                    // The first frame gets 10 s to be answered; later frames get 3 s in case 3.
                    sendEmptyMessageDelayed(1, 10000L);
                    break;
                case 1: // 传输出错或未按预期收到应答，停止传输
                    if (listener != null) {
                        listener.onFileSentFailure("File sending time out");
                    }
                    quit();
                    break;
                case 3: // 接收到上帧应答，发送下帧数据
                    // Arguments are evaluated left to right, and both read bytesSent before
                    // sendPacket advances it.
                    sendPacket(nextPacketType(), nextChunk());
                    sendEmptyMessageDelayed(1, 3000L);
                    break;
                default:
                    break;
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onReceive runs on the main thread, so through handleAck it only posts to this
            // thread's handler; the next frame is built and sent here.
            final String action = intent.getAction();
            if (TextUtils.equals(action, "ACTION_DATA_AVAILABLE")) {
                ObdMessage rawCmd = (ObdMessage) intent.getParcelableExtra("msg");
                switch (rawCmd.getCmd()) {
                    case 24:
                        handleAck(rawCmd);
                        break;
                    case 25:
                        handleAck(rawCmd);
                        break;
                    case 26:  //最后1包应答帧
                        finishSending(rawCmd);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onLooperPrepared() {
        handler = new FileSenderHandler(getLooper());
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DATA_AVAILABLE");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        handler.obtainMessage(2).sendToTarget();
    }

    @Override
    public boolean quit() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        return super.quit();
    }

    private void finishSending(ObdMessage rawCmd) {
        // quit runs before the listener calls, so the receiver is already gone and no further
        // reply or timeout is handled by the time the listener hears the result.
        quit();
        if (listener != null) {
            listener.onFileSending(bytesSent, fileData.length);
            if (isSuccess(rawCmd)) {
                listener.onFileSentSuccess(fileData.length);
            } else {
                listener.onFileSentFailure("fail to send last packet");
            }
        }
    }

    public void setListener(OnFileSenderListener l) {
        listener = l;
    }

    /**
     * 发送一帧数据包
     *
     * @param payload 载荷
     */
    private void sendPacket(int packetType, byte[] payload) {
        // A null or empty chunk sends nothing and leaves packetIndex and bytesSent unchanged.
        if (payload == null || payload.length <= 0) {
            return;
        }
        RawCommandFrame cmd = new RawCommandFrame(packetType);
        cmd.setPayload(payload);
        cmd.setSubCommand(packetIndex++ & 0xFF);
        Intent i = new Intent("device_send_cmd");
        i.putExtra("cmd", cmd);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        // bytesSent advances only after the broadcast, so nextPacketType and nextChunk for the
        // next frame see the new offset.
        bytesSent += payload.length;
    }

    private byte[] nextChunk() {
        byte[] chunk = null;
        // For 300 bytes the chunks are 256 bytes at offset 0 and 44 at offset 256; once nothing
        // remains, the result is null.
        int remain = fileData.length - bytesSent;
        if (remain >= 256) {    // 剩余长度大于等于单帧最大载荷
            chunk = new byte[256];
            System.arraycopy(fileData, bytesSent, chunk, 0, 256);
        } else if (remain > 0) {    // 剩余长度大于0，小于单帧最大载荷，即最后一包数据
            chunk = new byte[remain];
            System.arraycopy(fileData, bytesSent, chunk, 0, remain);
        }
        return chunk;
    }

    /**
     * Type 8 is the first packet, 9 is a middle one with more than 256 bytes left, and 10 is the
     * last. For 600 bytes the types are 8, 9, 10: 344 bytes remain before the second packet and 88
     * before the third.
     */
    private int nextPacketType() {
        // A file of 256 bytes or fewer goes out as one type-8 frame. A 512-byte file gives 8 then
        // 10, since the 256 bytes left are not more than 256.
        int packetType = -1;
        int remain = fileData.length - bytesSent;
        if (bytesSent == 0) {   // 尚未发送任何一个数据包，发送的是第一包
            packetType = 8;
        } else if (remain > 256) {  // 不是第一包，但是剩下的数据长度大于单帧最大载荷，属于中间包
            packetType = 9;
        } else if (remain <= 256) {   // 不是第一包，但是剩下的数据长度不大于单帧最大载荷，属于最后一包
            packetType = 10;
        }
        return packetType;
    }

    private void handleAck(ObdMessage rawCmd) {
        if (isSuccess(rawCmd)) {
            handler.removeMessages(1); // 收到本次传输的应答后删除超时出错的处理
            handler.obtainMessage(3).sendToTarget();   // 继续发送
        }
        // Progress is reported even for a failed reply; a failed reply posts nothing, so the
        // pending timeout later fires and reports failure.
        if (listener != null) {
            listener.onFileSending(bytesSent, fileData.length);
        }
    }

    /**
     * 是否成功，根据应答数据中的returnCode进行判断
     * 当returnCode为0时判定成功，其它值为失败
     *
     * @param rawCommandFrame 应答报文
     * @return 是否成功
     */
    private boolean isSuccess(ObdMessage rawCommandFrame) {
        if (rawCommandFrame != null && !TextUtils.isEmpty(rawCommandFrame.getMsg())) {
            // A reply JSON with no returnCode key leaves it at 0, so it counts as success.
            ReturnCode returnCode = gson.fromJson(rawCommandFrame.getMsg(), ReturnCode.class);
            return returnCode.getReturnCode() == 0;
        }
        return false;
    }
}
