// Stand-in for the hot-patch SDK's download listener
// (com.didi.sdk.onehotpatch.downloader.HotPatchDownloadListener), which would install a downloaded
// patch. Nothing is downloaded in this build, so it never gets a patch.
package com.didi.sdk.onehotpatch.downloader;

import android.content.Context;

import com.didi.dynamic.manager.DynamicManager;

public class HotPatchDownloadListener implements DynamicManager.DownloadListener {

    public HotPatchDownloadListener(Context context) {
    }
}
