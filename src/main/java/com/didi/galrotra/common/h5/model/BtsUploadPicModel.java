package com.didi.galrotra.common.h5.model;

import com.didi.galrotra.common.model.BtsBaseObject;

/**
 * Response model whose only payload is the data string.
 */
public class BtsUploadPicModel extends BtsBaseObject {
    public String data;
}
