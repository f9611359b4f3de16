/*
 * Keeps one McSenseDraft per logged-in user as JSON in
 * <cacheDir>/minecraft/sensekb<md5(uid)>/draft. Saves write on IoThreader, and reads parse in a
 * BackgroundTask that reports onLoaded only for a draft whose hasContent is true. draftVersion,
 * guarded by draftLock, lets clearDraft cancel saves queued before it: saveDraft captures the
 * version, and the background write is skipped if a clear has raised it in the meantime.
 */
package com.didi.theonebts.minecraft.produce.store;

import android.content.Context;
import android.text.TextUtils;

import com.didi.beatles.im.utils.MD5;
import com.didi.carmate.common.utils.FileUtils2;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.minecraft.common.store.McBaseStore;
import com.didi.theonebts.minecraft.produce.model.McSenseDraft;
import com.google.gson.Gson;

import java.io.File;

public class McSenseKbStore extends McBaseStore {
    private static final String SENSE_KB_DIR = "sensekb";
    private static final String DRAFT_FILE = "draft";

    /**
     * onEmpty covers a missing or unreadable file, malformed JSON, a null parse and a draft
     * without content.
     */
    public interface SenseDraftCallback {
        void onLoaded(McSenseDraft draft);
        void onEmpty();
    }

    private final String cacheRoot;
    private final Object draftLock = new Object();
    /**
     * Changed only by clearDraft and read only under draftLock. Only equality is compared, so
     * wrapping on overflow does not matter.
     */
    private int draftVersion;

    public McSenseKbStore(Context context) {
        super(SENSE_KB_DIR);
        cacheRoot = new StringBuilder(context.getCacheDir().getAbsolutePath())
                .append(File.separator).append("minecraft").append(File.separator).toString();
    }

    // <cacheDir>/minecraft/sensekb<md5(uid)>/
    private String getSenseKbDir() {
        String uid = LoginFacade.getUid();
        String md5 = TextUtils.isEmpty(uid) ? "" : MD5.toMD5(uid);
        return new StringBuilder(cacheRoot)
                .append(SENSE_KB_DIR)
                .append(md5)
                .append(File.separator)
                .toString();
    }

    /**
     * Example: saveDraft captures version 0, then clearDraft runs before the task and raises it to
     * 1. The task sees 0 != 1 and writes nothing, so the cleared draft does not come back. A save
     * called after that clear captures 1 and writes normally.
     */
    public void saveDraft(final McSenseDraft draft) {
        if (draft == null) {
            return;
        }
        final int version;
        synchronized (draftLock) {
            version = draftVersion;
        }
        try {
            IoThreader.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Holding the lock through the check and the write means clearDraft waits
                        // for a write in progress, and its delete then removes the newly written
                        // file.
                        synchronized (draftLock) {
                            if (version != draftVersion) {
                                return;
                            }
                            File file = new File(getSenseKbDir());
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            FileUtils2.writeFile(getSenseKbDir(), DRAFT_FILE, new Gson().toJson(draft), false);
                        }
                    } catch (Throwable t) {
                        LogUtils2.exception(t);
                    }
                }
            });
        } catch (Throwable t) {
            LogUtils2.exception(t);
        }
    }

    public void readDraft(final SenseDraftCallback callback) {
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
                    result = FileUtils2.readFile(new StringBuilder(getSenseKbDir())
                            .append(DRAFT_FILE)
                            .toString());
                } catch (Throwable t) {
                    result = null;
                    LogUtils2.exception(t);
                }
                return result;
            }

            protected void handleResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                } else {
                    try {
                        McSenseDraft draft = new Gson().fromJson(result, McSenseDraft.class);
                        // hasContent decides emptiness, so a parsed draft with no content is
                        // treated the same as no file.
                        if (draft == null || !draft.hasContent()) {
                            if (callback != null) {
                                callback.onEmpty();
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoaded(draft);
                            }
                        }
                    } catch (Throwable t) {
                        if (callback != null) {
                            callback.onEmpty();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the calling thread and may block while a background write holds draftLock. The
     * version is raised before the delete, so it changes even if the delete throws and the
     * exception is swallowed.
     */
    public void clearDraft() {
        synchronized (draftLock) {
            draftVersion++;
            try {
                File file = new File(getSenseKbDir(), DRAFT_FILE);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable t) {
            }
        }
    }
}
