package com.didi.carmate.common.operation.model;

import java.io.Serializable;

/**
 * One preloaded op content item ("contents" of {@link BtsOpPreloadWrapper}). The app keeps the list as
 * the server sends it and reads no field of its own.
 */
public class BtsOpData implements Serializable {
}
