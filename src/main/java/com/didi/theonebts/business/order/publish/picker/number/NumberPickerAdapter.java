/*
 * Backs the per-type passenger list. Each row shows one item from the picker model with a count,
 * minus and plus buttons, and either a pregnant checkbox, a description or an alert. Counts live
 * in the SparseIntArray handed in by the caller and are changed in place, so the caller's map
 * always holds the current choice. currentTotal tracks the sum of the counts and gates the plus
 * buttons. Every accepted press updates the map and the total, calls notifyDataSetChanged so all
 * rows rebind, and reports to OnNumChangeListener.
 */
package com.didi.theonebts.business.order.publish.picker.number;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.BtsRichView;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.SelectorBuilder;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.order.publish.api.picker.BtsPassengerNumInfo;
import com.didi.theonebts.business.order.publish.api.picker.PsgNumPickerModel;

public class NumberPickerAdapter extends BaseAdapter {
    private static final String TAG = "numPicker";

    private OnNumChangeListener listener;
    private Context context;
    /**
     * Supplies the row items, the cap totalNumber and the tips shown when the cap is hit.
     */
    private PsgNumPickerModel passengerNumInfo;
    /**
     * Count per item type, shared with the creator and written on every accepted press; a type
     * with no entry reads as 0.
     */
    private SparseIntArray counts;

    /**
     * Sum of the type values of rows whose count fell to zero and showed an alert. For example,
     * dropping a type 2 row to zero adds 2, and pressing plus on that row while its alert shows
     * takes the 2 back.
     */
    private int selectedSum;
    private boolean hasPregnant;
    /**
     * Running sum of all counts. The creator passes it in and each accepted press changes it by
     * one; plus buttons are enabled only while it is below totalNumber.
     */
    private int currentTotal;

    NumberPickerAdapter(Context context,
                        @NonNull PsgNumPickerModel passengerNumInfo,
                        @NonNull SparseIntArray types,
                        boolean hasPreg,
                        int total,
                        OnNumChangeListener l) {
        super();
        this.context = context;
        this.listener = l;
        this.passengerNumInfo = passengerNumInfo;
        this.counts = types;
        this.hasPregnant = hasPreg;
        this.currentTotal = total;
        LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                .append("maxTotalCount=").append(passengerNumInfo.totalNumber)
                .append(", currentTCount=").append(currentTotal)
                .append(", hasPregnant=").append(hasPreg)
                .toString());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public int getCount() {
        // A null item list gives an empty list instead of an exception.
        return passengerNumInfo.numberItems == null ? 0 : passengerNumInfo.numberItems.size();
    }

    @Override
    public Object getItem(int position) {
        return passengerNumInfo.numberItems == null ? null : passengerNumInfo.numberItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bts_passenger_number_item, parent, false);
            holder = new ViewHolder();
            holder.richTitle = (BtsRichView) convertView.findViewById(R.id.bts_num_title_view);
            holder.ageInfo = (TextView) convertView.findViewById(R.id.bts_num_age_info_view);
            holder.descView = (TextView) convertView.findViewById(R.id.bts_num_desc_view);
            holder.alertView = (TextView) convertView.findViewById(R.id.bts_num_alert_view);
            holder.subButton = convertView.findViewById(R.id.bts_sub_num_view);
            holder.addButton = convertView.findViewById(R.id.bts_add_num_view);
            holder.countView = (TextView) convertView.findViewById(R.id.bts_num_count_view);
            holder.pregnantCheck = (CheckBox) convertView.findViewById(R.id.bts_num_pregnant_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only positions below getCount are bound, so numberItems is non-null here.
        final BtsPassengerNumInfo.BtsNumberItem item = passengerNumInfo.numberItems.get(position);
        final int settingType = item.type;
        holder.richTitle.getTv().getPaint().setFakeBoldText(true);
        item.title.bindView(holder.richTitle);
        if (!TextUtils.isEmpty(item.ageDesc)) {
            holder.ageInfo.setVisibility(View.VISIBLE);
            holder.ageInfo.setText(item.ageDesc);
        } else {
            holder.ageInfo.setVisibility(View.GONE);
        }
        // SparseIntArray returns 0 for a missing type. The click handlers below start from this
        // boxed value, and it is refreshed each time the row rebinds.
        final Integer count = counts.get(settingType);
        holder.countView.setText(String.valueOf(count));
        // Selected means enabled: with totalNumber 4 and currentTotal 4, every plus button is
        // unselected and a press shows the tips instead.
        holder.addButton.setSelected(currentTotal < passengerNumInfo.totalNumber);
        // Type 1 must keep at least one passenger, so its minus needs a count above 1, while other
        // types may go down to 0. Pressing minus on a type 1 row at 1 shows the disable-sub-adult
        // toast.
        holder.subButton.setSelected(settingType == 1 ? count > 1 : count > 0);
        LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                .append("type=").append(settingType)
                .append(", num=").append(count).toString());
        // The checkbox replaces the description only for rows that have pregnant text and a
        // nonzero count. descView goes INVISIBLE rather than GONE, so it keeps its space in the
        // row.
        if (item.pregnant != null && !item.pregnant.isEmpty() && count > 0) {
            holder.pregnantCheck.setVisibility(View.VISIBLE);
            holder.pregnantCheck.setText(new RichInfoText(item.pregnant));
            holder.descView.setVisibility(View.INVISIBLE);
            // The listener is attached before the setChecked call below. On a recycled checkbox
            // whose old state differs, restoring hasPregnant fires the listener and reports the
            // same value again.
            holder.pregnantCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                            .append("NewNumPicker PregnantCheckedChanged, isChecked=")
                            .append(isChecked).toString());
                    hasPregnant = isChecked;
                    if (listener != null) {
                        listener.onPregnantChanged(hasPregnant);
                    }
                }
            });
            holder.pregnantCheck.setChecked(hasPregnant);
        } else {
            holder.pregnantCheck.setVisibility(View.GONE);
            if (item.desc != null && !item.desc.isEmpty() && count > 0) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(new RichInfoText(item.desc));
            } else {
                holder.descView.setVisibility(View.INVISIBLE);
            }
        }
        // Backgrounds are built only once per row view; a recycled view keeps the one it already
        // has.
        if (holder.subButton.getBackground() == null) {
            ViewUtils2.setViewBackground(holder.subButton, createBackground(R.drawable.bts_psg_sub_num_ic));
        }
        if (holder.addButton.getBackground() == null) {
            ViewUtils2.setViewBackground(holder.addButton, createBackground(R.drawable.bts_psg_add_num_ic));
        }

        final BtsRichInfo alert = item.alert;
        final ViewHolder finalHolder = holder;
        // One listener serves both buttons and tells them apart by view id. It captures the count,
        // type, alert and holder from this bind, and these stay current because every accepted
        // press rebinds the rows.
        View.OnClickListener numButtonListener = new View.OnClickListener() {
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
                final int vid = v.getId();
                if (vid == R.id.bts_sub_num_view) {
                    if (v.isSelected()) {
                        // On a selected minus, the total and this type's count each drop by one
                        // before the map is written.
                        currentTotal--;
                        int cnt = count;
                        cnt--;
                        LogUtils2.info(TAG, String.format("bts_sub_num_view, type=%d, count=%d", settingType, cnt));
                        counts.put(settingType, cnt);
                        // Reaching zero on a row with alert text shows the alert in place of the
                        // description. The text is set only while the alert view is still empty,
                        // and the type is added to selectedSum, which is reported with action 2.
                        if (cnt == 0 && alert != null && !alert.isEmpty()) {// 触发提醒
                            if (TextUtils.isEmpty(finalHolder.alertView.getText())) {
                                finalHolder.alertView.setText(new RichInfoText(alert));
                            }
                            finalHolder.descView.setVisibility(View.INVISIBLE);
                            finalHolder.alertView.setVisibility(View.VISIBLE);
                            selectedSum += settingType;
                            if (listener != null) {
                                listener.onTotalChanged(2, selectedSum);
                            }
                        }
                        // Every row must rebind because currentTotal changes the plus state of all
                        // rows, not only this one.
                        notifyDataSetChanged();
                        if (listener != null) {
                            // Action 2 marks a decrease; the add path below reports 1.
                            listener.onTypeCountChanged(currentTotal, settingType, 2);
                        }
                    } else if (settingType == 1) {
                        LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                                .append("bts_sub_num_view toastShow...")
                                .append("type=").append(settingType).toString());
                        ToastHelper.showShortInfo(
                                context, ResourceStrings.getString2(R.string.bts_publish_disable_sub_adult));
                    }
                } else if (vid == R.id.bts_add_num_view) {
                    if (v.isSelected()) {
                        currentTotal++;
                        // getView never touches alertView, so an alert stays visible across
                        // rebinds until a plus press here hides it. That press also restores the
                        // description and takes the type back out of selectedSum.
                        if (finalHolder.alertView.getVisibility() == View.VISIBLE) {
                            finalHolder.alertView.setVisibility(View.GONE);
                            finalHolder.descView.setVisibility(View.VISIBLE);
                            if (selectedSum > 0) {
                                selectedSum -= settingType;
                            }
                        }
                        int cnt = count;
                        cnt++;
                        LogUtils2.info(TAG, String.format("bts_add_num_view, type=%d, count=%d", settingType, cnt));
                        counts.put(settingType, cnt);
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onTypeCountChanged(currentTotal, settingType, 1);
                        }
                    } else if (!TextUtils.isEmpty(passengerNumInfo.tips)) {
                        LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                                .append("bts_add_num_view toastShow...")
                                .append("type=").append(settingType).toString());
                        ToastHelper.showShortInfo(context, passengerNumInfo.tips);
                        if (listener != null) {
                            listener.onTotalChanged(1, selectedSum);
                        }
                    }
                }
            }
        };

        // Each button's touch area grows by 3dp on every side.
        int dp = ViewUtils2.dp2px(context, 3.0F);
        ViewUtils2.expandTouchArea(holder.subButton, dp, dp, dp, dp);
        ViewUtils2.expandTouchArea(holder.addButton, dp, dp, dp, dp);

        holder.subButton.setOnClickListener(numButtonListener);
        holder.addButton.setOnClickListener(numButtonListener);

        return convertView;
    }

    /**
     * The selected state shows the drawable as is and every other state shows a grey-tinted copy,
     * matching the selected-means-enabled rule in getView.
     */
    private StateListDrawable createBackground(@DrawableRes int drawableId) {
        return new SelectorBuilder(context)
                .setSelectedRes(drawableId)
                .setDefault(BtsUtils.getTintedDrawable(context, drawableId, R.color.bts_cm_cccccc))
                .getStateDrawable();
    }

    /**
     * Row views are looked up once and kept in the row's tag.
     */
    private class ViewHolder {
        BtsRichView richTitle;
        TextView ageInfo;
        TextView descView;
        TextView alertView;
        View subButton;
        View addButton;
        TextView countView;
        CheckBox pregnantCheck;

        private ViewHolder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * onTotalChanged uses action 1 for the cap toast and 2 for a shown alert. onTypeCountChanged
     * uses 1 for plus and 2 for minus, and passes the new total.
     */
    public interface OnNumChangeListener {
        void onPregnantChanged(boolean isChecked);
        void onTotalChanged(int action, int totalCount);
        void onTypeCountChanged(int total, int type, int action);
    }
}
