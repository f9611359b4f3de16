package com.didi.carmate.service.model;

/**
 * Empty marker type that lets cards, car info, grids and operation ads share one item list.
 */
public interface ServiceItem {
}
