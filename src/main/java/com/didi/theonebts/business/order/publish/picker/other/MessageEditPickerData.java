/*
 * Carries the inputs for the message edit dialog: the web view that receives the result event, the
 * message to prefill (cut to the configured limit), and the event key used for the dispatch.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;

public class MessageEditPickerData extends PickerContract.PickerModel {

	public BridgeWebView webInfo;
	public String message;
	public String callback;

	public MessageEditPickerData() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}
}
