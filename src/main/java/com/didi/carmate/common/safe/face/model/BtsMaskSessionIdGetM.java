package com.didi.carmate.common.safe.face.model;

import com.didi.carmate.common.net.model.BtsBaseObject;

/**
 * Server reply that opens a mask check session.
 */
public class BtsMaskSessionIdGetM extends BtsBaseObject {
}
