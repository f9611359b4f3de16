/*
 * Drives a page where a passenger writes or edits a rational review of a car series, split into
 * typed edit items. attachView picks the load path: a non-empty edit id loads the existing review
 * and then the publish config for its series; otherwise a saved draft or the publish config for
 * the given series fills the editor. Every async callback returns early while the destroyed flag
 * is set, which markInactive and onDestroy3 raise and onResume3 clears. Publishing first runs a
 * pre-publish check, which may show a toast, ask for authorization, or submit; a successful submit
 * deletes the draft, posts an event for new reviews and finishes the activity.
 */
package com.didi.theonebts.minecraft.produce.controller;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.carmate.information.R;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.model.McRationalKb;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.feed.model.McReputationRationalWrapper;
import com.didi.theonebts.minecraft.feed.store.McReputationStore;
import com.didi.theonebts.minecraft.produce.adapter.KbEditItemsView;
import com.didi.theonebts.minecraft.produce.model.McKbEightType;
import com.didi.theonebts.minecraft.produce.model.McPassengerPubConf;
import com.didi.theonebts.minecraft.produce.model.McPrePublishInfo;
import com.didi.theonebts.minecraft.produce.model.McSenseKbPublishInfo;
import com.didi.theonebts.minecraft.produce.store.McPassengerProduceStore;
import com.didi.theonebts.minecraft.produce.store.callback.KbEightTypeCallback;
import com.didi.theonebts.minecraft.produce.store.callback.PrePublishCallback;
import com.didi.theonebts.minecraft.produce.ui.passenger.PassengerPublishPanel;

import java.util.List;

import org.simple.eventbus.EventBus;

public class RationalContentPresenter implements LifecycleCallback, LoadingView {
    private Activity activity;
    private PassengerPublishPanel view;
    /**
     * Null until showEightTypes builds the editor, so the back and publish handlers check it
     * before reading items.
     */
    private KbEditItemsView typeSelector;
    private McPassengerProduceStore produceStore;
    private McReputationStore reputationStore;

    /**
     * A non-empty value means edit mode: submits go to update instead of publish, changes are
     * measured against rationalKb, and no publish event is posted.
     */
    private String editId;
    private McCarSeriesInfo carSeries;
    private McPageFrom pageFrom;
    /**
     * Review loaded in edit mode; it is the baseline for hasContentChanged and the source merged
     * by fillContents, and stays null for a new review.
     */
    private McRationalKb rationalKb;

    /**
     * Checked first in every callback so late network or draft results do nothing once the page is
     * inactive or torn down.
     */
    private boolean destroyed;

    private ResponseCallback<McReputationRationalWrapper> reputationCallback =
            new ResponseCallback<McReputationRationalWrapper>() {
                @Override
                public void onSuccess(McReputationRationalWrapper instance) {
                    if (destroyed) {
                        return;
                    }
                    rationalKb = instance.info;
                    if (rationalKb != null) {
                        // The loaded review's series replaces the one given to the constructor, so
                        // later draft, publish and tracking calls use it.
                        carSeries = rationalKb.car;
                        view.bindCarSeries(carSeries);
                        // Without a series id no publish config can be fetched, so the page stops
                        // at an error state.
                        if (carSeries == null || carSeries.seriesId == null) {
                            view.getStateView().showError(
                                    ResourceStrings.getString2(R.string.mc_reputation_unknown_car));
                        } else {
                            produceStore.fetchPublishConfig(carSeries.seriesId, passengerConfCallback);
                        }
                    }
                }

                @Override
                public void onFailure(McReputationRationalWrapper instance) {
                    if (destroyed) {
                        return;
                    }
                    // A failure without a payload goes through onError(0, null), where
                    // showLoadError swaps the null message for the generic network tip and adds a
                    // retry.
                    if (instance != null) {
                        view.getStateView().showError(instance.errMsg);
                    } else {
                        onError(0, null);
                    }
                }

                @Override
                public void onError(int errno, String msg) {
                    if (destroyed) {
                        return;
                    }
                    showLoadError(msg, new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            // Retry reloads the same review with the same callback, restarting the
                            // whole load chain.
                            reputationStore.loadRationalReputation(editId, reputationCallback);
                        }
                    });
                }
            };

    private ResponseCallback<McPassengerPubConf> passengerConfCallback =
            new ResponseCallback<McPassengerPubConf>() {
                @Override
                public void onSuccess(McPassengerPubConf instance) {
                    if (destroyed) {
                        return;
                    }
                    // Config item types are merged with the loaded review's content; publish stays
                    // disabled until the content listener set in showEightTypes enables it.
                    if (instance != null && !CollectionUtil.isEmpty(instance.editTypes)) {
                        List<McKbEightType> types = produceStore.fillContents(instance.editTypes, rationalKb);
                        showEightTypes(types);
                        view.setPublishEnabled(false);
                    } else {
                        view.getStateView().showEmpty();
                    }
                }

                @Override
                public void onFailure(@Nullable McPassengerPubConf instance) {
                    if (destroyed) {
                        return;
                    }
                    if (instance != null) {
                        view.getStateView().showError(instance.errMsg);
                    } else {
                        onError(0, null);
                    }
                }

                @Override
                public void onError(int errno, String msg) {
                    if (destroyed) {
                        return;
                    }
                    showLoadError(msg, new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            // Retry refetches the config for the current series, which by now is
                            // either the constructor's or the loaded review's.
                            produceStore.fetchPublishConfig(carSeries.seriesId, passengerConfCallback);
                        }
                    });
                }
            };

    private PrePublishCallback prePublishCallback = new PrePublishCallback() {
        @Override
        public void onError(int errno, String msg) {
            if (destroyed) {
                return;
            }
            ToastHelper.showShortInfo(activity, msg);
        }

        @Override
        public void onPrePublishInfoLoaded(McPrePublishInfo instance) {
            if (destroyed) {
                return;
            }
            if (instance == null) {
                return;
            }

            // Order matters: a goal status only toasts its content, authorization is asked before
            // anything is sent, and only the remaining case submits.
            if (instance.statusGoal()) {
                ToastHelper.showShortInfo(activity, instance.content);
            } else if (instance.needAuthorize()) {
                // The item texts are joined with commas and handed to the authorization view
                // together with the user info.
                view.showAuth(instance.usr, TextUtils.join(",", typeSelector.getContentTexts()));
            } else {
                if (!TextUtils.isEmpty(editId)) {
                    // Passes false for the same flag that setLoading forwards from the
                    // authorization choice.
                    produceStore.updatePassengerData(editId, typeSelector.getItems(), false, publishCallback);
                } else {
                    produceStore.publishPassengerData(carSeries.seriesId, typeSelector.getItems(), false, publishCallback);
                }
            }
        }
    };

    private ResponseCallback<McSenseKbPublishInfo> publishCallback = new ResponseCallback<McSenseKbPublishInfo>() {
        @Override
        public void onSuccess(McSenseKbPublishInfo instance) {
            if(destroyed) {
                return;
            }
            if (instance != null) {
                ToastHelper.showShortInfo(activity,
                        ResourceStrings.getString2(R.string.mc_produce_publish_success));
                // The draft for this series is dropped because its content has now been published
                // or updated.
                produceStore.deleteDraft(carSeries);
                postPublishEvent();
                activity.finish();
            } else {
                ToastHelper.showShortInfo(activity,
                        ResourceStrings.getString2(R.string.mc_produce_publish_fail));
            }
        }

        @Override
        public void onError(int errno, String msg) {
            if(destroyed) {
                return;
            }
            ToastHelper.showShortInfo(activity, msg);
        }

        @Override
        public void onFailure(@Nullable McSenseKbPublishInfo instance) {
            if(destroyed) {
                return;
            }
            if (instance != null) {
                // Failures reuse onError so the user always gets a toast; a null payload falls
                // back to the generic network tip.
                onError(instance.errNo, instance.errMsg);
            } else {
                onError(0, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
            }
        }
    };

    /**
     * Only stores state and creates both stores; nothing loads until attachView supplies the
     * panel.
     */
    public RationalContentPresenter(Activity activity, String editId, McCarSeriesInfo carSeries, McPageFrom from) {
        this.activity = activity;
        this.editId = editId;
        this.carSeries = carSeries;
        this.pageFrom = from;

        this.produceStore = new McPassengerProduceStore(activity);
        this.reputationStore = new McReputationStore(activity);
    }

    @Override
    public void onCreate2() {
        // Reads pageFrom.traceFrom directly, so the presenter expects a non-null page source; a
        // missing series is reported as an empty id.
        OmegaTracker.newEvent("beat_mcf_rational_content_subedit_sw")
                .put("from_source", pageFrom.traceFrom)
                .put("car_series_id", carSeries != null ? carSeries.seriesId : "")
                .report();
    }

    /**
     * Must run once after construction: it registers this presenter as the panel's listener, hides
     * the editor behind a loading state, then picks a path. For example, an empty edit id with
     * series id present and a stored draft loads the draft; without a draft it fetches the config.
     */
    public void attachView(@NonNull PassengerPublishPanel view) {
        this.view = view;
        this.view.setListener(this);
        this.view.setEditVisible(false);
        this.view.getStateView().showLoading();

        if (!TextUtils.isEmpty(editId)) {
            reputationStore.loadRationalReputation(editId, reputationCallback);
        } else if (carSeries != null && carSeries.seriesId != null) {
            this.view.bindCarSeries(carSeries);
            if (produceStore.hasDraft(carSeries)) {
                produceStore.loadDraft(carSeries, new KbEightTypeCallback() {
                    @Override
                    public void onKbEightTypesLoaded(List<McKbEightType> types) {
                        if (destroyed) {
                            return;
                        }
                        // A non-empty draft already holds content, so publish starts enabled; an
                        // empty draft falls back to the fresh config.
                        if (!CollectionUtil.isEmpty(types)) {
                            showEightTypes(types);
                            view.setPublishEnabled(true);
                        } else {
                            produceStore.fetchPublishConfig(carSeries.seriesId, passengerConfCallback);
                        }
                    }
                });
            } else {
                produceStore.fetchPublishConfig(carSeries.seriesId, passengerConfCallback);
            }
        } else {
            // Reached when there is neither an edit id nor a series id to load from.
            this.view.getStateView().showError(
                    ResourceStrings.getString2(R.string.mc_reputation_unknown));
        }
    }

    // Leaving the page: asks before dropping unsaved changes, otherwise clears the draft and finishes.
    @Override
    public void showLoading() {
        // Edit mode asks only when items differ from the loaded review; new mode asks to keep a
        // draft whenever any item has content. The dialog branches finish later from the dialog
        // buttons, and the back event is tracked in every branch.
        if (!TextUtils.isEmpty(editId)) {
            if (typeSelector != null
                    && produceStore.hasContentChanged(typeSelector.getItems(), rationalKb)) {
                showSaveConfirmDialog();
            } else {
                if (carSeries != null) {
                    produceStore.deleteDraft(carSeries);
                }
                activity.finish();
            }
        } else {
            if (typeSelector != null && produceStore.hasContent(typeSelector.getItems())) {
                showSaveDraftDialog();
            } else {
                produceStore.deleteDraft(carSeries);
                activity.finish();
            }
        }
        OmegaTracker.newEvent("beat_mcf_rational_content_back_ck")
                .put("car_series_id", carSeries != null ? carSeries.seriesId : "")
                .report();
    }

    // Publish click: runs the pre-publish check unless every item is empty.
    @Override
    public void hideLoading() {
        OmegaTracker.newEvent("beat_mcf_rational_content_issue_ck")
                .put("car_series_id", carSeries.seriesId)
                .report();
        // Before the editor exists the click only records tracking.
        if (typeSelector != null) {
            if (produceStore.isAllContentEmpty(typeSelector.getItems())) {
                ToastHelper.showShortInfo(activity,
                        ResourceStrings.getString2(R.string.mc_input_empty_adjust));
            } else {
                produceStore.prePublishCheck(typeSelector.getContentTexts(), prePublishCallback);
            }
        }
    }

    /**
     * Only reports that the authorization prompt was shown.
     */
    @Override
    public void showContent() {
        OmegaTracker.newEvent("beat_mcf_authorize_sw")
                .put("from_source", 1)
                .report();
    }

    // Publishes with the user's authorization choice.
    @Override
    public void setLoading(boolean loading) {
        if (!TextUtils.isEmpty(editId)) {
            produceStore.updatePassengerData(editId, typeSelector.getItems(), loading, publishCallback);
        } else {
            produceStore.publishPassengerData(carSeries.seriesId, typeSelector.getItems(), loading, publishCallback);
        }

        // Tracks which authorization choice was taken after the submit is started.
        if (loading) {
            OmegaTracker.newEvent("beat_mcf_authorize_open_ck").report();
        } else {
            OmegaTracker.newEvent("beat_mcf_authorize_close_ck").report();
        }
    }

    /**
     * Each call builds a new item editor in the panel's edit container and replaces typeSelector.
     * On every change, edit mode enables publish only when content differs from rationalKb, and
     * new mode only when the store judges the items valid.
     */
    private void showEightTypes(List<McKbEightType> types) {
        view.setEditVisible(true);
        view.getStateView().hide();
        typeSelector = new KbEditItemsView(activity, view.getEditContainer(), types);
        typeSelector.setListener(new KbEditItemsView.ContentChangeListener() {
            @Override
            public void onContentChanged() {
                if(!TextUtils.isEmpty(editId)) {
                    view.setPublishEnabled(produceStore.hasContentChanged(typeSelector.getItems(), rationalKb));
                } else {
                    view.setPublishEnabled(produceStore.isValidContent(typeSelector.getItems()));
                }
            }
        });
    }

    /**
     * Positive keeps the items as a draft and finishes after the store reports the save; negative
     * discards any draft and finishes at once.
     */
    private void showSaveDraftDialog() {
        String title = ResourceStrings.getString2(R.string.mc_produce_sense_save_title);
        Spanned msg = CommonUtils.blueHtml(ResourceStrings.getString2(R.string.mc_produce_comment_keep));
        String okMsg = ResourceStrings.getString2(R.string.mc_produce_comment_keep_less);
        BtsDialogFactory.showTwoButtonDialog(activity, title, msg, okMsg,
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        produceStore.saveDraft(carSeries, typeSelector.getItems(),
                                new KbEightTypeCallback() {
                                    @Override
                                    public void onKbEightTypesLoaded(List<McKbEightType> instance) {
                                        // The list passed back is not used; the callback only
                                        // signals that saving is done.
                                        String msg = ResourceStrings.getString2(R.string.mc_produce_passenger_draft_success);
                                        ToastHelper.showShortCompleted(activity, msg);
                                        activity.finish();
                                    }
                                });
                    }

                    @Override
                    public void onNegative() {
                        produceStore.deleteDraft(carSeries);
                        activity.finish();
                    }
                }).show("dialog_confirm_save_draft");
    }

    /**
     * Positive abandons the edits, removing any draft, and finishes; negative just closes the
     * dialog so the user keeps editing.
     */
    private void showSaveConfirmDialog() {
        String title = ResourceStrings.getString2(R.string.mc_produce_comment_save_title);
        Spanned msg = CommonUtils.blueHtml(ResourceStrings.getString2(R.string.mc_produce_comment_save_keep_less));
        String okMsg = ResourceStrings.getString2(R.string.mc_produce_comment_save_keep);
        BtsDialogFactory.showTwoButtonDialog(activity, title, msg, okMsg,
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        produceStore.deleteDraft(carSeries);
                        activity.finish();
                    }

                    @Override
                    public void onNegative() {
                    }
                }).show("continue_give_up_edit");
    }

    /**
     * A null message becomes the generic network failure tip, and the given listener becomes the
     * error state's retry action.
     */
    private void showLoadError(String msg, View.OnClickListener listener) {
        msg = (msg == null ? ResourceStrings.getString2(R.string.bts_common_net_fail_tip) : msg);
        view.getStateView().showError((CharSequence) msg);
        view.getStateView().setRetryListener(listener);
    }

    private void postPublishEvent() {
        // Fires only for new reviews with a known series id, posting the id as payload under the
        // publish-success tag.
        if (TextUtils.isEmpty(editId) && carSeries != null && !TextUtils.isEmpty(carSeries.seriesId)) {
            EventBus.getDefault().post(carSeries.seriesId,
                    "mc_passenger_publish_success");
        }
    }

    /**
     * Clears the flag so callbacks act again after markInactive.
     */
    @Override
    public void onResume3() {
        destroyed = false;
    }

    @Override
    public void onPause3() {
    }

    /**
     * Blocks callbacks without releasing any references, unlike onDestroy3.
     */
    public void markInactive() {
        destroyed = true;
    }

    @Override
    public void onDestroy3() {
        // The flag is set before the fields are cleared, so a callback object still held by a
        // store returns early instead of touching the null view or activity.
        destroyed = true;
        reputationCallback = null;
        passengerConfCallback = null;
        prePublishCallback = null;
        publishCallback = null;
        view = null;
        activity = null;
    }
}
