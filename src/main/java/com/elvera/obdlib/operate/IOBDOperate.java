package com.elvera.obdlib.operate;

import com.elvera.obdlib.bean.OBDOption;
import com.elvera.obdlib.listener.OnCarInfoListener;
import com.elvera.obdlib.listener.OnConnectionListener;
import com.elvera.obdlib.listener.OnDeviceInfoListener;
import com.elvera.obdlib.listener.OnFileSenderListener;
import com.elvera.obdlib.listener.OnOBDDataListener;

/**
 * Operations on one OBD device. Results arrive through the listeners set below, not through return
 * values.
 */
public interface IOBDOperate {
    /**
     * connect to the device, connection callback to setOnConnectionListener()
     *
     * @param sn the device serial number
     */

    void connect(String sn);

    boolean isDataReporting();

    boolean isConnected();

    /**
     * stop all work by current device
     */
    void disconnect();

    /**
     * stop all work by current device
     *
     * @param loseSocket whether to lose the connection (true - lose the connection, false - not to lose the connection)
     */
    void disconnect(boolean loseSocket);

    /**
     * set device work mode
     */
    void setOptions(OBDOption options);

    /**
     * the connection state callback
     */
    void setOnConnectionListener(OnConnectionListener onConnectionListener);

    /**
     * the OBD device data report callback
     */
    void setOnOBDDataListener(OnOBDDataListener onOBDDataListener);

    /**
     * update the OBD device firmware, progress is reported to the given listener
     */
    void updateFirmware(byte[] firmwareBytes, OnFileSenderListener onFileSenderListener);

    /**
     * the OBD device info callback
     */
    void setOnDeviceInfoListener(OnDeviceInfoListener onDeviceInfoListener);

    /**
     * Car info callback, set the same way as the other listeners.
     */
    void setOnCarInfoListener(OnCarInfoListener onCarInfoListener);
}
