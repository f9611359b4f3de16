/*
 * Interface for a location provider. It covers one-shot and continuous updates sent to a
 * DIDILocationListener and the last known fix. It also has setters for caller identity, coordinate
 * type, log folder, mock and abroad handling, and queries for version, running state and each
 * source's status and availability.
 */
package com.didi.sdk.location;

import com.didichuxing.swarm.toolkit.TimeService;

import java.io.File;

/**
 * 定位服务：DIDILocationManager 对外提供的接口，由 DIDILocationProvider 实现
 *
 */
public interface LocationService {

	DIDILocationUpdateOption getDefaultLocationUpdateOption();

	/**
	 * 最近一次的位置，没有时为 null
	 */
	DIDILocation getLastKnownLocation();

	/**
	 * 单次定位，结果回调一次后监听自动移除
	 */
	int requestLocationUpdateOnce(DIDILocationListener listener, String moduleKey);

	/**
	 * 持续定位，按 option 的间隔回调，直到 removeLocationUpdates
	 */
	int requestLocationUpdates(DIDILocationListener listener, DIDILocationUpdateOption option);

	/**
	 * Takes back a listener given to requestLocationUpdates.
	 */
	int removeLocationUpdates(DIDILocationListener listener);

	void setPhonenum(String phonenum);

	void setAppid(String appid);

	void setAppVersionName(String appVersionName);

	void setCoordinateType(int type);

	void setLogPath(File logPath);

	void setOnlyOSLocationAbroad(boolean abroad);

	String getVersion();

	String getBuildVersion();

	String getBuildBranch();

	boolean isRunning();

	void enableMockLocation(boolean enable);

	int getGpsStatus();

	int getWifiStatus();

	int getCellStatus();

	void setTimeServiceImpl(TimeService timeService);

	boolean isHighAccuracyLocationAvailable();

	boolean isGpsLocationAvailable();

	boolean isNetLocationAvailable();
}
