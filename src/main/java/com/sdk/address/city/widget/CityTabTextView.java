/*
 * Tab label whose look follows an integer type: 1 gives the normal text color and a transparent
 * bottom line, and 2 gives the selected color for both. It returns false for every touch, so
 * touches go to its parent, and it draws the line in onDraw after the text.
 */
package com.sdk.address.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.sdk.address.ResourceIds;
import com.sdk.address.util.DensityUtil;

public  class CityTabTextView extends AppCompatTextView {
    /**
     * -1 matches neither style, so the first setType with 1 or 2 always applies.
     */
    int type = -1;
    private int selectedColor = getResources().getColor(ResourceIds.ColorRes.poi_one_address_city_tab_text_selected_color);
    /**
     * One dp in pixels, used as the thickness of the bottom line.
     */
    private int strokeWidth = DensityUtil.dip2px(getContext(), 1f);
    private Paint paint = null;

    public CityTabTextView(Context context) {
        super(context);
        initPaint();
    }

    public CityTabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CityTabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * 设置或者修改type值
     * 其中，会判断type 是否等于老type值
     * vaule ==  1 ,底线为无色
     * vaule ==  2 ,底线为选中颜色
     */
    public void setType(int value) {
        // Setting the same type again changes nothing. Values other than 1 and 2 are stored but
        // set no color and draw no line.
        if (value == type) {
            return;
        }
        type = value;
        if (type == 1) {
            setTextColor(getResources().getColor(ResourceIds.ColorRes.poi_one_address_text_normal));
        } else if (type == 2) {
            setTextColor(getResources().getColor(ResourceIds.ColorRes.poi_one_address_city_tab_text_selected_color));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (type == 1) {
            paint.setColor(Color.TRANSPARENT);
            // The line runs along the bottom pixel row from x 0 to width - 1, e.g. a 100x40 view
            // draws from (0,39) to (99,39).
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
        } else if (type == 2) {
            paint.setColor(selectedColor);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
        }
    }
}
