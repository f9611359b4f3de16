/*
 * Renders a custom list card with an optional title, an optional subtitle and one action button,
 * and reports a show event each time it is filled. Tapping the button first passes a double-tap
 * check and a network check. It then reports a click and either asks for confirmation in a
 * two-button dialog or runs the button's action at once. Both paths use the same codes: 1 opens a
 * URL through the dispatch router and 2 posts the close-station event.
 */
package com.didi.theonebts.business.list.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.item.CardBriefItem;
import com.didi.theonebts.business.list.model.BtsListCardItem;

import java.util.ArrayList;
import java.util.List;

public class BtsCustomListItemView extends LinearLayout {
    BtsSingleLineLayout titleLayout;
    BtsSingleLineLayout subTitleLayout;
    TextView confirmButton;
    /**
     * Kept from the constructor and cast to Activity when the alert dialog is shown.
     */
    Context context;
    private CardBriefItem cardData;
    private BtsListCardItem cardItem;

    public BtsCustomListItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BtsCustomListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BtsCustomListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View container = LayoutInflater.from(getContext())
                .inflate(R.layout.bts_list_custom_item_view, this);
        titleLayout = (BtsSingleLineLayout) container.findViewById(R.id.bts_custom_h1);
        subTitleLayout = (BtsSingleLineLayout) container.findViewById(R.id.bts_custom_h2);
        confirmButton = (TextView) container.findViewById(R.id.confirm_btn);
    }

    /**
     * Only cards whose item is a custom card are drawn. For any other card the view is left as it
     * was, including its old click listener.
     */
    public void setData(CardBriefItem item) {
        BtsListCardItem itemData = item.cardItem;
        if (itemData != null && itemData.isCustomCard()) {
            this.cardData = item;
            this.cardItem = item.cardItem;
            if (itemData.customCardItem != null) {
                // Reports the show event on every call, sending the card's style and title as they
                // stand.
                OmegaTracker.createEventBuilder("beat_d_nova_tmp_guide_close_sw")
                        .add("page_status", cardData.style)
                        .add("route_id", cardData.title)
                        .report();
                // A null title or subtitle hides its line, so a recycled view does not keep old
                // text.
                if (itemData.customCardItem.title != null) {
                    ArrayList<BtsRichInfo> titleList = new ArrayList<>();
                    titleList.add(itemData.customCardItem.title);
                    titleLayout.setVisibility(VISIBLE);
                    titleLayout.setRichInfos(titleList, 5, 16);
                } else {
                    titleLayout.setVisibility(GONE);
                }

                if (itemData.customCardItem.subTitle != null) {
                    ArrayList<BtsRichInfo> subTitleList = new ArrayList<>();
                    subTitleList.add(itemData.customCardItem.subTitle);
                    subTitleLayout.setVisibility(VISIBLE);
                    subTitleLayout.setRichInfos(subTitleList, 5, 14);
                } else {
                    subTitleLayout.setVisibility(GONE);
                }

                List<BtsListCardItem.BtsDynamicButton> btns = itemData.customCardItem.buttons;
                // Only the first button is shown; with no buttons the confirm button is hidden.
                if (btns != null && !btns.isEmpty()) {
                    confirmButton.setVisibility(VISIBLE);
                    String defaultText = ResourceStrings.getString2(
                            R.string.bts_button_close_station_mode);
                    final BtsListCardItem.BtsDynamicButton btn = btns.get(0);
                    // An empty or null button text falls back to the close-station string.
                    String text = !TextUtils.isEmpty(btn.text) ? btn.text : defaultText;
                    confirmButton.setText(text);

                    confirmButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Repeated taps in quick succession are dropped before any check or
                            // event.
                            if (!Utils.isFastDoubleClick()) {
                                // Without a network connection only a toast is shown and no event
                                // is reported.
                                if (!Utils.isNetworkConnected(AppServiceProvider.getAppContext())) {
                                    ToastHelper.showShortInfo(AppServiceProvider.getAppContext(),
                                            ResourceStrings.getString2(
                                                    R.string.bts_auto_match_open_error_1));
                                } else {
                                    OmegaTracker.createEventBuilder("beat_d_nova_tmp_guide_close_ck")
                                            .add("page_status", cardData.style)
                                            .add("text", confirmButton.getText())
                                            .add("alert", btn.alert != null ? "1" : "0")
                                            .add("route_id", cardData.title)
                                            .report();
                                    // With an alert, the action waits for the dialog's positive
                                    // button and the button's own action code is not used.
                                    if (btn.alert != null) {
                                        showAlertDialog(btn.alert);
                                    } else {
                                        // Action 1 opens the button's scheme and action 2 asks the
                                        // list to close station mode through the event center. Any
                                        // other code is only logged.
                                        if (btn.action == 1) {
                                            DispatchRouter.getInstance().openUrl(getContext(),
                                                    btn.scheme);
                                        } else if (btn.action == 2) {
                                            EventCenter.post2(null, "bts_list_close_station");
                                        } else {
                                            LogUtils2.debug("unknown action");
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    confirmButton.setVisibility(GONE);
                }
            }
        }
    }


    /**
     * Does nothing without a context or alert info. The check reads getContext, but the dialog
     * uses the stored context field, which must be an Activity.
     */
    private void showAlertDialog(final BtsAlertInfo alertInfo) {
        if (getContext() == null || alertInfo == null) {
            return;
        }
        // Null or empty button labels are passed on as empty strings.
        String cancelBtn = TextUtils.isEmpty(alertInfo.cancelBtn) ? "" : alertInfo.cancelBtn;
        String OkBtn = TextUtils.isEmpty(alertInfo.confirmBtn) ? "" : alertInfo.confirmBtn;
        // The confirm label goes in as the positive button and the cancel label as the negative
        // one. The show tag names this dialog.
        BtsDialogFactory.showTwoButtonDialog(
                (Activity) context,
                alertInfo.message,
                OkBtn,
                cancelBtn,
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        // The alert's btnType is a string with the same meaning as the button's
                        // action: "1" opens goUrl and "2" posts the close-station event.
                        if ("1".equals(alertInfo.btnType)) {
                            DispatchRouter.getInstance().openUrl(getContext(),
                                    alertInfo.goUrl);
                        } else if ("2".equals(alertInfo.btnType)) {
                            EventCenter.post2(null, "bts_list_close_station");
                        } else {
                            LogUtils2.debug("unknown action");
                        }
                    }

                    // Cancelling takes no further action.
                    @Override
                    public void onNegative() {

                    }
                })
                .show("list_close_station_mode_alert");
    }
}
