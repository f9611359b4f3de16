/*
 * Holds display settings for a map info window, built by chaining: each setter stores its argument
 * and returns the same object, and the getters read the values back. Defaults are enabled, not a
 * bubble, anchored at the centre (0.5, 0.5), kept open on a map tap, and with dodging off.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;
import com.didi.hotpatch.Hack;

public final class InfoWindowOptions extends IMapElementOptions{
	private boolean isInfoWindowEnable = true;
	private boolean isBubbleInfoWindow = false;
	private float infoWindowAnchorU = 0.5f;
	private float infoWindowAnchorV = 0.5f;
	private boolean infoWindowOnTapMapHidden = false;
	private boolean infoWindowDodgeEnabled = false;

	public InfoWindowOptions() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	public float getInfoWindowAnchorU() {
		return infoWindowAnchorU;
	}

	public float getInfoWindowAnchorV() {
		return infoWindowAnchorV;
	}

	public boolean getInfoWindowOnTapMapHidden() {
		return infoWindowOnTapMapHidden;
	}

	/**
	 * 改变InfoWindow锚点位置，可设置InfoWindow上任意点作为锚点
	 * 
	 * @param u
	 *            锚点在InfoWindow视图中的水平比例位置
	 * @param v
	 *            锚点在InfoWindow视图中的垂直比例位置
	 */
	public InfoWindowOptions infoWindowAnchor(float u, float v) {
		// Both ratios are stored exactly as given, with no clamping to 0..1 and no check.
		this.infoWindowAnchorU = u;
		this.infoWindowAnchorV = v;
		return this;
	}

	public InfoWindowOptions infoWindowEnable(boolean enable) {
		this.isInfoWindowEnable = enable;
		return this;
	}

	public boolean isInfoWindowEnable() {
		return this.isInfoWindowEnable;
	}

	public InfoWindowOptions bubblesInfoWindow(boolean bubble) {
		this.isBubbleInfoWindow = bubble;
		return this;
	}

	public boolean isBubbleInfoWindow() {
		return this.isBubbleInfoWindow;
	}

	/**
	 * There is no boolean-returning `is...` reader for this flag; it is read back through
	 * `getInfoWindowOnTapMapHidden()`.
	 */
	public InfoWindowOptions infoWindowOnTapMapHidden(boolean hidden) {
		this.infoWindowOnTapMapHidden = hidden;
		return this;
	}

	public InfoWindowOptions dodge(boolean dodge) {
		this.infoWindowDodgeEnabled = dodge;
		return this;
	}

	public boolean isDodgeEnabled() {
		return this.infoWindowDodgeEnabled;
	}

}
