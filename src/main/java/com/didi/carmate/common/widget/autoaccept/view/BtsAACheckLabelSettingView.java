/*
 * Renders one single-choice label setting in two states. bindData stores the model and chooses
 * collapse or expand from its isCollapsed flag. Collapse shows the title, subtitle and arrow and
 * clears the labels; expand hides the subtitle and arrow and rebuilds the label grid. Tapping the
 * subtitle or arrow expands the view only while the arrow is visible, and then reports onExpand.
 * Labels are laid out three per row at equal width and carry their item value as a tag. A tap
 * re-marks every label by that value and reports the model name and chosen value to the
 * CheckLabelCallback.
 */
package com.didi.carmate.common.widget.autoaccept.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.autoaccept.model.BtsAACheckLabel;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsArrowView;
import com.didi.carmate.widget.ui.BtsCheckLable;

import java.util.List;

/**
 * 自动接单设置页视图控件：选择标签
 */
public class BtsAACheckLabelSettingView extends FrameLayout {

    private static final String TAG = "BtsAACheckLabelSettingView";

    private TextView titleView;

    private BtsArrowView foldArrow;

    private TextView subTitleView;

    private BtsFlowLayout labelContainer;

    /**
     * Used by expand, collapse and onLabelSelected. After a null bind it stays null, and expand
     * and collapse then return without doing anything.
     */
    private BtsAACheckLabel data;
    private CheckLabelCallback callback;

    public BtsAACheckLabelSettingView(Context context) {
        this(context, null);
    }

    public BtsAACheckLabelSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here: the layout is inflated into this view before initViews
     * looks up the children.
     */
    public BtsAACheckLabelSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, ResIds.Layout.bts_auto_accept_setting_check_label, this);

        initViews();
    }

    private void initViews() {
        titleView = findViewById(ResIds.Id.tv_aa_check_title);
        foldArrow = findViewById(ResIds.Id.iv_aa_check_fold);
        subTitleView = findViewById(ResIds.Id.tv_aa_check_sub_title);
        labelContainer = findViewById(ResIds.Id.fl_aa_check_container);

        // The arrow is visible only in the collapsed state, so this listener acts once per
        // collapse. Once expand hides the arrow, further taps do nothing.
        SafeClickListener listener = new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (isArrowVisible()) {
                    expand();
                    if (callback != null) {
                        callback.onExpand();
                    }
                }
            }
        };

        subTitleView.setOnClickListener(listener);
        foldArrow.setOnClickListener(listener);
    }

    public void setCallback(CheckLabelCallback callback) {
        this.callback = callback;
    }

    /**
     * A null model is logged and leaves the current views as they are.
     */
    public void bindData(BtsAACheckLabel data) {
        this.data = data;

        if (this.data == null) {
            Logger.log().error(TAG, "[bind] Null data.");
            return;
        }

        if (this.data.isCollapsed) { // 收起态
            collapse();
        } else { // 展开态打开checkbox
            expand();
        }
    }

    public boolean isArrowVisible() {
        return foldArrow.getVisibility() == View.VISIBLE;
    }

    /**
     * 展开
     */
    public void expand() {
        if (data == null) {
            return;
        }

        // 标题
        ViewUtils.show(titleView);
        if (data.title != null) {
            data.title.bindView(titleView);
        }

        // 隐藏副标题和箭头
        ViewUtils.hide(subTitleView, foldArrow);

        // 弹出可以打开的Checkbox
        ViewUtils.show(labelContainer);
        // Clearing first stops repeated expand calls from stacking duplicate labels.
        labelContainer.removeAllViews();
        updateLabels(data.checkLabelItemList);
    }

    private void updateLabels(List<BtsAACheckLabel.CheckLabelItem> labelList) {
        if (labelList == null || labelList.isEmpty()) {
            return;
        }
        // 最长的一项作为基准项
        int len = labelList.size();
        // The longest text by character count wins, not the widest when drawn. Ties keep the
        // earlier item, and a null maxText is replaced by the next item's text. For example, the
        // texts [null, "ab", "abc"] end with "abc".
        String maxText = null;
        for (int i = 0; i < len; i++) {
            BtsAACheckLabel.CheckLabelItem item = labelList.get(i);
            if (item != null) { // NPE check
                if (maxText == null) {
                    maxText = item.text;
                } else if (item.text != null && item.text.length() > maxText.length()) {
                    maxText = item.text;
                }
            }
        }

        // 计算标签的合理宽度
        BtsCheckLable tempLabel = new BtsCheckLable(getContext());
        // A throwaway label that is never added to the view is measured without constraints to get
        // the natural width of the longest text.
        tempLabel.setText(maxText);
        tempLabel.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Each label is as wide as the widest text, but at most a third of the screen width minus
        // 48dp; the leftover space is split into the two gaps of a row. For example, with 936px
        // available (a third is 312px) and a 200px widest label, the gap is (936 - 600) / 2 =
        // 168px. A 400px label is clamped to 312px, which gives a gap of 0.
        int maxAvailableWidth = (int) (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(48));
        int maxWidth = tempLabel.getMeasuredWidth();
        if (maxWidth > maxAvailableWidth / 3f) {
            Logger.log().error(TAG, StringUtils2.concat("[updateLabels] Fix item width. maxMeasureWidth=", maxWidth, " |maxAvailableWidth=", (int) (maxAvailableWidth / 3f)));
            maxWidth = (int) (maxAvailableWidth / 3f);
        }
        int itemHorizontalPadding = (int) ((maxAvailableWidth - maxWidth * 3) / 2f);
        int itemVertiacalPadding = ScreenUtils.dip2px(16);

        Logger.log().info(TAG, StringUtils2.concat("[updateLabels] tag=", maxText, " |maxWidth=", maxWidth, " |itemPadding=", itemHorizontalPadding));

        if (itemHorizontalPadding <= 0) {
            Logger.log().error(TAG, StringUtils2.concat("[updateLabels] Invalid item padding -> ", itemHorizontalPadding));
            itemHorizontalPadding = 0;
        }

        // A zero measured width stops the method before any label is added, leaving the container
        // empty.
        if(maxWidth == 0){
            Logger.log().error(TAG, StringUtils2.concat("[updateLabels] Invalid max width -> ", maxWidth));
            return;
        }

        // 依次添加标签
        len = labelList.size();
        for (int i = 0; i < len; i++) {
            final BtsAACheckLabel.CheckLabelItem item = labelList.get(i);
            if (item == null) {
                continue;
            }
            BtsCheckLable btsCheckLable = new BtsCheckLable(getContext());
            btsCheckLable.setIsMultiple(false);
            btsCheckLable.setText(item.text);
            btsCheckLable.getCheckLableTextView().setMaxLines(1);

            // The initial state comes from each item's select flag. Every item flagged 1 starts
            // selected, because nothing here limits it to one.
            if (item.isSelect()) {
                selectLabel(btsCheckLable);
            } else {
                unselectLabel(btsCheckLable);
            }

            // Only a change into the single-selected state reports a selection; the label's other
            // states are ignored.
            btsCheckLable.setClickCallBack(new BtsCheckLable.ClickCallback() {
                @Override
                public void clickcb(BtsCheckLable.CheckLableState checkLableState) {
                    if (checkLableState == BtsCheckLable.CheckLableState.BTS_CHECKLABLE_SELECTED_SINGLE) {
                        onLabelSelected(item);
                    }
                }
            });
            // Every label gets the same width. The column i % 3 and the row i / 3 decide the
            // margins. For example, item 4 is in the second column of the second row, so it gets
            // both the left gap and the 16dp top gap; items 0 to 2 get no top margin.
            MarginLayoutParams layoutParams = new MarginLayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i % 3 != 0) {
                layoutParams.leftMargin = itemHorizontalPadding;
            }
            if (i >= 3) {
                layoutParams.topMargin = itemVertiacalPadding;
            }
            btsCheckLable.setLayoutParams(layoutParams);

            // The inner group is stretched to the label width and centered, so short texts sit in
            // the middle of the equal-width cell. The gravity step applies only when the group is
            // a LinearLayout.
            ViewGroup checkLableGroup = btsCheckLable.getCheckLableGroup();
            ViewGroup.LayoutParams layoutParams1 = checkLableGroup.getLayoutParams();
            if (layoutParams1 != null) {
                layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                checkLableGroup.setLayoutParams(layoutParams1);
            }
            if (checkLableGroup instanceof LinearLayout) {
                ((LinearLayout) checkLableGroup).setGravity(Gravity.CENTER);
            }

            // The item value is the label's identity for onLabelSelected, so two items with the
            // same value are selected together.
            btsCheckLable.setTag(item.value);

            labelContainer.addView(btsCheckLable);
        }
    }

    /**
     * The selected state is applied and then replaced by the unavailable state, which the label
     * keeps. The bold, brand-colored text is what marks it as chosen.
     */
    private void selectLabel(BtsCheckLable checkLable) {
        if (checkLable == null) {
            return;
        }

        checkLable.setCheckLableState(BtsCheckLable.CheckLableState.BTS_CHECKLABLE_SELECTED_SINGLE);
        checkLable.setCheckLableState(BtsCheckLable.CheckLableState.BTS_CHECKLABLE_UNAVAILABLE);

        TextView textView = checkLable.getCheckLableTextView();
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setTextColor(getResources().getColor(ResIds.Color.bts_palette_text_brand));
    }

    /**
     * Resets the label to the unselected state, with normal weight and the minor text color.
     */
    private void unselectLabel(BtsCheckLable checkLable) {
        if (checkLable == null) {
            return;
        }
        checkLable.setCheckLableState(BtsCheckLable.CheckLableState.BTS_CHECKLABLE_UNSELECT);

        TextView textView = checkLable.getCheckLableTextView();
        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        textView.setTextColor(getResources().getColor(ResIds.Color.bts_palette_text_minor));
    }

    /**
     * Walks every child and compares its tag with the chosen value. The match is selected and the
     * rest are unselected; children that are not labels are skipped.
     */
    private void onLabelSelected(BtsAACheckLabel.CheckLabelItem item) {
        if (item == null) {
            return;
        }
        Logger.log().info(TAG, StringUtils2.concat("[onCheckLabelSelectChanged] ", item.text));

        int len2 = labelContainer.getChildCount();
        for (int j = 0; j < len2; j++) {
            View child = labelContainer.getChildAt(j);
            if (child instanceof BtsCheckLable) {
                if (TextUtils.equals(item.value, (CharSequence) child.getTag())) {
                    selectLabel((BtsCheckLable) child);
                } else {
                    unselectLabel((BtsCheckLable) child);
                }
            }
        }

        // 通知业务模块
        if (callback != null && !TextUtils.isEmpty(data.name)) {
            // The choice is reported under the model's name. If the model has no name, the labels
            // still update but the callback is not told.
            callback.onSelected(data.name, item.value);
        }
    }

    /**
     * 收起
     */
    public void collapse() {
        if (data == null) {
            return;
        }

        // 标题
        ViewUtils.show(titleView);
        if (data.title != null) {
            data.title.bindView(titleView);
        }

        // 副标题
        ViewUtils.show(subTitleView);
        if (data.subTitle != null) {
            data.subTitle.bindView(subTitleView);
        }

        ViewUtils.show(foldArrow);

        // 清空并隐藏已经选项内容
        labelContainer.removeAllViews();
        // The labels are removed, not only hidden. The next expand rebuilds them from the model's
        // select flags, which onLabelSelected does not change.
        ViewUtils.hide(labelContainer);
    }
}
