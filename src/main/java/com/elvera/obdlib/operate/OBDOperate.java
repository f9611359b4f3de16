/*
 * Drives a Bluetooth OBD device through local broadcasts to BluetoothLeService, which the
 * constructor starts. connect posts a delayed handler message; that message checks permission,
 * enables the adapter and validates the code, then registers the receiver and creates the
 * CommandSender before asking the service to connect. A status broadcast of 2 triggers
 * onBluetoothConnected, which requests car and device info and starts reporting with the current
 * options. Data broadcasts go through handleCommand, which parses JSON into ReportData, CarInfo or
 * DeviceInfo, and report data reaches its listener through the handler. disconnect undoes this
 * setup, and updateFirmware pauses reporting, sends a file and schedules a reconnect broadcast.
 */
package com.elvera.obdlib.operate;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.didichuxing.tracklib.util.LogUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvera.obdlib.bean.BitParam;
import com.elvera.obdlib.bean.CarInfo;
import com.elvera.obdlib.bean.DeviceInfo;
import com.elvera.obdlib.bean.OBDOption;
import com.elvera.obdlib.bean.ReportContent;
import com.elvera.obdlib.bean.ReportData;
import com.elvera.obdlib.listener.OnCarInfoListener;
import com.elvera.obdlib.listener.OnConnectionListener;
import com.elvera.obdlib.listener.OnDeviceInfoListener;
import com.elvera.obdlib.listener.OnFileSenderListener;
import com.elvera.obdlib.listener.OnOBDDataListener;
import com.elvera.obdlib.sender.CommandSender;
import com.elvera.obdlib.sender.FileSender;
import com.elvera.obdlib.service.BluetoothLeService;
import com.elvera.obdlib.utils.LogicUtils;
import com.elvera.obdlib.utils.message.ObdMessage;
import com.elvera.obdlib.utils.param.ParamCodec;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * OBD2数据获取与设置的实现类
 */

public class OBDOperate implements IOBDOperate {

    /**
     * Handler message kinds: REPORT_DATA carries a parsed ReportData, and CONNECT_DEVICE carries
     * the check code string.
     */
    private static final int REPORT_DATA = 1;
    private static final int CONNECT_DEVICE = 2;

    private Context context;
    /**
     * Created only when a valid code reaches the connect step, and set back to null by disconnect;
     * onBluetoothConnected relies on connect having created it before the service reports a
     * connected status.
     */
    private CommandSender workerThread;
    private Gson gson = new Gson();
    /**
     * Last parsed report; isDataReporting returns true while this is non-null, and
     * resetReportState clears it.
     */
    private ReportData reportData;
    /**
     * Never null, because setOptions ignores null, so parseReportData and startReporting always
     * receive an instance.
     */
    private @NonNull OBDOption options = new OBDOption();
    private OnOBDDataListener dataListener;
    private OnCarInfoListener carInfoListener;
    private OnDeviceInfoListener deviceInfoListener;
    private OnConnectionListener connectionListener;
    /**
     * Changed only by status broadcasts and disconnect, so it stays false until the service
     * reports status 2.
     */
    private boolean connected = false;

    public static IOBDOperate newInstance(Context context) {
        return new OBDOperate(context);
    }

    private OBDOperate(Context context) {
        this.context = context;
        // The service is started as soon as the object exists; disconnect(true) is the only path
        // in this class that stops it.
        startBleService();
    }

    /**
     * Runs on status 2; it asks for car info and device info before starting periodic reporting,
     * and it notifies the listener last.
     */
    private void onBluetoothConnected() {
        LogUtils2.debug("OBDOperate", "[onBluetoothConnected]");
        connected = true;
        workerThread.getCarInfo();
        workerThread.getDeviceInfo();
        workerThread.startReporting(options);
        if (connectionListener != null) {
            connectionListener.onConnectionSuccess();
        }
    }

    private void onBluetoothFailed() {
        connected = false;
        // Code 0 marks a failure reported by the service, apart from 991 and 999, which the
        // connect step raises.
        notifyConnectionError(0, "Fail to connect to bluetooth");
    }

    private void notifyConnectionError(int code, String msg) {
        if (connectionListener != null) {
            connectionListener.onConnectionError(code, msg);
        }
    }

    private void registerDataReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DATA_AVAILABLE");
        filter.addAction("mnc_blue_device_status");
        // Unregistering first keeps repeated connect calls from registering the receiver twice;
        // LocalBroadcastManager treats removing an unregistered receiver as a no-op.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(dataReceiver, filter);
    }

    private void unregisterDataReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(dataReceiver);
    }

    /**
     * Data broadcasts carry an ObdMessage whose cmd and text go to handleCommand. Status
     * broadcasts carry blue_status, where 2 means connected and 0 means failed. A missing extra
     * defaults to 0 and so counts as a failure, and any other value is only logged.
     */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "ACTION_DATA_AVAILABLE":
                    ObdMessage msg = intent.getParcelableExtra("msg");
                    if (msg != null) {
                        int cmd = msg.getCmd();
                        String text = msg.getMsg();
                        handleCommand(cmd, text);
                    }
                    break;
                case "mnc_blue_device_status":
                    int blueStatus = intent.getIntExtra("blue_status", 0);
                    switch (blueStatus) {
                        case 2:
                            onBluetoothConnected();
                            break;
                        case 0:
                            onBluetoothFailed();
                            break;
                        default:
                            LogUtils2.debug("OBDOperate", "bluetooth state: " + blueStatus);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * this object; connect work and report delivery both happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECT_DEVICE: {
                    if (msg.obj instanceof String) {
                        String code = (String) msg.obj;
                        // Without location permission the listener gets 999 and nothing else
                        // happens.
                        if (LogicUtils.hasLocationPermission(context)) {
                            // 打开手机蓝牙设备
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            if (adapter == null) {
                                // The break leaves the switch, so no receiver or worker is created
                                // when the device has no adapter.
                                notifyConnectionError(991, "Bluetooth unsupported.");
                                break;
                            }
                            if (!adapter.isEnabled()) {
                                // enable() returns before the adapter is actually on, so the
                                // connect broadcast below can go out while Bluetooth is still
                                // starting.
                                adapter.enable();
                            }
                            // An invalid code ends the attempt without any listener callback.
                            if (isValidConnectCode(code)) {
                                // The receiver and worker are set up before the request is
                                // broadcast, so a status reply can reach onBluetoothConnected with
                                // a worker in place.
                                registerDataReceiver();
                                createWorkerThread();
                                Intent intent1 = new Intent("conn_blue_service");
                                intent1.putExtra("conn_check_code", code);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                                LogUtils2.debug("OBDOperate", "[connect] code: " + code + " intent sent.");
                            }
                        } else {
                            notifyConnectionError(999, "Unauthorized to access bluetooth.");
                        }
                    }
                    break;
                }
                case REPORT_DATA: {
                    // A null report, from empty content, is dropped here because instanceof is
                    // false for null.
                    if (dataListener != null && msg.obj instanceof ReportData) {
                        dataListener.receive((ReportData) msg.obj);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Keeps an existing sender, so repeated connect calls share one CommandSender.
     */
    private void createWorkerThread() {
        if (workerThread == null) {
            workerThread = new CommandSender(context);
        }
    }

    private void releaseWorkerThread() {
        if (workerThread != null) {
            // Clearing the field after quit lets callbacks that check for null skip the old
            // worker.
            workerThread.quit();
            workerThread = null;
        }
    }

    private void startBleService() {
        Intent intent = new Intent(context, BluetoothLeService.class);
        context.startService(intent);
    }

    private void stopBleService() {
        Intent intent = new Intent(context, BluetoothLeService.class);
        context.stopService(intent);
    }

    /**
     * 连接设备
     *
     * @param code 校验码
     */
    @Override
    public void connect(String code) {
        // The attempt runs one second later; disconnect removes pending CONNECT_DEVICE messages,
        // so a disconnect within that second cancels it.
        Message message = Message.obtain();
        message.what = CONNECT_DEVICE;
        message.obj = code;
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * 断开当前连接的设备
     */
    @Override
    public void disconnect() {
        handler.removeMessages(CONNECT_DEVICE);
        connected = false;
        releaseWorkerThread();
        // The service is told to drop the device and close. Then the receiver stops listening, so
        // later status or data broadcasts are ignored, and finally queued reports and the last
        // report are discarded.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dis_conn_device"));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("blue_service_close"));
        unregisterDataReceiver();
        resetReportState();
    }

    /**
     * 校验码是否有效（非空，且去除首尾空格后长度不少于6位）
     *
     * @param code 校验码
     * @return 是否有效
     */
    private boolean isValidConnectCode(String code) {
        // For example, " abc12 " trims to length 5 and is rejected, while "abc123" passes.
        return !TextUtils.isEmpty(code) && code.trim().length() >= 6;
    }

    /**
     * 设置汽车信息监听
     *
     * @param listener 监听函数
     */
    @Override
    public void setOnCarInfoListener(OnCarInfoListener listener) {
        this.carInfoListener = listener;
    }

    /**
     * 设置设备信息监听
     *
     * @param listener 监听函数
     */
    @Override
    public void setOnDeviceInfoListener(OnDeviceInfoListener listener) {
        this.deviceInfoListener = listener;
    }

    /**
     * 设置OBD信息监听
     *
     * @param listener 监听函数
     */
    @Override
    public void setOnOBDDataListener(OnOBDDataListener listener) {
        this.dataListener = listener;
    }

    /**
     * 当前是否已与obd设备建立连接
     *
     * @return true=已连接  false=未连接
     */
    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * 设置obd上报请求参数（当前需要上报的信息参数）
     *
     * @param option 上报请求参数
     */
    @Override
    public void setOptions(OBDOption option) {
        // A null argument keeps the previous options.
        if (option != null) {
            this.options = option;
        }
    }

    /**
     * 断开当前连接的设备并传入指定值决定是否停止obd服务
     *
     * @param isStopService true=内部将调用stopService()停止obd服务  false=不停止
     */
    @Override
    public void disconnect(boolean isStopService) {
        if (isStopService) {
            // The service is stopped before the disconnect broadcasts go out.
            stopBleService();
        }
        disconnect();
    }

    /**
     * 设置连接结果监听
     *
     * @param listener 监听函数
     */
    @Override
    public void setOnConnectionListener(OnConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * Removing queued REPORT_DATA messages stops a listener from receiving data after disconnect
     * or during a firmware update; clearing reportData makes isDataReporting return false.
     */
    private void resetReportState() {
        handler.removeMessages(REPORT_DATA);
        reportData = null;
    }

    @Override
    public void updateFirmware(byte[] software, OnFileSenderListener listener) {
        if (workerThread != null) {
            // Reporting is stopped and pending reports discarded before the transfer, so report
            // traffic does not run alongside the file.
            workerThread.stopReporting();
        }
        resetReportState();
        FileSender softwareSender = new FileSender(context, software);
        // Only success is overridden; progress and failure go straight to the caller's listener,
        // which may be null.
        softwareSender.setListener(new ForwardingFileSenderListener(listener) {
            @Override
            public void onFileSentSuccess(int code) {
                if (workerThread != null) {
                    // The success code goes to the worker, and the reconnect is scheduled, before
                    // the caller hears of success.
                    workerThread.setWorkParam(code);
                }
                scheduleReconnection();
                super.onFileSentSuccess(code);
            }
        });
        softwareSender.start();
    }

    private void scheduleReconnection() {
        // Each call creates a new Timer thread; the reconnect broadcast fires once, 10000 ms (10
        // s) later.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent("reconnection_blue_service");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }, 10000);
    }

    /**
     * 设备是否正在上传OBD数据
     */
    @Override
    public boolean isDataReporting() {
        return reportData != null;
    }

    /**
     * For example, content "12, 34,null" becomes "12,34,null" and splits into three values. With
     * three mask params, the first two are added under names from ParamCodec.of(bitIndex), and the
     * "null" one is skipped. That gives {"timeStamp":"t","msgType":"m","A":"12","B":"34"}. If the
     * mask count differs from the value count, only timeStamp and msgType appear.
     */
    private ReportData parseReportData(String content) {
        if (TextUtils.isEmpty(content)) return null;
        ReportContent reportContent = gson.fromJson(content, ReportContent.class);
        String str = reportContent.getContent();
        // \s removes every whitespace character, including spaces inside a value.
        String result = str.replaceAll("\\s", "");
        String[] temp = result.split(",");
        StringBuilder value = new StringBuilder();
        value.append("{");
        value.append("\"timeStamp\":").append("\"").append(reportContent.getTimeStamp()).append("\",");
        value.append("\"msgType\":").append("\"").append(reportContent.getMsgType()).append("\",");
        List<BitParam> maskParams = options.getMaskParams();
        if (maskParams.size() > 0) {
            if (maskParams.size() == temp.length) {
                for (int i = 0; i < maskParams.size(); i++) {
                    if (!TextUtils.isEmpty(temp[i]) && !temp[i].equals("null")) {
                        BitParam bitParam = maskParams.get(i);
                        ParamCodec dataName = ParamCodec.of(bitParam.getBitIndex());
                        value.append("\"").append(dataName.getName()).append("\":\"").append(temp[i]).append("\",");
                    }
                }
            }
        }
        value.append("}");
        // The last comma is always the one before "}". Values come from splitting on commas, so
        // they contain none, and at least the msgType entry ends with one.
        int index = value.lastIndexOf(",");
        value.deleteCharAt(index);
        ReportData reportData = gson.fromJson(value.toString(), ReportData.class);
        LogUtils2.debug("OBDOperate", "report: " + value.toString());
        return reportData;
    }

    /**
     * For example, "VIN,2,P0101,P0202" sets vin "VIN", count "2" and errCode "P0101,P0202",
     * because 4 - 2 equals the count. "VIN,3,P0101" returns null and logs a mismatch. "VIN,0" sets
     * no errCode. A non-numeric count makes Integer.parseInt throw NumberFormatException.
     */
    private CarInfo parseCarInfo(String content) {
        CarInfo carInfo = gson.fromJson(content, CarInfo.class);
        if (!TextUtils.isEmpty(carInfo.getCarInfoContent())) {
            String[] temp = carInfo.getCarInfoContent().split(",");
            carInfo.setVin(temp[0]);
            if (temp.length > 1) {
                carInfo.setErrCodeCount(temp[1]);
                if (temp.length > 2 && !TextUtils.isEmpty(temp[1])
                        && Integer.parseInt(temp[1]) > 0) {
                    StringBuilder errorCode = new StringBuilder();
                    if (Integer.parseInt(carInfo.getErrCodeCount())
                            == temp.length - 2) {
                        for (int i = 0; i < Integer.parseInt(carInfo.getErrCodeCount()); i++) {
                            errorCode.append(temp[i + 2]);
                            errorCode.append(",");
                        }
                        errorCode.deleteCharAt(errorCode.lastIndexOf(","));
                        carInfo.setErrCode(errorCode.toString());
                    } else {
                        carInfo = null;
                        LogUtils2.error("错误码总数和返回错误码数量不符");
                    }
                }
            }
        }

        return carInfo;
    }

    /**
     * Empty content is ignored. Only cmd 2 (report), 20 (car info) and 19 (device info) are
     * handled, and other codes are dropped.
     */
    private void handleCommand(int cmd, String content) {
        if (TextUtils.isEmpty(content)) return;
        switch (cmd) {
            case 2: {
                // The field is overwritten on every report, so isDataReporting follows the latest
                // parse, even a null one.
                reportData = parseReportData(content);
                Message message = Message.obtain();
                message.obj = reportData;
                message.what = REPORT_DATA;
                handler.sendMessage(message);
                break;
            }
            case 20:
                // Parsing happens only when a listener is set, and the listener may receive null
                // when the error counts disagree.
                if (carInfoListener != null) {
                    CarInfo carInfo = parseCarInfo(content);
                    carInfoListener.onCarInfo(carInfo);
                }
                break;
            case 19: {
                // A TypeToken of a non-generic class gives the same Type as DeviceInfo.class.
                Type type = new TypeToken<DeviceInfo>() {
                }.getType();
                DeviceInfo deviceInfo = gson.fromJson(content, type);
                LogUtils2.debug("OBDOperate", "device info resp: " + deviceInfo);
                if (deviceInfo != null && deviceInfoListener != null) {
                    deviceInfoListener.onDeviceInfo(deviceInfo);
                }
                break;
            }
        }
    }
}
