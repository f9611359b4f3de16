/*
 * Input for the flight number dialog: the number to prefill, with the cursor placed after it.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;

public class VehicleNumEditPickerData extends PickerContract.PickerModel {

	public String vehicleNum;

	public VehicleNumEditPickerData() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}
}
