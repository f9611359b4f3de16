/*
 * A LinearLayout that draws thin separator lines between visible children and lets callers find
 * children by a key of their own. The lines are drawn only when hasSeparator is set and either
 * separatorPadding or separatorSize was given. addChildAt appends a child and records its position
 * under the key, and getChildByIndex resolves the key back to a child.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.carmate.common.ResIds;

public class BtsLineContainerView extends LinearLayout {

    private boolean hasSeparator = false;
    private int separatorWidth = 1;
    /**
     * -1 marks an unset value for both padding and size.
     */
    private int separatorPadding = -1;
    private int separatorSize = -1;
    /**
     * Default color: black with alpha 0x19, about 10% opacity.
     */
    private int separatorColor = 0x19000000;

    Paint separatorPaint;
    SparseIntArray childIndexMap;

    public BtsLineContainerView(Context context) {
        this(context, null);
    }

    public BtsLineContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsLineContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    ResIds.Styleable.BtsLineContainerView, defStyleAttr, 0);

            separatorPadding = typedArray.getDimensionPixelSize(
                    ResIds.Styleable.BtsLineContainerView_separatorPadding, separatorPadding);

            separatorSize = typedArray.getDimensionPixelSize(
                    ResIds.Styleable.BtsLineContainerView_separatorSize, separatorSize);

            separatorColor = typedArray.getColor(
                    ResIds.Styleable.BtsLineContainerView_separatorColor, separatorColor);

            hasSeparator = typedArray.getBoolean(
                    ResIds.Styleable.BtsLineContainerView_hasSeparator, hasSeparator);

            typedArray.recycle();
        }

        // ViewGroups skip onDraw by default; without this the separators would never be drawn.
        setWillNotDraw(false);
        childIndexMap = new SparseIntArray(3);

        // The paint exists only when padding or size was set; onDraw repeats this check, so it
        // never draws with a null paint.
        if (-1 == separatorPadding && -1 == separatorSize) {
            return;
        }
        separatorPaint = new Paint();
        separatorPaint.setStrokeWidth(separatorWidth);
        separatorPaint.setColor(separatorColor);
    }

    public View getChildByIndex(int index) {
        int childIndex = childIndexMap.get(index, -1);
        if (!(childIndex >= 0 && childIndex < getChildCount())) {
            return null;
        }
        return getChildAt(childIndex);
    }

    /**
     * The key is independent of position, and the child always goes to the end. A repeated key
     * overwrites the old mapping while the older child stays in the layout. Adding or removing
     * children by other means shifts positions without updating the map, and getChildByIndex only
     * catches positions out of range.
     */
    public View addChildAt(int index, View child) {
        if (child == null) {
            return null;
        }
        int findex = getChildCount();
        addView(child);
        childIndexMap.put(index, findex);
        return child;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasSeparator) {
            return;
        }
        if (-1 == separatorPadding && -1 == separatorSize) {
            return;
        }

        int childCount = getChildCount();
        if (childCount <= 1) {
            return;
        }

        // A set separatorSize fixes the length in both orientations; otherwise the line spans the
        // content extent less separatorPadding on each end. E.g. width 300, no padding,
        // separatorPadding 16: lineWidth 268, centred from x 16.
        int lineWidth = -1 != separatorSize ?
                separatorSize : getWidth() - getPaddingLeft() - getPaddingRight() - separatorPadding * 2;
        int lineHeight = -1 != separatorSize ?
                separatorSize : getHeight() - getPaddingTop() - getPaddingBottom() - separatorPadding * 2;
        // Running edges add up child sizes from the top-left padding, ignoring margins, so each
        // line lands where the previous children end.
        int lastChildBottom = getPaddingTop();
        int lastChildRight = getPaddingLeft();

        boolean firstVisible = false;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || View.GONE == child.getVisibility()) {
                continue;
            }
            // INVISIBLE children get no line before them but still advance the edges; GONE
            // children do neither.
            if (View.INVISIBLE != child.getVisibility()) {
                // No line is drawn before the first visible child.
                if (firstVisible) {
                    if (getOrientation() == LinearLayout.VERTICAL) {
                        int cx = (getWidth() - lineWidth) / 2;
                        // Drawn separatorWidth pixels above the running edge, inside the bottom of
                        // the previous child.
                        canvas.drawLine(cx, lastChildBottom - separatorWidth,
                                cx + lineWidth, lastChildBottom - separatorWidth, separatorPaint);
                    } else if (getOrientation() == LinearLayout.HORIZONTAL) {
                        int cy = (getHeight() - lineHeight) / 2;
                        canvas.drawLine(lastChildRight - separatorWidth, cy,
                                lastChildRight - separatorWidth, cy + lineHeight, separatorPaint);
                    }
                }
                firstVisible = true;
            }

            lastChildBottom = lastChildBottom + child.getHeight();
            lastChildRight = lastChildRight + child.getWidth();
        }
    }
}
