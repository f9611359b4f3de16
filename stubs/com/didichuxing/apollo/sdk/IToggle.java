/*
 * Stand-in for the Apollo remote-toggle SDK: one toggle and its experiment.
 */
package com.didichuxing.apollo.sdk;

public interface IToggle {
    /** The toggle's name; empty when the toggle is not known. */
    String getName();

    boolean allow();

    IExperiment getExperiment();
}
