/*
 * Lays out its children in rows: rowSizes holds how many consecutive children each row takes, and
 * the first fixedViewCount rows hold one address view each, created by initAddress. setItemGroups
 * keeps those leading views, removes the rest and hands them to PubAreaHelper.refreshChildViews
 * together with the new groups. onMeasure and onLayout walk rowSizes in the same order, splitting
 * each row's width equally among non-GONE children and leaving 1 px per slot. onDraw walks it
 * again to draw horizontal dividers under rows and vertical dividers between visible children.
 * initAddress must run before the first measure, since all three passes read rowSizes, and the
 * child count must cover the sum of rowSizes.
 */
package com.didi.theonebts.business.order.publish.view.pubarea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.publish.R;
import com.didi.theonebts.business.order.publish.model.BtsPubAreaTextItem;

public class BtsPubAreaLayout extends ViewGroup implements PubAreaContainer {
    /**
     * Count of leading children that setItemGroups never removes; initAddress sets it to 2.
     */
    int fixedViewCount;
    /**
     * Row i owns the rowSizes[i] children that follow the previous rows' children; rows with a
     * size of zero or less are skipped.
     */
    int[] rowSizes;

    Paint dividerPaint;
    int dividerHeight;
    int dividerMarginLeft;

    public BtsPubAreaLayout(Context context) {
        this(context, null);
    }

    public BtsPubAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, and the dividers are drawn there.
        setWillNotDraw(false);
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setColor(getResources().getColor(R.color.bts_cm_f5f5f5));
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.bts_publish_vline_height);
        dividerMarginLeft = getResources().getDimensionPixelSize(R.dimen.bts_publish_divider_line_margin_left);
    }

    public void initAddress(@NonNull PubAreaViewFactory factory) {
        // init View children
        addView(factory.getView(null, new BtsPubAreaTextItem(1, 1)));
        // Two single-view rows, which is why fixedViewCount below comes out as 2.
        addView(factory.getView(null, new BtsPubAreaTextItem(1, 2)));

        rowSizes = new int[]{1, 1};

        fixedViewCount = rowSizes.length;

        LogUtils2.info("pubArea", "initAddress");
    }

    public void setItemGroups(@NonNull PubAreaContainer.PubAreaData data,
                              @NonNull PubAreaViewFactory factory) {
        // Null or empty groups leave rowSizes and every child unchanged.
        if (data.items == null || data.items.length == 0) return;

        // Example: 2 fixed rows and groups of 3 and 2 items give {1, 1, 3, 2}.
        rowSizes = new int[data.items.length + fixedViewCount];

        // address item group
        for (int i = 0;i < fixedViewCount;i++){
            rowSizes[i] = 1;
        }
        // others
        for (int i = 0; i < data.items.length; i++) {
            rowSizes[fixedViewCount +i] = data.items[i].length;
        }

        int currentChildrenCount = getChildCount();
        // Needs at least fixedViewCount children, otherwise the array size is negative, so
        // initAddress has to run first. The old children are collected before removal so
        // refreshChildViews can reuse them.
        View[] tempViews = new View[currentChildrenCount - fixedViewCount];
        for (int i = fixedViewCount; i < currentChildrenCount; i++) {
            tempViews[i - fixedViewCount] = getChildAt(i);
        }
        // remove all views except for address views
        removeViews(fixedViewCount, currentChildrenCount - fixedViewCount);

        PubAreaHelper.refreshChildViews(data, tempViews, factory, this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childWidth;
        int childIndex = 0;
        int childHeight;
        int maxChildHeight;

        int childLayoutLeft = getPaddingLeft();
        int childLayoutTop = getPaddingTop();
        int availableWidth = r - l - getPaddingLeft() - getPaddingRight();

        for (int i = 0; i < rowSizes.length; i++) {
            maxChildHeight = 0;
            if (rowSizes[i] <= 0) continue;
            // Layout divides by the visible count, as onMeasure does. Width 720 over 3 visible
            // children gives 239 px, and the next child starts 240 px along.
            int visibleCount = 0;
            for (int j = 0; j < rowSizes[i]; j++) {
                visibleCount += getChildAt(childIndex + j).getVisibility() == GONE ? 0 : 1;
            }
            // A row whose children are all GONE lays out nothing and adds no height.
            childWidth = availableWidth / Math.max(visibleCount, 1) - 1;
            for (int j = 0; j < rowSizes[i]; j++) {
                View child = getChildAt(childIndex + j);
                if (child.getVisibility() == GONE) {
                    if (FwEnvironment.debugEnabled) {
                        LogUtils2.info("pubArea", ReusableStringBuilder.getInstance()
                                .append("@onLayout gone line=").append(i + 1)
                                .append(", col=").append(j + 1).toString());
                    }
                } else {
                    childHeight = child.getMeasuredHeight();
                    child.layout(childLayoutLeft, childLayoutTop,
                            childLayoutLeft + childWidth, childLayoutTop + childHeight);
                    // Only visible children take a slot, so a GONE child shifts the following ones
                    // left.
                    childLayoutLeft += childWidth + 1;
                    maxChildHeight = Math.max(maxChildHeight, childHeight);
                }
            }

            // 1 row end
            childLayoutLeft = getPaddingLeft();
            childLayoutTop += maxChildHeight;
            // Advances by the full row size, GONE children included, so later rows keep their
            // indices.
            childIndex += rowSizes[i];
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidth;
        int childHeight;
        int childWidthSpec;
        int maxChildHeight;
        int childIndex = 0;
        // Width comes from the spec size whatever the spec mode.
        int itemAvailableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int currentHeight = getPaddingTop() + getPaddingBottom();

        for (int i = 0; i < rowSizes.length; i++) {
            if (rowSizes[i] <= 0) continue;

            maxChildHeight = 0;

            int visibleCount = 0;
            for (int j = 0; j < rowSizes[i]; j++) {
                View child = getChildAt(childIndex + j);
                visibleCount += child.getVisibility() == GONE ? 0 : 1;
            }

            if (visibleCount == 0) {
                // skip this row's children so later rows keep their indices
                childIndex += rowSizes[i];
                continue;
            }
            // child width
            childWidth = itemAvailableWidth / visibleCount - 1;
            childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            for (int j = 0; j < rowSizes[i]; j++) {
                View child = getChildAt(childIndex + j);
                if (child.getVisibility() == GONE) continue;
                // A height spec of 0 is UNSPECIFIED, so wrap-content children report their natural
                // height.
                measureChild(child, childWidthSpec, 0);
                // child height, max height this line
                childHeight = child.getMeasuredHeight();
                maxChildHeight = Math.max(maxChildHeight, childHeight);
            }

            childIndex += rowSizes[i];
            // this row height
            currentHeight += maxChildHeight;
        }

        // Height is the vertical padding plus each row's tallest child, resolved against the
        // height spec: 300 px of content under an AT_MOST 200 spec yields 200.
        setMeasuredDimension(widthMeasureSpec, resolveSize(currentHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();
        int childIndex = 0;
        int rowHeight;
        int visibleCount;
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < rowSizes.length; i++) {
            if (rowSizes[i] <= 0) continue;

            rowHeight = 0;
            visibleCount = 0;

            for (int j = 0; j < rowSizes[i]; j++) {
                View child = getChildAt(childIndex + j);
                // Row height is the tallest laid-out child. Here only VISIBLE children count, so
                // an INVISIBLE child gets no divider, while measure and layout exclude only GONE
                // ones.
                rowHeight = Math.max(rowHeight, child.getHeight());
                visibleCount += child.getVisibility() == VISIBLE ? 1 : 0;
            }
            if (visibleCount == 0) {
                if (FwEnvironment.debugEnabled) {
                    LogUtils2.warn("pubArea", ReusableStringBuilder.getInstance()
                            .append("@onDraw all not visible line=").append(i + 1).toString());
                }
                // skip this row's children so later rows keep their indices
                childIndex += rowSizes[i];
                continue;
            }

            // Every drawn row except the last one in rowSizes gets a line along its bottom pixel,
            // indented by dividerMarginLeft.
            if (i < rowSizes.length - 1) {
                // horizontal line
                canvas.drawLine(offsetX + dividerMarginLeft, offsetY + rowHeight - 1,
                        offsetX + availableWidth, offsetY + rowHeight - 1, dividerPaint);
            }
            // vertical lines
            for (int j = 0; j < rowSizes[i] - 1; j++) {
                // A vertical divider is drawn only before a visible child after the row's first
                // slot.
                if (getChildAt(childIndex + j + 1).getVisibility() != VISIBLE) {
                    if (FwEnvironment.debugEnabled) {
                        LogUtils2.warn("pubArea", ReusableStringBuilder.getInstance()
                                .append("@onDraw not visible line=").append(i + 1)
                                .append(", col=").append(j + 2).toString());
                    }
                    continue;
                }

                // This value is the divider's top y, centring dividerHeight in the row: a 100 px
                // row with a 40 px divider starts 30 px below the row top.
                int left = offsetY + (rowHeight - dividerHeight) / 2;
                // Starts at the next child's left edge, just past the 1 px gap left by onLayout.
                offsetX = getChildAt(childIndex + j + 1).getLeft();
                canvas.drawLine(offsetX, left, offsetX, left + dividerHeight, dividerPaint);
            }

            childIndex += rowSizes[i];
            // The vertical dividers moved offsetX, so it is reset for the next row's horizontal
            // line.
            offsetX = getPaddingLeft();
            offsetY += rowHeight;
        }
    }

    public void resetChildren() {
        // Delegates to PubAreaHelper with this layout as the container.
        PubAreaHelper.resetChildren(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void resetView(View v) {
        // Clears the text so a reused TextView shows none of its previous content; other views are
        // left as they are.
        if (v instanceof TextView) {
            ((TextView) v).setText("");
        }
    }

    @Override
    public void bindView(@NonNull PubAreaContainer.PubAreaData data, View child) {
        // Only TextView children are bound through PubAreaHelper.bindText; other children are
        // untouched.
        if (child instanceof TextView) {
            PubAreaHelper.bindText(data, (TextView) child);
        }
    }

    @Override
    public boolean acceptsView(View v) {
        // always true as default
        return true;
    }
}
