package com.didi.sdk.sidebar.account.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java (no RenderScript): a box blur run horizontally and then vertically,
 * three times, which comes close to a gaussian blur of the given radius. Meant for small inputs,
 * such as the tenth-size copy that BlurView hands in.
 */
public class JavaBlurProcess {

    private static final int PASSES = 3;

    /**
     * @param original the bitmap to blur; it is left unchanged
     * @param radius   blur radius in pixels; below 1 the result is a plain copy
     * @return a new ARGB_8888 bitmap of the same size
     */
    public Bitmap blur(Bitmap original, float radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.round(radius / PASSES);
        if (r >= 1) {
            int[] tmp = new int[w * h];
            for (int i = 0; i < PASSES; i++) {
                boxBlur(pixels, tmp, w, h, r, true);
                boxBlur(tmp, pixels, w, h, r, false);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** One pass of a box blur of width 2r+1 along rows (horizontal) or columns; edges clamp. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[index(line, clamp(k, length), w, horizontal)];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] =
                        ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int add = in[index(line, clamp(i + r + 1, length), w, horizontal)];
                int sub = in[index(line, clamp(i - r, length), w, horizontal)];
                sa += (add >>> 24) - (sub >>> 24);
                sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                sb += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
