package com.didi.sdk.safetyguard.net;

import java.io.Serializable;

/**
 * Common part of a safety shield entry in the server's answers; each side adds its own display
 * fields.
 */
public class BaseShieldBean implements Serializable {
}
