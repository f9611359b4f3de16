/*
 * Lays out tag views left to right, wrapping to a new row when the next tag with its margins would
 * pass the width, optionally cut at maxLine rows. Tags come from a ListAdapter: setAdapter
 * registers a TagDataObserver, and each change the adapter reports rebuilds all children through
 * populate. onMeasure records per-row widths and item counts plus lineCount, which onLayout uses
 * to stop placing children past the cut. Taps either go to a click listener or toggle
 * checkedStates and each view's selected flag, then report the chosen positions to a select
 * listener.
 */
package com.didi.theonebts.minecraft.produce.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class McFlowTagLayout extends ViewGroup {
    public static final int MODE_CLICK = 0;//only can click , can't check
    public static final int MODE_SINGLE = 1;//single selectedView
    public static final int MODE_MULTI = 2;//multi selectedView

    /**
     * Read when populate applies preselection and again on each tap, so a change affects the next
     * click at once but preselection only at the next rebuild.
     */
    private int tagCheckMode = MODE_CLICK;// default mode is click

    /**
     * Keyed by adapter position; child index j is taken to match position j, since the tap and
     * clear loops call getChildAt(j).
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();// selected tag

    /**
     * With a value n, rows 0 to n-1 are kept and a child that would start row n ends the measure
     * loop.
     */
    private int maxLine = -1;//displayed max lines, default not limit

    /**
     * Acts as an index bound, not a visible count: GONE children before the cut are counted too,
     * and onLayout places only children whose index is below it.
     */
    private int lineCount = 0;// number of children measured in the last pass; only these are laid out

    /**
     * Widths include the children's left and right margins.
     */
    private SparseIntArray lineWidths = new SparseIntArray();// key:line index value:line width

    private SparseIntArray lineItemCounts = new SparseIntArray(); // key: line index value: line item counts

    public McFlowTagLayout(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McFlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public McFlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.McFlowTagLayout);
            maxLine = ta.getInteger(R.styleable.McFlowTagLayout_maxLine, -1);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The per-row maps are cleared before the loop so rows from an earlier pass never remain;
        // the size super sets is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = 0;
        int measuredHeight = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int measuredCount = 0;

        lineItemCounts.clear();
        lineWidths.clear();

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int line = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childTag = getChildAt(i);
            // GONE children take no space but still raise measuredCount, which keeps lineCount
            // aligned with child indices.
            if (childTag.getVisibility() == GONE) {
                measuredCount++;
                continue;
            }
            // measureChild passes this layout's own specs less its padding; the margins are added
            // by hand below.
            measureChild(childTag, widthMeasureSpec, heightMeasureSpec);

            int childWidth = childTag.getMeasuredWidth();
            int childHeight = childTag.getMeasuredHeight();

            // width and height including margins
            MarginLayoutParams lp = (MarginLayoutParams) childTag.getLayoutParams();
            int marginGapWidth = childWidth + lp.leftMargin;
            marginGapWidth += lp.rightMargin;
            int marginGapHeight = childHeight + lp.topMargin;
            marginGapHeight += lp.bottomMargin;

            // Example with parentWidth 300 and three tags 120 wide with margins: the first gives
            // lineWidth 120, the second 240, and the third would reach 360, so it opens row 1 and
            // measuredWidth becomes 240. With maxLine 1 the loop stops there, measuredCount is 2,
            // and the third tag is never measured or placed.
            if (lineWidth + marginGapWidth > parentWidth) {
                line++;
                measuredWidth = Math.max(measuredWidth, Math.max(lineWidth, marginGapWidth));
                if (maxLine != -1 && line >= maxLine) {
                    break;//ignore not displayed view's measure
                }
                lineWidth = marginGapWidth;// new line
                // A new row adds the full height of its first tag; taller tags later in the row
                // add only the difference in the else branch.
                measuredHeight += marginGapHeight;
                lineHeight = marginGapHeight;
            } else {
                lineWidth += marginGapWidth;// accumulation width
                measuredHeight += Math.max(0, marginGapHeight - lineHeight);// a taller tag raises its line
                lineHeight = Math.max(lineHeight, marginGapHeight);
                // while on the first line the height is the line height
                if (line == 0) {
                    // Row 0's height is taken directly, so measuredHeight tracks the tallest tag
                    // of that row instead of summing.
                    measuredHeight = lineHeight;
                }
            }

            // Runs only for placed children; children after the break are left out of both maps
            // and of measuredCount.
            lineWidths.put(line, lineWidth);
            lineItemCounts.put(line, lineItemCounts.get(line, 0) + 1);
            measuredCount++;
        }
        //last measure result
        measuredWidth = Math.max(lineWidth, measuredWidth);
        measuredHeight = Math.max(lineHeight, measuredHeight);
        // EXACTLY specs take the parent's size; any other mode uses the content size as computed
        // above.
        int width = (widthMode == MeasureSpec.EXACTLY) ? parentWidth : measuredWidth;
        int height = (heightMode == MeasureSpec.EXACTLY) ? parentHeight : measuredHeight;
        setMeasuredDimension(width, height);
        lineCount = measuredCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wrapping is decided again here from the actual width, with the same margin test as
        // onMeasure, rather than read from the recorded rows.
        int width = getWidth(); //the width of layout
        int childLeft = 0;//the left and top of view
        int childTop = 0;

        int count = getChildCount();
        childLoop:
        for (int i = 0; i < count; i++) {
            View childTag = getChildAt(i);
            if (childTag.getVisibility() == GONE) {
                continue;
            }
            int childWidth = childTag.getMeasuredWidth();
            int childHeight = childTag.getMeasuredHeight();
            // Stops at the first child whose index reaches the measured count, so children cut by
            // maxLine get no new layout.
            if (i >= lineCount) {
                break childLoop;
            }
            MarginLayoutParams lp = (MarginLayoutParams) childTag.getLayoutParams();
            // A new row starts at x 0 and moves down by the margin-inclusive height of the child
            // that wraps, not by the tallest tag of the finished row.
            if (childLeft + lp.leftMargin + childWidth + lp.rightMargin > width) {
                childLeft = 0;//new line
                childTop += lp.topMargin + childHeight + lp.bottomMargin;
            }

            //layout tag view
            childTag.layout(childLeft + lp.leftMargin,
                    childTop + lp.topMargin,
                    childLeft + lp.leftMargin + childWidth,
                    childTop + lp.topMargin + childHeight);

            childLeft += lp.leftMargin + childWidth + lp.rightMargin;//accumulation view width
        }
    }

    /**
     * It must be implemented，or ClassCastException happened .The method supply margin
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // onMeasure and onLayout cast every child's params to MarginLayoutParams; children from
        // XML get them here and populate passes them explicitly.
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Kept so setAdapter can unregister it from the old adapter before switching.
     */
    TagDataObserver dataObserver;
    ListAdapter adapter;
    OnTagClickListener tagClickListener;
    OnTagSelectListener tagSelectListener;

    public ListAdapter getAdapter() {
        return adapter;
    }


    /**
     * Existing children are removed at once, but new ones are created only when the adapter later
     * reports a change; passing null just empties the layout.
     */
    public void setAdapter(ListAdapter adp) {
        if (adapter != null && dataObserver != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        removeAllViews();
        adapter = adp;
        if (adapter != null) {
            dataObserver = new TagDataObserver();
            adapter.registerDataSetObserver(dataObserver);
        }
    }

    private void populate() {
        // Rebuilds every child from scratch: getView always gets null as its convertView, so no
        // view is reused.
        removeAllViews();
        boolean hasPreselected = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each position starts unchecked, dropping earlier choices, before any preselection is
            // applied.
            checkedStates.put(i, false);
            final View childView = adapter.getView(i, null, this);
            // Wraps WRAP_CONTENT size with zero margins in MarginLayoutParams, meeting the casts
            // in onMeasure and onLayout.
            addView(childView, new MarginLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)));
            if (adapter instanceof TagSelectionProvider) {
                boolean isPreselected = ((TagSelectionProvider) adapter).isPreselected(i);
                // In single mode only the first preselected position is applied; in click mode
                // preselection is ignored.
                if (tagCheckMode == MODE_SINGLE) {
                    if (isPreselected && !hasPreselected) {
                        checkedStates.put(i, true);
                        childView.setSelected(true);
                        hasPreselected = true;
                    }

                } else if (tagCheckMode == MODE_MULTI) {
                    if (isPreselected) {
                        checkedStates.put(i, true);
                        childView.setSelected(true);
                    }
                }
            }
            // Copied to a final local so the listener keeps this tag's position.
            final int position = i;
            childView.setOnClickListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClick(View v) {
                    if (tagCheckMode == MODE_CLICK) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(McFlowTagLayout.this, childView, position);
                        }
                    } else if (tagCheckMode == MODE_SINGLE) {
                        // Tapping the already selected tag deselects it and reports an empty list.
                        if (checkedStates.get(position)) {
                            checkedStates.put(position, false);
                            childView.setSelected(false);

                            if (tagSelectListener != null) {
                                tagSelectListener.onTagSelected(McFlowTagLayout.this, new ArrayList<Integer>());
                            }
                        } else {
                            //clear all selected
                            for (int j = 0; j < adapter.getCount(); j++) {
                                checkedStates.put(j, false);
                                getChildAt(j).setSelected(false);
                            }
                            //set clicked status selected
                            checkedStates.put(position, true);
                            childView.setSelected(true);

                            if (tagSelectListener != null) {
                                tagSelectListener.onTagSelected(McFlowTagLayout.this, Arrays.asList(position));
                            }
                        }
                    } else if (tagCheckMode == MODE_MULTI) {
                        if (checkedStates.get(position)) {
                            checkedStates.put(position, false);
                            childView.setSelected(false);
                        } else {
                            checkedStates.put(position, true);
                            childView.setSelected(true);
                        }

                        if (tagSelectListener != null) {
                            List<Integer> selectList = new ArrayList<>();
                            // The list is rebuilt from checkedStates after each toggle, in
                            // ascending position order.
                            for (int j = 0; j < adapter.getCount(); j++) {
                                if (checkedStates.get(j)) {
                                    selectList.add(j);
                                }
                            }
                            tagSelectListener.onTagSelected(McFlowTagLayout.this, selectList);
                        }

                    }
                }
            });
        }
    }

    /**
     * This clears the views' selected flag and their checkedStates values. It requires an
     * adapter to be set.
     */
    public void clearSelection() {
        // No listener is told about the cleared selection.
        for (int j = 0; j < adapter.getCount(); j++) {
            if (checkedStates.get(j)) {
                checkedStates.put(j, false);
                getChildAt(j).setSelected(false);
            }
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }


    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.tagSelectListener = listener;
    }


    public int getmTagCheckMode() {
        return tagCheckMode;
    }

    /**
     * Does not rebuild the children; see the mode field for when each use of it applies.
     */
    public void setTagCheckedMode(int mode) {
        this.tagCheckMode = mode;
    }


    /**
     * Takes effect only on the next measure pass; no layout is requested here.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * Margin-inclusive width of a row, counted from 0, as of the last measure; 0 for rows that
     * were not measured.
     */
    public int getLineWidth(int line) {
        return lineWidths.get(line, 0);
    }

    /**
     * Counts only visible children placed in that row during the last measure; 0 for unknown rows.
     */
    public int getLineItemCount(int line) {
        return lineItemCounts.get(line, 0);
    }

    class TagDataObserver extends DataSetObserver {
        TagDataObserver() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // Each reported change rebuilds every tag and resets selection to the adapter's
            // preselection.
            populate();
        }

        @Override
        public void onInvalidated() {
            // Invalidation leaves the current tags as they are.
            super.onInvalidated();
        }
    }

    public interface OnTagSelectListener {
        /**
         * @param parent       FlowTagLayout
         * @param selectedList Selected items' index
         */
        void onTagSelected(McFlowTagLayout parent, List<Integer> selectedList);
    }

    public interface OnTagClickListener {
        /**
         * @param parent   FlowTagLayout
         * @param view     Tag's View
         * @param position index of tag
         */
        void onTagClick(McFlowTagLayout parent, View view, int position);
    }

    /**
     * Let this adapter determine what tags will be preselected
     */
    public interface TagSelectionProvider {
        /**
         * @param position the position of the tag item in the adapter
         * @return true if tag is preselected, otherwise false
         */
        boolean isPreselected(int position);
    }

}
