// Stand-in for the car-sliding SDK's RenderParams (com.didichuxing.carsliding): the data of one
// render of the cars around a point, kept as given.
package com.didichuxing.carsliding.model;

public class RenderParams {
}
