/*
 * Maps animation progress through a cubic Bézier timing curve from (0,0) to (1,1) with two control
 * points. getInterpolation solves x(t) = v for the curve parameter t by Newton's method and
 * returns y(t). The polynomial coefficients live in shared fields that are recomputed on each
 * sample, so slopeX depends on sampleCurveX having run just before it.
 */
package com.didi.galrotra.common.widget;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {


    protected PointF coefficientA;
    protected PointF coefficientB;
    protected PointF coefficientC;
    protected PointF startPoint;
    protected PointF endPoint;



    /**
     * Only the x coordinates are range-checked; y may leave [0, 1], letting the curve overshoot.
     */
    private CubicBezierInterpolator(PointF startPoint, PointF endPoint) throws IllegalArgumentException {

        coefficientA = new PointF();
        coefficientB = new PointF();
        coefficientC = new PointF();

        if (startPoint.x < 0 || startPoint.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }
        if (endPoint.x < 0 || endPoint.x > 1) {

            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }

        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }


    public CubicBezierInterpolator(float startX, float startY, float endX, float endY) {

        this(new PointF(startX, startY), new PointF(endX, endY));
    }


    public CubicBezierInterpolator() {

        // These control points give the standard "ease" curve.
        this(0.25f, 0.1f, 0.25f, 1.0f);
    }


    @Override
    public float getInterpolation(float v) {

        final float t = solveCurveX(v);

        return sampleCurveY(t);
    }


    protected float sampleCurveY(float t) {

        // Polynomial form of the Bézier: a = 3·p1, b = 3·(p2 − p1) − a, c = 1 − a − b. For the
        // default curve, y gives a = 0.3, b = 2.4 and c = −1.7.
        coefficientA.y = 3.0f * startPoint.y;
        coefficientB.y = 3.0f * (endPoint.y - startPoint.y) - coefficientA.y;
        coefficientC.y = 1.0f - coefficientA.y - coefficientB.y;

        return ((coefficientC.y * t + coefficientB.y) * t + coefficientA.y) * t;
    }


    protected float solveCurveX(float x) {

        float t2;
        float x2;
        float d2;
        int i;

        // Newton's method
        for (t2 = x, i = 1; i < 14; i++) {

            // Starting from t = x, at most 13 corrections are made; the last t is returned even if
            // the error never drops below 0.001.
            x2 = sampleCurveX(t2) - x;

            // Stop once the error is within the precision
            if (Math.abs(x2) < 0.001) {
                break;
            }

            // Uses the x coefficients written by the sampleCurveX call just above.
            d2 = slopeX(t2);

            t2 = t2 - x2 / d2;
        }

        return t2;
    }


    private float slopeX(float t) {

        // Derivative of the x polynomial, a + 2bt + 3ct².
        return coefficientA.x + (2.0f * coefficientB.x + 3.0f * coefficientC.x * t) * t;
    }


    private float sampleCurveX(float t) {

        coefficientA.x = 3.0f * startPoint.x;
        coefficientB.x = 3.0f * (endPoint.x - startPoint.x) - coefficientA.x;
        coefficientC.x = 1.0f - coefficientA.x - coefficientB.x;

        // For the default curve a = 0.75, b = −0.75 and c = 1, so x(0.5) = 0.3125.
        return ((coefficientC.x * t + coefficientB.x) * t + coefficientA.x) * t;
    }
}
