/*
 * Default methods chain the callbacks, so only onUploadFailed must be implemented. A single
 * success runs onUploadSuccess, then onUploaded, then onUploadProgress, which is empty.
 * onAllUploaded goes to the list overload of onUploadSuccess, also empty. Overriding a step in a
 * chain cuts off the steps after it.
 */
package com.didi.theonebts.minecraft.produce.upload;

import java.util.List;

public interface McUploadListener {
    default void onAllUploaded(List<McUploadInfo> qs_upload_infos) {
        // The List argument selects the list overload, not the single-info one.
        onUploadSuccess(qs_upload_infos);
    }

    default void onUploadSuccess(McUploadInfo mciApp) {
        onUploaded(mciApp);
    }

    void onUploadFailed(McUploadInfo mciApp);

    /** Names other callers use: one picture done, and all pictures done. */
    default void onUploaded(McUploadInfo mciApp) {
        onUploadProgress(mciApp);
    }

    default void onUploadProgress(McUploadInfo mciApp) {
    }

    default void onUploadSuccess(List<McUploadInfo> qs_upload_infos) {
    }
}
