package com.didi.theonebts.minecraft.produce.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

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

/**
 * Decides whether the sense editor opens a saved draft or a fresh topic.
 */
public class McSenseKbController {
    private McSenseKbStore store;

    public McSenseKbController(Context context) {
        store = new McSenseKbStore(context);
    }

    /**
     * A draft whose first topic has the same id is resumed without asking. Any other draft makes
     * the user choose between discarding it and resuming it. With no draft, the editor starts on
     * the topic.
     */
    public void openTopicKbEditor(final Activity activity, final McPageFrom pageFrom, final McTopic topic) {
        store.readDraft(new McSenseKbStore.SenseDraftCallback() {
            @Override
            public void onLoaded(final McSenseDraft draft) {
                // Assumes onLoaded never receives a null draft, and that topic is non-null.
                // TextUtils.equals treats two null ids as a match.
                if (draft.topic != null && !CollectionUtils.isEmpty(draft.topic) && draft.topic.get(0) != null &&
                        TextUtils.equals(topic.topicId, draft.topic.get(0).topicId)) {
                    McSenseKbEditActivity.startWithDraft(activity, pageFrom, draft);
                } else {
                    BtsDialogFactory.showTwoButtonDialog(activity, getTopicConfirmText(topic.title),
                            CommonUtils.blueHtml(ResourceStrings.getString2(R.string.mc_produce_delete_draft)),
                            ResourceStrings.getString2(R.string.mc_produce_edit_draft), new BtsDialog.DialogActionListener() {
                                @Override
                                public void onPositive() {
                                    // The draft is cleared before the editor starts, so the new
                                    // editor cannot pick up the old draft.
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
     * Opens the saved draft if there is one, otherwise null. The same happens in
     * openBlankKbEditor.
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

}
