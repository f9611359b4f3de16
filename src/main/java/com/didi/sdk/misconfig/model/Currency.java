package com.didi.sdk.misconfig.model;

import java.io.Serializable;

/**
 * The currency of the city, as the menu configuration's "currency" key gives it. Nothing reads its
 * content yet.
 */
public class Currency implements Serializable {

    private static final long serialVersionUID = 1L;
}
