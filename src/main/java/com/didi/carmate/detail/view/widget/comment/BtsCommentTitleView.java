/*
 * Renders a comment card header: a title, an optional tag and description, and a from/to name pair
 * with an arrow between them. bindCard fills each part from the card, shows or hides it, and
 * decides whether the whole header is clickable. On every measure pass, each of the two names is
 * capped at half the width left in the address area, which keeps the arrow in the middle.
 */
package com.didi.carmate.detail.view.widget.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.widget.ui.BtsArrowView;

public class BtsCommentTitleView extends ConstraintLayout {

    private TextView titleView;
    private TextView fromNameView;
    private TextView toNameView;
    private TextView tagView;
    private TextView descView;
    private ImageView descIconView;
    private BtsArrowView descArrowView;

    private ImageView arrowView;  // 两个名称之间的箭头图标
    private View maxAddrView;

    /**
     * Read at click time, so it can be set before or after bindCard.
     */
    private OnClickListener rightClickListener;

    public BtsCommentTitleView(Context context) {
        this(context, null);
    }

    public BtsCommentTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCommentTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        int topBottomMargin = ViewUtils.dp2px(context, 20);
        inflate(context, DetailResources.Layout.bts_comment_title_view, this);
        // Padding is 20dp on the left, top and bottom, and 16dp on the right.
        setPadding(topBottomMargin, topBottomMargin, ViewUtils.dp2px(context, 16), topBottomMargin);

        titleView = findViewById(DetailResources.Id.bts_comment_title);
        fromNameView = findViewById(DetailResources.Id.bts_comment_from_name);
        toNameView = findViewById(DetailResources.Id.bts_comment_to_name);
        tagView = findViewById(DetailResources.Id.bts_comment_tag);
        descView = findViewById(DetailResources.Id.bts_comment_desc);
        descArrowView = findViewById(DetailResources.Id.bts_comment_desc_img);
        arrowView = findViewById(DetailResources.Id.bts_comment_trip_arrow);
        descIconView = findViewById(DetailResources.Id.bts_comment_desc_icon);
        maxAddrView = findViewById(DetailResources.Id.bts_comment_max_addr_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the children are measured, because the caps come from measured widths.
        adjustNameWidths();
    }

    public void bindCard(BtsDetailModelV3.CommentCard card) {
        bindCard(card, false);
    }

    /**
     * A null card or title hides the whole header. The gone flag hides the names and arrow even
     * when both names exist, and a missing name hides all three.
     */
    public void bindCard(BtsDetailModelV3.CommentCard card, boolean gone) {
        if (null == card || null == card.title) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        card.title.bindView(titleView);

        if (null != card.tag && !card.tag.isEmpty()) {
            card.tag.bindView(tagView);
            tagView.setVisibility(VISIBLE);
        } else {
            tagView.setVisibility(GONE);
        }

        if (null != card.commentDesc && !card.commentDesc.isEmpty()) {
            card.commentDesc.bindView(descView, descIconView);
            descView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
        }

        if (gone || null == card.fromName || null == card.toName) {
            ViewUtils.hide(fromNameView, toNameView, arrowView);
        } else {
            ViewUtils.show(fromNameView, toNameView, arrowView);
            card.fromName.bindView(fromNameView);
            card.toName.bindView(toNameView);
        }

        // Only status 1 shows the description arrow and makes the whole header forward clicks to
        // rightClickListener. Any other status removes the click listener.
        if (card.status == 1) {
            descArrowView.setVisibility(VISIBLE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != rightClickListener) {
                        rightClickListener.onClick(view);
                    }
                }
            });
        } else {
            descArrowView.setVisibility(GONE);
            setOnClickListener(null);
        }
    }

    /**
     * 保证中间箭头居中
     */
    private void adjustNameWidths() {
        // Example: an address area of 300px, an arrow of 24px, 16px of margins and a visible 20px
        // icon leave 240px, so each name may be at most 120px wide. It returns without change when
        // the result is zero or less, as before the area has a width.
        int margins = getHorizontalMargins(arrowView) + getHorizontalMargins(fromNameView) +
                getHorizontalMargins(toNameView);

        int nameAreaWidth = maxAddrView.getMeasuredWidth() - arrowView.getMeasuredWidth() - margins;
        if (descIconView.getVisibility() == VISIBLE) {
            nameAreaWidth -= descIconView.getMeasuredWidth();
        }
        if (nameAreaWidth <= 0) {
            return;
        }

        fromNameView.setMaxWidth(nameAreaWidth / 2);
        toNameView.setMaxWidth(nameAreaWidth / 2);
    }


    /**
     * Sum of the left and right margins, or 0 when the params carry no margins.
     */
    private int getHorizontalMargins(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return ((MarginLayoutParams) lp).leftMargin +
                    ((MarginLayoutParams) lp).rightMargin;
        } else {
            return 0;
        }
    }

    /**
     * Width from the description's left edge to this view's right edge, or 0 when the description
     * is gone.
     */
    private int getDescWidth() {
        return descView.getVisibility() == GONE ? 0 : (getMeasuredWidth() - descView.getLeft());
    }


    public void setOnRightClickListener(OnClickListener l) {
        rightClickListener = l;
    }

    public View getTagView() {
        return tagView;
    }
}
