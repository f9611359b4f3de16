/*
 * Integer codes used by the OBD message code: command values sent to the device, response command
 * values, report frequency settings and a run of report parameter indices. Every member is a
 * static final int compile-time constant, so callers read it as OBDConstants.X without an
 * instance, and its value is copied into the code that uses it. Several names hold the same value,
 * so these codes cannot all be case labels in one switch statement.
 */
package com.elvera.obdlib.utils.constants;

public class OBDConstants {
    /**
     * Public and empty, so the class can be instantiated, although no member needs an instance.
     */
    public OBDConstants() {
    }

    //=================================Msg Cmd======================================
    //发送设置参数命令
    public static final int OBD_MSG_CMD_SET_WORK_PARAM = 0x15;
    //获取设置参数命令
    public static final int OBD_MSG_CMD_GET_WORK_PARAM = 0x16;

    //数据上报命令
    public static final int OBD_MSG_CMD_DATA_REPORT = 0x02;
    //设备信息
    public static final int OBD_MSG_CMD_DEVICE_INFO = 0x13;
    //车辆信息
    public static final int OBD_MSG_CMD_CAR_INFO = 0x14;
    //文件发送第一包
    public static final int OBD_RESP_FILE_FIRST = 0x18;
    //文件发送中间包
    public static final int OBD_RESP_FILE_MID = 0x19;
    //文件发送最后一包
    public static final int OBD_RESP_FILE_LAST = 0x1A;

    /**
     * These names give their value in decimal: 0x11 is 17 and 0x1B is 27. OBD_MSG_CMD_2 holds the
     * same 0x02 as OBD_MSG_CMD_DATA_REPORT.
     */
    public static final int OBD_MSG_CMD_2 = 0x02;
    public static final int OBD_MSG_CMD_7 = 0x07;
    public static final int OBD_MSG_CMD_17 = 0x11;
    public static final int OBD_MSG_CMD_27 = 0x1B;

    /**
     * These names also give their value in decimal: 0x50 is 80, 0x40 is 64 and 0x20 is 32. 0x20 is
     * also the value of REPORT_PARAMS_32.
     */
    public static final int OBD_CONSTANTS_NUM_80 = 0x50;
    public static final int OBD_CONSTANTS_NUM_64 = 0x40;
    public static final int OBD_CONSTANTS_NUM_32 = 0x20;

//=================================Msg Resp======================================

    //系统状态
    public static final int CMD_REPORT = 0x1;
    /**
     * Value 0 is shared with OBD_WORK_PARAMS_0 and REPORT_PARAMS_0.
     */
    public static final int REPORT_TYPE_RTD = 0x0;
    /**
     * For device info, car info, get work param and the three file packets, the Msg Cmd value
     * equals the matching Msg Resp value plus 0x10; for example OBD_MSG_CMD_DEVICE_INFO 0x13 =
     * CMD_GET_DEVICE_INFO 0x3 + 0x10.
     */
    public static final int CMD_GET_DEVICE_INFO = 0x3;
    public static final int CMD_GET_CAR_INFO = 0x4;
    public static final int CMD_GET_WORK_PARAM = 0x6;
    //系统远程升级
    public static final int CMD_SEND_FILE_FIRST = 0x8;
    public static final int CMD_SEND_FILE_MID = 0x9;
    /**
     * 0xa and 0xb are 10 and 11, so the four codes from 0x8 to 0xb form one consecutive run.
     */
    public static final int CMD_SEND_FILE_LAST = 0xa;
    public static final int CMD_START_UPGRADING = 0xb;

    //==========Report Params==========
    public static final int OBD_WORK_PARAMS_0 = 0;
    public static final int OBD_WORK_PARAMS_1 = 1;
    /**
     * The three frequency values all have 1 in the low nibble and differ only in the high nibble
     * (0x0, 0x1, 0x2). 0x11 and 0x21 also equal REPORT_PARAMS_17 and REPORT_PARAMS_33.
     */
    public static final int REPORT_FREQUENCY_4HZ = 0x1;

    public static final int REPORT_FREQUENCY_1HZ = 0x11;
    public static final int REPORT_FREQUENCY_10HZ = 0x21;

    /**
     * Each REPORT_PARAMS_n holds n written in hex, so REPORT_PARAMS_10 is 0x0a and
     * REPORT_PARAMS_79 is 0x4f. The run has no gaps from 0 to 79.
     */
    public static final int REPORT_PARAMS_0 = 0;
    public static final int REPORT_PARAMS_1 = 0x01;
    public static final int REPORT_PARAMS_2 = 0x02;
    public static final int REPORT_PARAMS_3 = 0x03;
    public static final int REPORT_PARAMS_4 = 0x04;
    public static final int REPORT_PARAMS_5 = 0x05;
    public static final int REPORT_PARAMS_6 = 0x06;
    public static final int REPORT_PARAMS_7 = 0x07;
    public static final int REPORT_PARAMS_8 = 0x08;
    public static final int REPORT_PARAMS_9 = 0x09;

    public static final int REPORT_PARAMS_10 = 0x0a;
    public static final int REPORT_PARAMS_11 = 0x0b;
    public static final int REPORT_PARAMS_12 = 0x0c;
    public static final int REPORT_PARAMS_13 = 0x0d;
    public static final int REPORT_PARAMS_14 = 0x0e;
    public static final int REPORT_PARAMS_15 = 0x0f;
    public static final int REPORT_PARAMS_16 = 0x10;
    public static final int REPORT_PARAMS_17 = 0x11;
    public static final int REPORT_PARAMS_18 = 0x12;
    public static final int REPORT_PARAMS_19 = 0x13;


    public static final int REPORT_PARAMS_20 = 0x14;
    /**
     * REPORT_PARAMS_21 and REPORT_PARAMS_22 hold the same values as OBD_MSG_CMD_SET_WORK_PARAM
     * 0x15 and OBD_MSG_CMD_GET_WORK_PARAM 0x16.
     */
    public static final int REPORT_PARAMS_21 = 0x15;
    public static final int REPORT_PARAMS_22 = 0x16;
    public static final int REPORT_PARAMS_23 = 0x17;
    public static final int REPORT_PARAMS_24 = 0x18;
    public static final int REPORT_PARAMS_25 = 0x19;
    public static final int REPORT_PARAMS_26 = 0x1a;
    public static final int REPORT_PARAMS_27 = 0x1b;
    public static final int REPORT_PARAMS_28 = 0x1c;
    public static final int REPORT_PARAMS_29 = 0x1d;

    public static final int REPORT_PARAMS_30 = 0x1e;
    public static final int REPORT_PARAMS_31 = 0x1f;
    public static final int REPORT_PARAMS_32 = 0x20;
    public static final int REPORT_PARAMS_33 = 0x21;
    public static final int REPORT_PARAMS_34 = 0x22;
    public static final int REPORT_PARAMS_35 = 0x23;
    public static final int REPORT_PARAMS_36 = 0x24;
    public static final int REPORT_PARAMS_37 = 0x25;
    public static final int REPORT_PARAMS_38 = 0x26;
    public static final int REPORT_PARAMS_39 = 0x27;


    public static final int REPORT_PARAMS_40 = 0x28;
    public static final int REPORT_PARAMS_41 = 0x29;
    public static final int REPORT_PARAMS_42 = 0x2a;
    public static final int REPORT_PARAMS_43 = 0x2b;
    public static final int REPORT_PARAMS_44 = 0x2c;
    public static final int REPORT_PARAMS_45 = 0x2d;
    public static final int REPORT_PARAMS_46 = 0x2e;
    public static final int REPORT_PARAMS_47 = 0x2f;
    public static final int REPORT_PARAMS_48 = 0x30;
    public static final int REPORT_PARAMS_49 = 0x31;


    public static final int REPORT_PARAMS_50 = 0x32;
    public static final int REPORT_PARAMS_51 = 0x33;
    public static final int REPORT_PARAMS_52 = 0x34;
    public static final int REPORT_PARAMS_53 = 0x35;
    public static final int REPORT_PARAMS_54 = 0x36;
    public static final int REPORT_PARAMS_55 = 0x37;
    public static final int REPORT_PARAMS_56 = 0x38;
    public static final int REPORT_PARAMS_57 = 0x39;
    public static final int REPORT_PARAMS_58 = 0x3a;
    public static final int REPORT_PARAMS_59 = 0x3b;


    public static final int REPORT_PARAMS_60 = 0x3c;
    public static final int REPORT_PARAMS_61 = 0x3d;
    public static final int REPORT_PARAMS_62 = 0x3e;
    public static final int REPORT_PARAMS_63 = 0x3f;
    /**
     * 0x40 here is also the value of OBD_CONSTANTS_NUM_64.
     */
    public static final int REPORT_PARAMS_64 = 0x40;
    public static final int REPORT_PARAMS_65 = 0x41;
    public static final int REPORT_PARAMS_66 = 0x42;
    public static final int REPORT_PARAMS_67 = 0x43;
    public static final int REPORT_PARAMS_68 = 0x44;
    public static final int REPORT_PARAMS_69 = 0x45;

    public static final int REPORT_PARAMS_70 = 0x46;
    public static final int REPORT_PARAMS_71 = 0x47;
    public static final int REPORT_PARAMS_72 = 0x48;
    public static final int REPORT_PARAMS_73 = 0x49;
    public static final int REPORT_PARAMS_74 = 0x4a;
    public static final int REPORT_PARAMS_75 = 0x4b;
    public static final int REPORT_PARAMS_76 = 0x4c;
    public static final int REPORT_PARAMS_77 = 0x4d;
    public static final int REPORT_PARAMS_78 = 0x4e;
    /**
     * 0x4f is the highest report parameter. The next value, 0x50, is held by OBD_CONSTANTS_NUM_80
     * instead.
     */
    public static final int REPORT_PARAMS_79 = 0x4f;

}
