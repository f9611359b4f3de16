/*
 * Adapts a location from the library's DIDILocation so that it can be passed around as this
 * package's type. When an object is built through wrap, every getter forwards to the wrapped
 * library object. When it is built through the public constructor, delegate stays null and each
 * getter falls back to the inherited value. The distance helpers take this package's type, return
 * 0 when either side is null, and otherwise reach the library's distance math through the delegate
 * or the superclass.
 */
package com.didi.sdk.location;

import com.didi.hotpatch.Hack;

/**
 * 描述定位到的位置信息
 *
 */
public class DIDILocation extends com.didichuxing.bigdata.dp.locsdk.DIDILocation {

    /**
     * Set only by the package-private constructor and never reassigned; null means this object
     * answers from its own inherited state.
     */
    private com.didichuxing.bigdata.dp.locsdk.DIDILocation delegate;

    /**
     * Leaves delegate null, so all getters below return the superclass's own fields.
     */
    public DIDILocation() {
        super();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Package-private, so only code in this package can wrap a library location. The inherited
     * fields stay at their defaults, and the overridden getters ignore them while delegate is set.
     */
    DIDILocation(com.didichuxing.bigdata.dp.locsdk.DIDILocation delegate) {
        super();
        this.delegate = delegate;
    }

    /**
     * Returns null for a null input rather than a wrapper around null, so callers keep their usual
     * null check. No copy is made: later reads go to the same library object.
     */
    static DIDILocation wrap(com.didichuxing.bigdata.dp.locsdk.DIDILocation from) {
        if (from == null) {
            return null;
        }

        return new DIDILocation(from);
    }

    /**
     * 返回当前位置信息是否是缓存位置
     *
     * @return Boolean 缓存位置 true 新产生的位置 false
     */
    @Override
    public boolean isCacheLocation() {
        // Every getter below makes this same choice: the delegate when present, otherwise the
        // inherited implementation.
        return delegate != null ? delegate.isCacheLocation() : super.isCacheLocation();
    }

    /**
     * 获取当前位置的可信度
     *
     * @return float 设备当前所在位置的可信度，返回参数代表的是位置的误差范围(米)
     */
    @Override
    public float getAccuracy() {
        return delegate != null ? delegate.getAccuracy() : super.getAccuracy();
    }

    /**
     * 获取当前位置的海拔高度
     *
     * @return double 设备当前所在位置的海拔高度(米)
     */
    @Override
    public double getAltitude() {
        return delegate != null ? delegate.getAltitude() : super.getAltitude();
    }

    /**
     * 获取当前方向
     *
     * @return float 设备当前方向(度)
     */
    @Override
    public float getBearing() {
        return delegate != null ? delegate.getBearing() : super.getBearing();
    }

    /**
     * 获取当前位置的纬度
     *
     * @return double 依赖方法getCoordinateType返回的坐标系类型而不同
     */
    @Override
    public double getLatitude() {
        return delegate != null ? delegate.getLatitude() : super.getLatitude();
    }

    /**
     * 获取当前位置的经度
     *
     * @return double 依赖方法getCoordinateType返回的坐标系类型而不同
     */
    @Override
    public double getLongitude() {
        return delegate != null ? delegate.getLongitude() : super.getLongitude();
    }

    /**
     * 获取当前位置的提供者
     */
    @Override
    public String getProvider() {
        return delegate != null ? delegate.getProvider() : super.getProvider();
    }

    /**
     * 获取当前速度
     *
     * @return float 设备当前速度(米/秒)
     */
    @Override
    public float getSpeed() {
        return delegate != null ? delegate.getSpeed() : super.getSpeed();
    }

    /**
     * 获取位置服务生成该位置的UNIX时间戳
     *
     * @return 位置服务生成位置的UNIX时间戳(ms)
     */
    @Override
    public long getTime() {
        return delegate != null ? delegate.getTime() : super.getTime();
    }

    /**
     * 获取开机后多久生成这个位置的计时器的时间（SystemClock.elapsedRealtime）
     *
     * @return 自开机后多久生成的位置的时间,elapsed realtime in millisecond
     */
    @Override
    public long getElapsedRealtime() {
        return delegate != null ? delegate.getElapsedRealtime() : super.getElapsedRealtime();
    }

    /**
     * 获取坐标系
     */
    @Override
    public int getCoordinateType() {
        return delegate != null ? delegate.getCoordinateType() : super.getCoordinateType();
    }

    /**
     * 是否是模拟数据
     */
    @Override
    public int isMockGps() {
        return delegate != null ? delegate.isMockGps() : super.isMockGps();
    }

    /**
     * 用来获取定位错误类型
     */
    @Override
    public int getError() {
        return delegate != null ? delegate.getError() : super.getError();
    }

    /**
     * 当前的位置信息来源
     */
    @Override
    public String getSource() {
        return delegate != null ? delegate.getSource() : super.getSource();
    }

    /**
     * 计算location到参数中的坐标到的距离
     *
     * @param location
     * @return 返回与location的距离(米), location为null时返回0
     */
    public double distanceTo(DIDILocation location) {
        // Takes the target's coordinates through its own getters, so a wrapped target reports its
        // delegate's position. Longitude is passed before latitude.
        return location != null ? distanceTo(location.getLongitude(), location.getLatitude()) : 0;
    }

    /**
     * 计算location到参数中的坐标到的距离
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @return distance
     */
    @Override
    public double distanceTo(double longitude, double latitude) {
        // The argument order is longitude, then latitude.
        return delegate != null ? delegate.distanceTo(longitude, latitude)
                : super.distanceTo(longitude, latitude);
    }

    /**
     * 该静态方法输入俩个位置数据位置,反回俩个位置之间的距离(米)
     *
     * @param from
     * @param to
     * @return distance 俩个位置之间的距离, 如果某个位置为null,返回值为0
     */
    public static double distanceBetween(DIDILocation from, DIDILocation to) {
        // A null on either side yields 0, the same value two identical points give, so 0 alone
        // does not show that an input was missing.
        return from != null && to != null ? from.distanceTo(to) : 0;
    }

    /**
     * 该静态方法输入俩个经纬度数据,反回俩个位置地球表面距离(米)
     *
     * @param long1 第一个位置经度
     * @param lati1 第一个位置纬度
     * @param long2 第二个位置经度
     * @param lati2 第二个位置纬度
     * @return distance 两个位置之间的距离
     */
    public static double distanceBetween(double long1, double lati1, double long2, double lati2) {
        // Forwards straight to the library's static method; primitive inputs need no wrapping or
        // null handling.
        return com.didichuxing.bigdata.dp.locsdk.DIDILocation.distanceBetween(long1, lati1, long2, lati2);
    }

    /**
     * 获取在定位成功时的本地时间
     */
    @Override
    public long getLocalTime() {
        return delegate != null ? delegate.getLocalTime() : super.getLocalTime();
    }

    /**
     * 是否是有效位置信息
     */
    @Override
    public boolean isEffective() {
        return delegate != null ? delegate.isEffective() : super.isEffective();
    }
}
