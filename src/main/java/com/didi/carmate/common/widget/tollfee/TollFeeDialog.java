/*
 * A dialog that fills its texts and button labels from a BtsTollFeeInfo when its view is set up.
 */
package com.didi.carmate.common.widget.tollfee;

import android.app.Activity;
import android.view.View;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.widget.ui.BtsDialog;

import java.util.Map;

/**
 * 高速费说明弹窗: 标题、说明与金额范围, 一个知道了按钮.
 */
public class TollFeeDialog extends BtsDialog {

    private final BtsTollFeeInfo info;

    public TollFeeDialog(Activity activity, BtsTollFeeInfo info, String orderId, Map<String, Object> traceParams) {
        super(activity, true, true, false);
        this.info = info;
    }

    @Override
    protected int getLayoutId() {
        return ResIds.Layout.bts_cm_blank_inflate_view;
    }

    @Override
    protected boolean onInitView(View view) {
        // A missing subtitle passes null in place of its message; getSubTitle() may return null,
        // but info itself must not be null.
        setTexts(info.getTitle(), info.getSubTitle() != null ? info.getSubTitle().message : null, info.getHint());
        setButtonTexts(info.getButton());
        return true;
    }
}
