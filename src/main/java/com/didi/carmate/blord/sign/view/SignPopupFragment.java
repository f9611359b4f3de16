/*
 * Popup listing a chosen set of payment actions as centered text rows, with dividers between rows
 * and a cancel button that dismisses it. Callers pass the actions and a listener to setItems
 * before the view is built. initView then turns each ContentItem into a tagged TextView, and one
 * shared click listener reports the tapped item's number through OnContentItemClickListener.
 */
package com.didi.carmate.blord.sign.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.resources.AppResources;
import com.didi.sdk.view.SimplePopupBase;

import java.util.ArrayList;

public final class SignPopupFragment extends SimplePopupBase {

    private TextView cancelButton;
    private ViewGroup itemContainer;

    private OnContentItemClickListener itemListener;
    /**
     * Set only through setItems and read by initView, so it must hold a non-empty list before
     * initView runs or the loop reads null.
     */
    private ArrayList<ContentItem> contentItems;

    @Override
    protected int getLayout() {
        return AppResources.layout.blord_payment_v_sign_popup;
    }

    @Override
    protected void initView() {
        itemContainer = rootView.findViewById(AppResources.id.popup_item_container);
        cancelButton = rootView.findViewById(AppResources.id.popup_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Clearing first keeps a second initView from stacking duplicate rows.
        itemContainer.removeAllViews();
        // Adds a divider before every row but the first: three items give row, divider, row,
        // divider, row.
        boolean isNeedDivider = false;
        for (ContentItem item : contentItems) {
            if (isNeedDivider) {
                addDivider();
            } else {
                isNeedDivider = true;
            }
            TextView itemView = createItemView(item);
            itemView.setOnClickListener(itemClickListener);
            itemContainer.addView(itemView);
        }
    }

    /**
     * Each action pairs a number, used as the view tag and passed to the listener, with the string
     * resource shown as its label.
     */
    public enum ContentItem {
        PRIORITY_PAY(1, AppResources.string.blord_payment_sign_popup_priority),
        OPEN_NO_PASSWORD(2, AppResources.string.blord_payment_sign_popup_enable_no_password),
        CLOSE_NO_PASSWORD(3, AppResources.string.blord_payment_sign_popup_disable_no_password),
        UNLINK_BANK_CARD(4, AppResources.string.blord_payment_sign_popup_unlink_card);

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
         * Maps 1 to 4 back to their constants and any other number to null; being an instance
         * method, it must be called on one of the constants.
         */
        public ContentItem getItemByTag(int tag) {
            switch (tag) {
                case 1:
                    return PRIORITY_PAY;
                case 2:
                    return OPEN_NO_PASSWORD;
                case 3:
                    return CLOSE_NO_PASSWORD;
                case 4:
                    return UNLINK_BANK_CARD;
                default:
                    return null;
            }
        }
    }

    /**
     * A null or empty list is ignored and leaves earlier items in place, and a null listener keeps
     * the previous one instead of clearing it.
     */
    public void setItems(ArrayList<ContentItem> items, OnContentItemClickListener itemClickListener) {
        if (items == null || items.isEmpty()) {
            return;
        }
        this.contentItems = items;
        if (itemClickListener != null) {
            this.itemListener = itemClickListener;
        }
    }

    /**
     * 增加一个分割控件
     */
    private void addDivider() {
        View divider = new View(getContext());
        // The height of 1 is in pixels, giving a thin full-width black line.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(ColorUtils.parseColor("#000000"));
        itemContainer.addView(divider);
    }

    /**
     * 每个item条目的view
     */
    private TextView createItemView(ContentItem item) {
        TextView itemTextView = new TextView(getContext());
        // getDimension returns pixels as a float and the cast drops the fraction, so 88.5 becomes
        // 88.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(AppResources.dimen.blord_payment_sign_popup_item_height));
        itemTextView.setLayoutParams(lp);
        itemTextView.setGravity(Gravity.CENTER);
        itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        itemTextView.setTextColor(ColorUtils.parseColor("#007aff"));
        itemTextView.setText(item.getValue());
        // Stores the number boxed as an Integer, which the click handler unboxes with its int
        // cast.
        itemTextView.setTag(item.getTag());
        return itemTextView;
    }


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps do nothing when no listener was given.
            if (itemListener != null) {
                itemListener.onItemClick((int)v.getTag());
            }
        }
    };

    public interface OnContentItemClickListener {
        void onItemClick(int tag);
    }

}
