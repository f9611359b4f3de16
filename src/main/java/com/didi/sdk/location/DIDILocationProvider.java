/*
 * Location back end that the manager instantiates by class; it adds an init hook to the
 * LocationService methods.
 */
package com.didi.sdk.location;

import android.content.Context;

/**
 * 描述定位提供者的服务
 *
 */
public interface DIDILocationProvider extends LocationService {

	/**
	 * 定位没有成功
	 */
	public static final int ERROR = -1;

	/**
	 * Called once by DIDILocationManager.init with the context, the manager itself and the
	 * library's manager.
	 */
	public void init(Context context, DIDILocationManager facade, com.didichuxing.bigdata.dp.locsdk.DIDILocationManager inner);
}
