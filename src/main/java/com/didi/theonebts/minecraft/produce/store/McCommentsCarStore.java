/*
 * Handles the driver's car-comment flow: it sends publish and update requests through RpcManager
 * and keeps a single local draft as a JSON file in the app cache. Each network method wraps an
 * anonymous ResponseCallback in a ResponseCallbackAdapter. That callback logs the outcome, then
 * passes success to the caller's listener as the response's feedInfo, or failure as an error code
 * and message. Draft saving and loading run through IoThreader, while deletion runs on the calling
 * thread. All three use the same path, built from cacheRoot, the produce folder name and the fixed
 * draft file name.
 */
package com.didi.theonebts.minecraft.produce.store;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.utils.FileUtils2;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.model.McPhraseItem;
import com.didi.theonebts.minecraft.common.store.McBaseStore;
import com.didi.theonebts.minecraft.produce.model.McKbProduceDraft;
import com.didi.theonebts.minecraft.produce.model.McSenseKbPublishInfo;
import com.didi.theonebts.minecraft.produce.request.McDriverPublishRequest;
import com.didi.theonebts.minecraft.produce.request.McDriverUpdateRequest;
import com.didi.theonebts.minecraft.produce.store.callback.FeedInfoCallback;
import com.didi.theonebts.minecraft.produce.store.callback.FeedInfoListener;
import com.didi.theonebts.minecraft.produce.store.callback.ProduceDraftCallback;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class McCommentsCarStore extends McBaseStore
{
    private Context context;
    /**
     * Cache-dir path that ends in a separator, e.g. "/data/cache" becomes
     * "/data/cache/minecraft/". It is final and set once in the constructor, and getProduceDir
     * builds every draft path from it.
     */
    private final String cacheRoot;

    private static final String produceDirName = "produce";

    private static final String draftFileName = "commentscar";

    /**
     * Passes McBaseStore the same produce folder name that getProduceDir appends locally. The
     * cache directory is read from context right away, so context must not be null.
     */
    public McCommentsCarStore(Context context)
    {
        super(produceDirName);
        cacheRoot = context.getCacheDir().getAbsolutePath() +
                File.separator +
                "minecraft" +
                File.separator;
    }

    /**
     * Publishes a new driver comment. Every argument goes unchanged into one
     * McDriverPublishRequest, and the outcome reaches callback only through the wrapper below.
     * callback may be null, in which case results are only logged.
     */
    public void publishDriverData(String orderId, String tagId, String tagName,
                                  String cityName,
                                  ArrayList<McPhraseItem> phraseItems, String playLoad,
                                  String extraOne, String extraTwo, String extraThree,
                                  final FeedInfoCallback callback) {
        ResponseCallback<McSenseKbPublishInfo> responseCallback = new ResponseCallback<McSenseKbPublishInfo>() {
            @Override
            public void onSuccess(McSenseKbPublishInfo rspData) {
                super.onSuccess(rspData);
                LogUtils2.debug("produce_rational", "McCommentsCarStore driverPublishData onSuccess .... ");
                if (callback != null) {
                    // Success passes on only the feedInfo part of the response, not the whole
                    // McSenseKbPublishInfo.
                    callback.onFeedInfoLoaded(rspData.feedInfo);
                }
            }

            // errorData is not inspected here; on this path the caller gets code -1 with the
            // shared network-failure string from resources.
            @Override
            public void onFailure(@Nullable McSenseKbPublishInfo errorData) {
                super.onFailure(errorData);
                LogUtils2.error("produce_rational", "McCommentsCarStore driverPublishData onError .... ");
                if (callback != null) {
                    callback.onError(-1, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                }
            }

            // Errors pass their own errNo and message straight through, unlike onFailure, which
            // substitutes -1.
            @Override
            public void onError(int errNo, String errorMsg) {
                super.onError(errNo, errorMsg);
                LogUtils2.error("produce_rational", "McCommentsCarStore driverPublishData onFail errNo = " + errNo + ">>errorMsg =" + errorMsg);
                if (callback != null) {
                    callback.onError(errNo, errorMsg);
                }
            }


        };
        McDriverPublishRequest mMcDriverPublishRequest = new McDriverPublishRequest(orderId, tagId, tagName, cityName, phraseItems, playLoad,
                extraOne, extraTwo, extraThree);
        // The adapter wraps responseCallback so RpcManager can drive it; the empty anonymous
        // subclass adds no behaviour.
        RpcManager.getInstance().executeRequest(mMcDriverPublishRequest, new ResponseCallbackAdapter<McSenseKbPublishInfo>(responseCallback) {

        });
    }

    /**
     * Same flow as publishDriverData, but for updates. It also takes the comment text as content,
     * plus extraMapData and extraProps, builds a McDriverUpdateRequest and reports to a
     * FeedInfoListener instead of a FeedInfoCallback.
     */
    public void updateDriverData(String orderId, String tagId, String tagName, String content, String cityName,
                                  ArrayList<McPhraseItem> phraseItems,
                                  String extraMapData, String extraProps, final FeedInfoListener callback) {
        ResponseCallback<McSenseKbPublishInfo> responseCallback = new ResponseCallback<McSenseKbPublishInfo>() {
            @Override
            public void onSuccess(McSenseKbPublishInfo rspData) {
                super.onSuccess(rspData);
                LogUtils2.debug("produce_rational", "McCommentsCarStore driverPublishUpdate onSuccess .... ");
                if (callback != null) {
                    callback.onFeedInfoLoaded(rspData.feedInfo);
                }
            }

            @Override
            public void onFailure(@Nullable McSenseKbPublishInfo errorData) {
                super.onFailure(errorData);
                LogUtils2.error("produce_rational", "McCommentsCarStore driverPublishUpdate onError .... ");
                if (callback != null) {
                    callback.onError(-1, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                }
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                super.onError(errNo, errorMsg);
                LogUtils2.error("produce_rational", "McCommentsCarStore driverPublishUpdate onFail errNo = " + errNo + ">>errorMsg =" + errorMsg);
                if (callback != null) {
                    callback.onError(errNo, errorMsg);
                }
            }


        };
        McDriverUpdateRequest mMcDriverUpdateRequest = new McDriverUpdateRequest(orderId, tagId, tagName, content,  cityName, phraseItems,
                extraMapData, extraProps);
        RpcManager.getInstance().executeRequest(mMcDriverUpdateRequest, new ResponseCallbackAdapter<McSenseKbPublishInfo>(responseCallback) {

        });
    }

    /**
     * Resolves to cacheRoot plus the produce folder, e.g. ".../cache/minecraft/produce/". The
     * trailing separator lets callers append the file name directly, as loadDraft does.
     */
    private String getProduceDir() {
        return cacheRoot + produceDirName + File.separator;
    }

    /**
     * Writes the draft asynchronously and gives no completion signal; a null draft is ignored.
     * Failures inside the task and failures to schedule it are logged and not rethrown.
     */
    public void saveDraft(final McKbProduceDraft draft) {
        if (draft != null) {
            try {
                IoThreader.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File dirFile = new File(getProduceDir());
                            // The produce folder under the cache may not exist on the first save,
                            // so it is created before writing.
                            if (!dirFile.exists()) {
                                dirFile.mkdirs();
                            }

                            // The whole draft object is serialized with Gson into the fixed
                            // commentscar file.
                            FileUtils2.writeFile(getProduceDir(), draftFileName, new Gson().toJson(draft), false);
                        } catch (Throwable throwable) {
                            LogUtils2.error(throwable);
                        }
                    }
                });
            } catch (Throwable throwable) {
                LogUtils2.error(throwable);
            }
        }
    }

    /**
     * Reads the draft file in the background and reports one of two outcomes through callback:
     * onDraftLoaded with a parsed draft, or onEmpty in every other case.
     */
    public void loadDraft(final ProduceDraftCallback callback) {
        IoThreader.execute(new IoThreader.BackgroundTask<String>() {
            @Override
            protected void onResult(String rtn) {
                handleResult(rtn);
            }

            @Override
            protected String doInBackground() {
                return execute();
            }

            protected String execute() {
                String jsonString = null;
                try {
                    // Any read error is logged and leaves jsonString null, which handleResult
                    // treats as no draft.
                    StringBuilder path = new StringBuilder(getProduceDir());
                    path.append(draftFileName);
                    jsonString = FileUtils2.readFile(path.toString());
                } catch (Throwable throwable) {
                    LogUtils2.error(throwable);
                }
                return jsonString;
            }


            // Receives the string from doInBackground, handed over by onResult.
            protected void handleResult(String rtn) {
                if (TextUtils.isEmpty(rtn)) {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                } else {
                    try {
                        McKbProduceDraft draft = new Gson().fromJson(rtn, McKbProduceDraft.class);
                        // A draft that parses but whose hasContent is false counts as no draft, so
                        // onDraftLoaded is only reached with a draft that has content.
                        if (draft != null && draft.hasContent()) {
                            if (callback != null) {
                                callback.onDraftLoaded(draft);
                            }
                        } else {
                            if (callback != null) {
                                callback.onEmpty();
                            }
                        }
                    } catch (Throwable throwable) {
                        // Malformed JSON also ends in onEmpty rather than an error.
                        if (callback != null) {
                            callback.onEmpty();
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the draft file synchronously on the calling thread; a missing file does nothing and
     * any exception is ignored.
     */
    public void deleteDraft() {
        try {
            File draft = new File(getProduceDir(), draftFileName);
            if (draft.exists()) {
                draft.delete();
            }
        } catch (Throwable throwable) {
        }
    }
    
}
