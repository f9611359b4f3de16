/*
 * Fetches recommended topics, the driver publish configuration and a pre-publish check over
 * RpcManager, and caches recommended topics and the driver configuration as Gson JSON files in a
 * per-user folder under the app cache directory. Each network method wraps the caller's callback
 * in a ResponseCallback that logs and forwards success, turns onFailure into error -1 with the
 * generic network-failure string, and passes onError through unchanged. Saves serialize and write
 * on IoThreader, while reads load the file in a BackgroundTask and parse it in onResult, reporting
 * either the object or onEmpty. The folder is derived from the logged-in uid on every call, so
 * data saved under one user is not read back under another.
 */
package com.didi.theonebts.minecraft.produce.store;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.beatles.im.utils.MD5;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.carmate.common.utils.FileUtils2;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.minecraft.common.store.McBaseStore;
import com.didi.theonebts.minecraft.produce.model.McDriverPubConf;
import com.didi.theonebts.minecraft.produce.model.McPrePublishInfo;
import com.didi.theonebts.minecraft.produce.model.McRecommendTopicData;
import com.didi.theonebts.minecraft.produce.request.McDriverPublishConfigRequest;
import com.didi.theonebts.minecraft.produce.request.McPrePublishRequest;
import com.didi.theonebts.minecraft.produce.request.McProduceRecommendRequest;
import com.didi.theonebts.minecraft.produce.store.callback.DriverPubConfCallback;
import com.didi.theonebts.minecraft.produce.store.callback.DriverPubConfListener;
import com.didi.theonebts.minecraft.produce.store.callback.PrePublishCallback;
import com.didi.theonebts.minecraft.produce.store.callback.RecommendTopicCallback;
import com.didi.theonebts.minecraft.produce.store.callback.RecommendTopicListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * Each cached object gets its own file name in one shared per-user folder: SQUARE_FILE holds
 * recommended topics and DRIVE_CONFIG_FILE the driver configuration.
 */
public class McProduceStore extends McBaseStore {
    private static final String PRODUCE_DIR = "produce";
    private static final String SQUARE_FILE = "square";
    private static final String DRIVE_CONFIG_FILE = "driveconfig";

    /**
     * Fixed at construction as the absolute cache path plus "minecraft" with a trailing separator,
     * so getProduceDir can append the folder name directly.
     */
    private final String cacheRoot;

    public McProduceStore(Context context) {
        super(PRODUCE_DIR);
        cacheRoot = new StringBuilder(context.getCacheDir().getAbsolutePath())
                .append(File.separator).append("minecraft").append(File.separator).toString();
    }

    /**
     * Sends a McProduceRecommendRequest built with no arguments; a null callback is allowed, and
     * then outcomes are only logged.
     */
    public void loadRecommendTopic(final RecommendTopicCallback callback) {
        ResponseCallback<McRecommendTopicData> dataResponseCallback = new ResponseCallback<McRecommendTopicData>() {
            @Override
            public void onSuccess(McRecommendTopicData obj) {
                LogUtils2.debug("produce_rational","McProduceStore loadRecommendTopic onSuccess .... ");
                if (callback != null) {
                    callback.onRecommendTopicLoaded(obj);
                }
            }

            // A failure result carries no error code, so it is reported as -1 with the localized
            // network-failure tip, and the result object itself is dropped.
            @Override
            public void onFailure(@Nullable McRecommendTopicData result) {
                LogUtils2.error("produce_rational","McProduceStore loadRecommendTopic onError .... ");
                if (callback != null) {
                    callback.onError(-1, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                }
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                LogUtils2.error("produce_rational","McProduceStore loadRecommendTopic onFail errNo = " + errNo + ">>>errorMsg = " + errorMsg);

                if (callback != null) {
                    callback.onError(errNo, errorMsg);
                }
            }
        };
        McProduceRecommendRequest request = new McProduceRecommendRequest();
        RpcManager.getInstance().executeRequest(request,
                new ResponseCallbackAdapter<McRecommendTopicData>(dataResponseCallback) {
                });
    }

    /**
     * Uses the same callback wrapping as loadRecommendTopic, but each override also calls the
     * ResponseCallback base method first; query is passed unchanged to the request.
     */
    public void getDrivePublishConfig(String query, final DriverPubConfCallback callback) {
        ResponseCallback<McDriverPubConf> conf = new ResponseCallback<McDriverPubConf>(){
            @Override
            public void onSuccess(McDriverPubConf result) {
                super.onSuccess(result);
                LogUtils2.debug("produce_rational","McProduceStore getDrivePublishConfig onSuccess .... ");
                if (callback != null) {
                    callback.onDriverPubConfLoaded(result);
                }
            }

            @Override
            public void onFailure(@Nullable McDriverPubConf result) {
                super.onFailure(result);
                LogUtils2.error("produce_rational","McProduceStore getDrivePublishConfig onError .... ");

                if (callback != null) {
                    callback.onError(-1, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                }
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                super.onError(errNo, errorMsg);
                LogUtils2.error("produce_rational","McProduceStore getDrivePublishConfig onFail errNo = " + errNo + ">>errorMsg =" + errorMsg);
                if (callback != null) {
                    callback.onError(errNo, errorMsg);
                }
            }
        };
        McDriverPublishConfigRequest request = new McDriverPublishConfigRequest(query);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McDriverPubConf>(conf) {
        });
    }

    /** Same as loadPrePublicData. */
    public void prePublishCheck(ArrayList<String> lines, PrePublishCallback callback) {
        loadPrePublicData(lines, callback);
    }

    /**
     * Builds McPrePublishRequest from lines as given; onFailure maps to -1 with the
     * network-failure tip, and onError forwards the server's code and message.
     */
    public void loadPrePublicData(ArrayList<String> lines, final PrePublishCallback callback) {
        ResponseCallback<McPrePublishInfo> conf = new ResponseCallback<McPrePublishInfo>() {

            @Override
            public void onSuccess(McPrePublishInfo result) {
                super.onSuccess(result);
                LogUtils2.debug("produce_rational","McProduceStore loadPrePublicData onSuccess .... ");
                if (callback != null) {
                    callback.onPrePublishInfoLoaded(result);
                }
            }

            @Override
            public void onFailure(@Nullable McPrePublishInfo result) {
                super.onFailure(result);

                if (callback != null) {
                    callback.onError(-1, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                }
                LogUtils2.error("produce_rational","McProduceStore loadPrePublicData onError .... ");

            }

            @Override
            public void onError(int errNo, String errorMsg) {
                super.onError(errNo, errorMsg);
                LogUtils2.error("produce_rational","McProduceStore loadPrePublicData onFail .... ");
                if (callback != null) {
                    callback.onError(errNo, errorMsg);
                }
            }
        };
        McPrePublishRequest request = new McPrePublishRequest(lines);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McPrePublishInfo>(conf) {
        });
    }

    // <cacheDir>/minecraft/produce<md5(uid)>/
    protected String getProduceDir() {
        String uid = LoginFacade.getUid();
        String md5 = TextUtils.isEmpty(uid) ? "" : MD5.toMD5(uid);
        return new StringBuilder(cacheRoot)
                .append(PRODUCE_DIR)
                .append(md5)
                .append(File.separator)
                .toString();
    }

    /**
     * Null data is ignored. Serialization happens inside the background task, so the JSON reflects
     * data as it is when the task runs, not when this method is called.
     */
    public void saveRecommendTopic(final McRecommendTopicData data) {
        if (data == null) {
            return;
        }
        try {
            IoThreader.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        File dir = new File(getProduceDir());
                        // mkdirs creates both the minecraft folder and the per-user folder if
                        // either is missing, so writeFile has a parent folder to write into.
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        FileUtils2.writeFile(getProduceDir(), SQUARE_FILE, new Gson().toJson(data), false);
                    } catch (Throwable t) {
                        LogUtils2.exception(t);
                    }
                }
            });
        } catch (Throwable t) {
            // Catches failures from scheduling the task itself; failures during the write are
            // caught and logged inside run.
            LogUtils2.exception(t);
        }
    }

    /**
     * Reads the file in doInBackground and parses it in onResult. The listener never receives an
     * error: a missing file, a read failure and unparsable JSON all end in onEmpty.
     */
    public void readRecommendTopic(final RecommendTopicListener listener) {
        IoThreader.executeTask(new IoThreader.BackgroundTask() {
            @Override
            protected void onResult(Object result) {
                handleResult((String) result);
            }

            @Override
            protected Object doInBackground() {
                return execute();
            }

            protected String execute() {
                String result = null;
                try {
                    result = FileUtils2.readFile(new StringBuilder(getProduceDir())
                            .append(SQUARE_FILE)
                            .toString());
                } catch (Throwable t) {
                    // Any throwable from the read is logged and turned into null, which
                    // handleResult treats as empty.
                    result = null;
                    LogUtils2.exception(t);
                }
                return result;
            }

            protected void handleResult(String result) {
                // TextUtils.isEmpty treats both null and "" as empty, which covers a failed read
                // as well as an empty file.
                if (TextUtils.isEmpty(result)) {
                    if (listener != null) {
                        listener.onEmpty();
                    }
                } else {
                    try {
                        McRecommendTopicData data = new Gson().fromJson(result, McRecommendTopicData.class);
                        // Gson can return null, for example for the literal JSON null, and that
                        // case is also reported as empty instead of being passed on.
                        if (data == null) {
                            if (listener != null) {
                                listener.onEmpty();
                            }
                        } else {
                            if (listener != null) {
                                listener.onRecommendTopicLoaded(data);
                            }
                        }
                    } catch (Throwable t) {
                        // Malformed JSON throws from fromJson; it is reported as empty and is not
                        // logged.
                        if (listener != null) {
                            listener.onEmpty();
                        }
                    }
                }

            }
        });
    }

    /**
     * Deletes only the square file, on the calling thread. The folder stays, a missing file is a
     * no-op, and any exception is swallowed.
     */
    public void clearRecommendTopic() {
        try {
            File file = new File(getProduceDir(), SQUARE_FILE);
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Schedules the write the same way as saveRecommendTopic, but a null config is logged as an
     * error instead of being ignored silently.
     */
    public void saveDriveConfig(final McDriverPubConf data) {

        try {
            if (data != null) {
                IoThreader.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File dir = new File(getProduceDir());
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            LogUtils2.debug("produce_rational", " McProduceStore saveDriveConfigFile  111 ");
                            FileUtils2.writeFile(getProduceDir(), DRIVE_CONFIG_FILE, new Gson().toJson(data), false);
                        } catch (Throwable t) {
                            LogUtils2.exception(t);
                            LogUtils2.error("produce_rational", " McProduceStore saveDriveConfigFile  e = " + t);
                        }
                    }
                });
            }else {
                LogUtils2.error("produce_rational", " McProduceStore saveDriveConfigFile  data = " + data);
            }
        } catch (Throwable t) {
            LogUtils2.exception(t);
        }
    }

    /**
     * Mirrors readRecommendTopic for the driver config file: a parsed McDriverPubConf goes to
     * onDriverPubConfLoaded, and every other outcome goes to onEmpty.
     */
    public void readDriveConfig(final DriverPubConfListener listener) {
        IoThreader.executeTask(new IoThreader.BackgroundTask() {
            @Override
            protected void onResult(Object result) {
                handleResult((String) result);
            }

            @Override
            protected Object doInBackground() {
                return execute();
            }

            protected String execute() {
                String result = null;
                try {
                    LogUtils2.debug("produce_rational"," readDriveConfigFile  111 ");
                    result = FileUtils2.readFile(new StringBuilder(getProduceDir())
                            .append(DRIVE_CONFIG_FILE)
                            .toString());
                } catch (Throwable t) {
                    result = null;
                    LogUtils2.exception(t);
                    LogUtils2.error("produce_rational"," readDriveConfigFile  e = " + t);
                }
                return result;
            }

            protected void handleResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    if (listener != null) {
                        listener.onEmpty();
                    }
                } else {
                    try {
                        McDriverPubConf data = new Gson().fromJson(result, McDriverPubConf.class);
                        if (data == null) {
                            if (listener != null) {
                                listener.onEmpty();
                            }
                        } else {
                            if (listener != null) {
                                listener.onDriverPubConfLoaded(data);
                            }
                        }
                    } catch (Throwable t) {
                        if (listener != null) {
                            listener.onEmpty();
                        }
                    }
                }

            }
        });
    }

    /**
     * Deletes the driver config file synchronously, following the same no-op and swallow rules as
     * clearRecommendTopic.
     */
    public void clearDriveConfig() {
        try {
            File file = new File(getProduceDir(), DRIVE_CONFIG_FILE);
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable t) {
        }
    }

}
