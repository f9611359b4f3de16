/*
 * Checks whether a closed ring of map points crosses itself by testing each pair of non-adjacent
 * edges with orientation signs, using longitude as x and latitude as y.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite.util

import com.didi.map.outer.model.LatLng

/**
 * 多边形校验：是否有两条不相邻的边相交（自交的多边形不能作为邀请范围）。
 */
object PolygonChecker {

    @JvmStatic
    fun hasCrossingEdge(points: List<LatLng>?): Boolean {
        // A null list or fewer than four points returns false, since a triangle cannot cross
        // itself.
        if (points == null || points.size < 4) {
            return false
        }
        val n = points.size
        for (i in 0 until n) {
            val a1 = points[i]
            val a2 = points[(i + 1) % n]
            // Each pair is tested once, with j after i; the last edge wraps to point 0, which
            // makes it adjacent to edge 0.
            for (j in i + 1 until n) {
                // 相邻的边共用一个顶点，不算相交
                if (j == i || (j + 1) % n == i || (i + 1) % n == j) {
                    continue
                }
                val b1 = points[j]
                val b2 = points[(j + 1) % n]
                if (segmentsCross(a1, a2, b1, b2)) {
                    return true
                }
            }
        }
        return false
    }

    private fun cross(o: LatLng, a: LatLng, b: LatLng): Double {
        return (a.longitude - o.longitude) * (b.latitude - o.latitude) -
                (a.latitude - o.latitude) * (b.longitude - o.longitude)
    }

    private fun segmentsCross(p1: LatLng, p2: LatLng, q1: LatLng, q2: LatLng): Boolean {
        val d1 = cross(q1, q2, p1)
        val d2 = cross(q1, q2, p2)
        val d3 = cross(p1, p2, q1)
        val d4 = cross(p1, p2, q2)
        // Signs must be strictly opposite for both segments, so touching or collinear segments do
        // not count. Example: (0,0)-(2,2) against (0,2)-(2,0) gives d1 -4, d2 4, d3 4, d4 -4,
        // which is a crossing.
        return ((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))
    }
}
