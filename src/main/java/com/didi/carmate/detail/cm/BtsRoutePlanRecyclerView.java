/*
 * Lays a route timeline over a list of route-plan nodes. After the children are drawn,
 * dispatchDraw walks the attached children that implement RoutePlanNode. For each one that has a
 * title view, it draws a vertical segment down to the next child and a marker chosen by the node's
 * status: a circle, a car bitmap or a destination icon. All drawing uses fixed x positions derived
 * from dp constants in the constructor. The car bitmap is released when the view leaves the window
 * and decoded again when it returns.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.view.widget.routeplan.RoutePlanNode;
import com.didi.carmate.microsys.Logger;

public class BtsRoutePlanRecyclerView extends RecyclerView {

    private static final String TAG = "BtsRoutePlanRecyclerView";

    private final int nodeOffset;
    private final int markerSize;
    private final int dotRadius;
    private final int dotOffset;

    // 行车路线节点的纵向线条的坐标
    private final int lineX;
    private final int lineStartOffset;
    private final int pathOffset;

    // 小车的坐标
    private final int carLeftOffset;
    private Bitmap carIcon;
    private Rect carIconBounds;
    private final int carIconWidth;
    private final int carIconHeight;

    // 目的地的坐标
    private Bitmap destIcon;
    private Rect destIconBounds;

    private final Path linePath;
    private Paint doneCirclePaint;
    private Paint pendingCirclePaint;
    private Paint activeLinePaint;
    private Paint inactiveLinePaint;

    public BtsRoutePlanRecyclerView(Context context) {
        this(context, null);
    }

    public BtsRoutePlanRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsRoutePlanRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // lineColor paints status-1 circles and the segments below status-1 nodes; themeColor
        // paints the rest.
        int lineColor = getResources().getColor(DetailResources.Color.bts_palette_text_unable);
        int themeColor = getResources().getColor(DetailResources.Color.bts_palette_first);

        markerSize = (int) ViewUtils.dp2px(context, 9);
        dotRadius = (int) ViewUtils.dp2px(context, 3);
        dotOffset = (int) ViewUtils.dp2px(context, 4.5f);
        lineStartOffset = (int) ViewUtils.dp2px(context, 27.5f);
        nodeOffset = dotOffset;
        // lineX, converted from dp to pixels, is the x position of every segment and circle.
        lineX = (int) ViewUtils.dp2px(context, 32.5f);

        // 可能失败
        carIcon = BitmapFactory.decodeResource(getResources(), DetailResources.Drawable.bts_detail_map_icon_car);
        // carIconBounds and the cached width and height come from this first decode and are reused
        // for every later draw.
        carIconBounds = new Rect(0, 0, carIcon.getWidth(), carIcon.getHeight());
        carIconWidth = carIcon.getWidth();
        carIconHeight = carIcon.getHeight();
        pathOffset = (int) ViewUtils.dp2px(context, 12f);
        carLeftOffset = (int) ViewUtils.dp2px(context, 19.5f);

        destIcon = BitmapFactory.decodeResource(getResources(), DetailResources.Drawable.bts_plan_route_dest_icon);
        destIconBounds = new Rect(0, 0, destIcon.getWidth(), destIcon.getHeight());

        doneCirclePaint = new Paint();
        doneCirclePaint.setAntiAlias(true);
        doneCirclePaint.setStyle(Paint.Style.STROKE);
        doneCirclePaint.setColor(lineColor);
        doneCirclePaint.setStrokeWidth(ViewUtils.dp2px(context, 2));

        pendingCirclePaint = new Paint();
        pendingCirclePaint.setAntiAlias(true);
        pendingCirclePaint.setStrokeWidth(ViewUtils.dp2px(context, 2));
        pendingCirclePaint.setStyle(Paint.Style.STROKE);
        pendingCirclePaint.setColor(themeColor);

        activeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activeLinePaint.setStyle(Paint.Style.STROKE);
        activeLinePaint.setStrokeWidth(ViewUtils.dp2px(context, 2));
        activeLinePaint.setColor(lineColor);

        inactiveLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactiveLinePaint.setStyle(Paint.Style.STROKE);
        inactiveLinePaint.setStrokeWidth(ViewUtils.dp2px(context, 2));
        inactiveLinePaint.setColor(themeColor);

        linePath = new Path();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The 2dp stroke width in pixels is reused as a small rightward shift for the car and
        // destination bitmaps.
        float offsetX = activeLinePaint.getStrokeWidth();
        final int count = getChildCount();

        // Indexes run over attached children only, so "last" below means the last child currently
        // laid out, which is not necessarily the last adapter item.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (!(child instanceof RoutePlanNode)) {
                continue;
            }

            RoutePlanNode node = (RoutePlanNode) child;
            int status = node.getNodeStatus();
            View title = node.getTitleView();

            if (title == null) {
                continue;
            }

            // 画两个点之间的线
            if (i < count - 1) {
                View nextChild = getChildAt(i + 1);
                if (nextChild instanceof RoutePlanNode) {
                    RoutePlanNode nextNode = (RoutePlanNode) nextChild;
                    View nextTitleView = nextNode.getTitleView();
                    if (nextTitleView == null) {
                        continue;
                    }

                    linePath.reset();
                    // The segment starts at the child's top plus title.getBottom() and ends at the
                    // next child's top.
                    linePath.moveTo(lineX, child.getTop() + title.getBottom());
                    linePath.lineTo(lineX, nextChild.getTop());
                    canvas.drawPath(linePath, status == 1 ? activeLinePaint : inactiveLinePaint);
                }
            }

            // 画节点圆点，状态为1时使用浅色
            if (status == 1) {
                canvas.drawCircle(lineX, child.getTop() + title.getMeasuredHeight() / 2f, dotRadius, doneCirclePaint);
            } else if (status == 0 && i < count - 1) {
                // 非最后一个节点，使用主题色
                canvas.drawCircle(lineX, child.getTop() + title.getMeasuredHeight() / 2f, dotRadius, pendingCirclePaint);
            } else if (status == 2) {
                // 在节点顶部画小车
                if (carIcon != null) {
                    // The car is pinned to the child's top edge rather than centred on the title,
                    // at carLeftOffset plus the stroke shift.
                    int top = child.getTop();
                    canvas.drawBitmap(carIcon, carIconBounds, new Rect(carLeftOffset + (int) offsetX, top, carLeftOffset + carIconWidth + (int) offsetX, top + carIconHeight), null);
                } else {
                    // carIcon is nulled after detach and decoded again on attach, so this branch
                    // is taken only when decoding fails.
                    Logger.get().error(TAG, "[dispatchDraw] Null bitmap.");
                }
            } else if (i == count - 1) { //目的地
                int left = carLeftOffset + destIconBounds.width() / 2 + (int) offsetX;
                // Centres the icon on the title's vertical middle; a 40px title and a 20px icon
                // put the top 10px below the child's top.
                int top = child.getTop() + (title.getMeasuredHeight() / 2 - destIconBounds.height() / 2);
                int right = left + destIcon.getWidth();
                int bottom = top + destIcon.getHeight();
                canvas.drawBitmap(destIcon, destIconBounds, new Rect(left, top, right, bottom), null);
            }
        }
    }

    /**
     * Only the car bitmap is reloaded; the destination bitmap is never released, so it needs no
     * reload.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (carIcon == null) {
            carIcon = BitmapFactory.decodeResource(getResources(), DetailResources.Drawable.bts_detail_map_icon_car);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycles the car bitmap and drops the reference; any exception here is caught and
        // printed so that detaching continues.
        super.onDetachedFromWindow();

        /* 释放bitmap */
        if (carIcon != null) {
            try {
                Logger.get().info(TAG, "[onDetachedFromWindow] recycle bitmap");
                if (!carIcon.isRecycled()) {
                    carIcon.recycle();
                }
                carIcon = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
