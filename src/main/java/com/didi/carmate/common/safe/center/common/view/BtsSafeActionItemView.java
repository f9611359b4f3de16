/*
 * A ConstraintLayout row for one safety action. bindData copies an Action's type, recording flag,
 * last record timestamp and voice length into fields, picks an icon by type, styles the title by
 * module type and fills the description. A click hands back the action together with whatever
 * description text is visible at that moment. While a "record" action is recording, callers tick
 * refreshRecordTime with elapsed seconds, and formatRecordTime turns that into an HH:mm:ss clock
 * shown in the description. setDesc clears the cached record length on each bind, so the first
 * tick after a rebind reads it again from SafeRecordManager's record store, keyed by item
 * position.
 */
package com.didi.carmate.common.safe.center.common.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.safe.recorder.SafeRecordManager;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsTextView;

public class BtsSafeActionItemView extends ConstraintLayout {
    private final String logTag = "BtsSafeActionItemView";

    /**
     * Stays -1 until a successful bind; formatRecordTime uses it as the key into the record store.
     */
    private int itemPosition = -1;
    private String actionType = "unknown";
    private ImageView iconView;
    private BtsTextView titleView;
    private ImageView descIconView;
    private BtsTextView descView;

    private boolean recording;
    private int lastRecordTs;
    private int voiceLength;
    /**
     * Fallback text shown instead of the clock when the elapsed time is negative or the record
     * length is not yet known.
     */
    private String recordDescText = "";
    private int recordTotalLength;
    /**
     * Set once recordTotalLength has been read for the current binding; setDesc and a negative
     * tick clear it so the length is fetched again.
     */
    private boolean recordInitialized;

    public interface ActionClickListener {
        void onClick(BtsSheroListModel.Action action, String descText);
    }

    public BtsSafeActionItemView(Context context) {
        this(context, null);
    }

    public BtsSafeActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsSafeActionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ResIds.layout.bts_safe_action_item_view, this);
        iconView = findViewById(ResIds.id.bts_safe_action_ic);
        titleView = findViewById(ResIds.id.bts_safe_action_title);
        descIconView = findViewById(ResIds.id.bts_safe_action_desc_ic);
        descView = findViewById(ResIds.id.bts_safe_action_desc);
    }

    public void bindData(final BtsSheroListModel.Action action, int dataIndex, int moduleType,
                         final ActionClickListener listener) {
        // A null type returns before any field is touched, so the view keeps the previous
        // binding's state, text and click listener.
        if (action.type == null) {
            Logger.get().error("BtsSafeActionItemView", "bindData...type is null!!!");
            return;
        }
        itemPosition = dataIndex;
        actionType = action.type;
        recording = action.isRecording();
        lastRecordTs = action.lastRecordTs;
        voiceLength = action.voiceLength;
        updateIcon();

        // Module type 2 gets a plain title and the tool panel background; any other value gets a
        // fake-bold title and leaves the background unchanged.
        if (2 == moduleType) {
            TextPaint tp = titleView.getPaint();
            if (tp != null) {
                tp.setFakeBoldText(false);
            }
            titleView.setText(action.title);
            setBackground(getContext().getResources().getDrawable(ResIds.drawable.bts_safe_panel_tool_bg));
        } else {
            TextPaint tp = titleView.getPaint();
            if (tp != null) {
                tp.setFakeBoldText(true);
            }
            titleView.setText(action.title);
        }

        // setDesc reads recording and actionType, so it must run after those fields are assigned
        // above.
        setDesc(action.desc);
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The text is read at click time, so a running record clock is passed rather than
                // the bound message.
                listener.onClick(action, getDescText());
            }
        });
    }

    private String getDescText() {
        // A description hidden by setDesc yields an empty string.
        if (descView != null && descView.getVisibility() == View.VISIBLE) {
            return descView.getText().toString();
        }

        return "";
    }

    /**
     * Returns true only when this row is a recording "record" action and its text was replaced;
     * false tells the caller nothing was updated.
     */
    public boolean refreshRecordTime(int passedSecond) {
        if (recording && descView != null && actionType != null
                && actionType.equals("record")) {
            descView.setText(formatRecordTime(passedSecond));
            return true;
        } else {
            return false;
        }
    }

    private void updateIcon() {
        if (actionType == null) {
            Logger.get().info(logTag, "setIcon...type is null!!!");
            return;
        }
        switch (actionType) {
            case "phone":
                iconView.setImageResource(ResIds.drawable.bts_safe_panel_phone);
                break;
            case "record":
                iconView.setImageResource(ResIds.drawable.bts_safe_panel_record);
                break;
            case "location":
                iconView.setImageResource(ResIds.drawable.bts_safe_panel_location);
                break;
            case "check":
                iconView.setImageResource(ResIds.drawable.bts_safe_panel_check);
                break;
            case "insurance":
                iconView.setImageResource(ResIds.drawable.bts_safe_panel_insurance);
                break;
            case "contacter":
                iconView.setImageResource(ResIds.drawable.bts_safe_panel_contacter);
                break;
            default:
                Logger.get().info(logTag, "setIcon...type is invalid!!! type=" + actionType);
                break;
        }
    }

    private void setDesc(BtsRichInfo desc) {
        // Size and colour are reset on every bind, so a reused view starts from the same style
        // before the rich info is applied.
        descView.setTextSize(12);
        descView.setTextColor(getResources().getColor(ResIds.color.bts_text_hint_color));
        recordDescText = "";
        recordInitialized = false;
        if (desc != null) {
            desc.bindView(descView, descIconView);
        } else {
            // With no description, both the text and its icon are hidden.
            descView.setVisibility(View.GONE);
            descIconView.setVisibility(View.GONE);
        }
        // For a recording "record" action, the plain message replaces the rich content and is
        // forced visible even when desc was null. It is also kept as the clock's fallback.
        if (recording && actionType != null
                && actionType.equals("record")) {
            recordDescText = (desc != null && desc.message != null) ? desc.message : "";
            descView.setText(recordDescText);
            descView.setVisibility(View.VISIBLE);
        }
    }

    // Formats the elapsed recording time as HH:mm:ss; falls back to the description text.
    private String formatRecordTime(int passedSecond) {
        // A negative tick clears the cached length so the next valid tick re-reads it.
        if (passedSecond < 0) {
            recordInitialized = false;
            return recordDescText;
        }
        if (!recordInitialized) {
            // A negative length counts as not available yet: the fallback is returned and the read
            // is retried on the next tick.
            recordTotalLength = SafeRecordManager.getInstance().getRecordStore().getRecord(itemPosition).getRecordLength();
            if (recordTotalLength < 0) {
                return recordDescText;
            } else {
                recordInitialized = true;
            }
        }
        int deltaTs = 0;
        // Only the part of lastRecordTs beyond the stored length is subtracted. For example,
        // lastRecordTs 100 with length 90 gives 10, and voiceLength 50 plus 5 passed seconds then
        // gives 45 seconds.
        if (lastRecordTs > recordTotalLength) {
            deltaTs = lastRecordTs - recordTotalLength;
        }
        int time = voiceLength + passedSecond - deltaTs;
        // Example: a time of 3725 gives total 62, second 5, hour 1 and minute 2, which prints as
        // "01:02:05".
        int total = time / 60;
        int second = time % 60;
        int hour = total / 60;
        int minute = total % 60;
        StringBuilder sb = new StringBuilder();
        // Each part under 10 gets a leading zero; hours of 10 or more print as they are, with no
        // upper limit.
        if (hour < 10) {
            sb.append("0");
            sb.append(hour);
            sb.append(":");
        } else {
            sb.append(hour);
            sb.append(":");
        }
        if (minute < 10) {
            sb.append("0");
            sb.append(minute);
            sb.append(":");
        } else {
            sb.append(minute);
            sb.append(":");
        }
        if (second < 10) {
            sb.append("0");
            sb.append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }
}
