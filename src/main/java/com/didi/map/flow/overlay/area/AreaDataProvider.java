/*
 * Supplies the areas that CarAreaScene draws when it starts.
 */
package com.didi.map.flow.overlay.area;

import java.util.List;

public interface AreaDataProvider {

    List<AreaData> getAreas();

}
