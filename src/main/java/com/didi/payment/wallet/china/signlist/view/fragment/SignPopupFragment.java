/*
 * Shows a popup that lists caller-chosen ContentItem actions above a cancel button and reports the
 * tapped action by its int tag. setItems stores the list and the listener. initView then builds
 * one TextView per item, tags it with the item's tag and wires it to the shared itemClickListener,
 * which passes that tag on. Since initView reads the stored list, items set after it has run are
 * not drawn until it runs again.
 */
package com.didi.payment.wallet.china.signlist.view.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.payment.wallet.R;
import com.didi.sdk.view.SimplePopupBase;

import java.util.ArrayList;

public final class SignPopupFragment extends SimplePopupBase {

    /**
     * Each constant pairs a fixed int tag, which is the value the click callback delivers, with
     * the string resource shown as its label.
     */
    public enum ContentItem {
        PRIORITY_PAY(1, R.string.wallet_sign_popup_priority),
        OPEN_NO_PASSWORD(2, R.string.wallet_sign_popup_enable_no_password),
        CLOSE_NO_PASSWORD(3, R.string.wallet_sign_popup_disable_no_password),
        UNLINK_BANK_CARD(4, R.string.wallet_sign_popup_unlink_card),
        DIDI_PAY_SETTING(5, R.string.wallet_sign_popup_didi_pay_setting),
        MANAGER_BANK_CARD(6, R.string.wallet_sign_popup_manager_card),
        CLOSE_NO_PASSWORD_SERVICE(7, R.string.wallet_sign_popup_disable_no_password_service);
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
         * Maps a tag back to its constant through a fixed switch: tags 1 to 6 return their
         * constants, and any other value returns null. It is an instance method, so it has to be
         * called on some constant.
         */
        public ContentItem getItemByTag(int tag) {
            ContentItem item = null;
            switch (tag) {
                case 1:
                    item = PRIORITY_PAY;
                    break;
                case 2:
                    item = OPEN_NO_PASSWORD;
                    break;
                case 3:
                    item = CLOSE_NO_PASSWORD;
                    break;
                case 4:
                    item = UNLINK_BANK_CARD;
                    break;
                case 5:
                    item = DIDI_PAY_SETTING;
                    break;
                case 6:
                    item = MANAGER_BANK_CARD;
                    break;
            }

            return item;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_v_sign_popup;
    }

    private ViewGroup itemContainer;
    private TextView cancelButton;
    private ArrayList<ContentItem> items;
    private ItemClickListener listener;

    @Override
    protected void initView() {
        itemContainer = (ViewGroup) rootView.findViewById(R.id.popup_item_container);
        cancelButton = (TextView) rootView.findViewById(R.id.popup_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        itemContainer.removeAllViews();
        // Becomes true after the first item, so a divider goes before every item but the first:
        // three items give item, divider, item, divider, item.
        boolean isFirst = false;
        if (items != null) {
            for (ContentItem item : items) {
                if (isFirst) {
                    addDivider();
                }

                isFirst = true;
                TextView tv = createItemView(item);
                tv.setOnClickListener(itemClickListener);
                itemContainer.addView(tv);
            }
        }
    }

    /**
     * A null or empty list is ignored and keeps whatever list was set before; a null listener
     * likewise keeps the earlier listener instead of clearing it.
     */
    public void setItems(ArrayList<ContentItem> items, ItemClickListener listener) {
        if (items == null || items.isEmpty()) {
            return;
        }

        this.items = items;
        if (listener != null) {
            this.listener = listener;
        }
    }

    private void addDivider() {
        View divider = new View(getActivity());
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(Color.parseColor("#ffeaeaea"));
        itemContainer.addView(divider);
    }

    /**
     * One listener is shared by all rows, and the Integer it unboxes is the tag that
     * createItemView stored with setTag. The caller's listener is read at click time, so a later
     * setItems call changes where clicks go.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick((Integer) v.getTag());
            }
        }
    };

    /**
     * The height comes from a dimension resource cast to int, which drops any fraction; the tag
     * set here is what the shared click listener reads back.
     */
    private TextView createItemView(ContentItem item) {
        TextView itemView = new TextView(getActivity());
        itemView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources()
                                .getDimension(R.dimen.wallet_sign_popup_item_height)));
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        itemView.setTextColor(
                getResources().getColor(R.color.wallet_sign_popup_text_color));
        itemView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        itemView.setText(item.getValue());
        itemView.setTag(item.getTag());
        return itemView;
    }

}
