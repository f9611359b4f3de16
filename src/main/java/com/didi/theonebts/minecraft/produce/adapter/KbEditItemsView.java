/*
 * Inflates one editable row per McKbEightType into a caller's container when constructed, showing
 * the type name, the hint and any existing content. Each row's text watcher copies the typed text
 * back into its item's content, shows a character count from 990 characters and notifies the
 * single ContentChangeListener. getContentTexts later reads the edited items back in list order.
 * The listener can only be set after construction, so the text set while binding rows never
 * reaches it.
 */
package com.didi.theonebts.minecraft.produce.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.widget.McAdaptiveEditText;
import com.didi.theonebts.minecraft.produce.model.McKbEightType;

import java.util.ArrayList;
import java.util.List;

public class KbEditItemsView {
    private Context context;
    /**
     * Starts as an empty list so that getItems and getContentTexts still work after the
     * constructor returns early.
     */
    private List<McKbEightType> items = new ArrayList<>();
    private ContentChangeListener listener;

    public KbEditItemsView(Context context, ViewGroup parent, List<McKbEightType> items) {
        // With a null context, a null parent or an empty list, no rows are added, the context
        // stays null and the items stay empty.
        if (context == null || parent == null || items.isEmpty()) {
            return;
        }

        this.context = context;
        // Keeps the caller's list itself, not a copy, so edits land in the caller's McKbEightType
        // objects.
        this.items = items;
        for (int i = 0; i < this.items.size(); i++) {
            ItemHolder holder = createItemHolder(i);
            parent.addView(holder.getView());
            // Each row is appended to the parent before it is bound, so rows appear in list order.
            bindItem(i, holder);
        }
    }

    private ItemHolder createItemHolder(int position) {
        // Inflated without a parent, so the row receives the container's default layout params
        // when addView adds it.
        View view = View.inflate(context, R.layout.mc_produce_passenger_publish_edit_item, null);
        return new ItemHolder(view);
    }

    private void bindItem(int position, ItemHolder holder) {
        holder.bind(items.get(position));
    }

    public List<McKbEightType> getItems() {
        return items;
    }

    public ArrayList<String> getContentTexts() {
        ArrayList<String> texts = new ArrayList<>();
        for (McKbEightType item : items) {
            // Content that CommonUtils.isBlank reports as blank becomes "", so the result has
            // exactly one entry per item.
            texts.add(CommonUtils.isBlank(item.content) ? "" : item.content);
        }
        return texts;
    }

    private class ItemHolder {
        private View view;
        /**
         * Null until bind runs; until then the watcher skips the write-back.
         */
        private McKbEightType item;
        private TextView nameView;
        private McAdaptiveEditText editText;
        private View countTipsView;
        private TextView totalCountView;
        private TextView currentCountView;

        private ItemHolder(View view) {
            this.view = view;
            nameView = (TextView) view.findViewById(R.id.mc_item_name);
            editText = (McAdaptiveEditText) view.findViewById(R.id.mc_adaptive_edit);
            countTipsView = view.findViewById(R.id.mc_edit_count_tips);
            totalCountView = (TextView) view.findViewById(R.id.mc_total_tv);
            currentCountView = (TextView) view.findViewById(R.id.mc_current_tv);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null) {
                        if (item != null) {
                            item.content = s.toString();
                        }
                        if (countTipsView != null) {
                            int countTv = s.length();
                            // Example: 989 characters hide the tip; 995 show it with "995" in the
                            // hint colour; 1001 show "1001" in the end colour. Below 990 the count
                            // text is not updated, but it is hidden then.
                            if (countTv >= 990) {
                                countTipsView.setVisibility(View.VISIBLE);
                                if (currentCountView != null) {
                                    currentCountView.setText(countTv + "");
                                    int sourceColor = countTv > 1000 ? R.color.mc_produce_pic_end : R.color.mc_produce_edittext_hint;
                                    currentCountView.setTextColor(context.getResources().getColor(sourceColor));
                                }
                            } else {
                                countTipsView.setVisibility(View.GONE);
                            }
                        }
                        // Fires on every change, including the text set in bind, but no listener
                        // can exist during construction.
                        if (listener != null) {
                            listener.onContentChanged();
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        public View getView() {
            return view;
        }

        public void bind(McKbEightType item) {
            this.item = item;
            // A null typeName leaves whatever text the inflated layout holds.
            if (nameView != null && item.typeName != null) {
                nameView.setText(item.typeName);
            }
            if (editText != null) {
                if (item.tips != null) {
                    editText.setHint(item.tips);
                }
                // setText runs the watcher, which writes the same text back to the item and may
                // already show the tip if the content has 990 or more characters.
                if (item.content != null) {
                    editText.setText(item.content);
                }
            }

            if (currentCountView != null) {
                // Null content shows "0" and skips setText, so the watcher does not run for that
                // row.
                currentCountView.setText(item.content != null ? item.content.length() + "" : "0");
            }
            if (totalCountView != null) {
                // The shown limit of 1000 matches the length above which the count turns to the
                // end colour.
                totalCountView.setText("/1000");
            }
        }
    }

    public void setListener(ContentChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 编辑内容改变监听器
     */
    public interface ContentChangeListener {
        void onContentChanged();
    }

}
