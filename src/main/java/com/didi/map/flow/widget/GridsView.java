/*
 * Fills its canvas with repeated copies of one drawable, tiled row by row over an area the size of
 * the screen rather than the view. The bitmap and screen dimensions are read once in every
 * constructor, and if decoding fails nothing is drawn.
 */
package com.didi.map.flow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.didi.map.flow.R;

public class GridsView extends View {
    private Bitmap tileBitmap;
    private int tileWidth, tileHeight;
    private int screenHeight, screenWidth;

    public GridsView(Context context) {
        super(context);
        loadTile();
    }

    public GridsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadTile();
    }

    public GridsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadTile();
    }

    private void loadTile() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        tileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_change_loding);
        if (tileBitmap != null) {
            tileWidth = tileBitmap.getWidth();
            tileHeight = tileBitmap.getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x, y;
        x = y = 0;
        if (null != tileBitmap) {
            // A row goes on until x passes the screen width, so its last tile may stick out: width
            // 1080 with a 200-wide tile draws six tiles, at x 0 to 1000. A new row starts at every
            // y up to the screen height, and the loop ends once y exceeds it.
            while (true) {
                canvas.drawBitmap(tileBitmap, x, y, null);
                x += tileWidth;
                if (x > screenWidth) { //换行
                    x = 0;
                    y += tileHeight;
                    if (y > screenHeight) {
                        break;
                    }
                }
            }
        }
    }
}
