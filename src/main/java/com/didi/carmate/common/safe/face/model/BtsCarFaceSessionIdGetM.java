package com.didi.carmate.common.safe.face.model;

import com.didi.carmate.common.net.model.BtsBaseObject;

/**
 * Server reply that opens a car-photo check session.
 */
public class BtsCarFaceSessionIdGetM extends BtsBaseObject {
}
