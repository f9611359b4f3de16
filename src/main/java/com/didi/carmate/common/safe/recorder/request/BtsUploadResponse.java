package com.didi.carmate.common.safe.recorder.request;

import com.didi.carmate.common.net.model.BtsBaseObject;

/**
 * Server reply to the upload of a trip recording.
 */
public class BtsUploadResponse extends BtsBaseObject {
}
