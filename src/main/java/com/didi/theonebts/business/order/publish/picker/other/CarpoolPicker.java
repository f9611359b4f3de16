/*
 * Popup dialog that lets the user choose carpool or not-carpool and reports the choice through
 * CarpoolPickerListener. setModel stores the model and shows the dialog; bindContent then labels
 * the two items and marks the current choice. updateModel swaps in a new model and may apply an
 * automatic switch at once. Both the click path and the automatic path check the model's control
 * info; a normalised status of 1 or 2 sends the choice through applyCarpoolStatus, and otherwise a
 * click is reported directly.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.publish.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class CarpoolPicker extends BasePopupDialog implements PickerContract<BtsCarpoolPickerData> {

    private static final String TAG = "carpoolPicker";

    private CarpoolPickerListener listener;
    private BtsCarpoolPickerData carpoolData;

    public interface CarpoolPickerListener extends PickerCallback {
        void onCarpoolChosen(int carpoolStatus, boolean carpoolChanged, boolean isManualSwitch,
                             boolean needPopRollback);
        void dismissPicker();
    }

    public CarpoolPicker(@NonNull Context context, CarpoolPickerListener listener) {
        // The context must be an Activity, or this cast throws ClassCastException.
        super((Activity) context);
        this.listener = listener;
        // Every dismissal that reaches this callback tells the listener the picker is done.
        super.setDismissCallback(new OnDismissListener() {
            @Override
            public void onDismiss2() {
                if (CarpoolPicker.this.listener != null) {
                    CarpoolPicker.this.listener.onPickerDone();
                }
            }
        });
    }

    /**
     * Acts only when the status matches its button. Status 1 answers only the carpool item and
     * status 2 only the not-carpool item; it shows the toast if it is non-empty and reports the
     * status. Its manualSwitch is passed as carpoolChanged and isManual as needPopRollback, while
     * isManualSwitch is always true here.
     */
    private void applyCarpoolStatus(int carpoolStatus, boolean positiveButton, boolean negativeButton,
                                    String toast, boolean manualSwitch, boolean isManual) {
        LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                .append("CarpoolControl: controlStatus=")
                .append(carpoolStatus)
                .toString());

        // Example: status 1 with the not-carpool item clicked matches neither branch, so nothing
        // is reported, though the click handler still dismisses the dialog.
        if (1 == carpoolStatus && positiveButton) {
            if (!TextUtils.isEmpty(toast)) {
                ToastHelper.showShortInfo(getActivity(), toast);
            }
            listener.onCarpoolChosen(1, manualSwitch, true, isManual);
        } else if (2 == carpoolStatus && negativeButton) {
            if (!TextUtils.isEmpty(toast)) {
                ToastHelper.showShortInfo(getActivity(), toast);
            }
            listener.onCarpoolChosen(2, manualSwitch, true, isManual);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The listener is told to dismiss the picker before any choice is reported.
                listener.dismissPicker();
                BtsCarpoolPickerData.CarpoolControlInfo controlInfo = carpoolData.controlInfo;
                // Null control info counts as status 0, which takes the plain click path below.
                int controlStatus = controlInfo != null ? controlInfo.getCarpoolStatus() : 0;
                if (0 != controlStatus) {
                    // The raw status can be passed because only 1 or 2 reach this call. The choice
                    // counts as changed when nothing was selected before.
                    applyCarpoolStatus(controlInfo.carpoolStatus,
                            v.getId() == R.id.bts_carpool_item,
                            v.getId() == R.id.bts_not_carpool_item,
                            controlInfo.manualToast,
                            !carpoolData.isCarpoolSelected,
                            true);
                } else if (v.getId() == R.id.bts_carpool_item) {
                    // With no control status, the carpool item reports 2 and the not-carpool item
                    // reports 1. Both mark the choice as changed, with isManualSwitch false.
                    listener.onCarpoolChosen(2, true, false, true);
                } else if (v.getId() == R.id.bts_not_carpool_item) {
                    listener.onCarpoolChosen(1, true, false, true);
                }
            }
            // Runs even without a listener, so carpoolData must already be set by setModel. A
            // carpooling value of 2 is tagged as 1, and 1 as 0.
            OmegaSDK.putViewAttr(v, "carpool", carpoolData.carpooling - 1);
            dismiss();
        }
    };

    /**
     * Applies the automatic switch right away. It does so only when control info exists, auto
     * switching is on and a choice is already selected. Example: carpooling 2 with status 1 makes
     * positiveButton true, so 1 is reported with the auto-switch toast, carpoolChanged false and
     * needPopRollback false. With carpooling 1, status 1 reports nothing.
     */
    private void setupDismissListener() {
        BtsCarpoolPickerData.CarpoolControlInfo controlInfo = carpoolData.controlInfo;
        if (null != controlInfo && carpoolData.autoSwitchEnabled &&
                carpoolData.isCarpoolSelected) {
            boolean positiveButton = (carpoolData.carpooling == 2);
            boolean negativeButton = (carpoolData.carpooling == 1);
            applyCarpoolStatus(controlInfo.carpoolStatus,
                    positiveButton,
                    negativeButton,
                    controlInfo.autoSwitchToast,
                    false,
                    false);
        }
    }

    @Override
    public void setModel(@NonNull BtsCarpoolPickerData model) {
        // Stored before showing, because bindContent and the click handler both read carpoolData.
        carpoolData = model;
        super.show();
    }

    @Override
    public void updateModel(@NonNull BtsCarpoolPickerData model) {
        carpoolData = model;
        // Replaces the model without rebinding the visible items.
        setupDismissListener();
    }

    @Override
    public boolean isValid() {
        // Valid means the dialog is currently showing.
        return super.isShowing2();
    }

    @Override
    public void onReset() {
        // Resetting simply dismisses, which also fires the onPickerDone callback.
        super.dismiss();
    }

    @Override
    protected boolean bindContent(View contentView) {
        LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                .append("CarpoolPicker show...")
                .append("isCarpoolSelected=")
                .append(carpoolData.isCarpoolSelected)
                .append(", carpooling=")
                .append(carpoolData.carpooling)
                .toString());

        setHeaderTexts(ResourceStrings.getString2(R.string.bts_carpool_menu_title));

        TextView carpoolItem = (TextView) findViewById2(R.id.bts_carpool_item);
        carpoolItem.setText(ResourceStrings.getString2(R.string.bts_carpool_menu_item));
        TextView notCarpoolItem = (TextView) findViewById2(R.id.bts_not_carpool_item);
        notCarpoolItem.setText(ResourceStrings.getString2(R.string.bts_not_carpool_menu_item));

        // Values other than 1 or 2, or no prior selection, leave both items' selected state
        // untouched.
        if (carpoolData.isCarpoolSelected) {
            int carpooling = carpoolData.carpooling;
            if (carpooling == 2) {
                carpoolItem.setSelected(true);
                notCarpoolItem.setSelected(false);
            } else if (carpooling == 1) {
                carpoolItem.setSelected(false);
                notCarpoolItem.setSelected(true);
            }
        }

        // One shared handler serves both items and tells them apart by view id.
        carpoolItem.setOnClickListener(itemClickListener);
        notCarpoolItem.setOnClickListener(itemClickListener);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_car_pool_info_menu;
    }
}
