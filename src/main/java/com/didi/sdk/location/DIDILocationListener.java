package com.didi.sdk.location;

/**
 * 定位结果的监听
 *
 */
public interface DIDILocationListener {

	/**
	 * 位置更新
	 */
	void onLocationChanged(DIDILocation location);

	/**
	 * 定位失败，errNo 为错误码
	 */
	void onLocationError(int errNo, ErrInfo errInfo);

	/**
	 * 定位来源（GPS、WiFi、基站）的状态变化
	 */
	void onStatusUpdate(String name, int status, String desc);
}
