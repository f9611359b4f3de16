/*
 * Maps each FilterType to an ImageFilter built from six numbers: saturation, red, green and blue
 * gains, a brightness offset and a contrast factor. adjust() chains three colour matrices in a
 * fixed order: saturation first, then per-channel gain, then contrast around mid-grey plus
 * brightness.
 */
package com.didi.theonebts.imagestudio.filter.util;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.didi.theonebts.imagestudio.filter.ImageFilter;

/**
 * 滤镜清单：每种风格是对饱和度、色温、亮度、对比度的一组调整。
 */
public class ImageFilterTools {

    public enum FilterType {
        I_1977, I_EARLYBIRD, I_BRANNAN, I_SIERRA, I_SUTRO, I_NASHVILLE, I_HEFE, I_VALENCIA, I_XPROII, I_HUDSON, I_INKWELL
    }

    public static ImageFilter createFilter(Context context, FilterType type) {
        // A null type yields the identity filter. I_1977 shares its branch with default.
        if (type == null) {
            return new ImageFilter();
        }
        switch (type) {
            case I_EARLYBIRD:
                return new ImageFilter(adjust(0.85f, 1.10f, 1.00f, 0.85f, 10, 1.05f));
            case I_BRANNAN:
                return new ImageFilter(adjust(0.70f, 1.05f, 1.00f, 0.90f, 0, 1.20f));
            case I_SIERRA:
                return new ImageFilter(adjust(0.90f, 1.05f, 1.00f, 0.95f, 15, 0.90f));
            case I_SUTRO:
                return new ImageFilter(adjust(0.70f, 1.00f, 0.95f, 1.05f, -15, 1.10f));
            case I_NASHVILLE:
                return new ImageFilter(adjust(1.10f, 1.10f, 1.00f, 0.85f, 10, 1.05f));
            case I_HEFE:
                return new ImageFilter(adjust(1.30f, 1.05f, 1.00f, 0.95f, 0, 1.15f));
            case I_VALENCIA:
                return new ImageFilter(adjust(1.05f, 1.08f, 1.02f, 0.92f, 8, 1.00f));
            case I_XPROII:
                return new ImageFilter(adjust(1.40f, 1.00f, 1.05f, 0.90f, 0, 1.30f));
            case I_HUDSON:
                return new ImageFilter(adjust(1.00f, 0.90f, 1.00f, 1.15f, 10, 1.10f));
            case I_INKWELL:
                // Saturation 0 turns the image grey before the gains and contrast apply.
                return new ImageFilter(adjust(0.00f, 1.00f, 1.00f, 1.00f, 0, 1.10f));
            case I_1977:
            default:
                return new ImageFilter(adjust(1.15f, 1.08f, 1.00f, 1.02f, 10, 1.00f));
        }
    }

    /**
     * 饱和度 saturation，红绿蓝增益，亮度偏移 brightness（-255..255），对比度 contrast。
     */
    static ColorMatrix adjust(float saturation, float red, float green, float blue, float brightness, float contrast) {
        ColorMatrix matrix = new ColorMatrix();
        // setSaturation replaces the matrix contents, so it has to run first on the fresh matrix.
        matrix.setSaturation(saturation);
        ColorMatrix gain = new ColorMatrix(new float[]{
                red, 0, 0, 0, 0,
                0, green, 0, 0, 0,
                0, 0, blue, 0, 0,
                0, 0, 0, 1, 0});
        // postConcat makes the gain run after saturation on each pixel.
        matrix.postConcat(gain);
        // The offset keeps value 128 fixed under contrast. With contrast 1.2 the offset is
        // 128*(1-1.2) = -25.6, and 128*1.2 - 25.6 = 128. Brightness then shifts every channel, for
        // example +10 for I_EARLYBIRD.
        float offset = 128 * (1 - contrast) + brightness;
        ColorMatrix contrastMatrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
        matrix.postConcat(contrastMatrix);
        return matrix;
    }
}
