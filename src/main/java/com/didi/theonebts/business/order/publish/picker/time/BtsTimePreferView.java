/*
 * Shows an optional checkbox under the time picker, driven by a server preference object.
 * bindPrefer sets the label, the initial checked state and the preference type. updateVisibility
 * shows the box only when the picked time falls inside one of the preference's minute-of-day
 * segments. Type 12 also rebuilds the label from the picked time. The hosting panel reads
 * getPreferValue and getLastSetupDesc on confirm, and user clicks on type 12 send a tracking
 * event.
 */
package com.didi.theonebts.business.order.publish.picker.time;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.didi.galrotra.common.utils.CalendarWrapper;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.picker.BtsTimePickerApiInfo;

public class BtsTimePreferView extends FrameLayout {
    private static final String LOG_TAG = "timePointPicker";
    private CheckBox checkBox;
    /**
     * Null until the first non-null bindPrefer. A later null bind hides the view but leaves this
     * reference in place, so updateVisibility still evaluates the old preference.
     */
    private BtsTimePickerApiInfo.BtsTimePrefer prefer;

    /**
     * Starts at 3 and is replaced by setUpDesc on each non-null bind. It is still returned by
     * getLastSetupDesc when no preference was ever bound.
     */
    private int preferType = 3;

    public BtsTimePreferView(Context context) {
        this(context, null);
        // never runs; only references the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsTimePreferView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsTimePreferView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.bts_time_prefer_view, this);
        checkBox = (CheckBox) findViewById(R.id.bts_psg_time_prefer_view);
        // On API 16 and below, the frame's own left padding is set to the checkbox's left padding
        // plus the checkbox size dimension. The other sides copy the checkbox padding.
        if (Build.VERSION.SDK_INT <= 16) {
            int checkWidth = (int) getContext().getResources().getDimension(R.dimen.bts_bts_pay_checkbox_size);
            int left = checkBox.getPaddingLeft() + checkWidth;
            int right = checkBox.getPaddingRight();
            int top = checkBox.getPaddingTop();
            int bottom = checkBox.getPaddingBottom();
            setPadding(left, top, right, bottom);
        }
        checkBox.setOnClickListener(new OnClickListener() {
            {
                // never runs; only references the hotpatch Hack class
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View view) {
                // CompoundButton toggles before it calls the click listener, so isChecked already
                // holds the new state here.
                trackCheck(checkBox.isChecked());
            }
        });
    }

    /**
     * An explicit timeIndex wins. When it is -1, an unchecked preference resolves to 0 and a
     * checked one resolves to the type itself. Example: setUpDesc 5, timeIndex -1, checked true
     * resolves to 5.
     */
    private int resolveTimeIndex(@NonNull BtsTimePickerApiInfo.BtsTimePrefer prefer, int preferType) {
        if (-1 != prefer.timeIndex) {
            return prefer.timeIndex;
        }
        if (!prefer.checked) {
            return 0;
        }
        return preferType;
    }

    public void bindPrefer(@Nullable BtsTimePickerApiInfo.BtsTimePrefer prefer) {
        if (prefer == null) {
            setVisibility(GONE);
            return;
        }
        this.prefer = prefer;
        preferType = this.prefer.setUpDesc;
        LogUtils2.info(LOG_TAG, ReusableStringBuilder.getInstance().append("TimePointPicker timePreferShow ")
                .append("type=").append(preferType)
                .toString());
        int checkValue = resolveTimeIndex(this.prefer, preferType);

        // The box is checked only when the resolved value equals the type. With setUpDesc 5 and
        // timeIndex 0 it stays unchecked, while timeIndex 5 checks it.
        checkBox.setChecked(preferType == checkValue);
        // For type 12 the label is left alone here, because updateVisibility rebuilds it from the
        // picked time.
        if (12 != preferType) {
            checkBox.setText(this.prefer.text);
        }
    }

    public void updateVisibility(CalendarWrapper time) {
        if (null == prefer) {
            return;
        }
        if (12 == preferType) {
            String timeStr = DateUtil.formatDayLabelWithTime(time.getTimeInMillis(), true);
            SpannableStringBuilder sb = new SpannableStringBuilder(timeStr);
            int fontColor = getContext().getResources().getColor(R.color.bts_cm_fc9153);
            ForegroundColorSpan span = new ForegroundColorSpan(fontColor);
            // Colours the last five characters of the formatted day label, so that label must be
            // at least five characters long.
            int start = timeStr.length() - 5;
            int end = timeStr.length();
            sb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour span from growing over the appended
            // preference text, which stays in the default colour.
            sb.append(prefer.text);
            checkBox.setText(sb);
        }
        boolean pass = false;
        if (null != prefer.segmentConfList && prefer.segmentConfList.size() > 0) {
            // Minutes since midnight, compared with inclusive bounds. Example: 08:30 gives 510,
            // which passes a segment of 480 to 540.
            int timeMinutes = time.getHour() * 60 + time.getMinute();
            for (BtsTimePickerApiInfo.BtsSegmentConf segmentConf : prefer.segmentConfList) {
                if (timeMinutes >= segmentConf.startMinute &&
                        timeMinutes <= segmentConf.endMinute) {
                    pass = true;
                    break;
                }
            }
        }
        // INVISIBLE keeps the layout space. A null or empty segment list never passes, so the box
        // is hidden.
        setVisibility(pass ? VISIBLE : INVISIBLE);
    }

    public int getPreferValue() {
        // An unchecked box reports 0 rather than the type.
        return checkBox.isChecked() ? preferType : 0;
    }

    public int getLastSetupDesc() {
        return preferType;
    }

    private void trackCheck(boolean isChecked) {
        // Only type 12 is tracked, with op 1 for checked and 0 for unchecked.
        if (12 == preferType) {
            OmegaTracker.createEventBuilder("beat_p_nova_anytimego_ck")
                    .putParam("op", isChecked ? 1 : 0)
                    .send();
        }
    }
}
