/*
 * Runs a compose screen for a short post made of text, pictures, an address, a topic and a car
 * series, and publishes it. init builds helpers and calls loadEditData, which picks a draft from
 * the intent, an existing item loaded by id, or an incoming topic, and then binds views through
 * restoreDraft and bindActions. The mutable draft field is shared state: collectDraft copies the
 * current view state into it before saving, publishing or saving instance state. Publishing goes
 * submitContent → pre-publish check → optional authorization panel → picture upload →
 * publishSenseKb → navigateAfterPublish. Picker and selection pages report back through
 * onActivityResult, keyed by request codes 1, 2, 3, 200 and 300.
 */
package com.didi.theonebts.minecraft.produce.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.carmate.information.R;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.imagestudio.model.McImageParameterInfo;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.imagestudio.model.StickerDeleteEvent;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.prefs.MinecraftPrefs;
import com.didi.theonebts.minecraft.common.request.RequestCallback;
import com.didi.theonebts.minecraft.common.util.CollectionUtils;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.PicGridAdapter;
import com.didi.theonebts.minecraft.feed.controller.FeedController;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.produce.McFullDialogActivity;
import com.didi.theonebts.minecraft.produce.McSelectTopicActivity;
import com.didi.theonebts.minecraft.produce.launcher.McWebLauncher;
import com.didi.theonebts.minecraft.produce.model.McGuidersInfo;
import com.didi.theonebts.minecraft.produce.model.McPrePublishInfo;
import com.didi.theonebts.minecraft.produce.model.McSenseDraft;
import com.didi.theonebts.minecraft.produce.model.McSenseKbDetailInfo;
import com.didi.theonebts.minecraft.produce.model.TopicSelection;
import com.didi.theonebts.minecraft.produce.store.McSenseKbStore;
import com.didi.theonebts.minecraft.produce.store.callback.PrePublishCallback;
import com.didi.theonebts.minecraft.produce.ui.passenger.SenseFormView;
import com.didi.theonebts.minecraft.produce.upload.McUploadInfo;
import com.didi.theonebts.minecraft.produce.upload.McUploadListener;
import com.sdk.address.address.AddressResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class McSenseKbEditController implements LifecycleCallback {
    /**
     * Status values sent as the "status" param by trackSend: success after publishSenseKb
     * succeeds, failure on its error, and blocked when the pre-publish result's statusGoal() is
     * true.
     */
    private static final int STATUS_FAILURE = 2;
    private static final int STATUS_BLOCKED = 3;
    private static final int STATUS_SUCCESS = 1;
    /**
     * Bundle key under which saveInstanceState stores the collected draft and restoreDraft reads
     * it back.
     */
    private static final String SENSE_STATE_KEY = "sense_state";

    private Activity activity;
    private SenseFormView view;
    /**
     * Null until a draft comes from the intent, a loaded item, saved state or collectDraft; after
     * collectDraft it is never null again.
     */
    private McSenseDraft draft;
    /**
     * The current address, topic and car selections. bindActions seeds them from the draft,
     * onActivityResult replaces them, and collectDraft copies them back into the draft.
     */
    private AddressResult address;
    private McTopic topic;
    private McCarSeriesInfo car;
    /**
     * Last parameter object sent to or received from the image pages; trackSend counts filter and
     * sticker use from its pic beans, not from the grid.
     */
    private McImageParameterInfo imageParameter;

    private McProduceViewBinder addressHelper;
    private PicGridAdapter picAdapter;
    private McSenseKbStore draftStore;
    private McSenseKbController kbService;
    /**
     * Makes sure only the first failed upload of one publish dismisses the progress dialog and
     * shows the failure toast; reset before each upload batch.
     */
    private AtomicBoolean publishFailureReported = new AtomicBoolean(false);
    /**
     * Read lazily from the intent extra "from" by ensurePageFrom; may stay null, in which case
     * every getter falls back to a default.
     */
    private McPageFrom pageFrom;

    /**
     * When true, the current address is treated as not user-picked, so the address search opens
     * without a prefill. Picking a real address clears it.
     */
    private boolean addressMock = false;
    /**
     * Set once an existing item is loaded by kbId; it stops autosave and switches handleBack to a
     * discard-confirmation flow.
     */
    private boolean editingExisting = false;
    private boolean publishedDirectly;
    /**
     * Guards scheduleFocus so the synthetic tap runs on the first resume only.
     */
    private boolean focusScheduled = false;

    // Saves the draft every 15 seconds while the page is visible
    private CountDownTimer autoSaveTimer = new CountDownTimer(Integer.MAX_VALUE, 15 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks are skipped while editing a loaded item, so autosave never writes loaded
            // content into the stored draft; they are also skipped while the form is empty.
            if (!editingExisting && view != null && view.hasContent()) {
                autoSaveDraft();
            }
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Must run before start and onResume3, because they use view and the timer. The helpers are
     * built first because loadEditData uses kbService and restoreDraft uses addressHelper and
     * picAdapter.
     */
    public void init(Activity activity, SenseFormView view, Bundle savedInstanceState) {
        this.view = view;
        this.activity = activity;
        this.picAdapter = new PicGridAdapter(view.getDragSortLayout());
        this.draftStore = new McSenseKbStore(activity.getApplicationContext());
        this.addressHelper = new McProduceViewBinder();
        this.kbService = new McSenseKbController();

        loadEditData(activity, savedInstanceState);
    }

    /**
     * With saved state, the saved draft replaces whatever loadEditData set and the button is left
     * as is. Without it, a loaded item starts with the complete button disabled.
     */
    private void restoreDraft(Activity activity, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            draft = (McSenseDraft) savedInstanceState.getSerializable(SENSE_STATE_KEY);
            bindActions(activity, savedInstanceState);
            return;
        }

        bindActions(activity, savedInstanceState);
        if (editingExisting) {
            view.getCompleteButton().setEnabled(false);
        }
    }

    /**
     * Copies the first topic and car from the draft's lists into the fields, then hands the draft
     * to addressHelper.setupViews together with the listener that routes close, publish, picture
     * and address taps back here.
     */
    private void bindActions(final Activity activity, @Nullable Bundle savedInstanceState) {
        if (draft != null) {
            address = draft.address;
            if (!CollectionUtils.isEmpty(draft.topic)) {
                topic = draft.topic.get(0);
            }
            if (!CollectionUtils.isEmpty(draft.car)) {
                car = draft.car.get(0);
            }
            addressMock = draft.isAddressMock;
        }

        addressHelper.setupViews(activity, view, savedInstanceState, draft, picAdapter, new McProduceViewBinder.ProduceViewListener() {
            @Override
            public void onCloseClick() {
                handleBack(activity);
            }

            @Override
            public void onPublishClick() {
                submitContent(activity);
            }

            @Override
            public void onAddPicClick() {
                openPhotoPicker(activity);
            }

            @Override
            public void onPicClick(int position, McPicBean bean) {
                openPhotoPreview(activity, position);
            }

            @Override
            public void onAddressClick() {
                // The search is prefilled only with a real, non-mock address that addressHelper
                // accepts; otherwise it opens empty.
                if (address != null && addressHelper.hasAddress(address) && !addressMock) {
                    openAddressSearch(activity, new Address(address.address));
                } else {
                    openAddressSearch(activity, (Address) null);
                }
            }

            @Override
            public void onAddressCloseClick() {
                // Both the draft copy and the field are cleared so the address disappears at once
                // and is not restored from the draft.
                if (draft != null) {
                    draft.address = null;
                }
                address = null;
                view.getLocationTipsView().hide();
            }
        });

        view.getTopicLayout().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openTopicSelect(activity);
            }
        });

        view.getCarLayout().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                openCarSelect(activity);
            }
        });
    }

    /**
     * Source priority is the "senseState" draft extra, then a remote load by "kbId", then a
     * "topic" extra, then an empty form. The exposure event is sent only on first creation, when
     * there is no saved state.
     */
    private void loadEditData(final Activity activity, final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            OmegaTracker.newEvent("beat_mcf_sensibility_content_sw")
                    .putParam("from_source", getTraceFrom())
                    .send();
        }

        draft = (McSenseDraft) activity.getIntent().getSerializableExtra("senseState");
        if (draft != null) {
            restoreDraft(activity, savedInstanceState);
            return;
        }

        String kbId = activity.getIntent().getStringExtra("kbId");
        if (!TextUtils.isEmpty(kbId)) {
            // Asynchronous, so the views are bound only inside the callback. editingExisting is
            // set before restoreDraft so the complete button gets disabled. On error the form is
            // still bound, with whatever draft is set, usually none.
            kbService.loadSenseKbDetail(kbId, new RequestCallback<McSenseKbDetailInfo>() {
                @Override
                public void onSuccess(McSenseKbDetailInfo result) {
                    editingExisting = true;
                    draft = McSenseDraft.fromSensibleKb(result.kb);
                    restoreDraft(activity, savedInstanceState);
                }

                @Override
                public void onError(String errMsg) {
                    restoreDraft(activity, savedInstanceState);
                }
            });
            return;
        }

        McTopic incomingTopic = (McTopic) activity.getIntent().getSerializableExtra("topic");
        if (incomingTopic != null) {
            topic = incomingTopic;
            // Builds a draft holding the incoming topic so bindActions and setupViews show it
            // preselected.
            collectDraft();
            restoreDraft(activity, savedInstanceState);
            return;
        }

        restoreDraft(activity, savedInstanceState);
    }

    /**
     * Blank text is accepted only when the picture list has more than one entry; a list of one
     * entry counts as no pictures, matching the trailing add placeholder that publish filters out.
     * Blank text is trimmed to an empty string before it is sent.
     */
    private void submitContent(Activity activity) {
        String content = view.getEditText().getText().toString();
        final List<McPicBean> picList = picAdapter.getPicBeans();
        if (CommonUtils.isBlank(content)) {
            if (CollectionUtils.isEmpty(picList) || picList.size() <= 1) {
                ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.mc_input_empty_adjust));
                return;
            }
            content = content.trim();
        }

        final String finalContent = content;
        // Sends the content through kbService.deleteDrafts. Its PrePublishCallback either reports
        // an error tip or delivers McPrePublishInfo that decides whether publishing may go on.
        kbService.deleteDrafts(activity, content, new PrePublishCallback() {
            @Override
            public void onError(int code, String tip) {
                ToastHelper.showShortInfo(activity, tip);
            }

            @Override
            public void onPrePublishInfoLoaded(McPrePublishInfo preInfo) {
                // A blocked result shows the server's content text, records STATUS_BLOCKED and
                // stops; nothing is uploaded.
                if (preInfo.statusGoal()) {
                    ToastHelper.showShortInfo(activity, preInfo.content);
                    trackSend(STATUS_BLOCKED);
                    return;
                }

                authorizeThenPublish(preInfo, activity, finalContent, picList);
            }
        });
    }

    /**
     * When authorization is needed, publishing is deferred until the panel reports a choice, then
     * runs with status "1" for approved or "2" for declined; otherwise status is null.
     * onBackPressed ignores back while this panel is visible.
     */
    private void authorizeThenPublish(McPrePublishInfo preInfo, final Activity activity, final String content, final List<McPicBean> picBeans) {
        if (preInfo.needAuthorize()) {
            view.setAuthListener(new SenseFormView.AuthListener() {
                @Override
                public void onAuthResult(boolean approved) {
                    OmegaTracker.newEvent(approved ? "beat_mcf_authorize_open_ck" : "beat_mcf_authorize_close_ck").send();
                    publish(activity, content, picBeans, approved ? "1" : "2");
                }
            });
            view.bindAuthor(preInfo.usr, content);
            view.showAuth();
            OmegaTracker.newEvent("beat_mcf_authorize_sw")
                    .putParam("from_source", 2)
                    .send();
            return;
        }

        publish(activity, content, picBeans, null);
    }

    private void publish(final Activity activity, String content, List<McPicBean> picBeans, final String status) {
        final BtsDialog progress = BtsDialogFactory.showProgressDialog(activity, ResourceStrings.getString2(R.string.mc_produce_sense_loading), false);
        progress.show("sense_upload");
        // Needed because publishSenseKb sends the draft, so address, topic, car and text must
        // reflect the screen at this moment.
        collectDraft();

        // Null or at most one picture entry means text only, so no upload step runs.
        if (picBeans == null || picBeans.size() <= 1) {
            kbService.publishSenseKb(getPublishFrom(), null, draft, content, status, new RequestCallback<McFeedInfo>() {
                @Override
                public void onSuccess(McFeedInfo feedInfo) {
                    progress.dismiss();
                    trackSend(STATUS_SUCCESS);
                    // When isFirstPublish() returns false, the page navigates, opens the
                    // full-screen dialog 800 ms later, finishes, and calls setFirstPublish(). When
                    // it returns true, a success toast is shown instead and the page finishes at
                    // once.
                    publishedDirectly = MinecraftPrefs.getInstance(AppServiceProvider.getAppContext()).isFirstPublish();
                    if (!publishedDirectly) {
                        navigateAfterPublish(activity, feedInfo);
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openFullDialog();
                                activity.finish();
                            }
                        }, 800L);
                        MinecraftPrefs.getInstance(activity.getApplicationContext()).setFirstPublish();
                    } else {
                        ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.mc_produce_publish_success));
                        navigateAfterPublish(activity, feedInfo);
                        activity.finish();
                    }
                }

                @Override
                public void onError(String errMsg) {
                    progress.dismiss();
                    ToastHelper.showShortInfo(activity, errMsg);
                    trackSend(STATUS_FAILURE);
                }
            });
            return;
        }

        // The trailing "add" placeholder is not uploaded
        ArrayList<McPicBean> uploadBeans = new ArrayList<>();
        for (McPicBean bean : picBeans) {
            if (!bean.isAdd) {
                uploadBeans.add(bean);
            }
        }

        // Reset before every upload batch, so a later publish attempt can report its own failure.
        publishFailureReported.set(false);
        kbService.uploadPics(activity, uploadBeans, new McUploadListener() {
            @Override
            public void onUploadSuccess(List<McUploadInfo> uploadedPics) {
                // Publishes with the uploaded picture info; success and failure are handled the
                // same way as in the text-only branch.
                kbService.publishSenseKb(getPublishFrom(), uploadedPics, draft, content, status, new RequestCallback<McFeedInfo>() {
                    @Override
                    public void onSuccess(McFeedInfo feedInfo) {
                        progress.dismiss();
                        trackSend(STATUS_SUCCESS);
                        publishedDirectly = MinecraftPrefs.getInstance(AppServiceProvider.getAppContext()).isFirstPublish();
                        if (!publishedDirectly) {
                            navigateAfterPublish(activity, feedInfo);
                            UiThreadHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openFullDialog();
                                    activity.finish();
                                }
                            }, 800L);
                            MinecraftPrefs.getInstance(activity.getApplicationContext()).setFirstPublish();
                        } else {
                            ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.mc_produce_publish_success));
                            navigateAfterPublish(activity, feedInfo);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        progress.dismiss();
                        ToastHelper.showShortInfo(activity, errMsg);
                        trackSend(STATUS_FAILURE);
                    }
                });
            }

            @Override
            public void onUploadFailed(McUploadInfo picBean) {
                // compareAndSet lets only the first failing picture dismiss the dialog and show
                // the toast; later failures in the same batch do nothing.
                if (publishFailureReported.compareAndSet(false, true)) {
                    progress.dismiss();
                    ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.mc_produce_publish_failed));
                }
            }

            @Override
            public void onUploadProgress(McUploadInfo picBean) {
            }
        });
    }

    /**
     * Stops autosave and clears the stored draft first, so published content is not saved or
     * offered again as a draft. Then it routes by getJumpFrom: 2 opens the author's profile, 1
     * opens home, and any other value just finishes.
     */
    private void navigateAfterPublish(Activity activity, McFeedInfo feedInfo) {
        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
        }
        if (draftStore != null) {
            draftStore.clearDraft();
        }

        int jumpFrom = getJumpFrom();
        if (jumpFrom == 2) {
            HashMap<String, Object> params = new HashMap<>();
            // Falls back to the logged-in user's uid when the result carries no author.
            if (feedInfo == null || feedInfo.senseKb == null || feedInfo.senseKb.author == null) {
                params.put("uid", LoginFacade.getUid());
            } else {
                params.put("uid", feedInfo.senseKb.author.uid);
            }
            params.put("clear_top", "1");
            DispatchRouter.getInstance().redirect(activity, "/beatles/minecraft/profile", params);
            return;
        }

        if (jumpFrom == 1) {
            // Puts the new item into FeedController so home can show it under the id passed as
            // feed_publish.
            FeedController.getInstance().updateFeed(feedInfo.id, feedInfo);
            HashMap<String, Object> params = new HashMap<>();
            params.put("feed_publish", feedInfo.id);
            DispatchRouter.getInstance().redirect(activity, "/beatles/minecraft/home", params);
            return;
        }

        activity.finish();
    }

    /**
     * Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set; the caller
     * finishes this activity right after.
     */
    private void openFullDialog() {
        Intent intent = new Intent(activity.getApplicationContext(), McFullDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.getApplicationContext().startActivity(intent);
    }

    /**
     * Collects the draft first, so draft is non-null here. An empty form clears the stored draft
     * and leaves. A loaded item asks for confirmation only when the complete button is enabled or
     * the text is over the limit. A new post offers to keep or drop the draft.
     */
    private void handleBack(final Activity activity) {
        OmegaTracker.newEvent("beat_mcf_sensibility_content_back_ck").send();
        collectDraft();

        if (!draft.hasContent()) {
            draftStore.clearDraft();
            activity.finish();
            return;
        }

        if (editingExisting) {
            if (view.getCompleteButton().isEnabled() || view.isOverLimit()) {
                BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(
                        activity,
                        ResourceStrings.getString2(R.string.mc_produce_sense_give_up_msg),
                        CommonUtils.blueHtml(ResourceStrings.getString2(R.string.mc_produce_sense_not_give_up)),
                        ResourceStrings.getString2(R.string.mc_produce_sense_give_up),
                        new BtsDialog.DialogActionListener() {
                            // Positive does nothing, so the user stays on the page with edits
                            // kept.
                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {
                                activity.finish();
                            }
                        });
                dialog.show("sense_kb");
                return;
            }

            activity.finish();
            return;
        }

        BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(
                activity,
                ResourceStrings.getString2(R.string.mc_produce_sense_save_title),
                CommonUtils.blueHtml(ResourceStrings.getString2(R.string.mc_produce_sense_save_keep)),
                ResourceStrings.getString2(R.string.mc_produce_sense_save_keep_less),
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        OmegaTracker.newEvent("beat_mcf_sensibility_content_draft_keep_ck").send();
                        // The store gets the draft just filled by collectDraft above.
                        draftStore.saveDraft(draft);
                        activity.finish();
                    }

                    @Override
                    public void onNegative() {
                        OmegaTracker.newEvent("beat_mcf_sensibility_content_draft_nokeep_ck").send();
                        draftStore.clearDraft();
                        activity.finish();
                    }
                });
        dialog.show("sense_kb");
        OmegaTracker.newEvent("beat_mcf_sensibility_content_draft_sw").send();
    }

    /**
     * Called from the timer tick; it saves only a non-empty draft, so an emptied form leaves the
     * last stored draft in place.
     */
    private void autoSaveDraft() {
        collectDraft();
        if (draft.hasContent()) {
            draftStore.saveDraft(draft);
        }
    }

    /** Starts the controller once init has bound the page: same as onCreate2. */
    public void start() {
        onCreate2();
    }

    @Override
    public void onCreate2() {
        // Registration lets deletePictureEvent receive bus events; onDestroy3 unregisters, so
        // these two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume3() {
        // The timer runs only between resume and pause; onPause3 cancels it.
        autoSaveTimer.start();
        view.refreshSubmitState();
        scheduleFocus();
    }

    // Simulates a tap on the edit text once so it gains focus with the cursor at the end
    private void scheduleFocus() {
        if (!focusScheduled) {
            focusScheduled = true;
            // Runs 300 ms later on the edit text; any error from the synthetic events is
            // swallowed, leaving focus unchanged.
            view.getEditText().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        view.getEditText().dispatchTouchEvent(
                                MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0));
                        view.getEditText().dispatchTouchEvent(
                                MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0));
                        // Moves the cursor after the last character of the existing text.
                        view.getEditText().setSelection(view.getEditText().getText().length());
                    } catch (Throwable e) {
                    }
                }
            }, 300L);
        }
    }

    /**
     * A null bundle is ignored; otherwise the freshly collected draft is what restoreDraft reads
     * on recreation.
     */
    public void saveInstanceState(Bundle outState) {
        if (outState != null) {
            collectDraft();
            outState.putSerializable(SENSE_STATE_KEY, draft);
        }
    }

    /**
     * Creates the draft on first use. Address, text and the mock flag are always overwritten, but
     * topic and car are replaced only when non-null, so clearing them must also null the draft's
     * lists, as onActivityResult does.
     */
    private McSenseDraft collectDraft() {
        if (draft == null) {
            draft = new McSenseDraft();
        }

        // More than one content view means at least one real picture next to the add tile;
        // otherwise no pictures are stored.
        if (view.getDragSortLayout().getContentViews().size() > 1) {
            draft.picBeans = new ArrayList<>(picAdapter.getPicBeans());
        } else {
            draft.picBeans = null;
        }

        draft.address = address;
        draft.content = view.getEditText().getText().toString();

        if (topic != null) {
            draft.topic = new ArrayList<>();
            draft.topic.add(topic);
        }
        if (car != null) {
            draft.car = new ArrayList<>();
            draft.car.add(car);
        }
        draft.isAddressMock = addressMock;
        return draft;
    }

    @Override
    public void onPause3() {
        autoSaveTimer.cancel();
    }

    @Override
    public void onDestroy3() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back is swallowed while the authorization panel is shown, so the user must answer it first.
     */
    public void onBackPressed(Activity activity) {
        if (view.isAuthVisible()) {
            return;
        }
        handleBack(activity);
    }

    /**
     * Request codes: 1 address search, 200 photo picker, 300 photo preview, 2 topic select, 3 car
     * page. Every branch acts only on RESULT_OK with data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            address = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            // An address that addressHelper rejects is dropped, so the field is never left holding
            // an unusable result.
            if (address != null && addressHelper.hasAddress(address)) {
                addressMock = false;
                view.getLocationTipsView().setLbs(address.address.base_info.displayname);
            } else {
                address = null;
            }
        }

        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                imageParameter = (McImageParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                // The picker result replaces the grid only when it returns at least one picture;
                // an empty result leaves the grid untouched.
                if (imageParameter != null && imageParameter.getPicBeans() != null && imageParameter.getPicBeans().size() > 0 && picAdapter != null) {
                    picAdapter.replacePics(imageParameter.getPicBeans());
                    view.refreshSubmitState();
                }
            }
        }

        if (requestCode == 300 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                imageParameter = (McImageParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                if (imageParameter != null && imageParameter.getPicBeans() != null && picAdapter != null) {
                    // The preview returns pictures without the add tile, so one is appended at the
                    // end before addPics to keep the grid's layout. Example: two pictures become
                    // three entries.
                    ArrayList<McPicBean> pics = new ArrayList<>(imageParameter.getPicBeans());
                    McPicBean addBean = new McPicBean();
                    addBean.isAdd = true;
                    pics.add(addBean);
                    picAdapter.addPics(pics);
                    view.refreshSubmitState();
                }
            }
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing "type" defaults to TopicSelection.ONE, which clears the topic.
            int type = data.getIntExtra("type", TopicSelection.ONE);
            if (type == TopicSelection.ONE) {
                if (draft != null) {
                    // The draft's list is nulled too, because collectDraft would otherwise keep
                    // the old topic when the field is null.
                    draft.topic = null;
                }
                topic = null;
                view.updateTopic(null);
            } else {
                topic = (McTopic) data.getSerializableExtra("topic");
                if (topic != null) {
                    view.updateTopic(topic.title);
                } else {
                    view.updateTopic(null);
                }
            }
        }

        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            McCarSeriesInfo selectedCar = (McCarSeriesInfo) data.getSerializableExtra("car");
            // A null or empty car clears the selection; the draft's list is nulled for the same
            // reason as the topic.
            if (selectedCar == null || selectedCar.isEmpty()) {
                car = null;
                view.updateCar((String) null);
                if (draft != null) {
                    draft.car = null;
                }
            } else {
                car = selectedCar;
                view.updateCar(selectedCar.name);
            }
        }
    }

    /**
     * Both branches use request code 1, handled in onActivityResult; the second prefills the
     * search with the given address.
     */
    private void openAddressSearch(@NonNull Activity activity, @Nullable Address address) {
        if (address == null) {
            new BtsSugLauncher().setActivity(activity).setSelectRequestCode(1).launch();
            return;
        }
        new BtsSugLauncher().setActivity(activity).setAddress(address).setSelectRequestCode(1).launch();
    }

    private void openPhotoPicker(@NonNull Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.didi.theonebts.imagestudio.McPhotoPickActivity");
        Bundle bundle = new Bundle();
        imageParameter = new McImageParameterInfo();
        // Uses the adapter's maximum, or 9 without an adapter, and passes how many pictures are
        // already selected; the result comes back on code 200.
        imageParameter.setMaxImage(picAdapter == null ? 9 : picAdapter.getMaxCount());
        imageParameter.setFilterImage(true);
        if (picAdapter != null && picAdapter.getSelectedPics() != null) {
            imageParameter.setAlreadySelectNum(picAdapter.getSelectedPics().size());
        }
        bundle.putSerializable("extra_camerasdk_parameter", imageParameter);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 200);
    }

    public void openPhotoPreview(Activity activity, int position) {
        Intent intent = new Intent();
        intent.setClassName(activity.getApplication(), "com.didi.theonebts.imagestudio.McPreviewActivity");
        Bundle bundle = new Bundle();
        imageParameter = new McImageParameterInfo();
        imageParameter.setPosition(position);
        // The current list is attached only when the grid has more than the add tile; the result
        // comes back on code 300.
        if (picAdapter != null && view.getDragSortLayout().getContentViews().size() > 1) {
            imageParameter.setPicBeans(picAdapter.getPicBeanList());
        }
        bundle.putSerializable("extra_camerasdk_parameter", imageParameter);
        bundle.putInt("from_which_page_to_preview", 1);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 300);
    }

    private void openTopicSelect(@NonNull Activity activity) {
        // Opens topic selection on request code 2 with the current topic, which may be null.
        McSelectTopicActivity.start(activity, 2, topic);
    }

    private void openCarSelect(@NonNull Activity activity) {
        // The car page reports back on request code 3.
        McWebLauncher.openAssociateCarPage(activity, 3);
    }

    /**
     * Defaults to 1 (home) when there is no page source or its jumpFrom is not valid.
     */
    private int getJumpFrom() {
        ensurePageFrom();
        if (pageFrom == null || !pageFrom.isValidJumpFrom()) {
            return 1;
        }
        return pageFrom.jumpFrom;
    }

    private void ensurePageFrom() {
        if (pageFrom == null && activity != null) {
            pageFrom = (McPageFrom) activity.getIntent().getSerializableExtra("from");
        }
    }

    private String getPublishFrom() {
        ensurePageFrom();
        // Falls back to "0" when there is no source or its publishFrom is empty; getTraceFrom
        // falls back to "507_1" the same way.
        return pageFrom != null && !TextUtils.isEmpty(pageFrom.publishFrom) ? pageFrom.publishFrom : "0";
    }

    private String getTraceFrom() {
        ensurePageFrom();
        return pageFrom != null && !TextUtils.isEmpty(pageFrom.traceFrom) ? pageFrom.traceFrom : "507_1";
    }

    /**
     * Null without a page source; trackSend adds scene or topic params based on its runtime type.
     */
    private Serializable getPageExtra() {
        ensurePageFrom();
        return pageFrom == null ? null : pageFrom.getExtra();
    }

    private void trackSend(int status) {
        // Subtracts the add tile and clamps at zero. Example: four content views report 3
        // pictures; an empty layout gives -1, which becomes 0.
        int picCount = view.getDragSortLayout() == null ? 0 : view.getDragSortLayout().getContentViews().size() - 1;
        if (picCount < 0) {
            picCount = 0;
        }

        int filterCount = 0;
        int stickerCount = 0;
        // Counts come from the last imageParameter, which the preview or picker set, so they may
        // describe a different set than the grid shows.
        if (imageParameter != null && imageParameter.getPicBeans() != null && imageParameter.getPicBeans().size() > 0) {
            for (int i = 0; i < imageParameter.getPicBeans().size(); i++) {
                if (imageParameter.getPicBeans().get(i).isUseFilter) {
                    filterCount++;
                }
                if (imageParameter.getPicBeans().get(i).isUseSticker) {
                    stickerCount++;
                }
            }
        }

        OmegaTracker.EventBuilder builder = OmegaTracker.newEvent("beat_mcf_sensibility_content_send_ck")
                .putParam("from_source", getTraceFrom())
                .putParam("status", status)
                .putParam("pic_num", picCount)
                .putParam("ps_num", filterCount)
                .putParam("tiezhi_num", stickerCount);

        // Guide extras add scene id and name, topic extras add topic_id, and any other extra sends
        // the base params; every path sends exactly once.
        Serializable extra = getPageExtra();
        if (extra != null) {
            if (extra instanceof McGuidersInfo) {
                builder.putParam("scene_id", ((McGuidersInfo) extra).guideType)
                        .putParam("scene_name", ((McGuidersInfo) extra).mTitle)
                        .send();
            } else if (extra instanceof McTopic) {
                builder.putParam("topic_id", ((McTopic) extra).topicId).send();
            } else {
                builder.send();
            }
            return;
        }

        builder.send();
    }

    @Keep
    @Subscriber(tag = "produce_delete_picture")
    public void deletePictureEvent(StickerDeleteEvent event) {
        OmegaTracker.newEvent("beat_mcf_sensibility_content_look_delete_picture_ck").send();
    }
}
