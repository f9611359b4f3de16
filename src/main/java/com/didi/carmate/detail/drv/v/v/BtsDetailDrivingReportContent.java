/*
 * Renders a driving report detail as a vertical stack of text views inside a ConstraintLayout. For
 * each column it adds a name and an optional tag, then a title and content view for each entry.
 * Each new name, title or content view is constrained below the previous one through lastViewId.
 * Tags sit beside their name and do not move the anchor. bindDetail does not clear existing
 * children or reset lastViewId, so a second call appends below the earlier rows.
 */
package com.didi.carmate.detail.drv.v.v;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDrivingReportModel;
import com.didi.carmate.widget.ui.BtsTextView;

public class BtsDetailDrivingReportContent extends ConstraintLayout {

    /**
     * -1 means nothing has been placed yet, so the next view anchors to the parent's top. After
     * that it holds the generated id of the last name, title or content view.
     */
    private int lastViewId = -1;

    public BtsDetailDrivingReportContent(Context context) {
        this(context, null);
    }

    public BtsDetailDrivingReportContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDetailDrivingReportContent(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindDetail(BtsDrivingReportModel.Detail data) {
        // Null, missing or empty columns hide the whole view, and no children are added.
        if (data == null || data.columns == null || data.columns.size() == 0) {
            ViewUtils.hide(this);
            return;
        }
        for (BtsDrivingReportModel.Detail.Column column : data.columns) {
            // The tag is only tried after a name exists, because its constraints reference the
            // name's id stored in lastViewId.
            if (column.descName != null) {
                BtsTextView name = createNameView(column);
                if (name != null) {
                    addView(name);
                }
                BtsTextView tag = createTagView(column);
                if (tag != null) {
                    addView(tag);
                }
            }

            // For example, a column with one entry holding a title and content adds the title 13dp
            // below the name, and the content 4dp below the title.
            if (column.contentList != null && column.contentList.size() > 0) {
                for (int i = 0; i < column.contentList.size(); i++) {
                    BtsDrivingReportModel.Detail.Column.ColumnDesc desc = column.contentList.get(i);
                    // A null entry is skipped; the anchor keeps pointing at the last view added.
                    if (desc == null) {
                        continue;
                    }
                    BtsTextView title = createTitleView(desc);
                    if (title != null) {
                        addView(title);
                    }
                    BtsTextView content = createContentView(desc);
                    if (content != null) {
                        addView(content);
                    }
                }
            }
        }

        // 添加底部padding
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), ViewUtils.dp2px(getContext(), 24.0F));
    }

    /**
     * The name sits 20dp below the previous row, or 20dp below the parent top when it is first,
     * and is bold at 16dp.
     */
    private BtsTextView createNameView(BtsDrivingReportModel.Detail.Column column) {
        if (column.descName == null) {
            return null;
        }
        BtsTextView name = new BtsTextView(getContext());
        ConstraintLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftToLeft = LayoutParams.PARENT_ID;
        if (lastViewId == -1) {
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            lp.topToBottom = lastViewId;
        }
        lp.topMargin = ViewUtils.dp2px(getContext(), 20.0F);

        name.setLayoutParams(lp);
        name.setTextColor(getResources().getColor(
                R.color.bts_palette_text_major));
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        name.setBold(true);
        column.descName.bindView(name);
        // The id is generated after the layout params are built, so the name's own constraints
        // still point at the previous view. It then becomes the anchor for later views.
        name.setId(View.generateViewId());
        lastViewId = name.getId();
        return name;
    }

    private BtsTextView createTagView(BtsDrivingReportModel.Detail.Column column) {
        // Needs both the name and the times text; without descTimesText no tag is shown.
        if (column.descName == null || column.descTimesText == null) {
            return null;
        }
        BtsTextView tagView = new BtsTextView(getContext());
        tagView.setBackgroundResource(R.drawable.bts_detail_red_tag_bg);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top and bottom are tied to the name, which centres the tag vertically on it, and it sits
        // 4dp to the name's right.
        lp.topToTop = lastViewId;
        lp.bottomToBottom = lastViewId;
        lp.leftToRight = lastViewId;
        lp.leftMargin = ViewUtils.dp2px(getContext(), 4.0F);

        tagView.setLayoutParams(lp);
        tagView.setTextColor(getResources().getColor(R.color.bts_white_color));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The 1dp value goes to top and bottom padding, and the 6dp value to left and right.
        int hP = ViewUtils.dp2px(getContext(), 1.0F);
        int vP = ViewUtils.dp2px(getContext(), 6.0F);
        tagView.setPadding(vP, hP, vP, hP);
        column.descTimesText.bindView(tagView);
        return tagView;
    }

    /**
     * A title is skipped when its text model is null. Otherwise it is bold at 12dp, 13dp below the
     * current anchor, and becomes the new anchor.
     */
    private BtsTextView createTitleView(BtsDrivingReportModel.Detail.Column.ColumnDesc descTitle) {
        if (descTitle.title == null) {
            return null;
        }
        BtsTextView title = new BtsTextView(getContext());
        ConstraintLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftToLeft = LayoutParams.PARENT_ID;
        if (lastViewId == -1) {
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            lp.topToBottom = lastViewId;
        }
        lp.topMargin = ViewUtils.dp2px(getContext(), 13.0F);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        title.setTextColor(getResources().getColor(
                R.color.bts_palette_text_major));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setLayoutParams(lp);
        descTitle.title.bindView(title);
        title.setId(View.generateViewId());
        lastViewId = title.getId();
        return title;
    }

    /**
     * Content is 12dp regular text 4dp below the anchor, usually its title. If the title was
     * missing, it sits below the previous entry's view instead.
     */
    private BtsTextView createContentView(BtsDrivingReportModel.Detail.Column.ColumnDesc desc) {
        if (desc.content == null) {
            return null;
        }
        BtsTextView content = new BtsTextView(getContext());
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftToLeft = LayoutParams.PARENT_ID;
        if (lastViewId == -1) {
            lp.topToTop = LayoutParams.PARENT_ID;
        } else {
            lp.topToBottom = lastViewId;
        }
        lp.topMargin = ViewUtils.dp2px(getContext(), 4.0F);
        content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        content.setTextColor(getResources().getColor(
                R.color.bts_palette_text_major));
        content.setLayoutParams(lp);
        desc.content.bindView(content);
        // Storing this id makes the next entry's title stack under this content line.
        content.setId(View.generateViewId());
        lastViewId = content.getId();
        return content;
    }
}
