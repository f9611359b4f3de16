/*
 * Shows a tip row with an optional icon and an optional rich text message. onBind casts the item
 * to RichDescItem, and bindTip shows or hides each part on its own. Because both branches set
 * visibility, a recycled row never keeps the previous item's icon or message when the new item
 * lacks one.
 */
package com.didi.theonebts.business.list.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.RichDescItem;

public class RichDescHolder extends BaseViewHolder {

    private ImageView iconView;

    private TextView messageView;

    private Context context;

    public RichDescHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.bts_tip_view);

        this.context = context;
        iconView = (ImageView) itemView.findViewById(R.id.tip_icon);
        messageView = (TextView) itemView.findViewById(R.id.tip_tv);
    }

    @Override
    protected void onBind(ListItem data) {
        bindTip((RichDescItem) data);
    }

    protected void bindTip(RichDescItem data) {

        // The desc field serves as the icon's image URL; TextUtils.isEmpty treats null as empty,
        // so a null or empty desc hides the icon.
        if (!TextUtils.isEmpty(data.desc)) {
            ViewUtils2.show(iconView);
            ImageLoaderFactory.getLoader(context).load(data.desc, iconView);
        } else {
            ViewUtils2.hide(iconView);
        }

        // The message shows only when richInfo exists and its message is non-empty; the displayed
        // text is built from the whole richInfo, not just that message.
        if (data.richInfo == null || TextUtils.isEmpty(data.richInfo.message)) {
            ViewUtils2.hide(messageView);
        } else {
            ViewUtils2.show(messageView);
            messageView.setText(new RichInfoText(data.richInfo));
        }
    }
}
