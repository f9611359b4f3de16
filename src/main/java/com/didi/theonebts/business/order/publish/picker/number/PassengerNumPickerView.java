/*
 * Popup that picks passenger numbers in one of two styles, fixed by params.enabled when the
 * content is bound. In the old style a tap on a plain number closes the popup and reports that
 * number. In the new style, per-type rows come from NumberPickerAdapter, whose listener calls keep
 * totalCount and hasPregnant in step here, and the extra button confirms and reports the total,
 * the count map and the pregnant flag. setModel stores the model before showing, updateModel
 * refreshes the shown content, and the dismiss callback tells the caller the picker is done.
 */
package com.didi.theonebts.business.order.publish.picker.number;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.widget.ui.BtsDotLoadingView;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.picker.BtsPassengerNumInfo;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerModel;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerContract;

import java.util.List;

public class PassengerNumPickerView extends BasePopupDialog
        implements PsgNumPickerContract, NumberPickerAdapter.OnNumChangeListener {

    public static final String LOG_TAG = "numPicker";
    private ListView passengerListView;
    private View loadingLayout;
    private BtsDotLoadingView loadingView;

    private Context context;
    private PsgNumPickerView callback;

    /**
     * Set from params.enabled in bindContent and never changed by updateModel, so a refresh stays
     * in the bound style.
     */
    private boolean isNewStyle;
    private PsgNumPickerModel params;
    /**
     * Per-type counts shared by reference with the adapter; built once and kept across refreshes.
     */
    private SparseIntArray countMap;
    /**
     * True once an old-style row has been tapped, which stops the dismiss callback from asking for
     * a display refresh.
     */
    private boolean selectionPending = false;
    private boolean firstLoad = true;
    private int totalCount = 0;
    private boolean hasPregnant = false;

    /**
     * params is assigned before show, because bindContent and every other method here dereference
     * it.
     */
    @Override
    public void setModel(@NonNull PsgNumPickerModel params) {
        this.params = params;
        super.show();
    }

    @Override
    public void updateModel(@NonNull PsgNumPickerModel params) {
        this.params = params;
        if (!isNewStyle) {
            setupDismissListener();
            setHeaderTexts(
                    this.params.title,
                    this.params.hint,
                    this.params.subtitle
            );
        } else {
            // Unlike bindContent, this path does not reread the pregnant flag from the model, so
            // the user's checkbox choice survives a refresh.
            setHeaderTexts(
                    this.params.title,
                    this.params.hint,
                    this.params.subtitle,
                    this.params.footer);
            // An empty item list on refresh is treated as a failed load and shows the error text;
            // tapping that text only swaps it for the loading animation.
            if (this.params.numberItems != null && !this.params.numberItems.isEmpty()) {
                buildContent();
            } else {
                LogUtils2.info(LOG_TAG, "NewNumPicker refresh with net error...");
                loadingLayout.setVisibility(View.VISIBLE);
                final TextView failedView = (TextView) loadingLayout
                        .findViewById(R.id.bts_passenger_num_failed_textview);
                failedView.setText(ResourceStrings.getString2(R.string.bts_yellow_net_error));
                failedView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                failedView.setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        failedView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.startLoading();
                    }
                });
            }
        }
    }

    @Override
    public boolean isValid() {
        return super.isShowing2();
    }

    @Override
    public void onReset() {
        super.dismiss();
    }

    @Override
    protected boolean bindContent(View parent) {
        passengerListView = (ListView) findViewById2(R.id.bts_passenger_number_view);
        loadingLayout = findViewById2(R.id.bts_publish_num_loading_layout);
        loadingView = (BtsDotLoadingView) findViewById2(R.id.bts_publish_num_loading_view);
        // The style is chosen here once, and updateModel branches on it afterwards.
        isNewStyle = params.enabled;
        if (isNewStyle) {
            setHeaderTexts(params.title, params.hint, params.subtitle, params.footer);
            passengerListView.setDivider(null);
            passengerListView.setSelector(R.color.transparent);
            RelativeLayout.LayoutParams lp
                    = (RelativeLayout.LayoutParams) passengerListView.getLayoutParams();
            lp.height = ViewUtils2.dp2px(context, 270.0F);
            passengerListView.setLayoutParams(lp);
            // Without items, the loading animation stays until a later updateModel builds the
            // rows; otherwise the pregnant flag is seeded from the model before the rows are
            // built.
            if (this.params.numberItems == null || this.params.numberItems.isEmpty()) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingView.startLoading();
            } else {
                hasPregnant = this.params.pregnant;
                buildContent();
            }
        } else {
            setHeaderTexts(
                    params.title,
                    params.hint,
                    params.subtitle);
            findViewById2(R.id.bts_new_num_view_bottom).setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp
                    = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
            // 202dp matches the list height setupDismissListener gives four entries: 4 * 50 + 2.
            lp.height = ViewUtils2.dp2px(context, 202.0F);
            loadingLayout.setLayoutParams(lp);
            passengerListView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {
                                }
                            }
                        }

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Items of the old-style list are Integer passenger numbers.
                            int selection = (Integer) parent.getAdapter().getItem(position);
                            LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance()
                                    .append("OldNumPicker selected...")
                                    .append("position=").append(position)
                                    .append(", selectedNum=").append(selection).toString());
                            // Set before the number is checked, so even a rejected tap suppresses
                            // refreshDisplay on a later dismiss.
                            selectionPending = true;
                            if (params.selectedTypes != null
                                    && params.selectedTypes.indexOf(selection) != -1) {
                                // A number found in selectedTypes closes the popup first and is
                                // then reported with no count map and no pregnancy.
                                dismiss();
                                if (callback != null) {
                                    callback.onTypeNumChanged(selection, null, false);
                                }
                            } else {
                                LogUtils2.info(LOG_TAG, "OldNumPicker selected num invalid...");
                            }
                        }
                    });
            setupDismissListener();
        }
        return true;
    }

    /**
     * Builds the old-style number list. A null or empty list leaves the loading animation running;
     * otherwise the list height is entries * 50 + 2 dp, so 3 entries give 152dp, and maxNumber is
     * preselected by its index.
     */
    private void setupDismissListener() {
        LogUtils2.info(LOG_TAG, "@updateOldNumPickerList....");
        List<Integer> selectedTypes = this.params.selectedTypes;
        if (selectedTypes == null || selectedTypes.isEmpty()) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingView.startLoading();
            return;
        }
        LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance()
                .append("OldNumPickerParams: ")
                .append("listSize=").append(params.selectedTypes == null
                        ? 0 : params.selectedTypes.size())
                .append(", ").append("defaultSelection=").append(params.maxNumber).toString());
        loadingLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams
                = (RelativeLayout.LayoutParams) passengerListView.getLayoutParams();
        layoutParams.height = ViewUtils2.dp2px(context, selectedTypes.size() * 50 + 2);
        passengerListView.setLayoutParams(layoutParams);
        passengerListView.setAdapter(
                new NumberListAdapter(
                        context, params.selectedTypes, params.maxNumber, params.minNumber));
        // A rebuilt list starts with no pending tap.
        selectionPending = false;
        // indexOf gives -1 when maxNumber is not among the entries.
        int selectIndex = selectedTypes.indexOf(params.maxNumber);
        passengerListView.setSelection(selectIndex);
    }

    private void buildContent() {
        LogUtils2.info(LOG_TAG, "@updateNewNumPickerList....");
        loadingLayout.setVisibility(View.GONE);
        // The map is created only when it is absent or empty, as a copy of the model's selected
        // numbers if present, otherwise from each item's default count by type. Later calls keep
        // the user's counts.
        if (countMap == null || countMap.size() == 0) {
            if (params.selectedNumbers != null) {
                countMap = params.selectedNumbers.clone();
            } else {
                countMap = new SparseIntArray(4);
                if (params.numberItems != null) {
                    for (BtsPassengerNumInfo.BtsNumberItem info : params.numberItems) {
                        if (info != null) {
                            countMap.put(info.type, info.defaultNum);
                        }
                    }
                }
            }
        }
        // totalCount is recomputed from the map each time; for example {1: 2, 2: 1} gives 3.
        totalCount = 0;
        if (countMap.size() > 0) {
            for (int i = 0; i < countMap.size(); i++) {
                totalCount += countMap.valueAt(i);
            }
        }
        // The adapter writes into countMap itself, so this map holds the latest counts without
        // copying them back.
        passengerListView.setAdapter(
                new NumberPickerAdapter(context, params, countMap, hasPregnant, totalCount, this));
        // The caller receives the initial counts only once, on the first build.
        if (firstLoad && callback != null) {
            callback.onNumbersChanged(countMap, hasPregnant);
            firstLoad = false;
        }
    }

    @Override
    protected void onExtraClick() {
        if (isNewStyle) {
            super.onExtraClick();
            // super.onExtraClick always runs first; confirming with zero passengers then does
            // nothing and keeps the popup open.
            if (totalCount != 0) {
                // The close callback is turned off before dismissing, and the result is reported
                // after the popup is dismissed.
                super.setCloseCallbackEnabled(false);
                dismiss();
                LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance()
                        .append("currentTCount=").append(totalCount)
                        .append(", hasPregnant=").append(hasPregnant).toString());
                if (callback != null) {
                    callback.onTypeNumChanged(totalCount, countMap, hasPregnant);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_passenger_num_picker;
    }

    public PassengerNumPickerView(@NonNull Activity context, PsgNumPickerView callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        super.setDismissCallback(new OnDismissListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onDismiss2() {
                // onPickerDone runs on every dismiss, but refreshDisplay runs only when no
                // old-style tap happened and no passenger is counted.
                if (callback != null) {
                    callback.onPickerDone();
                    if (!selectionPending && totalCount == 0) {
                        callback.refreshDisplay();
                    }
                }
            }
        });
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onPregnantChanged(boolean isChecked) {
        hasPregnant = isChecked;
        // Op 1 means checked and 2 means unchecked.
        OmegaTracker.createEventBuilder("beat_p_x_trip_pregnant_ck")
                .add("op", isChecked ? 1 : 2).report();
    }

    @Override
    public void onTypeCountChanged(int total, int type, int action) {
        // The adapter's running total is mirrored here for onExtraClick and the dismiss check;
        // only types 2 and 3 report events.
        totalCount = total;
        if (2 == type) {
            OmegaTracker.createEventBuilder("beat_p_x_trip_num_child_ck")
                    .add("ck_op", action).report();
        } else if (3 == type) {
            OmegaTracker.createEventBuilder("beat_p_x_trip_num_kid_ck")
                    .add("ck_op", action).report();
        }
    }

    @Override
    public void onTotalChanged(int action, int totalCount) {
        // The totalCount parameter shadows the field and carries the adapter's selectedSum; action
        // 1 is the cap toast and 2 is a shown alert.
        if (1 == action) {
            OmegaTracker.createEventBuilder("beat_p_x_order_toast_sw")
                    .add("text", params.tips).report();
        } else if (2 == action) {
            OmegaTracker.createEventBuilder("beat_p_x_trip_num_red_sw")
                    .add("red_op", totalCount).report();
        }
    }
}
