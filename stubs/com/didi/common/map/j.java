/*
 * Stand-in for the map SDK's all-gesture listener, shrunk names (com.didi.common.map.j, given to
 * Map.a(j)): a tap, b double tap, f up, g move, h long press (x, y), c down of a second finger,
 * d scroll end, j double-tap up, a(first, second, dx, dy) two fingers moving. No map is drawn, so
 * nothing fires them unless a test calls them.
 */
package com.didi.common.map;

import android.graphics.PointF;

public interface j {
    boolean a(float x, float y);

    boolean b(float x, float y);

    boolean f(float x, float y);

    boolean g(float x, float y);

    boolean h(float x, float y);

    boolean j(float x, float y);

    boolean c();

    boolean d();

    boolean a(PointF firstPoint, PointF secondPoint, double firstValue, double secondValue);
}
