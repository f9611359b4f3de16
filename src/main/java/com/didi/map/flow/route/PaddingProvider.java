/*
 * Supplies the current map padding when asked.
 */
package com.didi.map.flow.route;

import com.didi.common.map.model.Padding;

public interface PaddingProvider {
    Padding getPadding();
}
