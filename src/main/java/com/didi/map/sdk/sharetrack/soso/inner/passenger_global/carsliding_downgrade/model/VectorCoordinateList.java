/*
 * An ArrayList of VectorCoordinate under its own name; it adds no behavior.
 */
package com.didi.map.sdk.sharetrack.soso.inner.passenger_global.carsliding_downgrade.model;

import java.util.ArrayList;

public class VectorCoordinateList extends ArrayList<VectorCoordinate> {
}
