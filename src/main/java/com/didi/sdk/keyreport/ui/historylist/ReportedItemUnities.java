/*
 * Row models and view holders for the reported-items list. Each row is a ListItem whose ItemType
 * says which layout and holder it needs. It is either an OrderContent header with product name and
 * order number, or an ItemContent wrapping one ReportedItem. Each holder looks up its TextViews
 * once, and refreshUI copies a row's fields into them.
 */
package com.didi.sdk.keyreport.ui.historylist;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.unity.fromserver.ReportedItem;

/**
 * 已上报列表的行：订单标题行与上报内容行，以及各自的 ViewHolder
 */
class ReportedItemUnities {

    /** 行的类型，值即列表的 view type */
    enum ItemType {
        /**
         * Values start at 0 and have no gaps, as a ListView adapter requires of view types (0 up
         * to the type count minus one).
         */
        TITLE(0),
        ITEM(1);

        private final int value;

        ItemType(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    interface ListItem {
        ItemType getItemType();
    }

    /** 订单标题行：业务名与订单号 */
    static class OrderContent implements ListItem {
        final String title;
        final String subTitle;

        OrderContent(String title, String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }

        @Override
        public ItemType getItemType() {
            return ItemType.TITLE;
        }
    }

    /** 一条已上报的内容 */
    static class ItemContent implements ListItem {
        final ReportedItem item;

        ItemContent(ReportedItem item) {
            this.item = item;
        }

        @Override
        public ItemType getItemType() {
            return ItemType.ITEM;
        }
    }

    static class TitleHolder {
        private final TextView titleView;
        private final TextView subTitleView;

        TitleHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.reported_list_title_text);
            subTitleView = (TextView) view.findViewById(R.id.reported_list_title_sub);
        }

        /**
         * The subtitle is hidden when it is null or empty; that is how a header without an order
         * number appears.
         */
        void refreshUI(OrderContent content) {
            titleView.setText(content.title);
            subTitleView.setText(content.subTitle);
            subTitleView.setVisibility(TextUtils.isEmpty(content.subTitle) ? View.GONE : View.VISIBLE);
        }
    }

    static class ItemHolder {
        private final TextView titleView;
        private final TextView addressView;
        private final TextView timeView;

        ItemHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.reported_item_title);
            addressView = (TextView) view.findViewById(R.id.reported_item_address);
            timeView = (TextView) view.findViewById(R.id.reported_item_time);
        }

        /**
         * Fields are set as given; a null field leaves that TextView blank.
         */
        void refreshUI(ItemContent content) {
            ReportedItem item = content.item;
            titleView.setText(item.reportTitle);
            addressView.setText(item.report_address);
            timeView.setText(item.event_time);
        }
    }
}
