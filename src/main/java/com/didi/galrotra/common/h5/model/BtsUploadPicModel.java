/*
 * Response model that adds one string data field to BtsBaseObject.
 */
package com.didi.galrotra.common.h5.model;

import com.didi.carmate.common.net.model.BtsBaseObject;

public class BtsUploadPicModel extends BtsBaseObject {
    public String data;
}
