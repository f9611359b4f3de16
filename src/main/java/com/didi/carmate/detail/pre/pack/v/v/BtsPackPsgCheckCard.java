/*
 * Text view that shows a passenger's check status by letting the given rich info render into it.
 */
package com.didi.carmate.detail.pre.pack.v.v;

import android.content.Context;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.widget.ui.BtsTextView;

/**
 * 拼单卡片上乘客的核验状态.
 */
public class BtsPackPsgCheckCard extends BtsTextView {

    public BtsPackPsgCheckCard(Context context) {
        super(context);
    }

    /**
     * status must not be null, as it is used directly.
     */
    public void bindInfo(BtsRichInfo status) {
        status.bindView(this);
    }
}
