package com.didi.carmate.common.map;

/**
 * 地图边距变化的回调：地图可视区域的边距（padding）与最佳视野边距。
 */
public interface MapUtils {

    void onMapMarginChanged(MapPadding padding);

    void onBestViewMarginChanged(MapPadding padding);

    /**
     * 地图四边的边距，单位 px。
     */
    class MapPadding {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public MapPadding() {
        }

        public MapPadding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }

        @Override
        public String toString() {
            return "left->" + left + ",top->" + top + ",right->" + right + ",bottom->" + bottom;
        }
    }
}
