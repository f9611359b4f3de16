package com.didi.carmate.common.safe.recorder;

import com.didi.carmate.common.net.model.BtsBaseObject;

/**
 * Server reply naming the orders whose trip may be recorded.
 */
public class BtsRecordOrderModel extends BtsBaseObject {
}
