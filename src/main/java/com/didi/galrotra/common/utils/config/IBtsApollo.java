/*
 * Marker type for config models that BtsDynamicConfig.loadConfig can populate.
 */
package com.didi.galrotra.common.utils.config;

import com.didi.carmate.common.model.BaseModel2;

public interface IBtsApollo extends BaseModel2 {
}
