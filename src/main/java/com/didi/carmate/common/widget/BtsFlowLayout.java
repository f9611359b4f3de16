/*
 * Arranges children left to right in rows and starts a new row when the next child would overflow
 * the width inside padding, stopping after maxRows rows. onMeasure computes the content size;
 * onLayout separately rebuilds rows and rowHeights and then positions each child, centring each
 * row when horizontalGravity is 2. A child's spacing comes from its MarginLayoutParams when it has
 * them; otherwise a fixed spacingDp gap stands in on both axes. The addRichInfos and setTags group
 * replaces all children with views built from BtsRichInfo items, while addTagViews appends
 * inflated tag TextViews without clearing.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public class BtsFlowLayout extends ViewGroup {

    /**
     * Fallback gap in dp for children whose params are not MarginLayoutParams; it is static, so
     * all instances share it.
     */
    private static int spacingDp = 10;
    private int maxRows = Integer.MAX_VALUE;
    /**
     * Extra space in px between two rows; 0 by default.
     */
    private int rowSpacing = 0;

    /**
     * Parallel lists rebuilt by every onLayout: rowHeights.get(i) is the tallest child plus its
     * vertical margins in rows.get(i).
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();

    private LayoutInflater inflater;

    public BtsFlowLayout(Context context) {
        this(context, null);
    }

    public BtsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converts foreign params so margins can be read. LinearLayout.LayoutParams passed to
        // addView already extend MarginLayoutParams, so their margins are used as given.
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
    }

    /**
     * 按着内容的多少去动态改变自身的高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set here is provisional; setMeasuredDimension at the end replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int parentWidth = measuredWidth - (getPaddingRight() + getPaddingLeft());
        int parentActualContentWidth = 0;
        int parentActualContentHeight = 0;
        int widthUsed = 0;
        int heightUsed = 0;
        int eachWidth = 0;
        int eachHeight = 0;
        int rows = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Cost of a child is its measured size plus spacingDp in px on each axis, replaced by
            // its real margins when it has MarginLayoutParams.
            eachWidth = child.getMeasuredWidth() + ViewUtils2.dp2px(getContext(), spacingDp);
            eachHeight = child.getMeasuredHeight() + ViewUtils2.dp2px(getContext(), spacingDp);
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                eachWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                eachHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
            // The next child would overflow, so the open row's width and height are folded into
            // the totals and the child starts a new row. Example: with width 300 and three
            // children of cost 120 by 40 and no rowSpacing, the third child wraps. The result is
            // width 240 and height 40 + 40 = 80.
            if (widthUsed + eachWidth > parentWidth) {
                parentActualContentWidth = Math.max(parentActualContentWidth, Math.max(widthUsed, eachWidth));
                parentActualContentHeight += Math.max(heightUsed, eachHeight) + rowSpacing;
                // For an oversized child on a still empty row, the new row's used width restarts
                // at 0 instead of the child's width.
                if (widthUsed == 0) {
                    eachWidth = widthUsed;
                }
                rows++;
                // rows counts closed rows; once it reaches maxRows the loop stops and the
                // last-child step below is skipped.
                if (rows >= maxRows) {
                    break;
                }
                widthUsed = eachWidth;
                heightUsed = eachHeight;
            } else {
                heightUsed = Math.max(heightUsed, eachHeight);
                widthUsed += eachWidth;
            }
            // The last child closes the open row. With no children the content size stays 0 by 0.
            if (i == childCount - 1 && rows < maxRows) {
                parentActualContentWidth = Math.max(parentActualContentWidth, widthUsed);
                parentActualContentHeight += heightUsed;
            }
        }
        // Only an EXACTLY spec keeps the given size; under AT_MOST the content size is used even
        // if it exceeds the limit.
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? measuredWidth : parentActualContentWidth,
                heightMode == MeasureSpec.EXACTLY ? measuredHeight : parentActualContentHeight
        );
    }

    /**
     * 2 centres each row; any other value aligns rows to the left.
     */
    private int horizontalGravity;

    /**
     * Sums each non-GONE child's width plus its margins, or the spacingDp fallback. The result
     * includes the trailing margin and is used only for centring.
     */
    private int rowWidth(List<View> row) {
        int width = 0;
        for (View child : row) {
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = child.getLayoutParams() instanceof MarginLayoutParams
                        ? (MarginLayoutParams) child.getLayoutParams() : null;
                width += child.getMeasuredWidth() + (lp != null ? lp.leftMargin + lp.rightMargin
                        : ViewUtils2.dp2px(getContext(), spacingDp));
            }
        }
        return width;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt from scratch on each pass, so children added or resized since the last
        // pass are regrouped.
        rows.clear();
        rowHeights.clear();
        int parentWidth = getWidth() - (getPaddingRight() + getPaddingLeft());
        int usedWidth = 0;
        int usedRows = 0;
        int rowUsedHeight = 0;
        List<View> eachRow = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Fallback spacing is spacingDp converted to px, used for both the horizontal and the
            // vertical margin.
            int marginWidth = ViewUtils2.dp2px(getContext(), spacingDp);
            int marginHeight = marginWidth;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                marginWidth = lp.leftMargin + lp.rightMargin;
                marginHeight = lp.topMargin + lp.bottomMargin;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Same overflow test as onMeasure. GONE children still count toward row breaks here,
            // but are skipped when placed. A child wider than the content on an empty row closes
            // an empty row first.
            if (usedWidth + marginWidth + width > parentWidth) {
                usedRows++;
                rowHeights.add(rowUsedHeight);
                rows.add(eachRow);
                usedWidth = 0;
                rowUsedHeight = 0;
                eachRow = new ArrayList<>();
                // Children after this point are not laid out when the row limit is reached.
                if (usedRows >= maxRows) {
                    break;
                }
            }
            usedWidth += marginWidth + width;
            rowUsedHeight = Math.max(rowUsedHeight, marginHeight + height);

            eachRow.add(child);
        }
        // The open row is always appended; after a maxRows break it is an empty list with height
        // 0.
        rowHeights.add(rowUsedHeight);
        rows.add(eachRow);

        int top = 0;
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            eachRow = rows.get(i);
            rowUsedHeight = rowHeights.get(i);
            // Centring shifts the row by half its spare width: width 300 with a row of 240 gives a
            // left offset of 30.
            int left = horizontalGravity == 2 ? (parentWidth - rowWidth(eachRow)) / 2 : 0;
            for (int j = 0; j < eachRow.size(); j++) {
                View child = eachRow.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int marginTop = 0;
                int marginLeft = 0;
                // With MarginLayoutParams the advance after a child covers its own left and right
                // margins; the next child adds its own leftMargin when placed.
                int marginRight = ViewUtils2.dp2px(getContext(), spacingDp);
                if (child.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    marginLeft = lp.leftMargin;
                    marginTop = lp.topMargin;
                    marginRight = lp.leftMargin + lp.rightMargin;
                }
                child.layout(marginLeft + left + getPaddingLeft(),
                        marginTop + top + getPaddingTop(),
                        marginLeft + left + child.getMeasuredWidth() + getPaddingLeft(),
                        marginTop + top + child.getMeasuredHeight() + getPaddingTop()
                );
                left += child.getMeasuredWidth() + marginRight;
            }
            // Rows stack by their full height, including vertical margins, plus rowSpacing.
            top += rowUsedHeight + rowSpacing;
        }
    }



    /**
     * Appends without removing existing children; a null array is ignored. The inflater is created
     * once and reused.
     */
    public void addTagViews(String[] tags) {
        if (tags == null) {
            return;
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        for (int i=0;i<tags.length;i++) {
            addTagView(tags[i]);
        }
    }

    // 目前使用的是item
    private void addTagView(String tagTitle) {
        // Inflating with attachToRoot false lets this view build the params from the layout, which
        // addView then keeps.
        TextView textView = (TextView) inflater.inflate(R.layout.bts_tag_item_default, this, false);
        textView.setEnabled(false);
        textView.setText(tagTitle);
        addView(textView);
    }

    public void setTags(List<BtsRichInfo> byteList) {
        // Uses a 2 dp gap and textSize 0, which leaves text size to the rich info's own binding.
        addRichInfos(byteList, 2, 0);
    }

    /** Tags marginDp apart; with useColor, the texts take colorRes. */
    public void setTags(List<BtsRichInfo> tags, int marginDp, int textSize, int colorRes, boolean useColor) {
        addRichInfos(tags, marginDp, textSize);
        // addRichInfos has just replaced every child, so this loop recolours only views built from
        // tags.
        for (int i = 0; useColor && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(getResources().getColor(colorRes));
            }
        }
    }

    public void setRichInfos(List<BtsRichInfo> infos, int marginDp, int textSize, int colorRes, boolean useColor) {
        // Forwards unchanged to setTags.
        setTags(infos, marginDp, textSize, colorRes, useColor);
    }

    public void bindNotes(List<BtsRichInfo> notes, int marginDp, int textSize, int colorRes, boolean useColor) {
        // Forwards unchanged to setTags.
        setTags(notes, marginDp, textSize, colorRes, useColor);
    }

    /**
     * A null or empty list clears and hides the layout; otherwise all children are replaced. One
     * item can add an image, a text or both, with the image first.
     */
    public void addRichInfos(List<BtsRichInfo> byteList, int marginRightDp, int textSize) {
        if (byteList == null || byteList.isEmpty()) {
            removeAllViews();
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        removeAllViews();

        // Images are capped at 17 dp tall; adjustViewBounds lets the width follow the image's
        // aspect ratio.
        int maxHeightForImage = ViewUtils2.dp2px(getContext(), 17);

        for (int i = 0; i < byteList.size(); i++) {
            BtsRichInfo richInfo = byteList.get(i);
            if (richInfo.isImage()) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                // An image gets a right gap unless it is the last item and no text follows it.
                if (richInfo.isText() || i != byteList.size() - 1) {
                    lp.rightMargin = ScreenUtils.dp2px(marginRightDp);
                }
                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                imageView.setMaxHeight(maxHeightForImage);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                richInfo.bindView(null, imageView);
                addView(imageView, lp);
            }

            if (richInfo.isText()) {
                TextView tv = new TextView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Every text except the last item's gets a right gap of marginRightDp.
                if (i != byteList.size() - 1) {
                    lp.setMargins(0, 0, ScreenUtils.dp2px(marginRightDp), 0);
                }
                tv.setLayoutParams(lp);
                if (richInfo.isHaveBorder()) {// 标签的文字大小在这
                    // setTextSize(float) uses sp, so bordered texts are 9 sp whatever textSize is.
                    tv.setTextSize(9);
                } else {
                    if (textSize != 0) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    } else {
                        // With textSize 0 this flag is cleared before bindView, which is left to
                        // size the text.
                        richInfo.sizeUseDefault = false;
                    }
                }
                richInfo.bindView(tv);
                addView(tv);
            }
        }
    }

    public void setMaxRows(int maxRows) {
        // Only stores the value; it applies on the next measure and layout pass.
        this.maxRows = maxRows;
    }

    /**
     * Sets the space in px between rows; takes effect on the next measure and layout pass.
     */
    /** 2: 每行居中, 其他: 靠左. */
    public void setHorizontalGravity(int gravity) {
        this.horizontalGravity = gravity;
    }

    public void setRichItems(List<BtsRichInfo> infos, int marginDp, int textSize, int colorRes, boolean useColor) {
        // Forwards unchanged to setRichInfos.
        setRichInfos(infos, marginDp, textSize, colorRes, useColor);
    }

    /**
     * Value in px, added below each row in onMeasure's height and in onLayout's row positions; no
     * relayout is requested here.
     */
    public void setRowSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
    }
}
