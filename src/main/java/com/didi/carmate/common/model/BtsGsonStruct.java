package com.didi.carmate.common.model;

/**
 * Marks a class that Gson fills from a backend response, or writes into a request; the marker
 * keeps its fields out of the shrinker's renaming.
 */
public interface BtsGsonStruct {
}
