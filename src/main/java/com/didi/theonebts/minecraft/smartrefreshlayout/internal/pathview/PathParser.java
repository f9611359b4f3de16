/*
 * Turns SVG path strings into Path objects and builds scaled copies of a set of paths, taking each
 * path from its string when one is given.
 */
package com.didi.theonebts.minecraft.smartrefreshlayout.internal.pathview;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 SVG 路径字符串解析成 Path，并按比例缩放一组路径。
 */
public class PathParser {

    /**
     * 解析 SVG 的 path data（M/L/C/Z 等命令）。
     */
    public static Path createPath(String pathData) {
        Path path = android.support.v4.graphics.PathParser.createPathFromPathData(pathData);
        // A null parse result becomes an empty Path, so callers never get null.
        return path == null ? new Path() : path;
    }

    /**
     * 按 ratioWidth/ratioHeight 缩放源路径，返回新的路径列表，源路径不变。
     */
    public static List<Path> scalePaths(float ratioWidth, float ratioHeight, List<Path> paths, List<String> pathData) {
        Matrix matrix = new Matrix();
        matrix.setScale(ratioWidth, ratioHeight);
        List<Path> scaled = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // Where pathData has an entry at i, the path is parsed again and paths.get(i) is
            // ignored. Otherwise the source is copied, so transform never touches it. Surplus
            // pathData entries are unused.
            Path path = pathData != null && i < pathData.size() ? createPath(pathData.get(i)) : new Path(paths.get(i));
            path.transform(matrix);
            scaled.add(path);
        }
        return scaled;
    }
}
