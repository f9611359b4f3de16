/*
 * Lays out comment rating options side by side, one BtsStatisfactionView per option, with equal
 * widths. bindOptions rebuilds every child from the models and highlights the default choice.
 * Clicks only report the option's rateNum to the listener and do not change highlighting
 * themselves. The caller applies the new highlight through updateSelection.
 */
package com.didi.carmate.detail.view.widget.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.carmate.detail.net.model.BtsDetailModelV3;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价选项的容器
 *
 */
public class BtsCommentOptionLayout extends LinearLayout {

    private List<BtsStatisfactionView> optionViews;
    private OptionSelectListener selectListener;

    private LinearLayout.LayoutParams itemParams;

    public interface OptionSelectListener {
        void onSelect(int rateNum);
    }

    public BtsCommentOptionLayout(Context context) {
        this(context, null);
    }

    public BtsCommentOptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCommentOptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        optionViews = new ArrayList<>(3);
        initLayout();
    }

    private void initLayout() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        // Weight 1 with wrap_content makes all items share the row width equally; one params
        // object is used for every item.
        itemParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    public void bindOptions(List<BtsDetailModelV3.CommentOption> models, int defaultChoice) {
        // Clears both the children and the list so that repeated binds do not stack options.
        removeAllViews();
        optionViews.clear();

        for (BtsDetailModelV3.CommentOption model : models) {
            BtsStatisfactionView item = new BtsStatisfactionView(getContext());
            final int rateNum = model.rateNum;
            // An option whose rateNum equals defaultChoice starts enlarged; a defaultChoice that
            // matches no option leaves all options small.
            if (defaultChoice == rateNum) {
                item.setLargeStyle(true);
                item.resetAnimation();
            }

            String text = model.commentText;
            item.update(rateNum,
                    text,
                    rateNum == defaultChoice
            );
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(rateNum);
                    }
                }
            });
            this.addView(item, itemParams);

            optionViews.add(item);
        }
    }

    public void setOnSelectListener(OptionSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Enlarges every view whose emotionType equals rateNum and restarts its animation; all other
     * views go back to the small style.
     */
    public void updateSelection(int rateNum) {
        for (BtsStatisfactionView view : optionViews) {
            if (view.emotionType == rateNum) {
                view.resetAnimation();
                view.setLargeStyle(true);
            } else {
                view.setLargeStyle(false);
            }
        }
    }
}
