package com.didi.carmate.common.pre.psg.func.model;

import com.didi.carmate.common.net.model.BtsBaseObject;

/**
 * Server reply when the passenger accepts an invitation on the super-route (spr) pre-order page.
 */
public class SprPrePsgAcceptInviteResult extends BtsBaseObject {
}
