/*
 * Draws a set of path strings, parsed by PathParser, as filled anti-aliased shapes with one color
 * per path, sized to the shapes' own extent. setPathStrings parses the strings into source paths
 * and calls updateBounds. updateBounds measures their union, records the natural size the first
 * time, and shrinks the drawable's bounds to that size. A later setBounds with a different size
 * rescales the source paths from that natural size and measures again. draw paints the paths
 * straight onto the canvas when the paint is fully opaque, and otherwise through an offscreen
 * bitmap drawn with the paint.
 */
package com.didi.theonebts.minecraft.smartrefreshlayout.internal.pathview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public class PathDrawable extends Drawable {
    /**
     * Paths actually drawn: the same list as sourcePaths right after setPathStrings, and the list
     * returned by PathParser.scalePaths after a resize.
     */
    protected List<Path> paths;
    /**
     * Parsed paths at their natural size; every resize scales from these, so repeated resizes do
     * not compound.
     */
    protected List<Path> sourcePaths;
    protected List<String> pathData;
    protected List<Integer> colors;
    /**
     * Natural size of the source paths' union, captured by updateBounds only while it is 0;
     * setBounds divides every requested size by it.
     */
    protected int baseWidth;
    protected int baseHeight;
    protected int width = 1;
    protected int height = 1;
    /**
     * Top-left corner of the paths' union; drawing translates by its negative so the shapes start
     * at the bounds' corner.
     */
    protected int offsetX = 0;
    protected int offsetY = 0;

    /**
     * Scratch region shared by all instances; updateBounds overwrites it for each path it
     * measures.
     */
    protected static final Region boundsRegion = new Region();
    /**
     * Clip spanning the whole int range, so Region.setPath keeps every path in full.
     */
    protected static final Region clipRegion = new Region(Integer.MIN_VALUE, Integer.MIN_VALUE,
            Integer.MAX_VALUE, Integer.MAX_VALUE);
    protected Paint paint = new Paint();

    private Bitmap bitmapCache;
    private boolean cacheValid;

    public PathDrawable() {
        // Fill used for any path that has no entry in colors.
        paint.setColor(0xFF11BBFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Turns each path into a region, takes its integer bounds, unions them, and stores the union's
     * corner and size. Example: paths covering (10,20)-(60,40) and (30,10)-(110,70) give offsetX
     * 10, offsetY 10, width 100 and height 60. With no paths, all four become 0.
     */
    protected void updateBounds() {
        // Boxed so that null means no path has been measured yet.
        Integer left = null, top = null, right = null, bottom = null;
        if (paths != null) {
            for (Path path : paths) {
                boundsRegion.setPath(path, clipRegion);
                Rect r = boundsRegion.getBounds();
                left   = Math.min(left   == null ? r.left   : left,   r.left);
                top    = Math.min(top    == null ? r.top    : top,    r.top);
                right  = Math.max(right  == null ? r.right  : right,  r.right);
                bottom = Math.max(bottom == null ? r.bottom : bottom, r.bottom);
            }
        }
        offsetX = left   == null ? 0 : left;
        offsetY = top    == null ? 0 : top;
        width   = right  == null ? 0 : right  - offsetX;
        height  = bottom == null ? 0 : bottom - offsetY;

        // Only the first measurement after setPathStrings reset these to 0 is kept as the natural
        // size.
        if (baseWidth == 0) baseWidth = width;
        if (baseHeight == 0) baseHeight = height;

        Rect bounds = getBounds();
        // Keeps the current left/top, takes the measured size, and goes through super so this
        // override does not rescale again.
        super.setBounds(bounds.left, bounds.top, bounds.left + width, bounds.top + height);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Rescales only when source paths exist and the requested size differs from the measured
        // one, relative to the natural size: natural 100x50 and a request of 200x100 scale both
        // axes by 2. The resulting bounds take the current left/top and the scaled paths' measured
        // size, not the requested rectangle.
        int nw = right - left, nh = bottom - top;
        if (sourcePaths!=null && sourcePaths.size() > 0 && (nw != width || nh != height)) {
            paths = PathParser.scalePaths(nw * 1f / baseWidth, nh * 1f / baseHeight, sourcePaths, pathData);
            updateBounds();
        } else {
            super.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        // Routed through the int overload so a Rect also triggers rescaling.
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void setPathStrings(String... strings) {
        // Reset so updateBounds records the new paths' natural size.
        baseHeight = 0;
        baseWidth = 0;
        pathData = new ArrayList<>();
        // Both fields share one list until a resize gives paths its own.
        paths = sourcePaths = new ArrayList<>();
        for (String pathString : strings) {
            pathData.add(pathString);
            sourcePaths.add(PathParser.createPath(pathString));
        }
        cacheValid = true;
        updateBounds();
    }

    /**
     * Color i fills path i; paths past the end of this list keep whatever color the paint last
     * held.
     */
    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int color : colors) {
            this.colors.add(color);
        }
        cacheValid = true;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();
        if (paint.getAlpha() == 255) {
            canvas.save();
            // Shifts the canvas so the paths' top-left lands on the bounds' top-left.
            canvas.translate(bounds.left - offsetX, bounds.top - offsetY);
            if (paths != null) {
                for (int i = 0; i < paths.size(); i++) {
                    if (colors != null && i < colors.size()) {
                        paint.setColor(colors.get(i));
                    }
                    canvas.drawPath(paths.get(i), paint);
                }
                // setColor also sets the paint's alpha from the color, so alpha is put back to 255
                // for the next draw.
                paint.setAlpha(255);
            }
            canvas.restore();
        } else {
            // translucent paint: render through an offscreen bitmap
            ensureBitmap(w, h);
            if (!isCacheValid()) {
                redrawCache(w, h);
                invalidateCache();
            }
            // Drawing the composed bitmap with the paint applies its alpha once to the whole
            // image, so overlapping paths do not show through one another.
            canvas.drawBitmap(bitmapCache, bounds.left, bounds.top, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the paint's alpha.
        return PixelFormat.TRANSLUCENT;
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    public void setWidth(int width) {
        Rect bounds = getBounds();
        // Scales all four edges, so the origin moves with the size and the aspect ratio is kept.
        // Example: bounds (10,0,110,50) with setWidth(200) give mul 2 and new bounds
        // (20,0,220,100).
        float mul = width * 1f / bounds.width();
        setBounds((int)(bounds.left * mul), (int)(bounds.top * mul),
                (int)(bounds.right * mul), (int)(bounds.bottom * mul));
    }

    public void setHeight(int height) {
        Rect bounds = getBounds();
        // Same as setWidth, with the ratio taken from the height.
        float mul = height * 1f / bounds.height();
        setBounds((int)(bounds.left * mul), (int)(bounds.top * mul),
                (int)(bounds.right * mul), (int)(bounds.bottom * mul));
    }

    /**
     * Returned live, so alpha or color changes made on it affect the next draw.
     */
    public Paint getPaint() {
        return paint;
    }

    public void redrawCache(int w, int h) {
        // Clears to fully transparent first, so shapes from an earlier pass do not remain.
        bitmapCache.eraseColor(0);
        drawPaths(new Canvas(bitmapCache));
    }

    private void drawPaths(Canvas canvas) {
        // Only the offset is applied, because the bitmap's origin already matches the bounds'
        // top-left.
        canvas.translate(-offsetX, -offsetY);
        // Saved because setColor overwrites the alpha with each color's own.
        int alpha = paint.getAlpha();
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                if (colors != null && i < colors.size()) {
                    paint.setColor(colors.get(i));
                }
                canvas.drawPath(paths.get(i), paint);
            }
        }
        paint.setAlpha(alpha);
    }

    public void ensureBitmap(int w, int h) {
        // Reallocates only when there is no bitmap or the bounds size has changed. w and h must be
        // positive, since Bitmap.createBitmap rejects a zero size.
        if (bitmapCache == null || !isBitmapSize(w, h)) {
            bitmapCache = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheValid = true;
        }
    }

    public boolean isBitmapSize(int w, int h) {
        return w == bitmapCache.getWidth() && h == bitmapCache.getHeight();
    }

    public boolean isCacheValid() {
        return !cacheValid;
    }

    public void invalidateCache() {
        cacheValid = false;
    }
}
