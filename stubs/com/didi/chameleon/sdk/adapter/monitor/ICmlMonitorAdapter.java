// Stand-in for the Chameleon (CML) SDK's com.didi.chameleon.sdk.adapter.monitor.ICmlMonitorAdapter:
// the engine reports render errors and trace events of an instance to it.
package com.didi.chameleon.sdk.adapter.monitor;

import com.didi.chameleon.sdk.ICmlInstance;

import java.util.Map;

public interface ICmlMonitorAdapter {
    void onError(ICmlInstance instance, ErrorInfo error);

    void onTrace(ICmlInstance instance, String event, Map<String, Object> params);

    class ErrorInfo {
        private final Object error;

        public ErrorInfo(Object error) {
            this.error = error;
        }

        public Object getError() {
            return error;
        }
    }
}
