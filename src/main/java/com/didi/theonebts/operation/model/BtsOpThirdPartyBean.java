package com.didi.theonebts.operation.model;

import java.io.Serializable;

/**
 * The third-party ("trade") part of an operation item as the server sends it. The app hands it on
 * through {@link com.didi.theonebts.operation.api.BtsOpDataProvider#getData()} and reads no field of its own.
 */
public class BtsOpThirdPartyBean implements Serializable {
}
