/*
 * Builds the shader for a shimmering button background: a horizontal gradient of base, light, base
 * colours whose bright middle sits at width times progress. Each resize call builds a new shader
 * from the progress set at that moment.
 */
package com.didi.carmate.detail.view.widget;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * 按钮背景的流光: 一道亮光随 progress(0~1) 从左扫到右. style 1 橙色, 2 绿色.
 */
public class ShimmerShaderFactory extends ShapeDrawable.ShaderFactory {

    private final int baseColor;
    private final int lightColor;
    private float progress;

    public ShimmerShaderFactory() {
        this(1);
    }

    public ShimmerShaderFactory(int style) {
        // Any style other than 2 gets the orange pair, including the no-argument default of 1.
        baseColor = style == 2 ? 0xFF1DB47D : 0xFFFC9153;
        lightColor = style == 2 ? 0xFF6FE0B0 : 0xFFFFC49E;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public Shader resize(int width, int height) {
        // Example: width 400 and progress 0.5 give center 200 and a bright band from 100 to 300;
        // CLAMP paints the base colour outside the band.
        float center = width * progress;
        return new LinearGradient(center - width / 4f, 0, center + width / 4f, 0,
                new int[]{baseColor, lightColor, baseColor}, null, Shader.TileMode.CLAMP);
    }
}
