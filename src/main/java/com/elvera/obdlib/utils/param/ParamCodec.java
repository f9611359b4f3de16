/*
 * Maps each report data item to its bit position in the report mask and to its ReportData field
 * name. of() goes from a bit index back to the item with a linear scan and falls back to UNKNOWN.
 */
package com.elvera.obdlib.utils.param;

/**
 * 上报数据项：位序号和它在上报数据（ReportData）里的字段名
 */
public enum ParamCodec {
    /**
     * Bit indexes run from 0 to 21 without gaps, so for example of(5) returns IN_FLOW.
     */
    SPEED(0, "speed"),
    BATTERY_VOLTAGE(1, "batteryVoltage"),
    ENGINE_SPEED(2, "engineSpeed"),
    COOLANT_TEMP(3, "coolantTemp"),
    IN_AIR_TEMP(4, "inAirTemp"),
    IN_FLOW(5, "inFlow"),
    IN_PRESSURE(6, "inPressure"),
    THROTTLE_POSITION(7, "throttlePosition"),
    CYLINDER_IGNITION_ADVANCE_ANGLE(8, "cylinderIgnitionAdvanceAngle"),
    ENGINE_LOAD_VALUE(9, "engineLoadValue"),
    OIL_TEMP(10, "oilTemp"),
    ENGINE_RUN_TIME(11, "engineRunTime"),
    ENGINE_FUEL_RATE(12, "engineFuelRate"),
    OIL_PRESSURE(13, "oilPressure"),
    INSTANTANEOUS_FUEL_CONS(14, "instantaneousFuelCons"),
    ENGINE_START_TO_NOW_FUEL_CONS(15, "engineStartToNowFuelCons"),
    REMAINING_OIL(16, "remainingOil"),
    TOTAL_MILEAGE(17, "totalMileage"),
    THIS_MILEAGE(18, "thisMileage"),
    STEERING_ANGLE(19, "steeringAngle"),
    BRAKE_POSITION(20, "brakePosition"),
    BRAKE_STRENGTH(21, "brakeStrength"),
    /**
     * Sentinel with index -1. of(-1) returns it, and so does of(22) or any other unlisted index.
     */
    UNKNOWN(-1, "unknown");

    private final int bitIndex;
    /**
     * Holds the field name, which getName() returns. The built-in name() still gives the
     * constant's name, for example SPEED rather than "speed".
     */
    private final String name;

    ParamCodec(int bitIndex, String name) {
        this.bitIndex = bitIndex;
        this.name = name;
    }

    public int getBitIndex() {
        return bitIndex;
    }

    public String getName() {
        return name;
    }

    /**
     * UNKNOWN for a bit index that has no data item.
     */
    public static ParamCodec of(int bitIndex) {
        // values() copies the array on each call, and the scan stops at the first match; since
        // every index is unique, the order of the constants does not change the result.
        for (ParamCodec codec : values()) {
            if (codec.bitIndex == bitIndex) {
                return codec;
            }
        }
        return UNKNOWN;
    }
}
