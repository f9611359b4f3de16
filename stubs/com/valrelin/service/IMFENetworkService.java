/*
 * Stand-in for the platform's Hummer network service type (com.valrelin.service.IMFENetworkService), which the
 * app provides (MFENetworkService, @ServiceProvider).
 */
package com.valrelin.service;

import com.didi.hummer.core.engine.JSCallback;

import java.util.Map;

public interface IMFENetworkService {
    void get(Map<String, Object> options, JSCallback onSuccess, JSCallback onFailure);

    void post(Map<String, Object> options, JSCallback onSuccess, JSCallback onFailure);

    void postJson(Map<String, Object> options, JSCallback onSuccess, JSCallback onFailure);
}
