/*
 * Input for the thank-you fee dialog: a price config, which may be null, and a preset amount that
 * replaces the config's added amount only when it is above 0.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;

public class ThankTipsPickerData extends PickerContract.PickerModel {

	public BtsAddPriceConfig config;
	public int addedPrice = 0;

	public ThankTipsPickerData() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}
}
