/*
 * A popup that lists a caller-chosen set of actions as full-width text rows, with a cancel button
 * that dismisses it. The caller first hands over the rows and a listener through setContentItems.
 * initView then reads mRootView, inherited from SimplePopupBase, and rebuilds the row container
 * from that list. Each row carries its enum's integer tag, and one shared click handler passes
 * that tag back to the listener, which can map it with ContentItem.
 */
package com.didi.sdk.pay.sign.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.payment.R;
import com.didi.sdk.view.SimplePopupBase;

import java.util.ArrayList;

public class SignPopupFragment extends SimplePopupBase {

    private ViewGroup itemContainer;
    private TextView cancelButton;
    private ArrayList<ContentItem> contentItems;
    private OnItemClickListener itemClickListener;


    @Override
    protected int getLayout() {
        return R.layout.one_payment_v_sign_popup;
    }

    @Override
    protected void initView() {
        itemContainer = (ViewGroup) mRootView.findViewById(R.id.popup_item_container);
        cancelButton = (TextView) mRootView.findViewById(R.id.popup_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Clearing first keeps rows from piling up if the view is built again. A divider goes
        // before every row except the first, so three items give item, divider, item, divider,
        // item, which is five children.
        itemContainer.removeAllViews();
        boolean hasItem = false;
        for (ContentItem item : contentItems) {
            if (hasItem) {
                addDivider();
            } else {
                hasItem = true;
            }
            TextView itemView = createItemView(item);
            itemView.setOnClickListener(itemClickHandler);
            itemContainer.addView(itemView);
        }
    }

    /**
     * Only a non-null, non-empty list replaces the stored one. The listener is replaced only in
     * that case, and only when it is non-null; otherwise the earlier values stay. initView
     * iterates contentItems, so this must run first.
     */
    public void setContentItems(ArrayList<ContentItem> items, OnItemClickListener listener) {
        if (items != null) {
            if (!items.isEmpty()) {
                contentItems = items;
                if (listener != null) {
                    itemClickListener = listener;
                }
            }
        }
    }

    /**
     * A full-width line, one pixel high, that separates two rows.
     */
    private void addDivider() {
        View v = new View(getActivity());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        v.setLayoutParams(param);
        v.setBackgroundColor(getResources().getColor(R.color.one_payment_black));
        itemContainer.addView(v);
    }

    /**
     * getValue returns a string resource id, so setText resolves the localized label. The tag is
     * stored as a boxed Integer so that the click handler can cast it back.
     */
    private TextView createItemView(ContentItem item) {
        TextView v = new TextView(getActivity());
        int height = (int) getResources().getDimension(R.dimen.one_payment_sign_popup_item_height);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        v.setLayoutParams(param);
        v.setGravity(Gravity.CENTER);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        v.setTextColor(getResources().getColor(R.color.one_payment_sign_popup_text_color));
        v.setText(item.getValue());
        v.setTag(item.getTag());
        return v;
    }

    /**
     * Every row shares this handler, and it does nothing when no listener was set.
     */
    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick((Integer) view.getTag());
            }
        }
    };

    public interface OnItemClickListener {
        /**
         * 列表项点击事件
         *
         * @param tag 根据tag标志，使用 {@link ContentItem} 判断点击的是哪一项
         */
        void onItemClick(int tag);
    }

    public enum ContentItem {

        PRIORITY_PAY(1, R.string.one_payment_sign_popup_priority),
        OPEN_NO_PASSWORD(2, R.string.one_payment_sign_popup_enable_no_password),
        CLOSE_NO_PASSWORD(3, R.string.one_payment_sign_popup_disable_no_password),
        UNLINK_BANK_CARD(4, R.string.one_payment_sign_popup_unlink_card);

        int tag;
        int resId;

        ContentItem(int tag, int resId) {
            this.tag = tag;
            this.resId = resId;
        }

        public int getTag() {
            return tag;
        }

        public int getValue() {
            return resId;
        }

        /**
         * Maps 1 to 4 to the matching constant, for example 3 to CLOSE_NO_PASSWORD, and any other
         * value to null. It is an instance method, so it must be called on some constant.
         */
        public ContentItem getItemByTag(int tag) {
            ContentItem item = null;
            switch (tag) {
                case 1:
                    item = ContentItem.PRIORITY_PAY;
                    break;
                case 2:
                    item = ContentItem.OPEN_NO_PASSWORD;
                    break;
                case 3:
                    item = ContentItem.CLOSE_NO_PASSWORD;
                    break;
                case 4:
                    item = ContentItem.UNLINK_BANK_CARD;
                    break;
            }
            return item;
        }
    }

}
