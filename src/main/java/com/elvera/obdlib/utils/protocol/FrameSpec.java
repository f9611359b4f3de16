package com.elvera.obdlib.utils.protocol;

/**
 * Data layout of the frames the device sends, by command id: comma-separated field names and their byte lengths
 * ("STR" a string taking the remaining bytes). The names are those the app reads from the decoded JSON.
 */
public enum FrameSpec {
    /** 上报数据：时间戳、消息类型、逗号分隔的数据值 */
    REPORT(2, 0, "timeStamp,msgType,content", "4,1,STR"),
    /** 设备信息 */
    DEVICE_INFO(19, 0, "deviceId,hardwareVersion,firmwareVersion", "16STR,8STR,STR"),
    /** 车辆信息：时间戳、协议类型、电瓶电压、"VIN,故障码个数,故障码..." */
    CAR_INFO(20, 0, "timeStamp,protocolType,voltage,carInfoContent", "4,1,2,STR");

    private final int commandId;
    private final int version;
    private final String names;
    private final String lengths;

    FrameSpec(int commandId, int version, String names, String lengths) {
        this.commandId = commandId;
        this.version = version;
        this.names = names;
        this.lengths = lengths;
    }

    public String getNames() {
        return names;
    }

    public String getLengths() {
        return lengths;
    }

    /**
     * Null for a command whose data is not decoded (acks and the like keep their raw bytes out).
     */
    public static FrameSpec lookup(int commandId, int version) {
        for (FrameSpec spec : values()) {
            if (spec.commandId == commandId && spec.version == version) {
                return spec;
            }
        }
        return null;
    }
}
