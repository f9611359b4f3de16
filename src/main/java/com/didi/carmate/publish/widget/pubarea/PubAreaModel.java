/*
 * Holds the publish area data. PubAreaInfo is the ordered list that BtsPubAreaLayout turns into
 * rows, one per item. Each Item carries the viewId and key sent on tap, the title and value shown,
 * and the address flag.
 */
package com.didi.carmate.publish.widget.pubarea;

import java.util.List;

/**
 * 发布区的数据：起终点、时间、座位等各行
 */
public class PubAreaModel {

    public static class PubAreaInfo {
        /**
         * Row order follows this list's order.
         */
        public final List<Item> items;

        public PubAreaInfo(List<Item> items) {
            this.items = items;
        }

        @Override
        public String toString() {
            return "PubAreaInfo" + items;
        }
    }

    public static class Item {
        public final int viewId;
        public final String key;
        public final String title;
        /**
         * Null means no value yet, and the row then shows only the title.
         */
        public final String value;
        /** 起点、终点两行 */
        public final boolean address;

        public Item(int viewId, String key, String title, String value, boolean address) {
            this.viewId = viewId;
            this.key = key;
            this.title = title;
            this.value = value;
            this.address = address;
        }

        @Override
        public String toString() {
            // Key "seat" with value "2" gives "seat=2". For an ArrayList, PubAreaInfo prints as
            // "PubAreaInfo[seat=2]".
            return key + "=" + value;
        }
    }
}
