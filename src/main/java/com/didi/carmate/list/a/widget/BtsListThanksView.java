/*
 * A small banner that opens an add-price dialog when tapped. bindData stores the order id and
 * increase info, builds the banner parameters and installs the click handler; each tap builds a
 * fresh AddPriceDialog from the stored data, replacing any dialog still showing, then notifies the
 * listener. The listener hears the tap, gets the dialog once it is shown, and is told when adding
 * the price succeeds.
 */
package com.didi.carmate.list.a.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.didi.carmate.common.model.order.BtsOrderAddPriceResult;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.widget.AddPriceDialog;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.model.BtsListAPsgPageModel;

/**
 * 乘客感谢司机入口View
 */
public class BtsListThanksView extends BtsListLittleBannerView {

    private String orderId;
    private AddPriceDialog addPriceDialog;
    private BtsListAPsgPageModel.BtsIncreaseInfo increaseInfo;
    private ThanksListener listener;

    public interface ThanksListener {

        /**
         * 感谢司机按钮被点击
         */
        void onThanksClicked();

        /**
         * 感谢司机弹窗初始化完毕
         */
        void onAddPriceDialogReady(AddPriceDialog addPriceDialog);

        /**
         * 感谢司机成功
         */
        void onAddPriceSuccess();
    }

    public BtsListThanksView(Context context) {
        this(context, null);
    }

    public BtsListThanksView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListThanksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(ThanksListener listener) {
        this.listener = listener;
    }

    public void bindData(String orderId, BtsListAPsgPageModel.BtsIncreaseInfo increaseInfo) {
        this.orderId = orderId;
        // increaseInfo is dereferenced below, so it must not be null; both values are kept for the
        // dialog built on tap.
        this.increaseInfo = increaseInfo;

        // The rich subtitle wins; a plain subtitle is wrapped only when no rich one exists, and
        // with neither the subtitle is null.
        BtsRichInfo subTitleRich =  increaseInfo.subTitleRich;
        if (subTitleRich == null) {
            if (increaseInfo.subTitle != null) {
                subTitleRich = new BtsRichInfo(increaseInfo.subTitle);
            }
        }

        // The title is wrapped into rich info only when present; the icon is a fixed drawable.
        Param bannerParams = new Param(
                increaseInfo.title != null ? new BtsRichInfo(increaseInfo.title) : null,
                subTitleRich,
                R.drawable.bts_list_psg_thank_icon,
                null,
                increaseInfo.rightupTagUrl
        );
        bindData(bannerParams);
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The dialog is built before onThanksClicked fires, so the callback comes after it
                // is showing.
                initViews();
                if (listener != null) {
                    listener.onThanksClicked();
                }
            }
        });
    }

    private void initViews() {
        Activity activity = CollectionUtil.getActivity(getContext());
        // Without an Activity no dialog is shown, though onThanksClicked still fires.
        if (activity == null) {
            return;
        }
        // A dialog still on screen is dismissed so only one is open at a time.
        if (addPriceDialog != null && addPriceDialog.isShowing()) {
            addPriceDialog.dismiss();
        }
        // Uses the order id and config from the latest bindData call.
        addPriceDialog = new AddPriceDialog(activity, orderId, increaseInfo.addPriceConfig);
        addPriceDialog.setCloseable(true);
        addPriceDialog.setAddPriceListener(new AddPriceDialog.AddPriceListener() {
            @Override
            public void onSuccess(BtsOrderAddPriceResult result) {
                if (listener != null) {
                    listener.onAddPriceSuccess();
                }
            }

            @Override
            public void onFailure(int errno) {

            }
        });
        addPriceDialog.show();

        if (listener != null) {
            // Called after show(), handing the host the live dialog.
            listener.onAddPriceDialogReady(addPriceDialog);
        }
    }
}
