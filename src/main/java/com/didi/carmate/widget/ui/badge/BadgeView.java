package com.didi.carmate.widget.ui.badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A red badge on the top right corner of a view (drawn in the view's overlay): a dot, or an unread
 * count. {@link #getShowStatus()} is -1 while hidden, 0 for a dot and the count otherwise.
 */
public class BadgeView {

    private static final int STATUS_HIDDEN = -1;

    private final View target;
    private final BadgeDrawable drawable;
    private int showStatus = STATUS_HIDDEN;

    BadgeView(View target) {
        this.target = target;
        this.drawable = new BadgeDrawable(target.getResources().getDisplayMetrics().density);
    }

    /**
     * @param dot   true shows a dot; false shows the count (a count of 0 or less hides the badge)
     * @param count the unread count; above 99 shows "99+"
     */
    public void show(boolean dot, int count) {
        if (!dot && count <= 0) {
            hide();
            return;
        }
        showStatus = dot ? 0 : count;
        drawable.setText(dot ? null : (count > 99 ? "99+" : String.valueOf(count)));
        place();
        target.getOverlay().remove(drawable);
        target.getOverlay().add(drawable);
        target.invalidate();
    }

    /** Shows the count while the feature is open, else hides the badge. */
    public void updateBadge(boolean open, int count) {
        if (open) {
            show(false, count);
        } else {
            hide();
        }
    }

    public void hide() {
        showStatus = STATUS_HIDDEN;
        target.getOverlay().remove(drawable);
        target.invalidate();
    }

    public void dismiss() {
        hide();
    }

    public int getShowStatus() {
        return showStatus;
    }

    private void place() {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int right = Math.max(target.getWidth(), width);
        drawable.setBounds(right - width, 0, right, height);
    }

    /** A red oval with white text, or a red dot without text. */
    private static final class BadgeDrawable extends Drawable {

        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        @Nullable
        private String label;

        BadgeDrawable(float density) {
            this.density = density;
            fill.setColor(Color.parseColor("#FFFA5151"));
            text.setColor(Color.WHITE);
            text.setTextSize(10 * density);
            text.setTextAlign(Paint.Align.CENTER);
        }

        void setText(@Nullable String label) {
            this.label = label;
        }

        @Override
        public int getIntrinsicWidth() {
            if (label == null) {
                return (int) (8 * density);
            }
            return (int) Math.max(16 * density, text.measureText(label) + 8 * density);
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) ((label == null ? 8 : 16) * density);
        }

        @Override
        public void draw(Canvas canvas) {
            RectF rect = new RectF(getBounds());
            float radius = rect.height() / 2f;
            canvas.drawRoundRect(rect, radius, radius, fill);
            if (label != null) {
                float y = rect.centerY() - (text.descent() + text.ascent()) / 2f;
                canvas.drawText(label, rect.centerX(), y, text);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
