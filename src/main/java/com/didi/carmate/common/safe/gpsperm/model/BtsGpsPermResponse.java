package com.didi.carmate.common.safe.gpsperm.model;

import com.didi.carmate.common.net.model.BtsBaseObject;

/**
 * Server reply to the report of the location permission state.
 */
public class BtsGpsPermResponse extends BtsBaseObject {
}
