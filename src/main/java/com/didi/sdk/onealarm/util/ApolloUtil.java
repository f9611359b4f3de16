package com.didi.sdk.onealarm.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Reads the alarm's settings from Apollo experiments.
 */
public class ApolloUtil {

    /**
     * The value of the param under the toggle's experiment, or defaultValue when the toggle is off
     * or has no such param.
     */
    public static int getApolloExperimentValue(String toggleName, String paramName, int defaultValue) {
        IToggle toggle = Apollo.getToggle(toggleName);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return defaultValue;
        }
        Integer value = toggle.getExperiment().getParam(paramName, defaultValue);
        return value != null ? value : defaultValue;
    }
}
