/*
 * Shows a tip text and a publish button. A tap on the button sends a click event, asks for login
 * when needed, and then routes to the publish-route page. setCrossType decides which event and
 * parameters a tap uses; left unset, crossType stays 0 and the intra-city ones apply.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 拼车中心附近搭车人列表页 单个发布线路提示
 */
public class BtsRoutePublishBar extends LinearLayout implements View.OnClickListener {

    private TextView tipText;
    private TextView publishButton;

    /**
     * Both shorter constructors chain to the three-argument one, which inflates the layout into
     * this view and then binds the children.
     */
    public BtsRoutePublishBar(Context context) {
        this(context, null);
    }

    public BtsRoutePublishBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsRoutePublishBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.bts_release_route_view, this, true);
        initViews();
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.bts_public_txt_tip1);
        // Default title, kept when setRichInfo gets null or an empty message.
        tipText.setText(ResourceStrings.getString2(R.string.bts_list_near_banner_title));
        publishButton = (TextView) findViewById(R.id.bts_public_tv);
        publishButton.setText(ResourceStrings.getString2(R.string.bts_list_near_banner_pub));
        publishButton.setOnClickListener(this);
    }

    /**
     * Only 1 counts as cross-city; the raw value is also passed as "iscrosscity".
     */
    private int crossType;

    public void setCrossType(int crossType) {
        this.crossType = crossType;
    }

    public void setRichInfo(@Nullable BtsRichInfo richInfo) {
        if (richInfo == null || TextUtils.isEmpty(richInfo.message) || tipText == null) {
            return;
        }
        tipText.setText(new RichInfoText(richInfo));
    }

    public void releaseListener() {
        if (publishButton != null) {
            publishButton.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        LogUtils2.debug("click public view");
        if (isCrossCity()) {
            OmegaTracker.createEventBuilder("beat_d_x_yuning_cross_ck").send();
        } else {
            OmegaTracker.createEventBuilder("beat_d_x_yuning_shinei_ck").send();
        }

        // Navigation happens only when loginIfRequired returns false.
        if (!LoginUtils.loginIfRequired(BtsActivityCallback.getCurrentActivity(), true)) {
            jumpToPublish();
        }
    }

    private boolean isCrossCity() {
        return crossType == 1 ? true : false;
    }

    private void jumpToPublish() {
        // 跳转到发布线路页，带上 iscrosscity 参数
        Map<String, Object> params = new HashMap<>(6);
        params.put("is_reorder", 0);
        params.put("iscrosscity", crossType);
        params.put("address_from", 0);
        // Example: crossType 1 gives page_source 4; 0 or any other value gives 3.
        int pageSource = isCrossCity() ? 4 : 3;
        params.put("page_source", pageSource);
        DispatchRouter.getInstance().redirect(getContext(), "/beatles/driver_publishroute", params);
    }
}
