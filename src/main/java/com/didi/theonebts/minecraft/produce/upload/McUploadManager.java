/*
 * Uploads a batch of pictures. An entry that already has a remote url and a resource key is
 * reported as a success at once. Any other valid entry is compressed and then sent by RPC, with
 * the reply written back into its picture bean. Successes are collected, and onAllUploaded fires
 * when their count equals the number of valid entries. Failures are only reported per entry and
 * are not counted, so a batch with any failure never reaches onAllUploaded. The listener should be
 * set before upload is called.
 */
package com.didi.theonebts.minecraft.produce.upload;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.theonebts.minecraft.common.compress.ImageCompressor;
import com.didi.theonebts.minecraft.common.compress.OnCompressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class McUploadManager {

    /**
     * Cleared at the start of every upload, and this same instance is passed to onAllUploaded, so
     * a later upload empties the list a listener received.
     */
    private List<McUploadInfo> uploadedInfos = new ArrayList<>();
    private McUploadListener listener;
    private int totalCount = 0;
    private static final int COMPRESS_SIZE_LIMIT = 500;

    public McUploadManager(){}


    public McUploadManager setListener(McUploadListener listener) {
        this.listener = listener;
        return this;
    }

    public McUploadManager setUploadListener(McUploadListener listener) {
        return setListener(listener);
    }

    /**
     * totalCount counts only entries that are uploaded or kept; null or pathless ones are skipped.
     * onAllUploaded fires only when successes reach this count.
     */
    public void upload(final Context context, List<McUploadInfo> upload_infos) {
        uploadedInfos.clear();
        int count = 0;
        for (McUploadInfo item : upload_infos) {
            // An entry counts if it has an original path or a remote url, and picBean must not be
            // null; e.g. [null, path "a", both empty, url "u" with key "k"] gives totalCount 2.
            if (item != null && !(TextUtils.isEmpty(item.picBean.originalPath) && TextUtils.isEmpty(item.picBean.remoteUrl))) {
                count++;
            }
        }
        totalCount = count;
        for (final McUploadInfo info : upload_infos) {
            if (info == null) {
                continue;
            }

            if (TextUtils.isEmpty(info.picBean.originalPath) && TextUtils.isEmpty(info.picBean.remoteUrl)) {
                continue;
            }

            //图片没有改变 不上传
            if (!TextUtils.isEmpty(info.picBean.remoteUrl) && !TextUtils.isEmpty(info.picBean.resourceKey)) {
                // This runs synchronously inside the loop, so if every entry is kept,
                // onAllUploaded fires before upload returns.
                onUploadSuccess(info);
                continue;
            }


            ImageCompressor.with(context).load(info.picBean.originalPath).setSizeLimit(COMPRESS_SIZE_LIMIT).setListener(new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(Throwable throwable) {
                    // If compression fails, the original file is uploaded instead.
                    uploadOne(info);
                }

                @Override
                public void onSuccess(File file) {
                    // uploadOne prefers compressPath when it is non-empty.
                    info.picBean.compressPath = file.getAbsolutePath();
                    uploadOne(info);
                }
            }).start();
        }
    }


    private void uploadOne(final McUploadInfo info) {

        String path = info.picBean.originalPath;

        //有压缩图时上传压缩图
        if (!TextUtils.isEmpty(info.picBean.compressPath)) {
            path = info.picBean.compressPath;
        }

        McPicUploadRequest request = new McPicUploadRequest(new File(path));

        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McUploadPicModel>(new ResponseCallback<McUploadPicModel>() {
            @Override
            public void onSuccess(McUploadPicModel model) {
                super.onSuccess(model);

                // Writing the url and key back means a later upload of the same info takes the
                // kept path instead.
                info.model = model;
                info.picBean.remoteUrl = model.picUrl;
                info.picBean.resourceKey = model.resKey;

                onUploadSuccess(info);

            }

            @Override
            public void onFailure(@Nullable McUploadPicModel model) {
                super.onFailure(model);
                onUploadFailed(info);
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                onUploadFailed(info);
            }
        }) {
        });
    }


    /**
     * synchronized keeps the add and the size check together. Because the test is equality,
     * onAllUploaded fires once when the count is reached, and never for a batch with no valid
     * entries.
     */
    private synchronized void onUploadSuccess(McUploadInfo info) {
        uploadedInfos.add(info);


        if (listener != null) {
            listener.onUploadSuccess(info);
        }

        //all upload success
        if (uploadedInfos.size() == totalCount) {
            if (listener != null) {
                listener.onAllUploaded(uploadedInfos);
            }
        }

    }

    /**
     * Failures leave uploadedInfos untouched.
     */
    private void onUploadFailed(McUploadInfo info) {

        if (listener != null) {
            listener.onUploadFailed(info);
        }
    }
}
