package com.elvera.obdlib.bean;

import android.os.Parcelable;

import com.elvera.obdlib.utils.ProtocolDecoder;

/**
 * A frame to write to the device: the service gets it through the "device_send_cmd" broadcast and
 * writes getData() to the command characteristic.
 */
public interface ObdCommand extends Parcelable {

    byte[] toBytes();

    int getCommand();

    /**
     * The bytes written to the device.
     */
    default byte[] getData() {
        return toBytes();
    }

    /**
     * For logs: the command id and the frame in hex.
     */
    default String getDescription() {
        return "cmd=" + getCommand() + " frame=" + ProtocolDecoder.bytesToHex(toBytes());
    }
}
