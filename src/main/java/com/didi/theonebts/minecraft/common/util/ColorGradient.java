package com.didi.theonebts.minecraft.common.util;

import android.graphics.Color;

import com.didi.hotpatch.Hack;

/**
 * 通过HSV和极坐标实现的渐变色，
 * 不仅可以渐变一般的垂直或者水平颜色，
 * 还可以实现没有中间颜色而本身颜色之间渐变的颜色。
 * */

public class ColorGradient {

    private static final float GRADIENT_THRESHOLD = 1E-3f;

    private final int startColor;
    private final int endColor;

    private final float[] startHsv;
    private final float[] endHsv;

    /**
     * Endpoints are stored as (s·cos h, s·sin h, v), so interpolation runs in a plane rather than
     * around the hue circle.
     */
    public ColorGradient(final int startColor, final int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        startHsv = toCartesian(toHsv(startColor));
        endHsv = toCartesian(toHsv(endColor));
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * colorAt returns the color at gradient[pct].
     *
     * @param pct in the range [0, 1]
     * @return the HSV interpolation of the endpoints at pct
     */
    public int colorAt(final float pct) {
        // Out-of-range pct returns the exact endpoint colors, with no conversion rounding.
        if (pct <= 0) {
            return startColor;
        }
        if (pct >= 1) {
            return endColor;
        }
        final float[] pickedHsv = interpolateHsv(startHsv, endHsv, pct);
        return Color.HSVToColor(toPolar(pickedHsv));
    }

    // Cartesian coordinates [(h,s,v)..] --> (h',s',v') such that hsv = (h',s',v') for pct
    public static float[] interpolateHsv(float[] hsv1, float[] hsv2, float pct) {
        // This is a straight line in the plane. Red (0°) to cyan (180°), both at full saturation,
        // gives saturation 0 at 0.5, a gray, with no hue in between.
        return new float[]{
                (hsv2[0] - hsv1[0]) * pct + hsv1[0], // saturation * cos(hue)
                (hsv2[1] - hsv1[1]) * pct + hsv1[1], // saturation * sin(hue)
                (hsv2[2] - hsv1[2]) * pct + hsv1[2]  // value
        };
    }

    public static float[] toHsv(int color) {
        final float[] hsvOut = new float[3];
        Color.colorToHSV(color, hsvOut);
        return hsvOut;
    }

    // (h, s, v) --> (h', s', v') s.t. ((h',s',v') = (s*cos(h), s*sin(h), v))
    public static float[] toCartesian(float[] hsv) {
        final float[] cartesian = new float[3];

        // Color.colorToHSV gives hue in degrees, from 0 to 360.
        double radianHue = hsv[0] * Math.PI / 180.0;
        cartesian[0] = hsv[1] * (float) Math.cos(radianHue); // saturation * cos(hue)
        cartesian[1] = hsv[1] * (float) Math.sin(radianHue); // saturation * sin(hue)
        cartesian[2] = hsv[2]; // value
        return cartesian;
    }

    // (h', s', v') --> (h, s, v) s.t. ((h,s,v) = atan2(h',s'), |(h',s')|, v))
    public static float[] toPolar(float[] cartesianHsv) {
        final float[] polar = new float[3];

        float radialCoord = (float) Math.sqrt(cartesianHsv[0] * cartesianHsv[0] + cartesianHsv[1] * cartesianHsv[1]);
        // Near the center the angle has no meaning, so hue is set to 0 there. This also avoids
        // dividing by a zero radius.
        float theta = radialCoord < GRADIENT_THRESHOLD ? 0 : (float) (180.0 * Math.atan2(cartesianHsv[1] / radialCoord, cartesianHsv[0] / radialCoord) / Math.PI);
        // atan2 returns -180..180, but HSV hue needs 0..360.
        if (theta < 0f) theta += 360f;

        polar[0] = theta;
        polar[1] = radialCoord;
        polar[2] = cartesianHsv[2]; // value
        return polar;
    }

}
