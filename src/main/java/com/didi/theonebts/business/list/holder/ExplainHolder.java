/*
 * Shows an explanation row of an icon and a text; binding hands both views to the item's rich
 * info, which fills them.
 */
package com.didi.theonebts.business.list.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.RichInfoItem;

public class ExplainHolder extends BaseViewHolder<RichInfoItem> {
    private ImageView iconView;
    private TextView textView;

    public ExplainHolder(ViewGroup parent) {
        super(parent, R.layout.bts_explain_view_item);
        iconView = (ImageView) itemView.findViewById(R.id.bts_explain_item_iv);
        textView = (TextView) itemView.findViewById(R.id.bts_explain_item_tv);
    }

    @Override
    protected void onBind(RichInfoItem data) {
        bindExplain(data);
    }

    protected void bindExplain(RichInfoItem explainText) {
        // A null item or null richInfo skips binding, so a reused row keeps whatever it showed
        // before.
        if (explainText != null && explainText.richInfo != null) {
            explainText.richInfo.bindView(textView, iconView);
        }
    }

}
