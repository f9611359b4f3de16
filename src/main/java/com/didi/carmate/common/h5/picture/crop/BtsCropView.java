/*
 * Draws a translucent dark mask above and below a full-width crop band and outlines the band with
 * one-pixel lines. The band height uses the same width-to-height formula as BtsCropImageView, so
 * the two line up when both views have the same size. Both scales must be set before the first
 * draw, with widthScale non-zero.
 */
package com.didi.carmate.common.h5.picture.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.didi.carmate.common.ResIds;

/**
 * @description 裁剪框遮罩视图
 */
public class BtsCropView extends View {

    private int widthScale;
    private int heightScale;
    private Paint paint = new Paint();

    public void setWidthScale(int widthScale) {
        this.widthScale = widthScale;
    }

    public void setHeightScale(int heightScale) {
        this.heightScale = heightScale;
    }

    public BtsCropView(Context context) {
        this(context, null);
    }

    public BtsCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // higth holds the view width and widht holds the view height.
        int higth = getWidth();
        int widht = getHeight();
        // 剪裁区域的宽度和高度
        int cutWidth = higth - 2 * 0;
        int cutHeight = cutWidth * heightScale / widthScale;
        // 设置阴影(非剪裁区域)颜色
        paint.setColor(0xAA000000);
        // 分别绘制阴影
        canvas.drawRect(0, 0, higth, (widht - cutHeight) / 2, paint);
        canvas.drawRect(0, (widht + cutHeight) / 2, higth, widht, paint);
        canvas.drawRect(0, (widht - cutHeight) / 2, 0, (widht + cutHeight)
                / 2, paint);
        canvas.drawRect(cutWidth, (widht - cutHeight) / 2, higth, (widht + cutHeight) / 2, paint);
        // 绘制矩形边框
        paint.setColor(getResources().getColor(ResIds.Color.bts_crop_box_line_color));
        paint.setStrokeWidth(1.0f);
        canvas.drawLine(0, (widht - cutHeight) / 2, cutWidth,
                (widht - cutHeight) / 2, paint);
        canvas.drawLine(0, (widht + cutHeight) / 2, cutWidth,
                (widht + cutHeight) / 2, paint);
        canvas.drawLine(0, (widht - cutHeight) / 2, 0,
                (widht + cutHeight) / 2, paint);
        canvas.drawLine(cutWidth, (widht - cutHeight) / 2, cutWidth,
                (widht + cutHeight) / 2, paint);
    }

}
