/*
 * Price panel for the publish page: one or two price items, a loading or failure state,
 * price-change tips, a bottom note with a dynamic price description, and a carpool switch.
 * updatePriceView binds the left and right items from a list of one or two results and stores each
 * side's note, change items and tip in PriceResultPair. It then refreshes visibility, the bottom
 * note and the change tips from whichever side is single or selected. Item selection callbacks
 * repeat that refresh and forward the choice to the inherited priceListener. Carpool, tracking and
 * price-id callbacks are sent only when that listener also implements PriceAreaActions. reset and
 * setDetailClickListener hide the prices behind a loading or failure state, and setPriceVisible
 * brings them back.
 */
package com.didi.theonebts.business.order.publish.view.price;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.BtsCommonButton;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.widget.ui.BtsDotLoadingView;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.BtsNewNoteInfo;
import com.didi.theonebts.business.order.publish.api.BtsPriceAreaBaseView;
import com.didi.theonebts.business.order.publish.api.BtsPriceInfo;
import com.didi.theonebts.business.order.publish.common.RichInfoBinder;
import com.didi.theonebts.business.order.publish.model.PassengerStatus;

import java.util.List;

/**
 * 发单页价格区域View
 */
public class BtsPublishPriceAreaView extends BtsPriceAreaBaseView implements BtsPublishPriceItemView.SelectListener {

    public static final String LOG_TAG = "priceArea";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_LEFT = 1;
    public static final int TYPE_RIGHT = 2;

    /**
     * These are compared with the size of the result list, so they act as counts: one price or
     * two.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_DOUBLE = 2;
    /**
     * Selection keys returned by getSelectedState and looked up by
     * PriceResultPair.getResultByType.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LEFT = 1;
    public static final int STATE_RIGHT = 2;
    /**
     * The order must match priceChangeViews in initViews: index 0 is the added price, 1 the coupon
     * discount, 2 insurance. A new key needs a view at the same index.
     */
    public static final String[] PRICE_CHANGE_KEYS = new String[]{
            "user_add",
            "coupon_minus",
            "baoxian"
    };

    /**
     * The left item holds the first result in both single and double mode. The right item is used
     * only when there are two results.
     */
    BtsPublishPriceItemView leftPriceItem;
    BtsPublishPriceItemView rightPriceItem;
    PriceUiListener priceUiListener;

    private View bottomDividerLine;
    private BtsDotLoadingView loadingView;
    private TextView loadFailText;

    private View changePriceInfoLayout;
    private BtsIconTextView[] priceChangeViews;

    private RelativeLayout carpoolLayout; //拼车布局
    private TextView carpoolDescView;  //拼车说明
    private CheckBox carpoolSwitch;  //拼车开关

    private LinearLayout bottomContainer;
    private BtsIconTextView bottomNoteView;
    private String noteMsgUrl;

    private BtsCommonButton dynamicPriceDescView;
    private PassengerStatus passengerStatus;
    /**
     * Created once in the constructor and refilled by update on every successful price refresh.
     */
    private BtsPublishPriceAreaView.PriceResultPair priceResults;

    public BtsPublishPriceAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        priceResults = new BtsPublishPriceAreaView.PriceResultPair();
    }

    public BtsPublishPriceAreaView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    public BtsPublishPriceAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void bindPrices(@Nullable List<BtsPriceInfo.BtsPriceResult> priceResults, int state, int modeCode) {
        PassengerStatus passengerStatus = new PassengerStatus(state, modeCode,
                false);
        updatePriceView(priceResults, passengerStatus);
    }

    private void initViews() {
        inflate(getContext(), R.layout.bts_publish_price_area, this);
        leftPriceItem = (BtsPublishPriceItemView) findViewById(R.id.bts_publish_left_price);
        rightPriceItem = (BtsPublishPriceItemView) findViewById(R.id.bts_publish_right_price);
        // The right item is always linked to the left one. The left item's link is set per refresh
        // in updatePriceView, depending on how many results arrived.
        rightPriceItem.setSelectListener(BtsPublishPriceAreaView.this)
                .setOtherItem(leftPriceItem);
        leftPriceItem.setSelectListener(BtsPublishPriceAreaView.this);

        changePriceInfoLayout = findViewById(R.id.bts_publish_change_price_info_layout);
        // The array is sized from the keys so that each key's index also indexes its view.
        priceChangeViews = new BtsIconTextView[PRICE_CHANGE_KEYS.length];
        priceChangeViews[0] = (BtsIconTextView) findViewById(R.id.bts_add_price_info);
        priceChangeViews[1] = (BtsIconTextView) findViewById(R.id.bts_coupon_minus_info);
        priceChangeViews[2] = (BtsIconTextView) findViewById(R.id.bts_insurance_info);

        loadingView = (BtsDotLoadingView) findViewById(R.id.bts_publish_price_loading_view);
        loadFailText = (TextView) findViewById(R.id.bts_passenger_price_load_fail_text);
        loadFailText.setText(com.didi.galrotra.common.utils.ResourceStrings
                .getString2(R.string.bts_passenger_calcucost_failed));

        bottomDividerLine = findViewById(R.id.bts_divider_line_3);
        carpoolLayout = (RelativeLayout) findViewById(R.id.bts_carpool_info_item);
        carpoolDescView = (TextView) findViewById(R.id.bts_carpool_item_desc);
        carpoolSwitch = (CheckBox) findViewById(R.id.bts_carpool_item_switch_btn);
        // The carpool switch and the bottom note share one listener, which dispatches on the view
        // id.
        carpoolSwitch.setOnClickListener(noteClickListener);

        //bottom container 默认不显示
        bottomContainer = (LinearLayout) findViewById(R.id.bts_bottom_view_container);
        bottomNoteView = (BtsIconTextView) findViewById(R.id.bts_bottom_note_info);
        dynamicPriceDescView = (BtsCommonButton) findViewById(R.id.bts_dynamic_price_desc);
        bottomNoteView.setOnClickListener(noteClickListener);
        setOrientation(VERTICAL);
    }

    public void setOnPriceUiListener(BtsPublishPriceAreaView.PriceUiListener eventListener) {
        priceUiListener = eventListener;
    }

    /**
     * 依据数据刷新价格Panel
     */
    public void updatePriceView(@Nullable List<BtsPriceInfo.BtsPriceResult> priceResults,
                                @Nullable PassengerStatus passengerStatus) {
        // A null or empty list, or a null status, returns without touching the view, so a running
        // loading indicator keeps running.
        if (null == priceResults || 0 == priceResults.size() || passengerStatus == null) {
            return;
        }
        BtsPriceInfo.BtsPriceResult leftInfo = null;
        BtsPriceInfo.BtsPriceResult rightInfo = null;
        LogUtils2.info(LOG_TAG, "@updatePriceView type =" + passengerStatus.getState());
        this.passengerStatus = passengerStatus;
        // A list of any other size matches neither branch. Both infos stay null, the stored
        // results are cleared, and only the left item is shown, still holding its previous
        // binding.
        if (TYPE_SINGLE == priceResults.size()) {  //单个价格
            leftInfo = priceResults.get(0);
            leftPriceItem.setPriceRule(leftInfo, passengerStatus);
            leftPriceItem.setSelected(false);
            leftPriceItem.bindData(leftInfo, this.passengerStatus, false);
            // In single mode the left item is left unselected and loses its link to the hidden
            // right item.
            leftPriceItem.setOtherItem(null);
        } else if (TYPE_DOUBLE == priceResults.size()) {  //2个
            leftInfo = priceResults.get(0);
            rightInfo = priceResults.get(1);
            leftPriceItem.setPriceRule(leftInfo, passengerStatus);
            rightPriceItem.setPriceRule(rightInfo, this.passengerStatus);
            leftPriceItem.setOtherItem(rightPriceItem);
            rightPriceItem.bindData(rightInfo, this.passengerStatus, true);
            leftPriceItem.bindData(leftInfo, this.passengerStatus, true);
        }
        this.priceResults.update(leftInfo, rightInfo);
        // True for a single result and also for a list size that matched neither branch.
        boolean showOnePriceItem = rightInfo == null;
        setPriceVisible(showOnePriceItem);

        LogUtils2.info(LOG_TAG, "@updatePriceView showNotePriceChangeTips middle=" + showOnePriceItem);
        updateBottomNote(showOnePriceItem);
        showPriceChangeInfo(showOnePriceItem);

        // The UI listener hears about the tip note here only while the status reports isStateOne.
        if (this.passengerStatus.isStateOne()) {
            notifyPriceUiListener();
        }
    }

    /**
     * Items come from whichever price is shown or selected. A null or empty list hides the
     * container and returns early.
     */
    private void showPriceChangeInfo(boolean showSingleItem) {
        // The left side's list is used when one item is shown or the left is selected, and the
        // right side's when the right is selected. With neither selected the list is null and the
        // container is hidden.
        List<BtsPriceInfo.BtsChangePriceInfoItem> priceChangeInfoItems = getPriceChangeItems(showSingleItem);
        //无变价项
        if (priceChangeInfoItems == null || priceChangeInfoItems.size() == 0) {
            changePriceInfoLayout.setVisibility(GONE);
            return;
        }

        //检查每一种变价信息的展示
        boolean[] changed = new boolean[PRICE_CHANGE_KEYS.length];
        // Each item is matched against the known keys; unknown keys are ignored. An item with an
        // empty desc hides its view but still counts as present. If a key repeats, the last item
        // wins.
        for (BtsPriceInfo.BtsChangePriceInfoItem item : priceChangeInfoItems) {
            for (int i = 0; i < PRICE_CHANGE_KEYS.length; i++) {
                if (TextUtils.equals(PRICE_CHANGE_KEYS[i], item.key)) {
                    //当前价格无此项,则隐藏
                    if (TextUtils.isEmpty(item.desc)) {
                        priceChangeViews[i].setVisibility(GONE);
                    } else {//当前价格有此项,则更新
                        priceChangeViews[i].setText(item.desc);
                        priceChangeViews[i].setIcons(item.icon, null, null, null);
                        priceChangeViews[i].setVisibility(VISIBLE);
                    }
                    changed[i] = true;
                    break;
                }
            }
        }

        //取消一次没有的变价项
        boolean hasChange = false;
        // Keys missing from this list are hidden, so tips from an earlier price don't linger.
        // Example: the last list had add and coupon, the new one only coupon, so the add view goes
        // away.
        for (int i = 0; i < PRICE_CHANGE_KEYS.length; i++) {
            if (changed[i]) {
                hasChange = true;
                continue;
            }
            priceChangeViews[i].setVisibility(GONE);
        }

        LogUtils2.info(LOG_TAG, "@showPriceChangeInfo has=" + hasChange
                + ",add=" + (changed[0] ? 1 : 0) + ",minus=" + (changed[1] ? 1 : 0)
                + ",baoxian=" + (changed[2] ? 1 : 0));

        //隐藏变价容器
        if (hasChange) {
            changePriceInfoLayout.setVisibility(VISIBLE);
        } else {
            changePriceInfoLayout.setVisibility(GONE);
        }
    }

    @Nullable
    private List<BtsPriceInfo.BtsChangePriceInfoItem> getPriceChangeItems(boolean showSingleItem) {
        int show = 0;
        List<BtsPriceInfo.BtsChangePriceInfoItem> priceChangeInfoItems = null;
        if (priceResults != null) {
            // show only feeds the log: 1 single, 2 left selected, 3 right selected, 0 neither.
            if (showSingleItem || leftPriceItem.isSelected()) {
                show = 2;
                // 1 and 2 here are the values of STATE_LEFT and STATE_RIGHT.
                priceChangeInfoItems = priceResults.getChangeItems(1);
                if (showSingleItem) show = 1;
            } else if (rightPriceItem.isSelected()) {
                show = 3;
                priceChangeInfoItems = priceResults.getChangeItems(2);
            }
        }
        LogUtils2.info(LOG_TAG, "@showPriceChangeInfo show:" + show + ",isNull=" +
                (priceChangeInfoItems == null));
        return priceChangeInfoItems;
    }

    /**
     * Uses the same selection rule as getPriceChangeItems but returns a STATE constant for
     * PriceResultPair lookups.
     */
    private int getSelectedState(boolean showSingleItem) {
        int currentSelected = BtsPublishPriceAreaView.STATE_NONE;
        if (priceResults != null) {
            if (showSingleItem || leftPriceItem.isSelected()) {
                currentSelected = BtsPublishPriceAreaView.STATE_LEFT;
            } else if (rightPriceItem.isSelected()) {
                currentSelected = BtsPublishPriceAreaView.STATE_RIGHT;
            }
        }
        return currentSelected;
    }

    private void trackEvent(@Nullable String eventId) {
        // Tracking goes through the inherited priceListener only when it also implements
        // PriceAreaActions; otherwise the event is dropped.
        if (TextUtils.isEmpty(eventId) || priceListener == null ||
                !(priceListener instanceof BtsPublishPriceAreaView.PriceAreaActions)) {
            return;
        }
        ((BtsPublishPriceAreaView.PriceAreaActions) priceListener).onEventTracked(eventId);
    }

    private void setSelectedPriceId(String priceId) {
        if (priceListener == null || !(priceListener instanceof BtsPublishPriceAreaView.PriceAreaActions)) {
            return;
        }
        ((BtsPublishPriceAreaView.PriceAreaActions) priceListener).onPriceIdChanged(priceId);
    }

    private void notifyPriceUiListener() {
        // The tip note may be null. It is passed together with the left item as the view it
        // relates to.
        BtsNewNoteInfo tipNote = null;
        if (priceResults != null) {
            tipNote = priceResults.getTipNote();
        }
        if (priceUiListener != null) {
            priceUiListener.onPriceNoteUpdate(tipNote, leftPriceItem);
        }
    }

    //设置拼车status状态
    public void setCarpoolChecked(int carpoolMode) {
        if (GONE != carpoolLayout.getVisibility()) {
            // Mode 1 unchecks the switch and any other value checks it. noteClickListener maps
            // back the other way: checked reports 2, unchecked 1. The call is ignored while the
            // carpool row is gone.
            carpoolSwitch.setChecked(!(1 == carpoolMode));
        }
    }

    //设置拼车控件展示状态
    public void setCarpoolControlStatus(boolean show) {
        // Hiding the row also hides the divider above it. Showing it restores both and sets the
        // title text.
        if (!show) {//只展示拼车的静态信息,使拼车控件不显示
            carpoolLayout.setVisibility(View.GONE);
            findViewById(R.id.bts_divider_line_2).setVisibility(View.GONE);
        } else {//拼车控件展示
            carpoolLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.bts_divider_line_2).setVisibility(View.VISIBLE);
            TextView titleView = (TextView) findViewById(R.id.bts_carpool_item_title);
            titleView.setText(com.didi.galrotra.common.utils.ResourceStrings
                    .getString2(R.string.bts_pub_carpool_area_title));
        }
    }

    public void setCarpoolDesc(@Nullable String desc) {
        // The description is ignored while the row is gone, so setCarpoolControlStatus(true) must
        // come first for it to apply.
        if (GONE == carpoolLayout.getVisibility()) {
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            carpoolDescView.setVisibility(GONE);
        } else {
            carpoolDescView.setVisibility(VISIBLE);
            carpoolDescView.setText(desc);
        }
    }

    private View.OnClickListener noteClickListener = new SafeClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }

        @Override
        public void onSafeClick(View v) {

            // A note tap opens a URL only when updateBottomNote has stored a non-empty noteMsgUrl.
            if (R.id.bts_bottom_note_info == v.getId() && !TextUtils.isEmpty(noteMsgUrl)) {
                //底部提示信息点击
                //tracker
                trackEvent("beat_p_x_price_downinfo_ck");
                DispatchRouter.getInstance().openUrl(getContext(), noteMsgUrl);
            } else if (R.id.bts_carpool_item_switch_btn == v.getId() &&
                    priceListener instanceof BtsPublishPriceAreaView.PriceAreaActions) {
                // Mode 2 when checked, 1 when unchecked, the reverse of the mapping in
                // setCarpoolChecked.
                final int mode = carpoolSwitch.isChecked() ? 2 : 1;
                ((BtsPublishPriceAreaView.PriceAreaActions) priceListener).onCarpoolSwitched(mode);
            }
        }
    };

    /**
     * 尝试展示 价格下方后端下发的提示
     */
    private void updateBottomNote(boolean showSingleItem) {
        final int selected = getSelectedState(showSingleItem);
        // Logs 1 for a single item and otherwise selected + 1: 2 left, 3 right, 1 none.
        LogUtils2.info(LOG_TAG, "@showPriceChangeInfo show:" + (showSingleItem ? 1 : selected + 1));
        BtsNewNoteInfo.BtsNewRichInfo dynamicDesc = null;
        BtsNewNoteInfo noteInfo = null;
        if (priceResults != null) {
            // STATE_NONE finds no side, so both values stay null and the bottom area is hidden.
            noteInfo = priceResults.getNoteInfo(selected);
            dynamicDesc = priceResults.getDynamicDesc(selected);
        }

        //一般的note信息
        BtsNewNoteInfo.BtsNewRichInfo bottomNote = null;
        if (noteInfo != null) {
            bottomNote = noteInfo.getNoteInfo();
        }
        //动态说明
        final boolean showBottomNoteView = bottomNote != null && !TextUtils.isEmpty(bottomNote.message);
        // Each part shows only with a non-empty message. The divider and container show if either
        // part does.
        final boolean showDynamicPriceDesc = dynamicDesc != null && !TextUtils.isEmpty(dynamicDesc.message);

        if (showBottomNoteView || showDynamicPriceDesc) {
            bottomDividerLine.setVisibility(VISIBLE);
            bottomContainer.setVisibility(VISIBLE);
            //展示普通提示信息
            if (showBottomNoteView) {
                LogUtils2.info(LOG_TAG, "@showBottomNote msg=" + bottomNote.message);
                bottomNoteView.setVisibility(VISIBLE);
                // noteMsgUrl changes only while a note is shown. When the note is hidden the old
                // URL stays, but its view is gone and can't be tapped.
                noteMsgUrl = bottomNote.msgUrl;
                RichInfoBinder.bindRichInfo(bottomNoteView, bottomNote, noteClickListener);
                //tracker
                trackEvent("beat_p_x_price_downinfo_sw");
                setSelectedPriceId(noteInfo.id);
            } else {
                bottomNoteView.setVisibility(GONE);
            }

            //展示动态价格说明
            if (showDynamicPriceDesc) {
                dynamicPriceDescView.setVisibility(VISIBLE);
                RichInfoBinder.bindRichInfo(dynamicPriceDescView, dynamicDesc, null);
            } else {
                dynamicPriceDescView.setVisibility(GONE);
            }
        } else {
            bottomDividerLine.setVisibility(GONE);
            bottomContainer.setVisibility(GONE);
        }
    }

    /**
     * 在价格详情异常点击时机设置清价格
     */
    @Override
    public void setDetailClickListener(View.OnClickListener detailClickListener) {
        // Failure state: prices hidden, and the failure text shown with the given listener as its
        // tap handler.
        resetPriceArea();
        loadFailText.setVisibility(VISIBLE);
        loadFailText.setOnClickListener(detailClickListener);
    }

    /**
     * 获取价格清空并开始loading
     */
    @Override
    public void reset() {
        // Hides the prices and starts the loading animation. It stops through hideLoading, which
        // setPriceVisible calls on the next successful update.
        resetPriceArea();
        loadingView.setVisibility(VISIBLE);
        loadingView.startLoading();
    }

    /**
     * 设置可见性
     */
    public void setPriceVisible(boolean showOnePriceItem) {
        // Loading and failure text are cleared first, so they never show alongside prices.
        hideLoading();

        //当前价格
        if (showOnePriceItem) {
            rightPriceItem.setVisibility(GONE);
            findViewById(R.id.bts_price_divider_line).setVisibility(View.GONE);
        } else {
            rightPriceItem.setVisibility(VISIBLE);
            findViewById(R.id.bts_price_divider_line).setVisibility(VISIBLE);
        }
        // Re-shows the inner container that resetPriceArea hid.
        findViewById(R.id.bts_inner_price_container).setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.stopLoading();
        loadingView.setVisibility(GONE);
        loadFailText.setVisibility(GONE);
    }

    /**
     * 复位价格区域,隐藏价格、变价信息和底部提示
     */
    public void resetPriceArea() {
        hideLoading();
        //价格区域
        findViewById(R.id.bts_inner_price_container).setVisibility(GONE);
        // INVISIBLE rather than GONE keeps the row's space. showPriceChangeInfo later sets it to
        // VISIBLE or GONE.
        changePriceInfoLayout.setVisibility(INVISIBLE);
        bottomContainer.setVisibility(GONE);
        bottomDividerLine.setVisibility(GONE);
    }

    @Override
    public void onSelectChanged(@NonNull PassengerStatus passengerStatus, boolean fromUser) {
        // Checking both the new and the stored status lets the listener hear a change into or out
        // of state one.
        if (passengerStatus.isStateOne() || this.passengerStatus.isStateOne()) {
            notifyPriceUiListener();
        }
        // false because selection only happens with two items shown, so the side comes from the
        // items' own selected flags.
        updateBottomNote(false);
        showPriceChangeInfo(false);

        LogUtils2.info(LOG_TAG, "@onItemSelected showNotePriceChangeTips pT="
                + passengerStatus.getState()
                + ",mPt=" + this.passengerStatus.getState());
        // Stored only after the check above, which needs the previous status. applyPriceSelection
        // then reads the new one.
        this.passengerStatus = passengerStatus;
        applyPriceSelection(fromUser);
    }

    private void applyPriceSelection(boolean fromUser) {
        // A first-group status reports its sub-state as a toggle, a second-group status reports
        // its mode code, and any other status sends nothing.
        if (priceListener != null) {
            if (this.passengerStatus.isFirstGroup()) {
                priceListener.onPriceToggled(passengerStatus.getSubState(), fromUser);
            } else if (this.passengerStatus.isSecondGroup()) {
                priceListener.onPriceChanged(passengerStatus.getModeCode(), fromUser);
            }
        }
    }

    @Override
    public void onSelect(@NonNull PassengerStatus passengerStatus) {
        // Updates the status and forwards it as not from the user, without refreshing notes or
        // change tips.
        this.passengerStatus = passengerStatus;
        applyPriceSelection(false);
    }


    /**
     * Snapshot of one price refresh: each side's note, change items and dynamic description, plus
     * one tip note shared by both.
     */
    static class PriceResultPair {
        private BtsNewNoteInfo tipNote;
        private BtsPublishPriceAreaView.PriceResultInfo leftInfo;
        private BtsPublishPriceAreaView.PriceResultInfo rightInfo;

        PriceResultPair() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }

        @Nullable
        private BtsPublishPriceAreaView.PriceResultInfo getResultByType(int selectType) {
            BtsPublishPriceAreaView.PriceResultInfo info = null;
            switch (selectType) {
                case STATE_LEFT:
                    info = leftInfo;
                    break;
                case STATE_RIGHT:
                    info = rightInfo;
                    break;

                default:
                    break;
            }
            return info;
        }

        @Nullable
        public BtsNewNoteInfo getNoteInfo(int selected) {
            BtsPublishPriceAreaView.PriceResultInfo info = getResultByType(selected);
            return info == null ? null : info.bottomNote;
        }

        @Nullable
        public BtsNewNoteInfo.BtsNewRichInfo getDynamicDesc(int selected) {
            BtsPublishPriceAreaView.PriceResultInfo info = getResultByType(selected);
            return info == null ? null : info.dynamicDesc;
        }

        @Nullable
        public List<BtsPriceInfo.BtsChangePriceInfoItem> getChangeItems(int state) {
            BtsPublishPriceAreaView.PriceResultInfo info = getResultByType(state);
            return info == null ? null : info.changeItems;
        }

        @Nullable
        public BtsNewNoteInfo getTipNote() {
            return tipNote;
        }

        /**
         * The tip comes from the first result whose modelType equals 2, checking the left first.
         * If neither matches, tipNote stays null because update cleared it.
         */
        private void pickTip(@Nullable BtsPriceInfo.BtsPriceResult left,
                             @Nullable BtsPriceInfo.BtsPriceResult right) {
            if (left != null && 2 == left.modelType) {
                tipNote = left.tip;
            } else if (right != null && 2 == right.modelType) {
                tipNote = right.tip;
            }
        }

        void clear() {
            leftInfo = null;
            rightInfo = null;
            tipNote = null;
        }

        void update(@Nullable BtsPriceInfo.BtsPriceResult left,
                    @Nullable BtsPriceInfo.BtsPriceResult right) {
            // Clearing first keeps data from an earlier refresh from surviving a partial update.
            // Example: update(a, null) leaves leftInfo from a and rightInfo null.
            clear();
            // leftInfo is built whenever either result exists. With only a right result it is
            // built from null and holds no data.
            if (left != null || right != null) {
                leftInfo = new BtsPublishPriceAreaView.PriceResultInfo(left);
                pickTip(left, right);
            }
            if (right != null) {
                rightInfo = new BtsPublishPriceAreaView.PriceResultInfo(right);
            }
        }

    }

    /**
     * Holds references to the three fields of one result; a null result leaves all three null.
     */
    static class PriceResultInfo {
        BtsNewNoteInfo bottomNote;
        List<BtsPriceInfo.BtsChangePriceInfoItem> changeItems;
        BtsNewNoteInfo.BtsNewRichInfo dynamicDesc;

        PriceResultInfo(@Nullable BtsPriceInfo.BtsPriceResult result) {
            if (result != null) {
                bottomNote = result.bottomInfo;
                changeItems = result.priceIconItemList;
                dynamicDesc = result.dynamicPriceDesc;
            }
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }
    }

    /**
     * Optional extension of the price listener. Implementing it turns on carpool, tracking and
     * price-id callbacks from this view.
     */
    public interface PriceAreaActions extends BtsPriceAreaBaseView.PriceAreaListener {
        void onCarpoolSwitched(int carpoolMode);

        void onEventTracked(String eventId);

        void onPriceIdChanged(String priceId);
    }

    /**
     * Receives the current tip note, possibly null, together with the left price item view.
     */
    public interface PriceUiListener {
        void onPriceNoteUpdate(BtsNewNoteInfo tipNote, View priceInfoView);
    }
}
