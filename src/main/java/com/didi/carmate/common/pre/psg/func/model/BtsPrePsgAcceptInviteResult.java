package com.didi.carmate.common.pre.psg.func.model;

import com.didi.carmate.common.net.model.BtsBaseObject;

/**
 * Server reply when the passenger accepts a driver's invitation from the pre-order page.
 */
public class BtsPrePsgAcceptInviteResult extends BtsBaseObject {
}
