/*
 * Opens the scene-review editor from a saved draft, a chosen topic or nothing, and wraps requests
 * that delete, upload, publish, update and load scene reviews. The three open methods read the
 * draft asynchronously through the store created by the Context constructor. A topic that differs
 * from the draft's first topic triggers a confirm dialog. publishSenseKb sends a create or an
 * update request depending on whether the draft has a kbId. It and loadSenseKbDetail turn RPC
 * results into RequestCallback success or failure with a message.
 */
package com.didi.theonebts.minecraft.produce.controller;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.util.CollectionUtils;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.produce.McSenseKbEditActivity;
import com.didi.theonebts.minecraft.produce.model.McGuidersInfo;
import com.didi.theonebts.minecraft.produce.model.McSenseDraft;
import com.didi.theonebts.minecraft.produce.store.McSenseKbStore;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.minecraft.common.request.RequestCallback;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.produce.model.McSenseKbDetailInfo;
import com.didi.theonebts.minecraft.produce.model.McSenseKbPublishInfo;
import com.didi.theonebts.minecraft.produce.request.McProduceSenseKbRequest;
import com.didi.theonebts.minecraft.produce.request.McSenseKbDetailRequest;
import com.didi.theonebts.minecraft.produce.request.McSenseKbRequest;
import com.didi.theonebts.minecraft.produce.request.McUpdateSenseKbRequest;
import com.didi.theonebts.minecraft.produce.store.McProduceStore;
import com.didi.theonebts.minecraft.produce.store.callback.PrePublishCallback;
import com.didi.theonebts.minecraft.produce.upload.McUploadInfo;
import com.didi.theonebts.minecraft.produce.upload.McUploadListener;
import com.didi.theonebts.minecraft.produce.upload.McUploadManager;

import java.util.ArrayList;
import java.util.List;

public class McSenseKbController {
    /**
     * Set only by the Context constructor and used by the three open methods.
     */
    private McSenseKbStore store;

    public McSenseKbController(Context context) {
        store = new McSenseKbStore(context);
    }

    public McSenseKbController() {
    }

    /**
     * The draft is resumed directly only when its first topic has the same id as the given topic;
     * a draft with no topics or a different topic shows a dialog where positive clears the draft
     * and starts from the topic, and negative resumes the draft. With no draft the editor starts
     * from the topic.
     */
    public void openTopicKbEditor(final Activity activity, final McPageFrom pageFrom, final McTopic topic) {
        store.readDraft(new McSenseKbStore.SenseDraftCallback() {
            @Override
            public void onLoaded(final McSenseDraft draft) {
                if (draft.topic != null && !CollectionUtils.isEmpty(draft.topic) && draft.topic.get(0) != null &&
                        TextUtils.equals(topic.topicId, draft.topic.get(0).topicId)) {
                    McSenseKbEditActivity.startWithDraft(activity, pageFrom, draft);
                } else {
                    BtsDialogFactory.showTwoButtonDialog(activity, getTopicConfirmText(topic.title),
                            CommonUtils.blueHtml(ResourceStrings.getString2(R.string.mc_produce_delete_draft)),
                            ResourceStrings.getString2(R.string.mc_produce_edit_draft), new BtsDialog.DialogActionListener() {
                                @Override
                                public void onPositive() {
                                    store.clearDraft();
                                    McSenseKbEditActivity.startWithTopic(activity, pageFrom, topic);
                                }

                                @Override
                                public void onNegative() {
                                    McSenseKbEditActivity.startWithDraft(activity, pageFrom, draft);
                                }
                            }).show("topic_confirm");
                }
            }

            @Override
            public void onEmpty() {
                McSenseKbEditActivity.startWithTopic(activity, pageFrom, topic);
            }
        });
    }

    private String getTopicConfirmText(String title) {
        return ResourceStrings.getString2(R.string.mc_produce_topic_confirm);
    }

    /**
     * Resumes the stored draft if one exists; otherwise the editor opens with a null draft and no
     * topic.
     */
    public void openGuiderKbEditor(final Context context, final McPageFrom pageFrom, final McGuidersInfo guiders) {
        store.readDraft(new McSenseKbStore.SenseDraftCallback() {
            @Override
            public void onLoaded(McSenseDraft draft) {
                McSenseKbEditActivity.startWithDraft(context, pageFrom, draft);
            }

            @Override
            public void onEmpty() {
                McSenseKbEditActivity.startWithDraft(context, pageFrom, null);
            }
        });
    }

    /**
     * Same draft handling as openGuiderKbEditor: a stored draft is resumed, otherwise the editor
     * starts with a null draft.
     */
    public void openBlankKbEditor(final Context context, final McPageFrom pageFrom) {
        store.readDraft(new McSenseKbStore.SenseDraftCallback() {
            @Override
            public void onLoaded(McSenseDraft draft) {
                McSenseKbEditActivity.startWithDraft(context, pageFrom, draft);
            }

            @Override
            public void onEmpty() {
                McSenseKbEditActivity.startWithDraft(context, pageFrom, null);
            }
        });
    }

    /**
     * 删除草稿
     */
    public void deleteDrafts(Context context, String kbId, PrePublishCallback callback) {
        // A fresh store is built per call; the single id is wrapped in a one-element list and
        // results go straight to the caller's callback.
        McProduceStore store = new McProduceStore(context);
        ArrayList<String> deletedList = new ArrayList<>();
        deletedList.add(kbId);
        store.loadPrePublicData(deletedList, callback);
    }

    public void uploadPics(Context context, ArrayList<McPicBean> picBeans, McUploadListener listener) {
        ArrayList<McUploadInfo> uploadInfos = new ArrayList<>();
        // Each entry records its position in the input, so three pictures get indices 0, 1 and 2
        // in order.
        for (int i=0; i<picBeans.size(); i++) {
            McUploadInfo info = new McUploadInfo();
            info.index = i;
            info.picBean = picBeans.get(i);
            uploadInfos.add(info);
        }

        // A new manager per call, so uploads started by separate calls share no manager state.
        McUploadManager uploadManager = new McUploadManager();
        uploadManager.setUploadListener(listener).upload(context, uploadInfos);
    }

    /**
     * The draft must be non-null because its kbId is read at once; a null or empty kbId sends a
     * create request tagged with from, any other kbId sends an update request without it.
     */
    public void publishSenseKb(String from, List<McUploadInfo> uploadInfos, McSenseDraft draft, String desc, String cityId, final RequestCallback<McFeedInfo> callback) {
        McSenseKbRequest request = null;
        if (TextUtils.isEmpty(draft.kbId)) {// 发布
            request = new McProduceSenseKbRequest(cityId, desc, uploadInfos, draft).setFrom(from);
        } else {// 修改
            request = new McUpdateSenseKbRequest(cityId, desc, uploadInfos, draft);
        }
        RpcManager.getInstance().sendRequest(request, new ResponseCallbackAdapter<McSenseKbPublishInfo>(new ResponseCallback<McSenseKbPublishInfo>() {

            @Override
            public void onSuccess(McSenseKbPublishInfo kbPublishInfo) {
                super.onSuccess(kbPublishInfo);
                // A success with no body or no feedInfo is reported to the caller as a failure
                // with the generic network message.
                if (kbPublishInfo != null && kbPublishInfo.feedInfo != null) {
                    if (callback != null) {
                        callback.onSuccess(kbPublishInfo.feedInfo);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                    }
                }
            }

            @Override
            public void onFailure(@Nullable McSenseKbPublishInfo kbPublishInfo) {
                super.onFailure(kbPublishInfo);
                // A failure with a body passes its errMsg; one without a body passes the generic
                // network message.
                if (kbPublishInfo != null) {
                    if (callback != null) {
                        callback.onFail(kbPublishInfo.errMsg);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                    }
                }
            }

            @Override
            public void onError(int errno, String error) {
                // Transport errors pass the raw error string; every branch checks callback for
                // null, so callers may pass none.
                super.onError(errno, error);
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        }){});
    }

    /**
     * Success forwards the info as received, even if null; any failure gives the generic network
     * message, and errors pass their raw string.
     */
    public void loadSenseKbDetail(final String kbId, final RequestCallback<McSenseKbDetailInfo> callback) {
        McSenseKbDetailRequest request = new McSenseKbDetailRequest(kbId);
        RpcManager.getInstance().sendRequest(request, new ResponseCallbackAdapter<McSenseKbDetailInfo>(new ResponseCallback<McSenseKbDetailInfo>() {

            @Override
            public void onSuccess(McSenseKbDetailInfo info) {
                super.onSuccess(info);
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailure(@Nullable McSenseKbDetailInfo info) {
                super.onFailure(info);
                if (callback != null) {
                    callback.onFail(ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                }
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        }) {});
    }
}
