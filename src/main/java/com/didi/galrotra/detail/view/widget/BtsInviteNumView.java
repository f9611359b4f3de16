/*
 * A vertical half-screen picker for a seat or passenger count. bind stores the mode, the allowed
 * maximum and the current selection, then setupSeatList wires a ListView to the inner adapter and
 * sets the header. The adapter decides how many rows exist, while maxNum decides which of them are
 * enabled. A tap on an enabled row reports its 1-based number through SeatPickListener.
 */
package com.didi.galrotra.detail.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.widget.BtsHalfScreenHeaderLayout;
import com.didi.galrotra.detail.R;

public class BtsInviteNumView extends LinearLayout {

    public interface SeatPickListener {
        void onSelect(int num, String detail);

        void onCancel();
    }

    private boolean isDriver;
    private boolean isPersonal;
    private int selectedNum = 0; //注意NumTag是从1开始的
    /**
     * Highest selectable number; rows at positions equal to or beyond it are greyed and their taps
     * ignored.
     */
    private int maxNum = 0;
    private SeatPickListener listener;
    private LayoutInflater inflater;

    public BtsInviteNumView(Context context) {
        this(context, null);
    }

    public BtsInviteNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsInviteNumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.inflate(context, R.layout.bts_invite_num_picker, this);
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    /**
     * @param maxNum    最大值
     * @param selectedNum 选中值
     * @param listener  选择回调
     */
    public void bind(boolean isDriver, boolean isPersonal, int maxNum, int selectedNum, SeatPickListener listener) {
        this.isDriver = isDriver;
        this.isPersonal = isPersonal;
        this.maxNum = maxNum;
        this.selectedNum = selectedNum;
        this.listener = listener;

        // A non-positive maximum falls back to 6 for drivers and 4 otherwise.
        if (this.maxNum <= 0) {
            if (this.isDriver) {
                this.maxNum = 6;
            } else {
                this.maxNum = 4;
            }
        }
        setupSeatList();
    }

    /**
     * Returns false and leaves the list unbound when no listener was given. The adapter reads the
     * outer fields on every call, so later field changes show up on its next redraw.
     */
    private boolean setupSeatList() {
        if (listener == null) {
            return false;
        }

        ListView seatList = (ListView) findViewById(R.id.bts_list_seats);
        SeatNumAdapter adapter = new SeatNumAdapter();
        seatList.setAdapter(adapter);
        seatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int id, long l) {
                // Positions are 0-based, so tapping the third row reports 3, and only when maxNum
                // is above the position. The detail argument is always empty.
                if (maxNum > id) {
                    if (listener != null) {
                        listener.onSelect(id + 1, "");
                    }
                    //统计
                    if (isDriver) {
                        OmegaTracker.forwardEvent("beat_d_ylw_seat_num_ck", null);
                    } else {
                        if (!isPersonal) {
                            OmegaTracker.forwardEvent("beat_p_ylw_pnum_num_ck", null);
                        } else {
                            OmegaTracker.forwardEvent("beat_p_ylw_pernum_num_ck", null);
                        }
                    }
                }
            }
        });

        BtsHalfScreenHeaderLayout header = (BtsHalfScreenHeaderLayout) findViewById(R.id.bts_invite_num_title);
        header.setCancelAction(ResourceStrings.getString2(R.string.bts_invite_popup_cancel), new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Passengers see a second header line with the maximum only when fewer rows are selectable
        // than shown. Example: 4 rows and maxNum 2 give the tip with 2, and rows 3 and 4 are
        // greyed.
        if (!isDriver) {
            if (maxNum < adapter.getCount()) {
                header.setTwoTitles(ResourceStrings.getString2(R.string.bts_passenger_number_title), ResourceStrings.getFormattedString(R.string.bts_passenger_number_max_tip2, new Object[]{Integer.valueOf(maxNum)}));
            } else {
                header.setTitle(ResourceStrings.getString2(R.string.bts_passenger_number_title), false);
            }
        } else {
            header.setTitle(ResourceStrings.getString2(R.string.bts_driver_seat_number_title), false);
        }
        return true;
    }

    private class SeatNumAdapter extends BaseAdapter {

        /**
         * Drivers always get 6 rows. Passengers get the dynamic config value, and 4 is used both
         * as its default and for a non-positive value.
         */
        @Override
        public int getCount() {
            if (isDriver) {
                return 6;
            }
            int maxNumber = BtsDynamicConfig.getInstance().getValue("bts_publish_city_config", "passenger_create_num_max", Integer.valueOf(4)).intValue();
            return maxNumber > 0 ? maxNumber : 4;
        }

        public String formatNumText(int tag) {
            if (isDriver) {
                return ResourceStrings.getFormattedString(R.string.bts_seat_format, new Object[]{Integer.valueOf(tag + 1)});
            } else {
                return ResourceStrings.getFormattedString(R.string.bts_passenger_count, new Object[]{Integer.valueOf(tag + 1)});
            }
        }

        @Override
        public Object getItem(int id) {
            return formatNumText(id);
        }

        @Override
        public long getItemId(int id) {
            // Every row reports id 0; the click handler uses the position instead.
            return 0;
        }

        @Override
        public View getView(int id, View v, ViewGroup parent) {
            if (v == null) {
                v = inflater.inflate(R.layout.bts_invite_number_item, parent, false);
            }

            TextView textView = (TextView) v.findViewById(R.id.bts_number_textview);

            // The base color is set first because recycled rows keep the color from their last
            // use. The disabled grey is applied after the highlight, so it wins when the selection
            // lies beyond maxNum.
            textView.setTextColor(getResources().getColor(R.color.bts_cm_333333));

            if (selectedNum == id + 1) {
                textView.setTextColor(getResources().getColor(R.color.bts_cm_fc9153));
            }
            if (maxNum <= id) { //不可选的
                textView.setTextColor(getResources().getColor(R.color.bts_cm_cccccc));
            }

            textView.setText(formatNumText(id));

            return v;
        }
    }
}
