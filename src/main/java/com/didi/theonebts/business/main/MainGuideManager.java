/*
 * Runs three things on the home entrance page: a guide layer inflated from a ViewStub and filled
 * from the configuration's didialift data, a queue of to-do order dialogs shown one at a time, and
 * server-driven auto-show links. Call init with the fragment and its view before updateGuide, and
 * reset to drop the views so the next init binds again. Order lists arrive through
 * onTodoOrdersLoaded and wait for the foreground and for HotPresenter to have no tip pending. They
 * then pass through showTodoOrders, showNextTodo and showTodoDialog, where each dialog's buttons
 * pull the next item. The static flags and the persisted list of shown ids are shared by all
 * instances.
 */
package com.didi.theonebts.business.main;

import android.app.Activity;
import android.graphics.Bitmap;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.CommonContext;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoader;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.carmate.common.model.BtsHotModel;
import com.didi.carmate.common.prefs.BtsPrefs;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.TraceUtil;
import com.didi.carmate.framework.AppContextHolder;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.framework.utils.ForegroundTracker;
import com.didi.carmate.home.R;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;
import com.didi.theonebts.business.main.hot.HotPresenter;
import com.didi.theonebts.business.main.model.BtsHomeRoleData;
import com.didi.theonebts.business.main.model.BtsTodoPayOrder;

import java.util.ArrayList;

/**
 * 主页引导弹窗，todo弹窗和运营弹窗的管理类
 */
public class MainGuideManager {
    /**
     * Delay in milliseconds before the first dialog attempt, used by both onTodoOrdersLoaded and
     * resumeDeferredTodo.
     */
    private final int SHOW_MY_TODO_TIME_INTEVAL = 1000;
    /**
     * Set when the user closes the guide through a close-type button. While try-open is on,
     * updateGuide then leaves the guide alone; the flag is cleared whenever try-open is off.
     */
    public static boolean guideDismissed = false;
    /**
     * True from the moment a queue of to-do dialogs is built until clearTodoState. While it is
     * set, new order lists are ignored and showTodoOrders does nothing.
     */
    public static boolean todoDialogPending = false;

    BtsEntranceFragment entranceFragment;
    /**
     * Filled by the two static setters. dispatchAutoShow acts only once both are non-null, and
     * clearAutoShowInfo resets them for the next round.
     */
    private static BtsHomeRoleData.BtsAutoShowInfo firstAutoShowInfo;
    private static BtsHomeRoleData.BtsAutoShowInfo secondAutoShowInfo;
    // 首页引导层
    private View guideLayout;
    /**
     * True until init stores a view and again after reset, so init binds the entrance view only
     * once per cycle.
     */
    private boolean viewPending = true;
    /**
     * The held list, whose orderList shrinks as showNextTodo consumes items. While it is non-null,
     * onTodoOrdersLoaded will not take a newer list.
     */
    private BtsTodoPayOrder.BtsTodoOrderList todoOrderList;
    /**
     * Copy of the order list taken when a round starts; items are removed from its head one at a
     * time.
     */
    private ArrayList<BtsTodoPayOrder.BtsTodoPayOrderItem> pendingTodoItems;
    /**
     * Order id of the dialog built most recently, so removeTodoOrder can tell whether the removed
     * order is the one on screen.
     */
    private String lastTodoOrderId;
    private BtsDialog todoDialog;
    private ImageView guideImage;
    private View entranceView;
    ViewStub guideStub;
    /**
     * Set when a list was ready while the app was in the background; resumeDeferredTodo needs it
     * before it retries.
     */
    private boolean todoDeferred = false;
    /**
     * Records whether the last load was not triggered by the user; clearTodoState resets it to
     * null.
     */
    private Boolean todoFlag = null;

    /**
     * Action for close-type buttons: hides a visible guide and sets guideDismissed, so later
     * updateGuide calls keep it hidden while try-open is on.
     */
    private class GuideCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
                guideLayout.setVisibility(View.GONE);
                guideDismissed = true;
            }
        }
    }

    /**
     * Opens the configured link as an H5 page on the current host activity; with an empty url the
     * click does nothing.
     */
    private class GuideUrlClickListener implements View.OnClickListener {
        private String url;
        private GuideUrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            if (!TextUtils.isEmpty(url)) {
                H5Utils.open(getHostActivity(), url);
            }
        }
    }

    /**
     * The fragment reference is refreshed on every call. The view and its guide ViewStub are taken
     * only on the first call after construction or reset, so later calls cannot swap the view
     * under an inflated guide.
     */
    public void init(BtsEntranceFragment fragment, View entranceView) {
            entranceFragment = fragment;
        if (viewPending) {
            this.entranceView = entranceView;
            viewPending = false;
            guideStub = (ViewStub) this.entranceView.findViewById(R.id.bts_real_guide_layout_stub);
        }
    }

    /**
     * Posted so tryShow runs in a later pass of the UI thread loop, not inside the caller.
     */
    public void attachGuideView(final View view) {
        UiThreadHandler.getsUiHandler().post(new Runnable() {
            @Override
            public void run() {
                HotPresenter.tryShow(view);
            }
        });
    }

    /**
     * Resolves the activity from the static current fragment, so dialogs attach to whichever
     * entrance fragment is current; returns null when there is none.
     */
    private Activity getHostActivity() {
        return BtsEntranceFragment.sCurrentFragment != null ?  BtsEntranceFragment.sCurrentFragment.getActivity() : null;
    }

    public void refreshGuide() {
        HotPresenter.clearDismissed();
    }

    /**
     * Drops the guide views and releases HotPresenter so the next init binds a fresh view. To-do
     * state is left untouched and is cleared separately by clearTodoState.
     */
    public void reset() {
        viewPending = true;
        HotPresenter.release();
        guideLayout = null;
        guideImage = null;
        entranceView = null;
    }

    /**
     * Runs only when the fragment's refresh count is exactly 2. When the config's open flag is
     * set, any visible guide is hidden. When it is not set, the guide is inflated or looked up,
     * made visible and filled with its picture and buttons.
     */
    public synchronized void updateGuide() {
        if (BtsEntranceFragment.sRefreshCount != 2) {
            return;
        }
        // With try-open off the dismissed flag is reset, so a guide the user closed can come back;
        // with try-open on, a closed guide stays closed.
        if (!BtsConfiguration.getInstance().isTryOpen()) {
            guideDismissed = false;
        } else if (guideDismissed) {
            return;
        }
        boolean openGuide = BtsConfiguration.getInstance().open;
        if (openGuide && guideLayout != null && guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
        }
        if (!openGuide) {
            // A ViewStub can be inflated only once, so inflation is tried only while guideLayout
            // is null. An exception from inflate leaves guideLayout null for the lookup below.
            if (guideStub != null && guideLayout == null) {
                try {
                    guideLayout = guideStub.inflate();
                } catch (Exception e) {
                }
            }
            // Falls back to finding the layout by id in the entrance view when inflation yielded
            // nothing.
            if (guideLayout == null && entranceView != null) {
                guideLayout = entranceView.findViewById(R.id.bts_real_guide_layout_after);
            }
            if (guideLayout != null) {
                guideLayout.setOnTouchListener(entranceFragment.mTouchListener);
                guideImage = (ImageView)guideLayout.findViewById(R.id.bts_guide_img);

                // Filling happens only on the change from hidden to visible, so repeated calls do
                // not reload the image or rebind the buttons.
                if (guideLayout != null && guideLayout.getVisibility() != View.VISIBLE) {
                    guideLayout.setVisibility(View.VISIBLE);

                    String photoUrl;
                    // picType 1 selects picUrl2 and any other value selects picUrl1. With no
                    // didialift data the url is empty and the loading image is used instead.
                    if (BtsConfiguration.getInstance().didialift != null && BtsConfiguration.getInstance().didialift.picType == 1) {
                        photoUrl = (BtsConfiguration.getInstance().didialift == null ? "" : BtsConfiguration.getInstance().didialift.picUrl2);
                    } else {
                        photoUrl = (BtsConfiguration.getInstance().didialift == null ? "" : BtsConfiguration.getInstance().didialift.picUrl1);
                    }
                    final View loadingView = guideLayout.findViewById(R.id.bts_open_guide_loading_view);
                    if (guideImage != null) {
                        // Without a url or a network connection the loading drawable is shown
                        // directly. A failed load falls back to the same drawable, and the loading
                        // view is visible only while a load is in progress.
                        if (TextUtils.isEmpty(photoUrl) || !NetUtil.isAvailable(CommonContext.getContext())) {
                            loadLoadingImage();
                        } else {
                            ImageLoader.with(guideImage.getContext()).load(photoUrl, guideImage, new ImageLoadCallback() {
                                @Override
                                public void onStart() {
                                    loadingView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onSuccess(Bitmap resource) {
                                    loadingView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure() {
                                    loadingView.setVisibility(View.GONE);
                                    loadLoadingImage();
                                }
                            });
                        }
                        if (BtsConfiguration.getInstance().didialift != null) {
                            guideImage.setOnClickListener(new GuideUrlClickListener(BtsConfiguration.getInstance().didialift.url));
                        }
                    }
                    ArrayList<BtsConfiguration.Button> buttons = BtsConfiguration.getInstance().didialift == null ? null : BtsConfiguration.getInstance().didialift.buttons;
                    // The two bottom buttons are bound only when at least two button configs
                    // exist. Entries beyond the second are ignored, and with fewer than two the
                    // buttons keep their layout defaults.
                    if (buttons != null && buttons.size() >= 2) {
                        TextView applyBtn = (TextView) guideLayout.findViewById(R.id.bts_bottom_apply);
                        TextView invitationBtn = (TextView) guideLayout.findViewById(R.id.bts_bottom_inviation);
                        bindButton(buttons.get(0), applyBtn);
                        bindButton(buttons.get(1), invitationBtn);
                        // Type 1 makes the button close the guide; any other type opens the
                        // button's url.
                        if (buttons.get(0).type == 1) {
                            applyBtn.setOnClickListener(new GuideCloseListener());
                        } else {
                            applyBtn.setOnClickListener(new GuideUrlClickListener(buttons.get(0).url));
                        }

                        if (buttons.get(1).type == 1) {
                            invitationBtn.setOnClickListener(new GuideCloseListener());
                        } else {
                            invitationBtn.setOnClickListener(new GuideUrlClickListener(buttons.get(1).url));
                        }
                    }
                }
            }
        }
    }

    /**
     * Shrinks the image to a 75 dp square before loading the bundled loading drawable. The cast
     * requires the image's layout params to be FrameLayout params.
     */
    private void loadLoadingImage() {
        // 加载默认loading图层
        if (guideImage != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) guideImage.getLayoutParams();
            layoutParams.width = ScreenUtils.dp2px(75f);
            layoutParams.height = ScreenUtils.dp2px(75f);
            guideImage.setLayoutParams(layoutParams);
            ImageLoader.with(guideImage.getContext()).loadResource(R.drawable.bts_loading_wind_ic, guideImage);
        }
    }

    /**
     * Keeps the layout's text when the config text is empty, and stores the model as the view's
     * tag.
     */
    private void bindButton(BtsConfiguration.Button buttonModel, TextView btnView) {
        if (!TextUtil.isEmpty(buttonModel.text)) {
            btnView.setText(buttonModel.text);
        }
        applyButtonStyle(btnView, buttonModel);
        btnView.setTag(buttonModel);
    }

    /**
     * Style 0 gives white text on the primary selector; every other value gives dark text on the
     * white selector.
     */
    private void applyButtonStyle(TextView btnView, BtsConfiguration.Button btnModel) {
        if (btnModel.style == 0) {
            btnView.setTextColor(ResourcesHelper.getColor(AppContextHolder.getContext(), R.color.white));
            btnView.setBackgroundResource(R.drawable.bts_cm_btn_selector);
        } else {
            btnView.setTextColor(ResourcesHelper.getColor(AppContextHolder.getContext(), R.color.bts_cm_4a4c5b));
            btnView.setBackgroundResource(R.drawable.bts_cm_btn_white_selector);
        }
    }

    //------------------我的订单------------------
    public void clearTodoState() {
        // Empties the queue and forgets the held list and the flags, so the next
        // onTodoOrdersLoaded can start a new round.
        if (pendingTodoItems != null) {
            pendingTodoItems.clear();
        }
        todoOrderList = null;
        todoDeferred = false;
        todoDialogPending = false;
        todoFlag = null;
    }

    public void onTodoOrdersLoaded(final Activity activity, BtsTodoPayOrder.BtsTodoOrderList orderList, boolean refreshByUser) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Nothing is shown unless open or try-open is set in the configuration.
        if (!BtsConfiguration.getInstance().open && !BtsConfiguration.getInstance().isTryOpen()) {
            return;
        }

        todoFlag = !refreshByUser;
        if (todoFlag) {
            return;
        }

        if (orderList != null && !todoDialogPending && todoOrderList == null) {
            this.todoOrderList = orderList;

            if (ForegroundTracker.getInstance().isForeground()) {
                if (UiThreadHandler.getsUiHandler() == null) {
                   tryShowTodo(getHostActivity());
                } else {
                    UiThreadHandler.getsUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryShowTodo(getHostActivity());
                        }
                    }, SHOW_MY_TODO_TIME_INTEVAL);
                }
            } else {
                todoDeferred = true;
            }
        }
    }

    // 从后台到前台时
    public void resumeDeferredTodo() {
        // Retries a deferred list when the app returns to the front. It needs a live host
        // activity, open or try-open, a held list, no running round and the foreground, and then
        // uses the same 1000 ms delay.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if (!(BtsConfiguration.getInstance().open || BtsConfiguration.getInstance().isTryOpen())) {
            return;
        }

        if (todoDeferred && todoOrderList != null && !todoDialogPending && ForegroundTracker.getInstance().isForeground()) {
            if (UiThreadHandler.getsUiHandler() == null) {
                tryShowTodo(getHostActivity());
            } else {
                UiThreadHandler.getsUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tryShowTodo(getHostActivity());
                    }
                }, SHOW_MY_TODO_TIME_INTEVAL);
            }
        }
    }

    /**
     * If the order's dialog is the one on screen, it is dismissed and the next item is shown.
     * Otherwise a probe item carrying only the id is removed from the queue; this matches a queued
     * item only if the item's equals treats items with the same order id as equal.
     */
    public void removeTodoOrder(Activity activity, String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        if (TextUtils.equals(lastTodoOrderId, orderId) && todoDialog != null) {
            todoDialog.dismiss();
            todoDialog = null;
            showNextTodo(activity);
        } else {
            if (pendingTodoItems != null) {
                BtsTodoPayOrder.BtsTodoPayOrderItem item = new BtsTodoPayOrder.BtsTodoPayOrderItem();
                item.orderId = orderId;
                pendingTodoItems.remove(item);
            }
        }
    }

    private void tryShowTodo(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showTodoOrders(activity);
    }

    /**
     * Acts as the gate before a round starts: in the background it defers, and with an empty list
     * it stops. When HotPresenter has data, it waits for the tried callback and retries if in the
     * foreground; when a tip is showing, it waits for the dismiss and retries. Otherwise it starts
     * the round.
     */
    private void showTodoOrders(final Activity activity) {
        if (activity == null || activity.isFinishing() || todoDialogPending) {
            return;
        }

        if (!ForegroundTracker.getInstance().isForeground()) {
            todoDeferred = true;
            return;
        }

        if (todoOrderList == null || todoOrderList.orderList == null || todoOrderList.orderList.size() == 0) {
            return;
        }

        if (HotPresenter.hasNoData()) {

            if (HotPresenter.isTipShowing()) {
                HotPresenter.addDismissListener(new HotPresenter.DismissListener() {
                    @Override
                    public void onDismissed(BtsHotModel mHotModel) {
                        showTodoOrders(activity);
                    }
                });
            } else {
                // Set before the queue is built, so a reentrant call or a new list cannot start a
                // second round.
                todoDialogPending = true;
                pendingTodoItems = new ArrayList<BtsTodoPayOrder.BtsTodoPayOrderItem>(todoOrderList.orderList);
                showNextTodo(activity);
            }
        } else {
            HotPresenter.addTriedListener(new HotPresenter.TriedListener() {
                @Override
                public void onTried() {
                    if (ForegroundTracker.getInstance().isForeground()) {
                        showTodoOrders(activity);
                    }
                }
            });
        }
    }

    /**
     * Pops the head of the queue and also removes it from the held list, so the held list reflects
     * what is still unseen. Nothing happens unless a round is running and the activity is alive.
     */
    public void showNextTodo(Activity activity) {
        if (pendingTodoItems == null || pendingTodoItems.size() == 0) {
            return;
        }
        if (!todoDialogPending) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BtsTodoPayOrder.BtsTodoPayOrderItem item = pendingTodoItems.remove(0);
        if (todoOrderList != null && todoOrderList.orderList != null) {
            todoOrderList.orderList.remove(item);
        }
        try {
            // 忽略过、不继续显示
            if (item.type == 1 && isOrderShown(item.orderId)) {
                showNextTodo(activity);
            } else {
                showTodoDialog(activity, item);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Items without an id or alert info are skipped by moving on, while a missing host activity
     * halts the round where it is. Confirm opens the confirm url, records type 1 ids and shows the
     * next item after 500 ms if the activity is alive and in the foreground. Cancel records the id
     * and moves on at once. Each button traces its key when one is present.
     */
    private void showTodoDialog(final Activity activity, final BtsTodoPayOrder.BtsTodoPayOrderItem item) {
        if (todoOrderList == null || item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.orderId) || item.alertInfo == null) {
            showNextTodo(activity);
            return;
        }
        if (getHostActivity() == null) {
            return;
        }
        // Recorded before showing, so removeTodoOrder can match the order on screen.
        lastTodoOrderId = item.orderId;
        BtsDialog.DialogActionListener listener = new BtsDialog.DialogActionListener() {
            @Override
            public void onPositive() {
                // Cleared first, so a later removeTodoOrder for this id does not try to dismiss a
                // dialog that is already closed.
                todoDialog = null;
                if (!TextUtils.isEmpty(item.alertInfo.confirmUrl)) {
                    Dispatcher.getInstance().openUrl(CommonContext.getContext(), item.alertInfo.confirmUrl);
                }
                if (item.type == 1) {
                    markOrderShown(item.orderId);
                }
                UiThreadHandler.getsUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (ForegroundTracker.getInstance().isForeground()) {
                            showNextTodo(activity);
                        }
                    }
                }, 500);
                if (!TextUtils.isEmpty(item.alertInfo.confirmPbkey)) {
                    TraceUtil.trace(item.alertInfo.confirmPbkey);
                }

            }

            @Override
            public void onNegative() {
                todoDialog = null;
                if (item.type == 1) {
                    markOrderShown(item.orderId);
                }
                showNextTodo(activity);
                if (!TextUtils.isEmpty(item.alertInfo.cancelPbkey)) {
                    TraceUtil.trace(item.alertInfo.cancelPbkey);
                }
            }
        };

        // A titled two-button dialog is used when buttonType is 2 or a cancel label exists;
        // otherwise only the confirm button appears.
        if (item.alertInfo.buttonType == 2 || !TextUtils.isEmpty(item.alertInfo.cancelBtn)) {
            todoDialog = BtsDialogFactory.showTitledDialogCancelable(getHostActivity(), item.getTitle(), item.getMessage(),
                    item.alertInfo.confirmBtn, item.alertInfo.cancelBtn, false, listener);
        } else {
            todoDialog = BtsDialogFactory.showDialogCancelable(getHostActivity(), item.getTitle(), item.getMessage(),
                    item.alertInfo.confirmBtn, false, listener);
        }

        // 只有在没有引导时才去显示
        if (HotPresenter.hasNoData() && !HotPresenter.isTipShowing() && activity instanceof FragmentActivity) {
            // If show throws, the reference is dropped and the queue moves on, so one failing item
            // does not end the round.
            try {
                todoDialog.show("main_todo_dialog");
            } catch (Exception e) {
                todoDialog = null;
                showNextTodo(activity);
            }
        }
    }

    //--------------------引导弹窗--------------------
    private static ArrayList<String> shownOrderIds;

    /**
     * Loads once per process from prefs. The stored string holds ids, each followed by '#'; for
     * example "a#b#" splits into a and b, and empty pieces are dropped.
     */
    private static void loadOrderIds() {
        if (shownOrderIds == null) {
            shownOrderIds = new ArrayList<String>();
            String ids = BtsPrefs.getInstance(CommonContext.getContext()).getShownTodoOrderIds();
            if (!TextUtils.isEmpty(ids)) {
                String [] idarray = ids.split("#");
                for (int i = 0; i < idarray.length; i++) {
                    if (!TextUtils.isEmpty(idarray[i])) {
                        shownOrderIds.add(idarray[i]);
                    }
                }
            }
        }
    }

    /**
     * Forwards the id to the live entrance fragment, then appends it if it is new and rewrites the
     * whole stored string. A repeated id causes no write.
     */
    public static void markOrderShown(String id) {
        if (!TextUtils.isEmpty(id)) {

            if (BtsEntranceFragment.sInstance != null) {
                BtsEntranceFragment.sInstance.handleOrderPush(id);
            }

            loadOrderIds();
            if (!shownOrderIds.contains(id)) {
                shownOrderIds.add(id);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < shownOrderIds.size(); i++) {
                    builder.append(shownOrderIds.get(i));
                    builder.append("#");
                }
                BtsPrefs.getInstance(CommonContext.getContext()).setShownTodoOrderIds(builder.toString());
            }
        }
    }

    /**
     * An empty id always counts as not shown.
     */
    public static boolean isOrderShown(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        loadOrderIds();
        return shownOrderIds.contains(id);
    }

    /**
     * A null argument becomes an empty info, so a missing half still counts as arrived and
     * dispatchAutoShow can go ahead with the other half.
     */
    public static void setFirstAutoShowInfo(BtsHomeRoleData.BtsAutoShowInfo first) {
        if (first == null) {
            firstAutoShowInfo = new BtsHomeRoleData.BtsAutoShowInfo();
        } else {
            firstAutoShowInfo = first;
        }
        dispatchAutoShow();
    }

    public static void setSecondAutoShowInfo(BtsHomeRoleData.BtsAutoShowInfo second) {
        if (second == null) {
            secondAutoShowInfo = new BtsHomeRoleData.BtsAutoShowInfo();
        } else {
            secondAutoShowInfo = second;
        }
        dispatchAutoShow();
    }

    /**
     * 两组信息都到齐后，挑出一个可自动展示的链接打开，并记录展示次数
     */
    private static void dispatchAutoShow() {
        // Both halves must have arrived, so the first setter call alone returns here.
        if (secondAutoShowInfo == null || firstAutoShowInfo == null) {
            return;
        }
        String firstUrl = null;
        String secondUrl = null;
        // Each half qualifies only when it has a url and prefs allow another show for its id and
        // count limit; slot 0 is used for the first half and slot 1 for the second.
        if (!TextUtils.isEmpty(firstAutoShowInfo.autoShowUrl)) {
            boolean canFirstShow = BtsPrefs.getInstance(CommonContext.getContext())
                    .canAutoShow(firstAutoShowInfo.autoShowId, firstAutoShowInfo.autoShowTimes, 0);
            if (canFirstShow) {
                firstUrl = firstAutoShowInfo.autoShowUrl;
            }
        }
        if (!TextUtils.isEmpty(secondAutoShowInfo.autoShowUrl)) {
            boolean canSecondShow = BtsPrefs.getInstance(CommonContext.getContext())
                    .canAutoShow(secondAutoShowInfo.autoShowId, secondAutoShowInfo.autoShowTimes,1);
            if (canSecondShow) {
                secondUrl = secondAutoShowInfo.autoShowUrl;
            }
        }

        // When the first half's role is 0, the first url wins if it qualifies. Otherwise the
        // second url wins and the first is the fallback. For example, role 0 with both qualifying
        // opens the first url, while role 1 with both qualifying opens the second.
        if (firstAutoShowInfo.autoShowRole == 0) {
            if (!TextUtils.isEmpty(firstUrl)) {
                secondUrl = firstUrl;
            } else if (TextUtils.isEmpty(secondUrl)) {
                secondUrl = null;
            }
        } else {
            if (TextUtils.isEmpty(secondUrl)) {
                if (!TextUtils.isEmpty(firstUrl)) {
                    secondUrl = firstUrl;
                } else {
                    secondUrl = null;
                }
            }
        }

        LogUtils2.debug("-------onBackToFront showUrl->" + secondUrl);
        // When the chosen url equals the first url, the show is recorded under the first id in
        // slot 0; otherwise it is recorded under the second id in slot 1. If both halves carry the
        // same url, the first is credited.
        boolean defaultShow = TextUtils.equals(secondUrl, firstUrl);
        // Opens only when there is a url and a top activity; without a top activity nothing is
        // recorded either.
        if (!TextUtils.isEmpty(secondUrl) && BtsActivityCallback.getTopActivity() != null) {
            Dispatcher.getInstance().openUrl(BtsActivityCallback.getTopActivity(), secondUrl);
            BtsPrefs.getInstance(BtsActivityCallback.getTopActivity()).recordAutoShow(defaultShow ? firstAutoShowInfo.autoShowId :
                    secondAutoShowInfo.autoShowId, defaultShow ? 0 : 1);
        }
    }

    /**
     * After this, both setters must be called again before the next dispatch.
     */
    public static void clearAutoShowInfo() {
        firstAutoShowInfo = null;
        secondAutoShowInfo = null;
    }
}
