/*
 * Runs a three-step car-series review editor: step one picks type items and a rating, step two
 * edits one text per picked item, and step three takes free text and pictures before publishing.
 * The launch methods set static fields (kbId, carSeriesInfo, pageFrom), and onCreate reads them
 * together with any stored draft to choose the opening step. The in-progress draft lives in
 * ProduceDraftHolder. It is persisted through McCommentsCarStore on back presses, on step changes
 * and by a 15-second timer that runs while the activity is resumed. Publishing runs
 * collectAndPrePublish, prePublish, handleAuthLogic and uploadPicsAndPublish in that order. It
 * updates the existing review when kbId is set and sends a new one otherwise, then
 * navigateAfterPublish routes by the entry source.
 */
package com.didi.theonebts.minecraft.produce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.imagestudio.util.ImageSaver;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.model.McPhraseItem;
import com.didi.theonebts.minecraft.common.prefs.MinecraftPrefs;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.feed.callback.FeedFactory;
import com.didi.theonebts.minecraft.feed.controller.FeedPublishManager;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.produce.controller.DriverPublishHelper;
import com.didi.theonebts.minecraft.produce.fragment.CarSeriesHolder;
import com.didi.theonebts.minecraft.produce.fragment.McCommentsCarFirstStepFragment;
import com.didi.theonebts.minecraft.produce.fragment.McCommentsCarSecondStepFragment;
import com.didi.theonebts.minecraft.produce.fragment.McCommentsCarThirdStepFragment;
import com.didi.theonebts.minecraft.produce.fragment.ProduceDraftHolder;
import com.didi.theonebts.minecraft.produce.model.McDriverPubConf;
import com.didi.theonebts.minecraft.produce.model.McKbEightType;
import com.didi.theonebts.minecraft.produce.model.McKbProduceDraft;
import com.didi.theonebts.minecraft.produce.model.McPrePublishInfo;
import com.didi.theonebts.minecraft.produce.store.McCommentsCarStore;
import com.didi.theonebts.minecraft.produce.store.McProduceStore;
import com.didi.theonebts.minecraft.produce.store.callback.DriverPubConfCallback;
import com.didi.theonebts.minecraft.produce.store.callback.FeedInfoCallback;
import com.didi.theonebts.minecraft.produce.store.callback.FeedInfoListener;
import com.didi.theonebts.minecraft.produce.store.callback.PrePublishCallback;
import com.didi.theonebts.minecraft.produce.store.callback.ProduceDraftCallback;
import com.didi.theonebts.minecraft.produce.ui.widget.McAuthView;
import com.didi.theonebts.minecraft.produce.upload.McUploadInfo;
import com.didi.theonebts.minecraft.produce.upload.McUploadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.simple.eventbus.EventBus;

/**
 * Acts as the listener for all three step fragments, so their validity, rating and selection
 * callbacks all drive the single shared next-step button and the activity's draft state.
 */
public class McCommentsCarActivity extends McBaseActivity implements McCommentsCarFirstStepFragment.StepListener,
        McCommentsCarSecondStepFragment.SecondStepListener, McCommentsCarThirdStepFragment.FragmentCallback {
    /**
     * Log tag used for every debug and error line in this screen, so one filter shows the whole
     * produce flow.
     */
    private static final String TAG_PRODUCE = "produce_rational";

    /**
     * Step numbers used by stepIndex, switchToStep, onBackPressed and onNextStepClicked; they run
     * 1 to 3 in the order the fragments are shown.
     */
    public static final int STEP_FIRST = 1;
    public static final int STEP_SECOND = 2;
    public static final int STEP_THIRD = 3;
    /**
     * Static and public, so it outlives this instance and is shared by every instance. It is
     * written at the end of switchToStep and directly by handleBundleData, and it is not reset in
     * onDestroy.
     */
    public static int stepIndex = 1;

    /**
     * Static review id set by launchWithKbId and launchFromH5 before the activity starts. When
     * non-empty it opens the editor on step two and makes publishing call update instead of send.
     * onDestroy sets it back to null so a later plain launch does not inherit it.
     */
    private static String kbId;
    /**
     * Guards the upload failure callback; it is reset to false just before each upload batch
     * starts.
     */
    private AtomicBoolean uploadFailed = new AtomicBoolean(false);
    /**
     * Static car series chosen before launch or later through onCarSelected. Its seriesId feeds
     * tracking events, the draft comparison in loadDraftInfo and the send call; onDestroy does not
     * clear it.
     */
    private static McCarSeriesInfo carSeriesInfo;

    /*成功页得知道从哪跳过来的  跳到那去*/
    private static McPageFrom pageFrom;

    /**
     * Host for whichever step fragment is current; it is hidden while the authorization panel
     * slides in.
     */
    private FrameLayout fragmentContainer;
    /**
     * Authorization panel shown by showAuthView; its close and agree buttons are wired per publish
     * attempt in handleAuthLogic.
     */
    private McAuthView authView;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Single toolbar button reused as next and then complete; its enabled state and colour are
     * changed by the step callbacks and by switchToStep.
     */
    private TextView nextStepView;
    private TextView progressTextView;
    /**
     * Page layout toggled by onBottomBarShown.
     */
    private RelativeLayout pageLayout;

    /**
     * Fragment currently shown; switchFragment hides it before showing the next one. initFragments
     * seeds it with an empty placeholder so the first hide has a non-null target.
     */
    private Fragment currentFragment;
    private McCommentsCarFirstStepFragment firstStepFragment;
    private McCommentsCarSecondStepFragment secondStepFragment;
    private McCommentsCarThirdStepFragment thirdStepFragment;

    /**
     * Persists, loads and deletes the stored draft; onReset and the keep-draft dialog go through
     * this instance.
     */
    private McCommentsCarStore commentsCarStore;
    /**
     * Fetches and caches the per-series driver publish config in loadDrivePublishConfig.
     */
    private McProduceStore produceStore;

    /*
    * 1. 没有草稿 没传kbId : stepIndex = 1 ;  mStatus = 1
    * 2. 有草稿 : stepIndex = 2 ; mStatus = 2
    * 3. 没草稿 有kbId : stepIndex = 2 ; mStatus = 3
    * */
    private int draftStatus;
    /**
     * Performs the pre-publish request, the picture uploads and the final send or update calls.
     */
    private DriverPublishHelper publishController;
    /**
     * Read once in onCreate from MinecraftPrefs.isFirstPublish(). When it is false, a successful
     * publish also opens McFullDialogActivity after 800 ms and calls setFirstPublish().
     */
    private boolean hasPublishPermission;

    /**
     * Rating passed to the publish calls; it is taken from the first fragment when no stored draft
     * exists, and from the draft's ratingCount otherwise.
     */
    private String endRatingCount = null;

    /**
     * Per-item phrases (id, key, text) built by collectAndPrePublish and handed by reference
     * through handleAuthLogic to the publish call.
     */
    private ArrayList<McPhraseItem> phraseItems = new ArrayList<>();
    /**
     * Last rating reported by onRatingChanged, passed to the second fragment under the key
     * second_ratingCount.
     */
    private int ratingCount;

    /**
     * Starts a fresh edit: it stores the car and source in the static fields, turns edit mode off
     * in CarSeriesHolder, and starts the activity with an intent that carries no extras. kbId is
     * left unchanged here and is cleared only in onDestroy.
     */
    public static void launch(Context context, @Nullable McCarSeriesInfo carInfo, McPageFrom from) { //主动编辑车型点评 建立草稿
        Intent intent = new Intent(context, McCommentsCarActivity.class);
        carSeriesInfo = carInfo;
        pageFrom = from;
        CarSeriesHolder.getInstance(context.getApplicationContext()).setEditMode(false);
        context.startActivity(intent);
    }

    /**
     * Like launch but also stores the review id, so onCreate opens step two and publishing later
     * updates that review. Edit mode is still switched off.
     */
    public static void launchWithKbId(Context context, String kbId, @Nullable McCarSeriesInfo carInfo, McPageFrom from) { // 失败页面唤起
        Intent intent = new Intent(context, McCommentsCarActivity.class);
        McCommentsCarActivity.kbId = kbId;
        carSeriesInfo = carInfo;
        pageFrom = from;
        CarSeriesHolder.getInstance(context.getApplicationContext()).setEditMode(false);
        LogUtils2.debug(TAG_PRODUCE, "审核失败 startActivity  kbId = " + kbId);
        context.startActivity(intent);
    }

    /**
     * Stores the id and source but not the car, and switches CarSeriesHolder to edit mode (per the
     * inline note, an external link may only modify). With pageFrom.jumpFrom equal to 3, onCreate
     * takes loadByKbIdFromWeb.
     */
    public static void launchFromH5(Context context, String kbId, McPageFrom from) { // 审核失败 h5活动页面 访问该页面
        Intent intent = new Intent(context, McCommentsCarActivity.class);
        McCommentsCarActivity.kbId = kbId;
        pageFrom = from;
        CarSeriesHolder.getInstance(context.getApplicationContext()).setEditMode(true);/*外链过内部车型点评只能修改*/
        LogUtils2.debug(TAG_PRODUCE, "外部h5 startActivity  kbId = " + kbId);
        context.startActivity(intent);
    }


    /**
     * Setup order: the stores and publish helper are created first, then the draft is loaded, the
     * publish flag is read, and the views and fragments are built. After that a kbId-based load
     * runs, and the EventBus registration is matched by the unregister in onDestroy.
     * loadDraftInfo's callbacks call handleBundleData, which uses the fragments and views built by
     * initViews and initFragments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity onCreate ...");
        commentsCarStore = new McCommentsCarStore(getApplicationContext());
        publishController = new DriverPublishHelper();
        produceStore = new McProduceStore(getApplicationContext());
        loadDraftInfo();
        hasPublishPermission = MinecraftPrefs.getInstance(AppServiceProvider.getAppContext()).isFirstPublish();
        initViews();
        initFragments();
        // Source value 3 takes the web path. The other sources load by kbId only when jumpFrom is
        // 2.
        if (pageFrom != null && pageFrom.jumpFrom == 3) {
            LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity fromWebJump  .....1....mPageFrom.jumpFrom =" + pageFrom.jumpFrom);
            loadByKbIdFromWeb();
        } else {
            loadByKbIdIfNeeded();
        }
        EventBus.getDefault().register(this);
    }

    /*外部链接  当且仅当 modify的时候 和它是一样的 */
    private void loadByKbIdFromWeb() {
        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity fromWebJump  .....2....mKbId = " + kbId);
        // With an id, step two loads the review itself; without one, the series config is fetched
        // for the current car, which only happens when carSeriesInfo is set.
        if (!TextUtils.isEmpty(kbId)) {
            secondStepFragment.loadReputation(kbId);
        } else {
            loadConfigForSeries();
        }
    }

    /*外部链接  当且仅当 modify的时候 和它是一样的 */
    private void loadByKbIdIfNeeded() {
        // All three conditions must hold, so a kbId passed from any other source is not loaded
        // here. It is still used by handleBundleData to open step two and by the publish calls.
        if (!TextUtils.isEmpty(kbId) && pageFrom != null && pageFrom.jumpFrom == 2) {
            secondStepFragment.loadReputation(kbId);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_produce_comments_car_layout;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        // Styling is skipped when the base class has no status bar helper.
        if (statusBar != null) {
            statusBar.a(true, 0.2f).p(R.id.mc_comment_toolbar).a(R.color.white).f();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the 15-second draft autosave each time the screen comes to the front; onPause
        // cancels it, so no save ticks run in the background.
        if (refreshTimer != null) {
            refreshTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears per-visit state: the static kbId, the computed rating and the phrase list. It
        // also drops the driver config from CarSeriesHolder so the next visit fetches it again.
        // carSeriesInfo, pageFrom and stepIndex keep their values.
        super.onDestroy();
        kbId = null;
        endRatingCount = null;
        if (phraseItems != null) {
            phraseItems.clear();
        }
        EventBus.getDefault().unregister(this);
        CarSeriesHolder.getInstance(getApplicationContext()).setDriverPubConf((McDriverPubConf) null);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Needs carSeriesInfo; without it only an error is logged and no config request is made.
     */
    private void loadConfigForSeries() {
        if (carSeriesInfo != null) {
            loadDrivePublishConfig(carSeriesInfo.seriesId);
        } else {
            LogUtils2.error(TAG_PRODUCE, " McCommentsCarActivity mcCarInfo  == null ");
        }
    }

    /**
     * Fetches the publish config for one series. On success it caches the config in
     * CarSeriesHolder and produceStore and reloads the review for source 2. When no kbId is set it
     * may also block the user with a dialog chosen by the config's code. On error it only shows a
     * toast with the server message.
     */
    private void loadDrivePublishConfig(final String seriesId) {
        produceStore.getDrivePublishConfig(seriesId, new DriverPubConfCallback() {

            @Override
            public void onError(int errNo, String errorMsg) {
                ToastHelper.showShortInfo(McCommentsCarActivity.this, errorMsg);
                LogUtils2.error(TAG_PRODUCE, "McCommentsCarActivity loadDrivePublishConfig errNo = " + errNo + ">>>>errorMsg =" + errorMsg);
            }

            @Override
            public void onDriverPubConfLoaded(final McDriverPubConf conf) {
                LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity loadDrivePublishConfig onLoadSuccess ");
                // A null config is only logged, so no cache, tracking or dialog happens.
                if (conf != null) {
                    CarSeriesHolder.getInstance(getApplicationContext()).setDriverPubConf(conf);
                    if (!TextUtils.isEmpty(kbId) && pageFrom.jumpFrom == 2) {
                        secondStepFragment.loadReputation(kbId);
                    }
                    produceStore.saveDriveConfig(conf);
                    // Tracks the offered type ids joined by commas, for example types "a", "b",
                    // "c" give the value "a,b,c"; the event is skipped when the list is empty or
                    // no car is set.
                    if (conf.mcKbEightTypeList != null && conf.mcKbEightTypeList.size() > 0) {
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < conf.mcKbEightTypeList.size(); i++) {
                            ids.add(conf.mcKbEightTypeList.get(i).typeId);
                        }
                        String joinStr = TextUtils.join(",", ids);
                        if (carSeriesInfo != null) {
                            OmegaTracker.newEvent("beat_mcf_rational_content_star_one_sw")
                                    .a("from_source", getTraceFrom())
                                    .a("car_series_id", carSeriesInfo.seriesId)
                                    .a("value", joinStr)
                                    .a();
                        }
                    }
                    LogUtils2.debug(TAG_PRODUCE, "loadDrivePublishConfig mKbId = " + kbId);
                    // Code dialogs appear only for new reviews, that is when kbId is empty. Each
                    // of the three codes shows its own dialog, and every button in them ends with
                    // finish(), so the editor cannot continue once one is shown.
                    if (TextUtils.isEmpty(kbId) && conf.code != null) {
                        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity loadDrivePublishConfig onLoadSuccess code =" + conf.code);
                        if (conf.code.equals("220021")) {
                            BtsDialogFactory.showTwoButtonDialog(McCommentsCarActivity.this,
                                    ResourceStrings.getString2(R.string.mc_already_comments_title),
                                    CommonUtils.blueHtml(ResourceStrings.getString2(R.string.mc_look_over)),
                                    ResourceStrings.getString2(R.string.mc_cancle),
                                    new BtsDialog.DialogActionListener() {
                                        @Override
                                        public void onPositive() {
                                            // Opens the series detail page for the same series
                                            // before closing the editor.
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("series_id", seriesId);
                                            params.put("page_source", "515");
                                            DispatchRouter.getInstance().redirect(McCommentsCarActivity.this, "/beatles/minecraft/car_series_detail", params);
                                            OmegaTracker.newEvent("beat_mcf_rational_content_view_ck")
                                                    .a("car_series_id", seriesId).a();
                                            finish();
                                        }

                                        @Override
                                        public void onNegative() {
                                            OmegaTracker.newEvent("beat_mcf_rational_content_cancel_ck")
                                                    .a("car_series_id", seriesId).a();
                                            finish();
                                        }

                                    }).show("produce_already_comment");
                        } else if (conf.code.equals("220022")) {
                            BtsDialogFactory.showTwoButtonDialog(McCommentsCarActivity.this,
                                    ResourceStrings.getString2(R.string.mc_authentication_title),
                                    CommonUtils.blueHtml(ResourceStrings.getString2(R.string.mc_to_authentication)),
                                    ResourceStrings.getString2(R.string.mc_cancle),
                                    new BtsDialog.DialogActionListener() {
                                        @Override
                                        public void onPositive() {
                                            // Opens the driverUrl delivered in the same config
                                            // before closing.
                                            DispatchRouter.getInstance().openUrl(McCommentsCarActivity.this, conf.driverUrl);
                                            OmegaTracker.newEvent("beat_mcf_rational_content_certified_driver_ck").a();
                                            finish();
                                        }

                                        @Override
                                        public void onNegative() {
                                            OmegaTracker.newEvent("beat_mcf_rational_content_certified_cancel_ck").a();
                                            finish();
                                        }

                                    }).show("produce_not_authentication");

                        } else if (conf.code.equals("220023")) {
                            // A one-button dialog; both of its callbacks just close the editor.
                            BtsDialogFactory.showOneButtonDialog(McCommentsCarActivity.this,
                                    ResourceStrings.getString2(R.string.mc_produce_no_car),
                                    CommonUtils.blueHtml(ResourceStrings.getString2(R.string.picture_confirm)),
                                    new BtsDialog.DialogActionListener() {
                                        @Override
                                        public void onPositive() {
                                            finish();
                                        }

                                        @Override
                                        public void onNegative() {
                                            finish();
                                        }
                                    }).show("produce_not_car_series");
                        }
                    }
                } else {
                    LogUtils2.error(TAG_PRODUCE, "McCommentsCarActivity loadDrivePublishConfig mcDriverPubConf == null ");
                }
            }
        });
    }

    /**
     * Chooses the opening step from kbId, the car and the mode that loadDraftInfo just wrote into
     * CarSeriesHolder. kbId is checked first, so with both a draft and an id the id wins and the
     * mode is overwritten to 3. If no branch matches, for example mode 1 without a car, no
     * fragment is committed here.
     */
    private void handleBundleData() {
        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity handleBundleData mcCarInfo = " + carSeriesInfo);
        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity handleBundleData mKbId = " + kbId);

        draftStatus = CarSeriesHolder.getInstance(getApplicationContext()).getMode();
        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity handleBundleData mStatus = " + draftStatus);
        if (!TextUtils.isEmpty(kbId)) {
            /*有网络*/
            LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity handleBundleData 网络状态 ");
            // Step two starts with next enabled because the content comes from the stored review;
            // the source tag records which kbId is being edited.
            switchFragment(secondStepFragment).commit();
            stepIndex = 2;
            if (nextStepView != null) {
                nextStepView.setEnabled(true);
                nextStepView.setTextColor(getResources().getColor(R.color.mc_white));
            }
            setProgressText(ResourceStrings.getString2(R.string.mc_progress_second));
            CarSeriesHolder.getInstance(getApplicationContext()).setMode(3);
            CarSeriesHolder.getInstance(getApplicationContext()).setSourceTag(kbId);

        } else if (carSeriesInfo != null && draftStatus == 1) {
            /*网络请求读不到草稿 有本地车型*/
            LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity handleBundleData  初始化状态 ");
            // Step one gets the car through its arguments after the transaction is built; the next
            // button stays disabled as initViews left it until the fragment reports a valid
            // selection.
            switchFragment(firstStepFragment).commit();
            stepIndex = 1;
            deliverDataToFirstFragment(carSeriesInfo);
            CarSeriesHolder.getInstance(getApplicationContext()).setMode(1);
        } else if (draftStatus == 2) {
            /*有草稿 用草稿*/
            LogUtils2.error(TAG_PRODUCE, "McCommentsCarActivity handleBundleData  草稿状态 ");
            // Draft branch: it resumes at step two with next enabled, and does not touch the mode
            // or the source tag.
            switchFragment(secondStepFragment).commit();
            stepIndex = 2;
            if (nextStepView != null) {
                nextStepView.setEnabled(true);
                nextStepView.setTextColor(getResources().getColor(R.color.mc_white));
            }
            setProgressText(ResourceStrings.getString2(R.string.mc_progress_second));
        }

    }

    /**
     * Uses its own store instance to read the persisted draft. It sets the CarSeriesHolder mode (1
     * fresh, 2 draft, 3 by id) and then calls handleBundleData. A null draft passed to
     * onDraftLoaded sets no mode and never calls handleBundleData.
     */
    private void loadDraftInfo() {
        new McCommentsCarStore(getApplicationContext()).loadDraft(new ProduceDraftCallback() {

            @Override
            public void onEmpty() {
                LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity getProduceDraftInfo onNoDraft ---> ");
                // No stored draft: an id means edit-by-id (mode 3), otherwise a fresh start (mode
                // 1).
                if (!TextUtils.isEmpty(kbId)) {
                    CarSeriesHolder.getInstance(getApplicationContext()).setMode(3);
                } else {
                    CarSeriesHolder.getInstance(getApplicationContext()).setMode(1);
                }
                handleBundleData();
            }

            @Override
            public void onDraftLoaded(McKbProduceDraft mcKbProduceDraft) {
                if (mcKbProduceDraft != null) {
                    //这里讨论 车型版本和本地版本
                    if (carSeriesInfo != null && carSeriesInfo.seriesId != null && mcKbProduceDraft.carInfo != null && mcKbProduceDraft.carInfo.seriesId != null) {
                        if (carSeriesInfo.seriesId.equals(mcKbProduceDraft.carInfo.seriesId)) {
                            CarSeriesHolder.getInstance(getApplicationContext()).setMode(2);
                            // Only the selected item list is copied into the in-memory draft here;
                            // the rest is left to the holder and the fragments.
                            ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().selectItemList = mcKbProduceDraft.selectItemList;
                        } else {  /*车系不相同 删除草稿*/
                            // A draft for another series is deleted from storage, and the editor
                            // starts fresh at mode 1.
                            onReset();
                            CarSeriesHolder.getInstance(getApplicationContext()).setMode(1);
                        }
                    } else {
                        CarSeriesHolder.getInstance(getApplicationContext()).setMode(2);
                        ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().selectItemList = mcKbProduceDraft.selectItemList;
                    }

                    LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity getProduceDraftInfo onGetDraft --->  ");
                    handleBundleData();
                }
            }
        });
    }

    /**
     * Finds the views and starts the progress label at step one. It leaves next visible but
     * disabled, with the non-white text colour, until a step fragment reports valid input.
     */
    private void initViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.mc_current_fragment);
        authView = (McAuthView) findViewById(R.id.mc_produce_rationality_auth);
        backButton = (ImageView) findViewById(R.id.mc_comment_back);
        titleView = (TextView) findViewById(R.id.mc_comment_title);
        nextStepView = (TextView) findViewById(R.id.mc_next_step_tv);
        progressTextView = (TextView) findViewById(R.id.mc_rate_of_progress_text);
        setProgressText(ResourceStrings.getString2(R.string.mc_progress_first));

        pageLayout = (RelativeLayout) findViewById(R.id.mc_page_layout);

        nextStepView.setVisibility(View.VISIBLE);
        nextStepView.setEnabled(false);
        nextStepView.setText(ResourceStrings.getString2(R.string.mc_produce_next_step));
        nextStepView.setTextColor(getResources().getColor(R.color.mc_prodoce_text_select));
        titleView.setText(ResourceStrings.getString2(R.string.mc_produce_comment_my_car));

        backButton.setOnClickListener(clickListener);
        nextStepView.setOnClickListener(clickListener);
    }

    /**
     * Slides the panel up from below. With a container 1200 px tall, the panel starts at
     * translationY 1200 and animates by -1200 to 0 over 500 ms. The container and progress text
     * are hidden at once, and the measured height is read before hiding so it is still the
     * laid-out value.
     */
    public void showAuthView() {
        int contentHeight = fragmentContainer.getMeasuredHeight();
        authView.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
        progressTextView.setVisibility(View.GONE);
        authView.setTranslationY(contentHeight);
        authView.animate().translationYBy(-contentHeight).setInterpolator(new DecelerateInterpolator()).setDuration(500).start();
    }

    /**
     * Slides the panel down by its own height over 500 ms and hides it with a 500 ms delayed post,
     * so it disappears only after the animation. The container and progress text reappear
     * immediately. The next showAuthView sets an absolute translationY, so the offset left here
     * does not build up.
     */
    public void hideAuthView() {
        fragmentContainer.setVisibility(View.VISIBLE);
        progressTextView.setVisibility(View.VISIBLE);
        int authViewHeight = authView.getMeasuredHeight();
        authView.animate().translationYBy(authViewHeight).setInterpolator(new DecelerateInterpolator()).setDuration(500).start();
        authView.postDelayed(new Runnable() {
            @Override
            public void run() {
                authView.setVisibility(View.GONE);
            }
        }, 500);
    }


    /*
        * 参数一 作者信息
        * 参数二  显示文案
        **/
    public void setAuthorInfo(McAuthor author, String content) {
        // Fills the panel before showAuthView; handleAuthLogic passes the first item's text as the
        // content.
        authView.setAuthor(author);
        authView.setContent(content);
    }


    /**
     * Creates all three step fragments up front and registers this activity as their listener.
     * None is added here; switchFragment adds each one on first use.
     */
    private void initFragments() {
        currentFragment = new Fragment();
        firstStepFragment = new McCommentsCarFirstStepFragment();
        secondStepFragment = new McCommentsCarSecondStepFragment();
        thirdStepFragment = new McCommentsCarThirdStepFragment();

        firstStepFragment.setStepListener(this);
        secondStepFragment.setListener(this);
        thirdStepFragment.setCallback(this);
    }

    /**
     * Walks back one step and saves the draft on the way. At step one it decides whether to ask
     * about the draft or just leave. At steps two and three it saves the draft and switches back
     * one step.
     */
    @Override
    public void onBackPressed() {
        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity onBackPressed mStepIndex = " + stepIndex + ">>mStatus =" + draftStatus);
        if (stepIndex == STEP_FIRST) {
            if (carSeriesInfo != null) {
                OmegaTracker.newEvent("beat_mcf_rational_content_eight_back_ck")
                        .a("car_series_id", carSeriesInfo.seriesId).a();
            }
            CommonUtils.hideSoftInput(this);
            // In mode 3 with a selection the save dialog is shown; with nothing selected the
            // stored draft is deleted and the screen closes. The in-memory draft and mode are not
            // reset in this branch.
            if (draftStatus == 3) { //网络到的   选一个车系走   不管有没有草稿 选没选车型
                if (firstStepFragment.getSelectedItems() != null && firstStepFragment.getSelectedItems().size() > 0) {
                    showSaveDraftDialog();
                } else {
                    onReset();
                    finish();
                }
            } else {
                // Other modes: with a selection the keep dialog is shown, otherwise the stored
                // draft is deleted, the in-memory draft and mode are reset, and the screen closes.
                if (firstStepFragment.getSelectedItems() != null && firstStepFragment.getSelectedItems().size() > 0) {
                    showKeepDraftDialog();
                } else {
                    onReset();
                    resetDraftState();
                    finish();
                }
            }
        } else if (stepIndex == STEP_SECOND) {
            CommonUtils.hideSoftInput(this);
            // Saving before switching keeps edits made on the step being left; switchToStep(1)
            // then saves once more.
            saveDraftIfValid();
            switchToStep(1);
            if (carSeriesInfo != null) {
                OmegaTracker.newEvent("beat_mcf_rational_content_subedit_back_ck")
                        .a("car_series_id", carSeriesInfo.seriesId).a();
            }
        } else if (stepIndex == STEP_THIRD) {
            CommonUtils.hideSoftInput(this);
            saveDraftIfValid();
            switchToStep(2);
            if (carSeriesInfo != null) {
                OmegaTracker.newEvent("beat_mcf_rational_content_edit_back_ck")
                        .a("car_series_id", carSeriesInfo.seriesId).a();
            }
        }
    }

    /**
     * Positive only tracks the choice and leaves the user on step one. Negative deletes the stored
     * draft, resets the in-memory state and closes. The series id for tracking comes from the
     * draft's carInfo, not from carSeriesInfo.
     */
    private void showSaveDraftDialog() {
        BtsDialogFactory.showTwoButtonDialog(this,
                ResourceStrings.getString2(R.string.mc_produce_comment_save_title),
                CommonUtils.blueHtml(ResourceStrings.getString2(R.string.mc_produce_comment_save_keep)),
                ResourceStrings.getString2(R.string.mc_produce_comment_save_keep_less),
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        if (ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().carInfo != null) {
                            OmegaTracker.newEvent("beat_mcf_rational_content_eight_change_next_ck").a("car_series_id",
                                    ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().carInfo.seriesId).a();
                        }
                    }

                    @Override
                    public void onNegative() {
                        onReset();
                        if (ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().carInfo != null) {
                            OmegaTracker.newEvent("beat_mcf_rational_content_eight_change_quit_ck").a("car_series_id",
                                    ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().carInfo.seriesId).a();
                        }
                        resetDraftState();
                        finish();
                    }
                }).show("produce_eidit_draft");
    }

    /**
     * Moves forward from step one or two. At step three the same button starts the publish
     * pipeline instead of switching.
     */
    private void onNextStepClicked() {
        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity nextStepPressed mStepIndex = " + stepIndex);
        if (stepIndex == STEP_FIRST) {
            switchToStep(STEP_SECOND);
            if (carSeriesInfo != null) {
                OmegaTracker.newEvent("beat_mcf_rational_content_eight_next_ck")
                        .a("car_series_id", carSeriesInfo.seriesId).a();
            }
        } else if (stepIndex == STEP_SECOND) {
            CommonUtils.hideSoftInput(this);
            switchToStep(STEP_THIRD);
            if (carSeriesInfo != null) {
                OmegaTracker.newEvent("beat_mcf_rational_content_subedit_next_ck")
                        .a("car_series_id", carSeriesInfo.seriesId).a();
            }
        } else if (stepIndex == STEP_THIRD) {
            if (carSeriesInfo != null) {
                OmegaTracker.newEvent("beat_mcf_rational_content_edit_issue_ck")
                        .a("car_series_id", carSeriesInfo.seriesId).a();
            }
            collectAndPrePublish();
        }
    }

    /**
     * Commits the target fragment, sets the button label (complete on step three, next otherwise)
     * and progress text, and saves the draft on steps one and two. The parameter shadows the
     * static field, so the class name is needed for the final store. An unknown value changes no
     * UI but is still stored, after which back and next match no branch.
     */
    public void switchToStep(int stepIndex) {
        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity switchToStep stepIndex = " + stepIndex);
        switch (stepIndex) {
            case STEP_FIRST:
                switchFragment(firstStepFragment).commit();
                if (nextStepView != null) {
                    nextStepView.setVisibility(View.VISIBLE);
                    nextStepView.setText(ResourceStrings.getString2(R.string.mc_produce_next_step));
                }
                setProgressText(ResourceStrings.getString2(R.string.mc_progress_first));
                saveDraftIfValid();
                break;
            // Step two always enables next. It rebuilds the second fragment's arguments from the
            // current first-step selection and rating before saving.
            case STEP_SECOND:
                switchFragment(secondStepFragment).commit();
                if (nextStepView != null) {
                    nextStepView.setVisibility(View.VISIBLE);
                    nextStepView.setText(ResourceStrings.getString2(R.string.mc_produce_next_step));
                    nextStepView.setEnabled(true);
                    nextStepView.setTextColor(getResources().getColor(R.color.mc_white));
                }
                setProgressText(ResourceStrings.getString2(R.string.mc_progress_second));
                deliverDataToSecondFragment();
                saveDraftIfValid();
                if (carSeriesInfo != null) {
                    OmegaTracker.newEvent("beat_mcf_rational_content_eight_choose_sw")
                            .a("car_series_id", carSeriesInfo.seriesId).a();
                }
                break;
            case STEP_THIRD:
                switchFragment(thirdStepFragment).commit();
                if (carSeriesInfo != null) {
                    OmegaTracker.newEvent("beat_mcf_rational_content_comment_sw")
                            .a("car_series_id", carSeriesInfo.seriesId).a();
                }

                if (nextStepView != null) {
                    nextStepView.setVisibility(View.VISIBLE);
                    nextStepView.setText(ResourceStrings.getString2(R.string.mc_produce_complete));
                    nextStepView.setEnabled(true);
                    nextStepView.setTextColor(getResources().getColor(R.color.mc_white));
                }
                setProgressText(ResourceStrings.getString2(R.string.mc_progress_third));
                break;
            default:
                break;
        }
        McCommentsCarActivity.stepIndex = stepIndex;
    }

    /**
     * Returns an uncommitted transaction, so every caller must call commit(). On first use a
     * fragment is added with its class name as tag, and the current one is hidden. Later uses hide
     * and show, so each fragment keeps its view and input. currentFragment is updated before the
     * commit.
     */
    public FragmentTransaction switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.mc_current_fragment, fragment, fragment.getClass().getName());
        } else {
            transaction.hide(currentFragment)
                    .show(fragment);
        }
        currentFragment = fragment;
        return transaction;
    }

    /**
     * Passes the car to step one under the key produce_car_info by replacing the fragment's
     * arguments.
     */
    private void deliverDataToFirstFragment(McCarSeriesInfo carInfo) {
        Bundle bundle = new Bundle();
        LogUtils2.debug(TAG_PRODUCE, "deliverDataToFirstFragment carInfo = " + carInfo);
        bundle.putSerializable("produce_car_info", carInfo);
        firstStepFragment.setArguments(bundle);
    }

    /**
     * Copies a non-empty step-one selection into the in-memory draft, so an empty selection keeps
     * whatever the draft had. The selection is carried to step two wrapped in a new
     * McDriverPubConf's type list, together with the last reported rating.
     */
    private void deliverDataToSecondFragment() {
        Bundle bundle = new Bundle();
        LogUtils2.debug(TAG_PRODUCE, "deliverDataToSecondFragment mKbId -----> " + kbId + ">>>>mStatus =" + draftStatus);
        if (firstStepFragment.getSelectedItems() != null && firstStepFragment.getSelectedItems().size() > 0) {
            /*first 选的 拿过来 初始化*/
            ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().selectItemList = firstStepFragment.getSelectedItems();
        }
        McDriverPubConf mcDriverPubConf = new McDriverPubConf();
        mcDriverPubConf.mcKbEightTypeList = firstStepFragment.getSelectedItems();

        bundle.putSerializable("produce_select_item_info", mcDriverPubConf);
        bundle.putInt("second_ratingCount", ratingCount);
        secondStepFragment.setArguments(bundle);
    }

    /**
     * Step one reports a car choice: the static car is replaced and that series' config is
     * fetched, which may show a blocking dialog for new reviews.
     */
    @Override
    public void onCarSelected(McCarSeriesInfo carSeriesInfo) {
        McCommentsCarActivity.carSeriesInfo = carSeriesInfo;
        loadConfigForSeries();
    }

    /**
     * Enabling makes next clickable with white text; disabling also switches the text to the
     * dimmed colour. The two validity callbacks below do exactly the same.
     */
    @Override
    public void setNextEnabled(boolean enabled) {
        if (nextStepView != null) {
            if (enabled) {
                nextStepView.setEnabled(true);
                nextStepView.setTextColor(getResources().getColor(R.color.mc_white));
            } else {
                nextStepView.setEnabled(false);
                nextStepView.setTextColor(getResources().getColor(R.color.mc_prodoce_text_select));
            }
        }
    }

    @Override
    public void onValidChanged(boolean valid) {
        if (nextStepView != null) {
            if (valid) {
                nextStepView.setEnabled(true);
                nextStepView.setTextColor(getResources().getColor(R.color.mc_white));
            } else {
                nextStepView.setEnabled(false);
                nextStepView.setTextColor(getResources().getColor(R.color.mc_prodoce_text_select));
            }
        }
    }

    @Override
    public void onInputValidChanged(boolean valid) {
        if (nextStepView != null) {
            if (valid) {
                nextStepView.setEnabled(true);
                nextStepView.setTextColor(getResources().getColor(R.color.mc_white));
            } else {
                nextStepView.setEnabled(false);
                nextStepView.setTextColor(getResources().getColor(R.color.mc_prodoce_text_select));
            }
        }
    }

    @Override
    public void onBottomBarShown(boolean shown) { //true 隐藏页面布局    false 显示
        if (pageLayout != null) {
            if (shown) {
                pageLayout.setVisibility(View.GONE);
            } else {
                pageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRatingChanged(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    /**
     * Styles only the first character, colour #262626 at 18 dp. For a label like "2/3" only the
     * "2" is enlarged. The label must be at least one character long, because a span ending at 1
     * on an empty string throws IndexOutOfBoundsException.
     */
    public void setProgressText(String progress) {
        SpannableString ss = new SpannableString(progress);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#262626")), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(CommonUtils.dpToPx(getApplicationContext(), 18.0F)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (progressTextView != null) {
            progressTextView.setText(ss);
        }
    }

    /**
     * Gathers the item phrases and texts and calls prePublish. The stored draft decides where the
     * item list and rating come from. phraseItems is filled here and read later by the publish
     * step.
     */
    private void collectAndPrePublish() {
        phraseItems.clear();
        new McCommentsCarStore(getApplicationContext()).loadDraft(new ProduceDraftCallback() {
            @Override
            public void onEmpty() {
                // No draft: the rating comes from step one as it stands now, and the selection is
                // also copied into the in-memory draft.
                endRatingCount = firstStepFragment.getRatingCount();
                LogUtils2.debug(TAG_PRODUCE, "prePublish getProduceDraftInfo onNoDraft  mEndratingCount---> " + endRatingCount);
                final ArrayList<String> editedTextList = new ArrayList<>();
                if (secondStepFragment != null && secondStepFragment.getItemMap() != null) {
                    Map<Object, Object> map = secondStepFragment.getItemMap();

                    ArrayList<McKbEightType> items = null;
                    if (firstStepFragment != null) {
                        items = firstStepFragment.getSelectedItems();
                        ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().selectItemList = firstStepFragment.getSelectedItems();
                    }
                    // An empty selection ends the tap silently, without a request or a toast.
                    if (items == null || items.size() == 0)
                        return; /*判断如果选择列表为空*/

                    if (map != null && map.size() > 0 && items != null && items.size() > 0) {
                        int index = 0;
                        // Pairs the nth entry of the item map with the nth selected type by
                        // iteration order, so it relies on the map having no more entries than the
                        // list. A non-View entry still adds a phrase, just without a value.
                        for (Map.Entry<Object, Object> entry : map.entrySet()) {
                            Object obj = entry.getValue();
                            McKbEightType kbEightType = items.get(index);
                            McPhraseItem item = new McPhraseItem();
                            item.phraseId = kbEightType.typeId;
                            item.phraseKey = kbEightType.typeName; /*传Key 有道理么*/
                            if (obj instanceof View) {
                                EditText editText = (EditText) ((View) obj).findViewById(R.id.mc_adaptive_edit);
                                if (!TextUtils.isEmpty(editText.getText().toString())) {
                                    item.phraseValue = editText.getText().toString(); /*如果这里emojicon  是一堆数字 还是原来字符？*/
                                } else {
                                    item.phraseValue = "";
                                }
                            }
                            // phraseItems is cleared when each collection starts, so each tap
                            // begins from an empty list.
                            phraseItems.add(item);
                            index++;
                        }
                    }
                }

                // Second pass over the same map collects every item's text in map order, with
                // blank texts as "", for the pre-publish request.
                if (secondStepFragment != null && secondStepFragment.getItemMap() != null) {
                    for (Map.Entry<Object, Object> entry : secondStepFragment.getItemMap().entrySet()) {
                        Object obj = entry.getValue();
                        if (obj instanceof View) {
                            EditText editText = (EditText) ((View) obj).findViewById(R.id.mc_adaptive_edit);
                            editedTextList.add(CommonUtils.isBlank(editText.getText().toString()) ? "" : editText.getText().toString());
                        }
                    }
                }
                prePublish(editedTextList);
            }

            @Override
            public void onDraftLoaded(McKbProduceDraft mcKbProduceDraft) {
                // A null draft ends the tap with nothing sent.
                if (mcKbProduceDraft != null) {
                    ArrayList<String> editedTextList = new ArrayList<>();/*必填项列表 选项和 对应的中心描述*/
                    endRatingCount = mcKbProduceDraft.ratingCount;
                    LogUtils2.debug(TAG_PRODUCE, "prePublish getProduceDraftInfo onGetDraft mEndratingCount--->" + endRatingCount);
                    if (secondStepFragment != null && secondStepFragment.getItemMap() != null) {
                        Map<Object, Object> map = secondStepFragment.getItemMap();
                        // With a draft, both the rating and the selected items come from the
                        // stored draft, not from the live step-one fragment.
                        ArrayList<McKbEightType> items = mcKbProduceDraft.selectItemList;
                        ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().selectItemList = mcKbProduceDraft.selectItemList;
                        if (items == null || items.size() == 0)
                            return; /*判断如果选择列表为空*/

                        if (map != null && map.size() > 0 && items != null && items.size() > 0) {
                            for (McKbEightType kbEightType : items) {
                                McPhraseItem item = new McPhraseItem();
                                item.phraseId = kbEightType.typeId;
                                item.phraseKey = kbEightType.typeName; /*传Key 有道理么*/
                                // Here each phrase looks up its own view by type id, so the order
                                // of the map does not matter. A type with no view keeps
                                // phraseValue unset.
                                Object obj = map.get(kbEightType.typeId);

                                if (obj != null && obj instanceof View) {
                                    EditText editText = (EditText) ((View) obj).findViewById(R.id.mc_adaptive_edit);
                                    item.phraseValue = CommonUtils.isBlank(editText.getText().toString()) ? "" : editText.getText().toString(); /*如果这里emojicon  是一堆数字 还是原来字符？*/
                                }
                                phraseItems.add(item);
                            }
                        }
                    }

                    if (secondStepFragment != null && secondStepFragment.getItemMap() != null) {
                        for (Map.Entry<Object, Object> entry : secondStepFragment.getItemMap().entrySet()) {
                            Object obj = entry.getValue();
                            if (obj instanceof View) {
                                EditText editText = (EditText) ((View) obj).findViewById(R.id.mc_adaptive_edit);
                                editedTextList.add(CommonUtils.isBlank(editText.getText().toString()) ? "" : editText.getText().toString());
                            }
                        }
                    }
                    prePublish(editedTextList);
                }
            }
        });
    }

    /**
     * Needs at least one text, since entry 0 is read for the authorization panel; an empty list
     * throws IndexOutOfBoundsException. The other-improve text and the content text are appended,
     * so three item texts become a list of five. The picture list is read now, before the request
     * returns.
     */
    public void prePublish(final ArrayList<String> editedTextList) { /*预提交*/
        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity prePublish  start  -----> ");
        final String firstItemOneString = editedTextList.get(0).toString();
        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity firstItemOneString = " + firstItemOneString);
        final String mOtherImproveText = CommonUtils.isBlank(secondStepFragment.getOtherImproveEditText().getText().toString()) ? "" : secondStepFragment.getOtherImproveEditText().getText().toString();
        final String mContentText = CommonUtils.isBlank(thirdStepFragment.getContentView().getText().toString()) ? "" : thirdStepFragment.getContentView().getText().toString();
        final List<McPicBean> picBeans = thirdStepFragment.getDragOperator().getPicList();
        editedTextList.add(mOtherImproveText);
        editedTextList.add(mContentText);

        publishController.fetchPhotos(McCommentsCarActivity.this, editedTextList, new PrePublishCallback() {
            @Override
            public void onError(int errNo, String errorMsg) {
                LogUtils2.error(TAG_PRODUCE, "McCommentsCarActivity prePublish errNo = " + errNo + ">>>>errorMsg =" + errorMsg);
                ToastHelper.showShortInfo(McCommentsCarActivity.this, errorMsg);
            }

            @Override
            public void onPrePublishInfoLoaded(McPrePublishInfo mcPrePublishInfo) {
                if (mcPrePublishInfo != null) {
                    LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity prePublish  onLoadSuccess mcPrePublishInfo.status = " + mcPrePublishInfo.status);
                    LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity prePublish  onLoadSuccess mcPrePublishInfo.authNeed = " + mcPrePublishInfo.authNeed);
                    // When statusGoal() is true the server's content is only shown as a toast and
                    // nothing is published; otherwise publishing continues with model id "0".
                    if (mcPrePublishInfo.statusGoal()) {
                        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity prePublish 1 ------> ");
                        ToastHelper.showShortInfo(McCommentsCarActivity.this, mcPrePublishInfo.content);
                    } else {
                        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity prePublish 0 ------> ");
                        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity mcCarInfo.seriesId =" + (carSeriesInfo != null ? carSeriesInfo.seriesId : null));
                        handleAuthLogic(mcPrePublishInfo, McCommentsCarActivity.this, firstItemOneString, phraseItems, picBeans,
                                mOtherImproveText, "0", mContentText, endRatingCount, carSeriesInfo != null ? carSeriesInfo.seriesId : null);
                    }
                } else {
                    LogUtils2.error(TAG_PRODUCE, "McCommentsCarActivity prePublish mcPrePublishInfo == null ");
                }

            }
        });
    }

    /**
     * Decides the authorization type before uploading. With authorization needed, the user's tap
     * chooses "1" for close or "2" for agree. Without it the type is null and the upload starts at
     * once.
     */
    private void handleAuthLogic(McPrePublishInfo mcPrePublishInfo, final Activity activity, final String firstItemOneString,
                                 final ArrayList<McPhraseItem> selectedPhrases, final List<McPicBean> picBeans, final String mOtherImproveText,
                                 final String modelId, final String mContentText, final String endRatingCount, final String seriesIdId) {
        LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity handleAuthLogic start  -->authNeed =" + mcPrePublishInfo.authNeed);
        if (mcPrePublishInfo.needAuthorize()) {
            // Missing panel parts end the attempt silently, so nothing is published.
            if (authView == null || authView.getIvClose() == null || authView.getTvAgree() == null)
                return;
            LogUtils2.debug(TAG_PRODUCE, "seriesId = " + seriesIdId + ">>modelId =" + modelId);
            // The listeners are set again on every attempt, so each tap publishes with this
            // attempt's captured values.
            authView.getIvClose().setOnClickListener(new SafeClickListener() {
                @Override
                public void onSingleClick(View view) {
                    OmegaTracker.newEvent("beat_mcf_authorize_close_ck").a();

                    hideAuthView();
                    uploadPicsAndPublish(activity, selectedPhrases, picBeans, "1", mOtherImproveText, modelId, mContentText, endRatingCount, seriesIdId);
                }
            });

            authView.getTvAgree().setOnClickListener(new SafeClickListener() {
                @Override
                public void onSingleClick(View view) {
                    OmegaTracker.newEvent("beat_mcf_authorize_open_ck").a();
                    hideAuthView();
                    uploadPicsAndPublish(activity, selectedPhrases, picBeans, "2", mOtherImproveText, modelId, mContentText, endRatingCount, seriesIdId);
                }
            });

            // Both buttons already hold the publish arguments before the panel is shown, so either
            // tap completes this attempt.
            setAuthorInfo(mcPrePublishInfo.usr, firstItemOneString);
            showAuthView();
            OmegaTracker.newEvent("beat_mcf_authorize_sw").a("from_source", 1).a();

        } else {
            LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity handleAuthLogic upLoadPic ");
            uploadPicsAndPublish(activity, selectedPhrases, picBeans, null, mOtherImproveText, modelId, mContentText, endRatingCount, seriesIdId);
        }
    }

    /**
     * Shows a progress dialog, snapshots the edited phrases into the draft, then publishes with or
     * without uploaded pictures. The dialog is dismissed by the first upload failure or by the
     * publish result. Each of the four publish paths ends the same way on success.
     */
    private void uploadPicsAndPublish(final Activity activity, final ArrayList<McPhraseItem> selectedPhrases,
                                      final List<McPicBean> picBeans, final String authType,
                                      final String mOtherImproveText, final String modelId,
                                      final String mContentText,
                                      final String endRatingCount,
                                      final String seriesIdId) {

        LogUtils2.debug(TAG_PRODUCE, "upLoadPic  start  ---------> ");
        final BtsDialog dialog = BtsDialogFactory.showProgressDialog(activity,
                ResourceStrings.getString2(R.string.mc_produce_sense_loading),
                false);
        dialog.show("produce_upload");
        savedEditedPhrasesPlaceholder(); /*更新 编辑项目 原始数据*/

        // More than one entry is needed for the upload path, so a list of exactly one entry
        // publishes without pictures. Entries flagged isAdd are skipped. For example [pic, pic,
        // add] uploads two pictures.
        if (picBeans != null && picBeans.size() > 1) {
            ArrayList<McPicBean> uploadBeans = new ArrayList<McPicBean>();
            for (McPicBean bean : picBeans) {
                if (!bean.isAdd) {
                    uploadBeans.add(bean);
                }
            }
            uploadFailed.set(false);
            publishController.uploadPictures(activity, uploadBeans, new McUploadListener() {
                @Override
                public void onUploadFailed(McUploadInfo mcUploadInfo) {
                    // Picture uploads report failures one by one. compareAndSet lets only the
                    // first failure dismiss the dialog and show the toast. The flag is set back to
                    // false before each upload starts.
                    if (uploadFailed.compareAndSet(false, true)) {
                        dialog.dismiss();
                        ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.mc_produce_publish_failed));
                    }
                }

                @Override
                public void onAllUploaded(List<McUploadInfo> uploadInfos) {
                    // Joins the uploaded resource keys with commas, for example keys k1 and k2
                    // give "k1,k2", in the order the upload info list is returned.
                    ArrayList<String> ids = new ArrayList<String>();
                    for (McUploadInfo info : uploadInfos) {
                        ids.add(info.picBean.resourceKey);
                    }
                    String imgs = TextUtils.join(",", ids);
                    LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity upLoadPic onPicUploadSuccess  imgs = " + imgs);
                    LogUtils2.debug(TAG_PRODUCE, "McCommentsCarActivity upLoadPic onPicUploadSuccess  mKbId = " + kbId);

                    // An id means updating the existing review, otherwise a new one is sent. The
                    // "2" marks a picture publish, and sits in the second argument for update but
                    // the third for send.
                    if (!TextUtils.isEmpty(kbId)) {
                        publishController.updateDriverPublish(McCommentsCarActivity.this, "2", authType, imgs, mOtherImproveText, kbId,
                                selectedPhrases, mContentText, endRatingCount, new FeedInfoListener() {
                                    @Override
                                    public void onError(int errNo, String errorMsg) {
                                        dialog.dismiss();
                                        ToastHelper.showShortInfo(activity, errorMsg);
                                    }

                                    @Override
                                    public void onFeedInfoLoaded(McFeedInfo mcFeedInfo) { /*拿到数据 新增到feed流*/
                                        dialog.dismiss();
                                        // When the flag read in onCreate is false, the user is
                                        // routed first. After 800 ms the full-screen activity
                                        // opens and this one finishes, and the preference is
                                        // updated right away. Otherwise a success toast is shown
                                        // and the screen finishes at once.
                                        if (!hasPublishPermission) {
                                            navigateAfterPublish(activity, mcFeedInfo);
                                            UiThreadHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    openFullDialog();
                                                    finish();
                                                }
                                            }, 800L);
                                            MinecraftPrefs.getInstance(getApplicationContext()).setFirstPublish();
                                        } else {
                                            ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.mc_produce_publish_success));
                                            navigateAfterPublish(activity, mcFeedInfo);
                                            finish();
                                        }
                                    }
                                });
                    } else {
                        publishController.sendDriverPublish(McCommentsCarActivity.this, authType, "2",
                                imgs, mOtherImproveText, selectedPhrases, modelId, mContentText, endRatingCount, seriesIdId,
                                new FeedInfoCallback() {
                                    @Override
                                    public void onError(int errNo, String errorMsg) {
                                        dialog.dismiss();
                                        ToastHelper.showShortInfo(activity, errorMsg);
                                    }

                                    @Override
                                    public void onFeedInfoLoaded(McFeedInfo mcFeedInfo) { /*拿到数据 新增到feed流*/
                                        dialog.dismiss();
                                        if (!hasPublishPermission) {
                                            navigateAfterPublish(activity, mcFeedInfo);
                                            UiThreadHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    openFullDialog();
                                                    finish();
                                                }
                                            }, 800L);
                                            MinecraftPrefs.getInstance(getApplicationContext()).setFirstPublish();
                                        } else {
                                            ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.mc_produce_publish_success));
                                            navigateAfterPublish(activity, mcFeedInfo);
                                            finish();
                                        }
                                    }
                                });
                    }
                }

                // Per-picture progress is not used; only the all-done and failure callbacks act.
                @Override
                public void onUploaded(McUploadInfo mcUploadInfo) {

                }
            });
        } else {
            // No pictures to upload: the same update-or-send choice with "1" as the picture marker
            // and null image keys.
            if (!TextUtils.isEmpty(kbId)) {
                publishController.updateDriverPublish(McCommentsCarActivity.this, "1", authType, null, mOtherImproveText, kbId,
                        selectedPhrases, mContentText, endRatingCount, new FeedInfoListener() {
                            @Override
                            public void onError(int errNo, String errorMsg) {
                                dialog.dismiss();
                                ToastHelper.showShortInfo(activity, errorMsg);
                            }

                            @Override
                            public void onFeedInfoLoaded(McFeedInfo mcFeedInfo) { /*拿到数据 新增到feed流*/
                                dialog.dismiss();
                                if (!hasPublishPermission) {
                                    navigateAfterPublish(activity, mcFeedInfo);
                                    UiThreadHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            openFullDialog();
                                            finish();
                                        }
                                    }, 800L);
                                    MinecraftPrefs.getInstance(getApplicationContext()).setFirstPublish();
                                } else {
                                    ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.mc_produce_publish_success));
                                    navigateAfterPublish(activity, mcFeedInfo);
                                    finish();
                                }
                            }
                        });
            } else {
                publishController.sendDriverPublish(McCommentsCarActivity.this, authType, "1",
                        null, mOtherImproveText, selectedPhrases, modelId, mContentText, endRatingCount, seriesIdId,
                        new FeedInfoCallback() {
                            @Override
                            public void onError(int errNo, String errorMsg) {
                                dialog.dismiss();
                                ToastHelper.showShortInfo(activity, errorMsg);
                            }

                            @Override
                            public void onFeedInfoLoaded(McFeedInfo mcFeedInfo) { /*拿到数据 新增到feed流*/
                                dialog.dismiss();
                                if (!hasPublishPermission) {
                                    navigateAfterPublish(activity, mcFeedInfo);
                                    UiThreadHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            openFullDialog();
                                            finish();
                                        }
                                    }, 800L);
                                    MinecraftPrefs.getInstance(getApplicationContext()).setFirstPublish();
                                } else {
                                    ToastHelper.showShortInfo(activity, ResourceStrings.getString2(R.string.mc_produce_publish_success));
                                    navigateAfterPublish(activity, mcFeedInfo);
                                    finish();
                                }
                            }
                        });
            }

        }
    }

    /*跳到个人中心 或者 首页
    * pageFrom.jumpFrom 2 个人中心 1 首页 */
    private void navigateAfterPublish(Activity activity, McFeedInfo mcFeedInfo) {
        // Deletes the stored draft and clears the saved-image directory. It also cancels autosave,
        // so no tick can write the draft back after publishing.
        onReset();
        clearImageCache();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Route by entry source, using 1 when the source is missing or invalid. Source 2 opens the
        // profile of the feed's author, or of the logged-in user when the author is absent, with
        // clear_top set. Source 1 registers the new feed with FeedPublishManager and opens home
        // with its id. Source 5 posts a hide_dp_bt event and closes. Any other source just closes.
        if (getJumpFromType() == 2) {
            HashMap<String, Object> profileParams = new HashMap<String, Object>();
            if (mcFeedInfo != null && mcFeedInfo.valuationKb != null &&
                    mcFeedInfo.valuationKb.author != null) {
                profileParams.put("uid", mcFeedInfo.valuationKb.author.uid);
            } else {
                profileParams.put("uid", LoginFacade.getUid());
            }
            profileParams.put("clear_top", "1");
            DispatchRouter.getInstance().redirect(activity, "/beatles/minecraft/profile", profileParams);
        } else if (getJumpFromType() == 1) {
            FeedPublishManager.getInstance().addPublishedFeed(mcFeedInfo.id, mcFeedInfo);
            HashMap<String, Object> params = new HashMap<>();
            params.put("feed_publish", mcFeedInfo.id);
            DispatchRouter.getInstance().redirect(activity, "/beatles/minecraft/home", params);
        } else if (getJumpFromType() == 5) {
            EventBus.getDefault().post(FeedFactory.create(), "hide_dp_bt");
            finish();
        } else {
            finish();
        }
    }

    /*全屏发布业务*/
    private void openFullDialog() {
        // Started from the application context, which on Android requires FLAG_ACTIVITY_NEW_TASK;
        // this also lets it outlive this activity's finish().
        Intent intent = new Intent(getApplicationContext(), McFullDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * Refreshes the phrase snapshot first so hasContent() sees the latest edits. With content,
     * keep saves the draft and closes, and discard deletes it, resets state and closes. Without
     * content the screen just closes.
     */
    private void showKeepDraftDialog() {
        savedEditedPhrasesPlaceholder();
        if (ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().hasContent()) {
            BtsDialogFactory.showTwoButtonDialog(McCommentsCarActivity.this,
                    ResourceStrings.getString2(R.string.mc_produce_comment_keep_title),
                    CommonUtils.blueHtml(ResourceStrings.getString2(R.string.mc_produce_comment_keep)),
                    ResourceStrings.getString2(R.string.mc_produce_comment_keep_less),
                    new BtsDialog.DialogActionListener() {
                        @Override
                        public void onPositive() {
                            commentsCarStore.saveDraft(ProduceDraftHolder.getInstance(getApplicationContext()).getDraft());
                            if (carSeriesInfo != null) {
                                OmegaTracker.newEvent("beat_mcf_rational_content_eight_out_keep_ck")
                                        .a("car_series_id", carSeriesInfo.seriesId).a();
                            }
                            finish();
                        }

                        @Override
                        public void onNegative() {
                            onReset();
                            if (carSeriesInfo != null) {
                                OmegaTracker.newEvent("beat_mcf_rational_content_eight_out_notkeep_ck")
                                        .a("car_series_id", carSeriesInfo.seriesId).a();
                            }
                            resetDraftState();
                            finish();
                        }
                    }).show("produce_comments_car");
        } else {
            LogUtils2.error(TAG_PRODUCE, "checkDraft  mcKbProduceDraft.isValid()  false ");
            finish();
        }
    }

    /**
     * Called by the autosave tick, by the back paths and by step switches. It refreshes the
     * snapshot and writes the draft only when it has content, so an empty editor never overwrites
     * a stored draft.
     */
    public void saveDraftIfValid() {
        savedEditedPhrasesPlaceholder();
        if (ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().hasContent()) {
            commentsCarStore.saveDraft(ProduceDraftHolder.getInstance(getApplicationContext()).getDraft());
        }
    }

    /*勾选的占位 对应的内容 赋原始数据 然后更新*/
    private void savedEditedPhrasesPlaceholder() {
        // Rebuilds draft.mapSave with the same keys as the second fragment's item map, each value
        // holding the item's label and its text (blank becomes ""). An empty or null map leaves
        // the previous mapSave unchanged. phraseId is not set on these items.
        Map<Object, Object> editedMap = secondStepFragment.getItemMap();
        if (editedMap != null && editedMap.size() > 0) {
            Map<Object, Object> map = new HashMap<>(1);
            for (Map.Entry<Object, Object> entry : editedMap.entrySet()) {
                Object obj = entry.getValue();
                if (obj instanceof View) {
                    View view = (View) obj;
                    TextView textView = (TextView) view.findViewById(R.id.mc_item_name);
                    EditText editText = (EditText) view.findViewById(R.id.mc_adaptive_edit);

                    McPhraseItem item = new McPhraseItem();
                    item.phraseKey = textView.getText().toString();
                    item.phraseValue = CommonUtils.isBlank(editText.getText().toString()) ? "" : editText.getText().toString();
                    map.put(entry.getKey(), item);
                }

            }
            ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().mapSave = map;
        }
    }

    @Override
    public void onReset() {
        if (commentsCarStore != null) {
            commentsCarStore.deleteDraft();
        }
    }

    private void clearImageCache() {
        ImageSaver.clear(ImageSaver.getSaveDir(this));
    }

    /**
     * Clears the in-memory draft, the source tag and the mode in the shared holders, and sets
     * draftStatus to 0, which matches none of the modes 1 to 3.
     */
    private void resetDraftState() {
        ProduceDraftHolder.getInstance(getApplicationContext()).getDraft().clear();
        CarSeriesHolder.getInstance(getApplicationContext()).setSourceTag("");
        CarSeriesHolder.getInstance(getApplicationContext()).setMode(0);
        draftStatus = 0;
    }

    /**
     * Shared click handler for the back and next views, dispatched by view id.
     */
    private View.OnClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == backButton.getId()) {
                // The draft is saved before the back logic; onBackPressed saves again at steps two
                // and three.
                saveDraftIfValid();
                onBackPressed();
            } else if (id == nextStepView.getId()) {
                onNextStepClicked();
            }
        }
    };

    private int getJumpFromType() {
        // Falls back to 1 when there is no source or isValidJumpFrom() rejects it, so post-publish
        // routing then goes to home.
        return (pageFrom != null && pageFrom.isValidJumpFrom()) ?
                pageFrom.jumpFrom : 1;
    }

    private String getTraceFrom() {
        // Falls back to "507" as the tracking source when none is set.
        return (pageFrom != null && !TextUtils.isEmpty(pageFrom.traceFrom)) ?
                pageFrom.traceFrom : "507";
    }

    /*每 15 秒保存一次草稿*/
    private CountDownTimer refreshTimer = new CountDownTimer(Integer.MAX_VALUE, 15000) {
        // The timer counts down from Integer.MAX_VALUE ms, about 24.8 days, in 15000 ms steps, so
        // in practice it never finishes. Each tick saves the draft while the activity is resumed.
        @Override
        public void onTick(long millisUntilFinished) {
            saveDraftIfValid();
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Each ACTION_DOWN outside the focused EditText hides the keyboard. The event is always passed
     * on, so the touch still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. The comparison is strict, so a touch exactly on an edge counts as outside. For an
     * EditText at left 100 and 200 wide, x must be between 101 and 299 to count as inside.
     */
    private boolean isOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    /**
     * Does nothing without a window token or an input method service; HIDE_NOT_ALWAYS leaves a
     * keyboard that was forced open by the user.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
