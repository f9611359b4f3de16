/*
 * Declares sharing entry points: sharing a BtsShare model to social platforms, with results
 * reported through ShareResultCallback, and fetching share text for a trip through ShareCallback.
 * It also passes activity results through so a share SDK can finish its flow.
 */
package com.didi.galrotra.framework.api.share;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.didi.galrotra.framework.model.BtsShare;

public interface ShareService {

    void shareWithPlatform(FragmentActivity ctx, BtsShare share, String type, int status, @Nullable ShareResultCallback callback);

    void shareToChannels(FragmentActivity activity, BtsShare share, boolean isPayload, @Nullable ShareResultCallback callback);

    void fetchShareInfo(Activity ctx, String text, int tripStatus, @NonNull ShareCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface ShareResultCallback {

        /**
         * The shown implementation reports only through onShareStatus, giving a platform code, a
         * platform name and a status.
         */
        void onShareResult(int code, String name);

        void onShareStatus(int code, String name, int status);

    }

    interface ShareCallback {

        void onSuccess(String share);

        void onFailure();

    }

}
