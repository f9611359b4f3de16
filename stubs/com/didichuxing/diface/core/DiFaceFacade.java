/*
 * Stand-in for the face SDK's facade (com.didichuxing.diface.core.DiFaceFacade): event reports (analytics,
 * nothing visible), the liveness check (answers as a test sets it) and the host's callbacks for the results
 * of a face check and of an appeal, which the screens hand over here.
 */
package com.didichuxing.diface.core;

import java.util.HashMap;
import java.util.Map;

public class DiFaceFacade {
    private static final DiFaceFacade INSTANCE = new DiFaceFacade();

    public interface IDiFaceCallback {
        void onResult(DiFaceResult result);
    }

    private volatile IDiFaceCallback faceCallback;
    private volatile IDiFaceCallback appealCallback;
    private volatile DiFaceResult lastResult;
    private volatile DiFaceResult.ResultCode bioassayAnswer = DiFaceResult.ResultCode.FAILED_LIVENESS;

    public static DiFaceFacade getInstance() {
        return INSTANCE;
    }

    public void report(String eventId) {
    }

    public void report(String eventId, Map<String, Object> eventParams, HashMap<String, Object> extraInfo) {
    }

    public void setFaceCallback(IDiFaceCallback callback) {
        this.faceCallback = callback;
    }

    public void setAppealCallback(IDiFaceCallback callback) {
        this.appealCallback = callback;
    }

    public void notifyFaceCallback(DiFaceResult result) {
        lastResult = result;
        IDiFaceCallback cb = faceCallback;
        if (cb != null) {
            cb.onResult(result);
        }
    }

    public void notifyAppealCallback(DiFaceResult result) {
        lastResult = result;
        IDiFaceCallback cb = appealCallback;
        if (cb != null) {
            cb.onResult(result);
        }
    }

    /**
     * Sets what the liveness check answers (there is no liveness engine here): FAILED_LIVENESS until a test sets
     * another code.
     */
    public void setBioassayAnswer(DiFaceResult.ResultCode code) {
        this.bioassayAnswer = code;
    }

    /** Runs the liveness check of a guide session: the answer that was set. */
    public DiFaceResult bioassay(String sessionId) {
        return new DiFaceResult(sessionId, bioassayAnswer, null);
    }

    /** The last result handed over, or null. */
    public DiFaceResult getLastResult() {
        return lastResult;
    }
}
