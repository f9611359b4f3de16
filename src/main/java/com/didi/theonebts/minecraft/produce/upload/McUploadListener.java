package com.didi.theonebts.minecraft.produce.upload;

import java.util.List;

public interface McUploadListener {
    /**
     * The list passed in is the manager's own list, not a copy.
     */
    void onAllUploaded(List<McUploadInfo> qs_upload_infos);

    void onUploadSuccess(McUploadInfo mciApp);

    void onUploadFailed(McUploadInfo mciApp);
}
