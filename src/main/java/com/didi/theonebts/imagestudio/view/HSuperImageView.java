/*
 * Draws one sticker bitmap centred at a point, inside a view that fills its parent, and moves that
 * point as the user drags. In edit mode it adds a border and a filled circle at the top-left
 * corner. A down on that circle reports EVENT_DELETE at once; a down and up on the bitmap less
 * than 10px apart reports EVENT_TAP. Touches that hit neither the bitmap nor the circle return
 * false, so views below receive them.
 */
package com.didi.theonebts.imagestudio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 一张可拖动的贴纸。编辑状态下画出边框和左上角的删除钮：点删除钮回调事件 1，点贴纸回调事件 2。
 * 贴纸之外的触摸不处理，交给下面的 View。
 */
public class HSuperImageView extends View {

    public static final int EVENT_DELETE = 1;
    public static final int EVENT_TAP = 2;

    /**
     * Passed back unchanged in every listener callback to identify this sticker.
     */
    private final int stickerId;
    private Bitmap bitmap;
    private float centerX;
    private float centerY;
    private boolean editMode;
    private OnStickerActionListener listener;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The circle's radius is 10dp; the delete hit area extends to 1.5 times this.
     */
    private final float handleRadius;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    /**
     * True only between a down that landed on the bitmap and the following up or cancel; dragging
     * and tap detection depend on it.
     */
    private boolean touching;

    public HSuperImageView(Context context, int stickerId) {
        super(context);
        this.stickerId = stickerId;
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 10 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.parseColor("#FFF54F46"));
    }

    public interface OnStickerActionListener {
        void onStickerEvent(int id, int event, HSuperImageView imageView);
    }

    public void setOnStickerListener(OnStickerActionListener listener) {
        this.listener = listener;
    }

    /** 贴纸图片，中心放在 (centerX, centerY) */
    public void setStickerBitmap(Bitmap bitmap, int centerX, int centerY) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
        invalidate();
    }

    public void setStickEditMode(boolean editMode) {
        this.editMode = editMode;
        invalidate();
    }

    public boolean isStickEditMode() {
        return editMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full spec sizes whatever the mode, so the centre point is in the parent-sized
        // coordinate space.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Rebuilt from the current centre on each call, so it follows drags; it is an empty rect when
     * there is no bitmap.
     */
    private RectF stickerRect() {
        if (bitmap == null) {
            return new RectF();
        }
        float hw = bitmap.getWidth() / 2f;
        float hh = bitmap.getHeight() / 2f;
        // Example: a 100x60 bitmap centred at (200,150) spans x 150..250 and y 120..180.
        return new RectF(centerX - hw, centerY - hh, centerX + hw, centerY + hh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF rect = stickerRect();
        canvas.drawBitmap(bitmap, rect.left, rect.top, null);
        if (editMode) {
            canvas.drawRect(rect, borderPaint);
            // The circle is centred on the top-left corner, so part of it lies outside the bitmap.
            canvas.drawCircle(rect.left, rect.top, handleRadius, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        RectF rect = stickerRect();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This is checked before the bitmap bounds so the part of the circle outside the
                // bitmap still works. At density 3 the radius is 30px, so downs within 45px of the
                // corner count.
                boolean onDelete = editMode && Math.hypot(x - rect.left, y - rect.top) <= handleRadius * 1.5f;
                if (onDelete) {
                    if (listener != null) {
                        listener.onStickerEvent(stickerId, EVENT_DELETE, this);
                    }
                    // touching stays false here, so the move and up events that follow neither
                    // drag nor report a tap.
                    return true;
                }
                if (!rect.contains(x, y)) {
                    return false;
                }
                touching = true;
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    // Moves by the change since the last event, not since the down, so the sticker
                    // follows the finger without jumping.
                    centerX += x - lastX;
                    centerY += y - lastY;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return touching;
            case MotionEvent.ACTION_UP:
                // The 10 here is raw pixels, not dp. Only the distance from down to up is
                // measured, so a drag that ends near its start still counts as a tap.
                if (touching && Math.hypot(x - downX, y - downY) < 10 && listener != null) {
                    listener.onStickerEvent(stickerId, EVENT_TAP, this);
                }
                touching = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                return true;
            default:
                // Other actions are consumed only while a drag is in progress.
                return touching;
        }
    }
}
