package com.didi.carmate.detail.drv.v.v;

import android.content.Context;
import android.view.View;

import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.galrotra.detail.drv.v.v.BtsGoDestCard;

/**
 * 风格4(前往目的地)的卡片
 */
final class BtsDriverCardFactory {

    private BtsDriverCardFactory() {
    }

    static View create(Context context, BtsDetailDriverModel model) {
        BtsGoDestCard card = new BtsGoDestCard(context);
        card.bindData(model);
        return card;
    }
}
