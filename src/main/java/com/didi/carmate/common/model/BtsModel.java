package com.didi.carmate.common.model;

/**
 * Marks a model that Gson fills from a backend response (publish page areas, prices, recommended
 * times): the same as BtsGsonStruct.
 */
public interface BtsModel extends BtsGsonStruct {
}
