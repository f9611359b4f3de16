package com.didi.carmate.common.anim;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), step by step: each Step
 * turns from one angle to another (degrees) over its own duration with its own easing. The
 * animation lasts as long as its steps together. depthZ pushes the view back while it turns;
 * with reverse the depth grows over the animation, else it shrinks.
 */
public class Rotate3dAnimation extends Animation {

    /**
     * One leg of the turn.
     */
    public static class Step {
        final float fromDegrees;
        final float toDegrees;
        final long duration;
        final Interpolator interpolator;

        public Step(float fromDegrees, float toDegrees, long duration, Interpolator interpolator) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.duration = Math.max(0, duration);
            this.interpolator = interpolator;
        }
    }

    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private final Step[] steps;
    private final long total;
    private final float cameraScale;
    private Camera camera;

    public Rotate3dAnimation(Context context, float centerX, float centerY, float depthZ, boolean reverse,
                             Step... steps) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
        this.steps = steps != null ? steps : new Step[0];
        long sum = 0;
        for (Step step : this.steps) {
            sum += step.duration;
        }
        this.total = sum;
        this.cameraScale = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        setDuration(sum);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    /**
     * The angle at the given share (0..1) of the whole animation.
     */
    float degreesAt(float interpolatedTime) {
        if (steps.length == 0) {
            return 0;
        }
        if (total <= 0) {
            return steps[steps.length - 1].toDegrees;
        }
        long at = (long) (interpolatedTime * total);
        long start = 0;
        for (Step step : steps) {
            long end = start + step.duration;
            if (at <= end || step == steps[steps.length - 1]) {
                float part = step.duration == 0 ? 1f : Math.min(1f, Math.max(0f, (at - start) / (float) step.duration));
                if (step.interpolator != null) {
                    part = step.interpolator.getInterpolation(part);
                }
                return step.fromDegrees + (step.toDegrees - step.fromDegrees) * part;
            }
            start = end;
        }
        return steps[steps.length - 1].toDegrees;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (camera == null) {
            camera = new Camera();
        }
        float degrees = degreesAt(interpolatedTime);
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0.0f, 0.0f, reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Keeps the perspective the same on screens of any density.
        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MPERSP_0] = values[Matrix.MPERSP_0] / cameraScale;
        values[Matrix.MPERSP_1] = values[Matrix.MPERSP_1] / cameraScale;
        matrix.setValues(values);
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
