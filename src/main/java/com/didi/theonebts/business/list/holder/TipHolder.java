/*
 * Shows a tag row of an icon and rich text, hiding each one when its source is empty; a null item
 * leaves both views unchanged.
 */
package com.didi.theonebts.business.list.holder;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotra.foundation.components.list.OriginHolder;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.RichDescItem;

/**
 * 标签信息Cell
 */
public class TipHolder extends OriginHolder<RichDescItem, Void> {
    private ImageView tipIcon;
    private TextView tipText;

    public TipHolder(ViewGroup parent, int layout) {
        super(parent, layout);
        tipIcon = (ImageView) itemView.findViewById(R.id.tip_icon);
        tipText = (TextView) itemView.findViewById(R.id.tip_tv);
    }

    @Override
    public void bindView(@Nullable RichDescItem data, View view) {
        if (data != null) {
            // desc serves as the image source for the icon, not as text; a null or empty desc
            // hides the icon instead.
            if (!TextUtils.isEmpty(data.desc)) {
                ViewUtils2.show(tipIcon);
                ImageLoaderFactory.getLoader(getContext()).load(data.desc, tipIcon);
            } else {
                ViewUtils2.hide(tipIcon);
            }
            // The text shows only when richInfo exists and its message is non-empty. It is wrapped
            // in RichInfoText rather than set as a plain string.
            if (data.richInfo != null && !TextUtils.isEmpty(data.richInfo.message)) {
                ViewUtils2.show(tipText);
                tipText.setText(new RichInfoText(data.richInfo));
            } else {
                ViewUtils2.hide(tipText);
            }
        }
    }
}
