/*
 * Stand-in for the Apollo remote-toggle SDK: the experiment (parameter set) of a toggle.
 */
package com.didichuxing.apollo.sdk;

import org.json.JSONObject;

public interface IExperiment {
    /** The parameter's value, or defaultValue when the experiment does not set it. */
    <T> T getParam(String key, T defaultValue);

    /** The experiment as JSON; the stand-in's experiments set no parameter, so it is empty. */
    default JSONObject toJsonObject() {
        return new JSONObject();
    }
}
