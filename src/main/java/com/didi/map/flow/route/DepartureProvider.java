/*
 * Supplies the departure page texts on request.
 */
package com.didi.map.flow.route;

import com.didi.map.flow.model.PageTexts;

public interface DepartureProvider {
    PageTexts getDeparture();
}
