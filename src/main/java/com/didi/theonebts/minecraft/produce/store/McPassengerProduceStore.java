/*
 * Backs the passenger side of the comment flow. It fetches the journey list and the publish
 * settings for a tag, and publishes or updates a comment made of typed entries, which are sent as
 * one JSON string per request through RpcManager. It also checks those entries for content, length
 * and changes against server phrase items. It stores one draft per car series as JSON, in a folder
 * keyed to the logged-in user. Network methods hand the caller's ResponseCallback straight to a
 * ResponseCallbackAdapter, with no logging or mapping of their own. Draft save and load run
 * through IoThreader and report through KbEightTypeCallback, while hasDraft and deleteDraft touch
 * the file on the calling thread.
 */
package com.didi.theonebts.minecraft.produce.store;

import android.content.Context;
import android.text.TextUtils;

import com.didi.beatles.im.utils.MD5;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.utils.FileUtils2;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.common.map.util.CollectionUtil;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPhraseItem;
import com.didi.theonebts.minecraft.common.model.McRationalKb;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.produce.model.McKbEightType;
import com.didi.theonebts.minecraft.produce.model.McPassengerJourneyList;
import com.didi.theonebts.minecraft.produce.model.McPassengerPubConf;
import com.didi.theonebts.minecraft.produce.model.McSenseKbPublishInfo;
import com.didi.theonebts.minecraft.produce.request.McPassengerJourneyRequest;
import com.didi.theonebts.minecraft.produce.request.McPassengerPublishConfigRequest;
import com.didi.theonebts.minecraft.produce.request.McPassengerPublishRequest;
import com.didi.theonebts.minecraft.produce.request.McPassengerUpdateRequest;
import com.didi.theonebts.minecraft.produce.store.callback.KbEightTypeCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Inherits getProduceDir from McProduceStore, and every draft path here is built on it.
 */
public class McPassengerProduceStore extends McProduceStore {

    public McPassengerProduceStore(Context context) {
        super(context);
    }

    /**
     * offset goes unchanged into McPassengerJourneyRequest, so the caller controls paging
     * entirely.
     */
    public void fetchJourneys(int offset, ResponseCallback<McPassengerJourneyList> callback) {
        McPassengerJourneyRequest request = new McPassengerJourneyRequest(offset);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McPassengerJourneyList>(callback) {

        });
    }

    public void fetchPublishConfig(String tagId, ResponseCallback<McPassengerPubConf> callback) {
        McPassengerPublishConfigRequest request = new McPassengerPublishConfigRequest(tagId);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McPassengerPubConf>(callback) {

        });
    }

    /**
     * serializeTypes flattens the entries to a JSON string before the request is built; a null
     * list sends an empty string.
     */
    public void publishPassengerData(String orderId, List<McKbEightType> kbTypes, boolean isAnonymous, ResponseCallback<McSenseKbPublishInfo> callback) {
        String commentsJson = serializeTypes(kbTypes);
        McPassengerPublishRequest request = new McPassengerPublishRequest(orderId, commentsJson, isAnonymous);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McSenseKbPublishInfo>(callback) {

        });
    }

    /**
     * Mirrors publishPassengerData with a McPassengerUpdateRequest; the same serialization
     * applies.
     */
    public void updatePassengerData(String orderId, List<McKbEightType> kbTypes, boolean isAnonymous, ResponseCallback<McSenseKbPublishInfo> callback) {
        String commentsJson = serializeTypes(kbTypes);
        McPassengerUpdateRequest request = new McPassengerUpdateRequest(orderId, commentsJson, isAnonymous);
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<McSenseKbPublishInfo>(callback) {

        });
    }

    /**
     * Rebuilds each entry from typeId, typeName and content, so the caller's objects are not
     * altered; content that CommonUtils.isBlank treats as blank is sent as "". Example: entries a
     * with "  " and b with "ok" serialize with contents "" and "ok".
     */
    private String serializeTypes(List<McKbEightType> kbTypes) {
        String commentsJson = "";
        if (kbTypes != null) {
            List<McKbEightType> sendList = new ArrayList<>();
            for (McKbEightType t : kbTypes) {
                String content = CommonUtils.isBlank(t.content) ? "" : t.content;
                sendList.add(new McKbEightType(t.typeId, t.typeName, content));
            }
            commentsJson = new Gson().toJson(sendList);
        }
        return commentsJson;
    }

    /**
     * True as soon as one entry has non-empty content. Whitespace-only text counts, since
     * TextUtils.isEmpty checks only for null and zero length. A null or empty list gives false.
     */
    public boolean hasContent(List<McKbEightType> kbTypes) {
        if (kbTypes != null) {
            for (McKbEightType eightType : kbTypes) {
                if (!TextUtils.isEmpty(eightType.content)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Valid means at least one non-empty entry and no entry over 1000 characters. Example:
     * contents ["", "abc"] pass; an empty or null list fails; one entry of 1001 characters fails
     * even if the others are fine.
     */
    public boolean isValidContent(List<McKbEightType> kbTypes) {
        if (kbTypes != null) {
            int inputfinishNum = 0;
            for (McKbEightType eightType : kbTypes) {
                if (TextUtils.isEmpty(eightType.content)) {
                    continue;
                }
                if (eightType.content.length() > 1000) {
                    return false;
                } else {
                    inputfinishNum++;
                }
            }
            if (inputfinishNum <= 0) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Unlike hasContent, this uses blank checks, so whitespace-only entries count as empty; a null
     * or empty list counts as all empty.
     */
    public boolean isAllContentEmpty(List<McKbEightType> types) {
        boolean ret = true;
        if (!CollectionUtil.isEmpty(types)) {
            ret = true;
            int emptyCount = 0;
            for (McKbEightType kb: types) {
                if (kb.content == null || CommonUtils.isBlank(kb.content)) {
                    emptyCount += 1;
                }
            }
            // Example: three entries with two blank give emptyCount 2, which is not 3, so the
            // result is false.
            if (emptyCount != types.size()) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Checks for the per-car file in the current user's draft folder; a null car gives false.
     */
    public boolean hasDraft(McCarSeriesInfo car) {
        boolean ret = false;
        if (car != null) {
            File file = new File(getDraftDir(), getDraftFileName(car));
            if (file.isFile() && file.exists()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Serializes the full entry list to the per-car draft file in the background. callback
     * receives null on every path, so it signals only that the call finished, not the saved data.
     */
    public void saveDraft(final McCarSeriesInfo car, final List<McKbEightType> types,
                          final KbEightTypeCallback callback) {
        // Nothing is written for a null car or an empty list, and the callback fires at once on
        // the calling thread.
        if (car == null || CollectionUtil.isEmpty(types)) {
            if (null != callback) {
                callback.onKbEightTypesLoaded(null);
            }
            return;
        }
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
                String data = new Gson().toJson(types);
                // getDraftDir is evaluated inside the task, so the uid current at write time
                // chooses the folder.
                FileUtils2.writeFile(getDraftDir(), getDraftFileName(car), data, false);
                return "";
            }


            protected void handleResult(String rtn) {
                if (null != callback) {
                    callback.onKbEightTypesLoaded(null);
                }
            }
        });
    }

    /**
     * Reads the per-car draft and delivers the parsed list, or null when car is null or the file
     * reads as empty.
     */
    public void loadDraft(final McCarSeriesInfo car, final KbEightTypeCallback callback) {
        if (car == null) {
            if (null != callback) {
                callback.onKbEightTypesLoaded(null);
            }
            return;
        }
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
                // getDraftDir ends with a separator, so plain concatenation gives the full file
                // path.
                return FileUtils2.readFile(getDraftDir() + getDraftFileName(car));
            }


            protected void handleResult(String rtn) {
                List<McKbEightType> kbEightTypes = null;
                if (!TextUtils.isEmpty(rtn)) {
                    // A TypeToken keeps the element type of the generic List, which Gson cannot
                    // recover from a plain class literal.
                    kbEightTypes = new Gson().fromJson(rtn, new TypeToken<List<McKbEightType>>() {
                    }.getType());
                }

                if (null != callback) {
                    callback.onKbEightTypesLoaded(kbEightTypes);
                }
            }
        });
    }

    /**
     * Deletes synchronously; a null car or an absent file does nothing, and exceptions are only
     * printed.
     */
    public void deleteDraft(McCarSeriesInfo car) {
        try {
            if (car != null) {
                File file = new File(getDraftDir(), getDraftFileName(car));
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // Drafts are kept per user, in a folder keyed by the MD5 of the login uid
    private String getDraftDir() {
        String uid = LoginFacade.getUid();
        // With no logged-in uid the suffix is empty, so the folder is just "passenger" under the
        // produce dir; otherwise, e.g. for uid "42", it is "passenger" plus the MD5 of "42" plus a
        // separator.
        String uidMd5 = TextUtils.isEmpty(uid) ? "" : MD5.toMD5(uid);
        return getProduceDir() + "passenger" + uidMd5 + File.separator;
    }

    /**
     * Example: seriesId 12 and name "Model" give "12-Model.draft"; car must not be null.
     */
    private String getDraftFileName(McCarSeriesInfo car) {
        return car.seriesId + "-" + car.name + ".draft";
    }

    /**
     * Copies server phrase values into matching draft entries in place and returns the same list.
     * Each entry takes the phraseValue of the first item whose phraseId equals its typeId, and
     * entries with no match keep their content. If drafts, rational or its phrase items are
     * missing or empty, the list comes back untouched.
     */
    public List<McKbEightType> fillContents(List<McKbEightType> drafts, McRationalKb rational) {
        if (!CollectionUtil.isEmpty(drafts) && rational != null && !CollectionUtil.isEmpty(rational.phraseItems)) {
            for (McKbEightType it: drafts) {
                for (McPhraseItem item: rational.phraseItems) {
                    if (TextUtils.equals(it.typeId, item.phraseId)) {
                        it.content = item.phraseValue;
                        break;
                    }
                }
            }
        }
        return drafts;
    }

    /**
     * Reports whether the drafts differ from the server's phrase items; missing or empty inputs
     * count as changed.
     */
    public boolean hasContentChanged(List<McKbEightType> drafts, McRationalKb rational) {
        if (!CollectionUtil.isEmpty(drafts) && rational != null && !CollectionUtil.isEmpty(rational.phraseItems)) {
            for (McKbEightType it: drafts) {
                McPhraseItem found = null;
                for (McPhraseItem item: rational.phraseItems) {
                    if (TextUtils.equals(it.typeId, item.phraseId)) {
                        found = item;
                        break;
                    }
                }
                if (found != null) {
                    // TextUtils.equals treats null and "" as different, so a null draft against an
                    // empty phraseValue counts as a change.
                    if (!TextUtils.equals(it.content, found.phraseValue)) {
                        return true;
                    }
                } else {
                    // An entry with no server counterpart counts as changed only if it holds text.
                    // Example: typeId "a" with "good" against phrase "a" = "good" is unchanged,
                    // and an unmatched entry with "" is unchanged too.
                    if (!TextUtils.isEmpty(it.content)) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }
}
