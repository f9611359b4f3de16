/*
 * Runs a started Android service that finds a BLE device whose name contains "MNC", connects to it
 * over GATT, writes command bytes to one characteristic and rebuilds notified bytes into checked
 * frames. Other components drive it only through local broadcasts: commandReceiver handles scan,
 * reconnect, disconnect, close and send requests, and the service answers with status, "no_device"
 * and "ACTION_DATA_AVAILABLE" broadcasts. After connect, gattCallback discovers services,
 * subscribes to the notify characteristic and keeps the write characteristic, and only then
 * reports the connected state. Incoming chunks go through handleCharacteristicData, which splits
 * them at the two-byte 0xA5 header into receiveBuffer. tryToBroadcastData then emits a decoded
 * ObdMessage once the buffered length equals the frame's length field and the trailing checksum
 * matches.
 */
package com.elvera.obdlib.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.didichuxing.tracklib.util.Utils;
import com.didichuxing.tracklib.util.LogUtils2;
import com.elvera.obdlib.bean.ObdCommand;
import com.elvera.obdlib.utils.ProtocolDecoder;
import com.elvera.obdlib.utils.ObdUtils;
import com.elvera.obdlib.utils.message.ObdMessage;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Holds one connection at a time: deviceAddress and bluetoothGatt describe the current peer, and
 * connect tears the old one down before switching address.
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
    //接收缓冲数组
    private byte[] receiveBuffer = new byte[2048];
    //已缓存接收长度
    private int bufferedLength = 0;

    /**
     * Stays null when getSystemService gives no BluetoothManager; connect, disconnect and
     * enableNotification then return early.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set by connect and reused when the same address reconnects; close sets it to null so the
     * next connect builds a new one.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Captured during service discovery; until then writeCommand finds it null and drops the
     * command.
     */
    private BluetoothGattCharacteristic commandCharacteristic;
    /**
     * Address of the last connection attempt; close leaves it set, so the reconnection broadcast
     * can reuse it.
     */
    private String deviceAddress;

    /**
     * Status goes under "blue_status" and the peer under "blue_address"; the connected state is
     * sent only after discovery, the disconnected state on each link loss.
     */
    private void broadcastStatus(String action, int status, String address) {
        Intent intent = new Intent(action);
        intent.putExtra("blue_status", status);
        intent.putExtra("blue_address", address);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            LogUtils2.i("BluetoothLeService", "[onConnectionStateChange] status: " + status + " newState: " + newState);
            // Connection is reported upward only from onServicesDiscovered, so listeners see
            // STATE_CONNECTED once the characteristics are known.
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    if (!gatt.discoverServices()) {//连接成功
                        LogUtils2.w("BluetoothLeService", "[onConnectionStateChange] fail to start discovering services");
                    }
                    break;
                case BluetoothProfile.STATE_DISCONNECTED://未连接
                    // Drops any half-received frame so bytes from the old link are not joined to
                    // the next one.
                    bufferedLength = 0;
                    broadcastStatus("mnc_blue_device_status", newState, deviceAddress);
                    break;
                default:
                    break;
            }
        }

        // Handles the matched service's characteristics: the notify one is read first and
        // subscribed later in onCharacteristicRead, or subscribed here at once when the read
        // cannot start; the other is kept for writes. An empty or null list does nothing.
        private void discoverCharacteristics(List<BluetoothGattCharacteristic> gattCharacteristics, BluetoothGatt gatt) {
            if (Utils.isCollectionEmpty(gattCharacteristics)) {
                return;
            }

            for (final BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                String uuid = String.valueOf(characteristic.getUuid());
                LogUtils2.d("BluetoothLeService", "[onServicesDiscovered] characteristic: " + uuid);
                switch (uuid) {
                    case "0000ffe1-0000-1000-8000-00805f9b34fb":
                        if (!gatt.readCharacteristic(characteristic)) {
                            enableNotification(characteristic, true);
                        }
                        break;
                    case "0000ffe2-0000-1000-8000-00805f9b34fb"://只用于写数据
                        commandCharacteristic = characteristic;
                    default:
                        break;
                }
            }
        }

        @Override
        //发现服务
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtils2.d("BluetoothLeService", "[onServicesDiscovered] status:" + status);
            // On failure no status is broadcast, so listeners are not told the link is up.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> gattServices = gatt.getServices();
                for (BluetoothGattService gattService : gattServices) {
                    LogUtils2.d("BluetoothLeService", "[onServicesDiscovered] service: " + gattService.getUuid());
                    // Services are compared by string UUID; characteristics of every other service
                    // are ignored.
                    if (TextUtils.equals(String.valueOf(gattService.getUuid()), "0000ffe0-0000-1000-8000-00805f9b34fb")) {
                        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                        discoverCharacteristics(gattCharacteristics, gatt);
                    }
                }
                broadcastStatus("mnc_blue_device_status", BluetoothProfile.STATE_CONNECTED, deviceAddress);
            }
        }

        @Override
        //特征读取
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read still leads to the subscription below, so notifications start either
            // way.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleCharacteristicData(characteristic);
            }
            if ("0000ffe1-0000-1000-8000-00805f9b34fb".equals(String.valueOf(characteristic.getUuid()))) {
                enableNotification(characteristic, true);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification is one chunk of a frame; handleCharacteristicData stitches chunks
            // together.
            handleCharacteristicData(characteristic);
        }

    };

    /**
     * 计算前len个字节的校验和，低字节为累加和，高字节为累加和的累加
     */
    public static int computeChecksum(byte[] frame, int len) {
        // Keeps two sums mod 256: c0 is the running byte sum, c1 the sum of each c0; the result
        // packs c1 high and c0 low. For bytes 01 02 03 and len 3, c0 goes 1, 3, 6 and c1 goes 1,
        // 4, 10, giving 0x0A06. A len of 0 or larger than the array returns 0.
        int checksum = 0;
        int c0 = 0;
        int c1 = 0;
        if (frame.length < len) {
            return checksum;
        } else {
            int v = 0;
            for (int i = 0; i < len; i++) {
                c0 = frame[i] & 0xFF;
                v += c0;
                c0 = v % 256;
                c1 = (c1 + c0) % 256;
                if (i == (len - 1)) {
                    // The hex round trip leaves each value unchanged, so this equals (c1 << 8) |
                    // c0.
                    return Integer.parseInt(Integer.toHexString(c1), 16) << 8 | Integer.parseInt(Integer.toHexString(c0), 16);
                }
            }
        }
        return checksum;
    }


    private class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
        /**
         * Hex suffix of the device address, compared case-insensitively; an empty code ends the
         * scan without connecting.
         */
        private String checkCode;

        DeviceScanCallback(String checkCode) {
            this.checkCode = checkCode;
        }

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            LogUtils2.v("obd onLeScan device: " + device);
            // Only the first device whose name contains "MNC" is considered: the scan stops before
            // the check code is compared, so a mismatch ends the scan with no connection.
            if (!TextUtils.isEmpty(device.getName())) {
                if (device.getName().contains("MNC")) {
                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.stopLeScan(this);
                    }
                    String address = device.getAddress();
                    // Colons are removed and letters upper-cased, so the check code is matched
                    // against the bare hex address and may span octets.
                    String checkBytes = address.replace(":", "").trim().toUpperCase();
                    if (!TextUtils.isEmpty(this.checkCode)
                            && checkBytes.endsWith(this.checkCode.toUpperCase())) {
                        BluetoothLeService.this.connect(address);
                    }
                }
            }
        }
    }


    //广播接收器
    private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "device_send_cmd":
                        // Commands arrive as a parcelable ObdCommand; its bytes go to the
                        // characteristic saved at discovery.
                        final ObdCommand cmd = intent.getParcelableExtra("cmd");
                        if (cmd != null) {
                            LogUtils2.d("BluetoothLeService", "service send cmd: " + cmd.getDescription());
                            writeCommand(commandCharacteristic, cmd.getData());
                        }
                        break;
                    case "conn_blue_service":
                        LogUtils2.d("BluetoothLeService", "[obd] connection received");
                        // Each request starts a fresh scan with its own callback and check code.
                        final BluetoothAdapter.LeScanCallback scanCallback = new DeviceScanCallback(intent.getStringExtra("conn_check_code"));
                        bluetoothAdapter.startLeScan(scanCallback);
                        // Stops that scan after 10 seconds if no matching name turned up; each
                        // request makes its own Timer thread.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                bluetoothAdapter.stopLeScan(scanCallback);
                            }
                        }, 10000);
                        break;
                    case "reconnection_blue_service":
                        // Reuses the stored address; before any connect it is null and connect
                        // returns false.
                        connect(deviceAddress);
                        break;
                    case "dis_conn_device":
                        disconnect();
                        break;
                    case "blue_service_close":
                        // Releases the GATT handle but keeps deviceAddress and the registered
                        // receiver.
                        close();
                        break;
                }
            }
        }


    };

    private boolean hasBufferedData() {
        return bufferedLength > 0;
    }

    /**
     * Copies length bytes into receiveBuffer at destPos and grows bufferedLength. A chunk that
     * would pass the 2048-byte end discards the whole buffered frame rather than part of it.
     */
    private void appendToBuffer(byte[] value, int srcPos, int destPos, int length) {
        if (destPos < 0 || length < 0 || length > receiveBuffer.length - destPos) {
            LogUtils2.d("BluetoothLeService", "[onDataReceived] receive buffer full, data discarded");
            bufferedLength = 0;
            return;
        }
        System.arraycopy(value, srcPos, receiveBuffer, destPos, length);
        bufferedLength += length;
    }

    /**
     * 处理设备数据
     */
    private void handleCharacteristicData(BluetoothGattCharacteristic characteristic) {
        // Example: with 10 bytes buffered, a 20-byte chunk whose header sits at index 6 adds 6
        // bytes to the old frame (16), checks it, then restarts the buffer with the 14 bytes from
        // the header on. With no header the chunk extends a frame in progress, or is dropped if
        // none is buffered.
        byte[] value = characteristic.getValue();
        LogUtils2.d("BluetoothLeService", "[onDataReceived] service data resp " + ProtocolDecoder.bytesToHex(value));
        //查找帧头
        final int anchor = findFrameStart(value, value.length);
        if (anchor >= 0) {
            //处理数据合并
            appendToBuffer(value, 0, bufferedLength, anchor);
            tryToBroadcastData();
            // Resets even when the old frame was short or too long, so a new header always starts
            // a fresh frame at index 0.
            bufferedLength = 0;
            appendToBuffer(value, anchor, 0, value.length - anchor);
        } else {
            if (hasBufferedData()) {
                appendToBuffer(value, 0, bufferedLength, value.length);
            } else {
                LogUtils2.d("BluetoothLeService", "[onDataReceived] invalid packet received");
            }
        }
        LogUtils2.d("BluetoothLeService", "[onDataReceived] buffered length: " + bufferedLength);
        //广播数据
        tryToBroadcastData();
    }

    /**
     * Emits only when the buffer holds exactly the declared length; a shorter buffer waits for
     * more chunks, and a longer one stays until the next header or an overflow resets it.
     */
    private void tryToBroadcastData() {
        // Reads bytes 2 and 3 of receiveBuffer, which belong to the current frame only once at
        // least four bytes are buffered.
        int frameLen = getFrameLength(receiveBuffer);
        if (frameLen == bufferedLength) {
            byte[] data = new byte[frameLen];
            System.arraycopy(receiveBuffer, 0, data, 0, frameLen);
            // 校验帧的校验和
            if (verifyCrc(data, data.length)) {
                LogUtils2.d("BluetoothLeService", "[tryToBroadcastData] crc  true");
                // 校验通过，解析并广播数据
                final ObdMessage msg = ProtocolDecoder.decodeFrame(data);
                Intent intent = new Intent("ACTION_DATA_AVAILABLE");
                intent.putExtra("msg", msg);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } else {
                LogUtils2.d("BluetoothLeService", "[tryToBroadcastData] crc fail");
            }
            // Cleared whether or not the checksum matched, so a bad frame is dropped, not retried.
            bufferedLength = 0;
        }
    }

    /**
     * Returns the index of the first 0xA5 0xA5 pair, or -1; the loop stops one byte early so
     * value[i + 1] stays in range, and later headers in the same chunk are not looked for.
     */
    private int findFrameStart(byte[] value, int len) {
        int idx = -1;
        if (value.length < len) {
            return idx;
        }
        for (int i = 0; i < len - 1; ++i) {
            int b = value[i] & 0xFF;
            // 判断是否是帧头
            if ((b == 0xA5) && ((value[i + 1] & 0xFF) == 0xA5)) {
                return i;
            }
        }
        return idx;
    }

    /**
     * 获取数据长度（第3、4字节，低字节在前）
     */
    private int getFrameLength(byte[] value) {
        int len = -1;
        if (value.length < 4) {
            return len;
        }
        // Low byte first: bytes 0x10 0x00 give 16. The value is compared with the whole buffered
        // length, so it counts header and checksum too.
        return (value[2] & 0xFF) + ((value[3] & 0xFF) << 8);
    }

    /**
     * 校验帧尾两字节的校验和
     */
    private boolean verifyCrc(byte[] value, int len) {
        // Frames under 8 bytes fail. The checksum covers all but the last two bytes, which hold it
        // low byte first, matching c0 then c1 from computeChecksum.
        if (len < 8) {
            return false;
        }
        int checksum = computeChecksum(value, len - 2);
        return checksum == ((value[len - 2] & 0xFF) + ((value[len - 1] & 0xFF) << 8));
    }


    @Override
    public IBinder onBind(Intent intent) {
        // No binding: callers reach the service only through the local broadcasts registered in
        // onCreate.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // Registered once per service instance and removed in onDestroy.
        registerCommandReceiver();
    }

    /**
     * 注册所有广播事件
     */
    private void registerCommandReceiver() {
        // These five actions must match the cases in commandReceiver; an action left out here is
        // never delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("device_send_cmd");
        filter.addAction("conn_blue_service");
        filter.addAction("blue_service_close");
        filter.addAction("dis_conn_device");
        filter.addAction("reconnection_blue_service");
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, filter);
    }

    /**************************************************************************
     * gatt service主要方法类似android ble api操作
     *************************************************************************/
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || TextUtils.isEmpty(address)) {
            LogUtils2.d("BluetoothLeService", "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        //清除之前的连接
        if (deviceAddress != null && !address.equals(deviceAddress)) {
            disconnect();
            close();
        }
        // Same address with a live handle reconnects it instead of opening a second connection.
        if (deviceAddress != null && address.equals(deviceAddress)
                && bluetoothGatt != null) {
            LogUtils2.d("Trying to use an existing mBluetoothGatt for connection.");
            return bluetoothGatt.connect();
        }

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            LogUtils2.d("Receiver not found.  Unable to connect.");
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("no_device"));
            return false;
        }
        // We want to directly connect to the device, so we are setting the autoConnect
        // parameter to false.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        LogUtils2.d("Trying to create a new connection.");
        // Recorded for the status broadcasts and for later reconnection requests.
        deviceAddress = address;
        return true;
    }

    public void disconnect() {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogUtils2.d("BluetoothLeService", "BluetoothAdapter not initialized");
            return;
        }
        // The handle stays open, so connect can reuse it for the same address until close is
        // called.
        bluetoothGatt.disconnect();
    }

    public void close() {
        if (bluetoothGatt != null) {
            // Nulling the field makes the next connect create a new connection and makes
            // writeCommand and enableNotification return early.
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops new requests from arriving while the connection is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        disconnect();
        close();
    }


    /**
     * 发送发送命令
     */
    public void writeCommand(BluetoothGattCharacteristic characteristic, byte[] value) {
        // A null characteristic means discovery has not yet found the write characteristic.
        if (characteristic == null || bluetoothGatt == null) {
            LogUtils2.d("BluetoothLeService", "BluetoothGattCharacteristic ==== null");
            return;
        }
        if (value == null || value.length <= 0) {
            LogUtils2.d("BluetoothLeService", "msg  ==== null");
            return;
        }
        final int length = value.length;
        // Values over 20 bytes go out as 20-byte chunks written without response, with a 20 ms
        // pause after each attempt. Example: 45 bytes are sent as 20, 20 and 5.
        if (length > 20) {//单次只能发送20个字节
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            int count = 0;
            int maxPackageCount = 20;
            byte[] tempBuffer = new byte[maxPackageCount];
            int failCount = 0;
            while (true) {
                int restByteLength = length - count;// 一共需要发送的数据长度，按照每次发送20个字节的规则循环发送，直到所有数据发送完毕
                if (restByteLength <= 0) {
                    break;// 每次发送完毕数据后，如果所有数据发送完毕则跳出循环
                }
                if (restByteLength <= maxPackageCount) {
                    tempBuffer = new byte[restByteLength];// 每次发送数据的时候，如果剩余的字节数小于20，则按照剩余的字节数发送
                }
                System.arraycopy(value, count, tempBuffer, 0, tempBuffer.length);// 将每次需要发送的数据暂存在tempBuffer中，每次拷贝20个字节
                characteristic.setValue(tempBuffer);
                boolean isWriteSuccess = bluetoothGatt.writeCharacteristic(characteristic);// 开始发送数据
                // 如果发送成功，则需要发送的数据长度增加20个字节
                // 否则继续发送该20个字节
                if (isWriteSuccess) {
                    // After the last short chunk count passes length, which ends the loop at the
                    // next check.
                    count += maxPackageCount;
                    failCount = 0;
                } else if (++failCount >= 4) {
                    break;
                }
                ObdUtils.sleepQuietly(20);
                LogUtils2.d("BluetoothLeService", "[writeCharacteristic] rest byte length: " + restByteLength);
            }
        } else {
            // Short values keep the characteristic's current write type and are tried up to four
            // times with no pause between tries.
            characteristic.setValue(value);
            int counter = 0;
            while (counter < 4) {
                if (bluetoothGatt.writeCharacteristic(characteristic)) {
                    break;
                }
                ++counter;
            }
        }
    }

    /**
     * 设置characteristic通知
     */
    public void enableNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // Turns on local delivery, then writes the peer's client configuration descriptor; when
        // the characteristic has no such descriptor only the local flag changes.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogUtils2.d("BluetoothLeService", "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }


}
