/*
 * Toggle button made of a title and an icon that flips between selected and unselected on each
 * click, then tells an optional listener. The selected state lives on the button itself. A color
 * state list on the title and the root background drawable follow that state, and the title is
 * also bolded while selected. The icon and text start from resource defaults and can be replaced
 * through setText and setIcon.
 */
package com.didi.carmate.detail.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.detail.DetailResources;

public class BtsQuestionEvlButton extends FrameLayout implements View.OnClickListener {

    private View container;
    private TextView titleTv;
    private ImageView iconIv;

    private OnStateChangeListener listener;

    public BtsQuestionEvlButton(Context context) {
        this(context, null);
    }

    public BtsQuestionEvlButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsQuestionEvlButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as the parent returns this view, so container is the button itself,
        // and onClick reads its selected state back through isSelected.
        container = LayoutInflater.from(context).inflate(DetailResources.Layout.bts_question_evl_btn, this);
        titleTv = findViewById(DetailResources.Id.bts_question_evl_tv);
        iconIv = findViewById(DetailResources.Id.bts_question_evl_img);

        container.setBackgroundResource(DetailResources.Drawable.bts_detail_qe_root_bg);
        // A color state list, so the title color follows the selected flag that setAllSelected
        // puts on it.
        titleTv.setTextColor(getResources().getColorStateList(DetailResources.Color.bts_detail_tab_color));
        iconIv.setImageResource(DetailResources.Drawable.bts_qu_evl_pos_icon);

        // The click listener is registered on the button itself, so a tap anywhere on it toggles
        // the state.
        container.setClickable(true);
        container.setOnClickListener(this);
    }

    private void setAllSelected(boolean selected) {
        container.setSelected(selected);
        titleTv.setSelected(selected);
    }

    public void setText(String text) {
        if (titleTv == null) {
            return;
        }
        titleTv.setText(text);
    }

    public void setIcon(int resId) {
        if (iconIv == null) {
            return;
        }
        iconIv.setImageResource(resId);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Example: the first click finds isSelected false, so it selects, bolds the title and
        // calls onSelected; a second click undoes all three and calls onDeselected.
        if (isSelected()) {
            setAllSelected(false);
            if (titleTv != null) {
                titleTv.getPaint().setFakeBoldText(false);
            }
            if (listener != null) {
                listener.onDeselected();
            }
        } else {
            setAllSelected(true);
            if (titleTv != null) {
                titleTv.getPaint().setFakeBoldText(true);
            }
            if (listener != null) {
                listener.onSelected();
            }
        }
    }

    /**
     * Both callbacks run after the visual state and title weight have already changed.
     */
    interface OnStateChangeListener {
        void onSelected();

        void onDeselected();
    }
}
