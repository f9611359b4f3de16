/*
 * Provides the top bar of the address page: a back arrow, a title and an action text that shows
 * the delete string. The action starts hidden until setActionVisible(true) is called. Both taps go
 * to a BtsAddrTitleBarAction; until one is set, clicks only log a warning. The title is shown by
 * letting a BtsRichInfo bind itself to the title view.
 */
package com.didi.carmate.common.addr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsLineArrowView;

/**
 * 添加或编辑顶部横条
 */
public class BtsAddrTitleBar extends RelativeLayout implements View.OnClickListener {

    private BtsLineArrowView backView;
    private TextView titleView;
    private TextView actionView;
    private BtsAddrTitleBarAction action;

    public BtsAddrTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public BtsAddrTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BtsAddrTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = inflate(context, ResIds.Layout.bts_common_addr_title, this);
        backView = root.findViewById(ResIds.Id.img_back);
        titleView = root.findViewById(ResIds.Id.txt_title);
        actionView = root.findViewById(ResIds.Id.txt_action);

        actionView.setText(ResUtils.getString(ResIds.StringRes.bts_common_addr_delete));
        // GONE rather than INVISIBLE frees the space the action would take until it is shown.
        actionView.setVisibility(GONE);

        backView.setOnClickListener(this);
        actionView.setOnClickListener(this);
    }

    public void setActionVisible(boolean visible) {
        actionView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        // With no action set, a click is logged and ignored instead of failing.
        if (action == null) {
            Logger.get().warn("mAction is null, set [IBtsAddrTitleBarAction] first");
            return;
        }

        int id = view.getId();

        if (id == ResIds.Id.img_back) {
            action.onBackClick();
        } else if (id == ResIds.Id.txt_action) {
            action.onActionClick();
        }
    }

    public void setAddrTitleBarAction(BtsAddrTitleBarAction action) {
        this.action = action;
    }

    public void setTitle(BtsRichInfo richInfo) {
        // A null richInfo leaves the current title in place rather than clearing it.
        if (richInfo != null) {
            richInfo.bindView(titleView);
        }
    }
}
