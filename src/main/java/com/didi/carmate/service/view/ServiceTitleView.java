/*
 * Header above the service list showing a title, a subtitle and a manage or add-car button built
 * from ServiceCarInfo. bindItem decides the visibility of each part and the button's image and
 * size. A button tap passes the item's button text to the listener's onUrlHandled and logs one of
 * two tracking events. Both the button's look and the tap's event use the same test: an action
 * above zero means manage, anything else means add.
 */
package com.didi.carmate.service.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.service.R;
import com.didi.carmate.service.model.ServiceCarInfo;
import com.didi.one.login.LoginFacade;

public class ServiceTitleView extends RelativeLayout implements ServiceBinder<ServiceCarInfo> {

    private ServiceCarInfo item;
    private ServiceActionListener listener;

    private TextView titleView;
    private TextView descView;
    private ImageView manageView;

    public ServiceTitleView(Context context) {
        this(context, null);
    }

    public ServiceTitleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bts_service_title_view, this);
        titleView = (TextView) view.findViewById(R.id.txt_service_title);
        descView = (TextView) view.findViewById(R.id.txt_service_desc);
        manageView = (ImageView) view.findViewById(R.id.img_service_manage);
        manageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing until setHolderListener and a non-null bindItem have both
                // run.
                if (listener != null && item != null) {
                    String url = item.getButtonText();
                    listener.onUrlHandled(url);
                    // 埋点
                    if (item.getAction() > 0) {
                        OmegaTracker.createEventBuilder("beat_p_my_cars_ck")
                                .putParam("uid", LoginFacade.getUid())
                                .send();
                    } else {
                        OmegaTracker.createEventBuilder("beat_p_add_car_ck")
                                .putParam("uid", LoginFacade.getUid())
                                .send();
                    }
                }
            }
        });

    }

    @Override
    public void bindItem(ServiceCarInfo item) {
        // A null item is ignored and keeps the earlier binding and visibility.
        if (item == null) {
            return;
        }
        this.item = item;
        // 三项均为空时整体隐藏
        if (item.getButtonText() == null && item.getTitleInfo() == null &&
                item.getDescInfo() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // 主标题
        BtsRichInfo titleInfo = item.getTitleInfo();
        // Each part is shown or hidden on every bind, so a rebind with fewer parts clears the
        // earlier ones.
        if (titleInfo != null) {
            titleView.setVisibility(VISIBLE);
            titleInfo.bindView(titleView);
        } else {
            titleView.setVisibility(GONE);
        }
        // 副标题
        BtsRichInfo descInfo = item.getDescInfo();
        if (descInfo != null) {
            descView.setVisibility(VISIBLE);
            descInfo.bindView(descView);
        } else {
            descView.setVisibility(GONE);
        }
        // 操作按钮
        if (!TextUtils.isEmpty(item.getButtonText())) {
            manageView.setVisibility(VISIBLE);
            int manageW;
            int manageH;
            // 管理/添加
            if (item.getAction() > 0) {
                manageW = ScreenUtils.dp2px(25.0F);
                manageH = ScreenUtils.dp2px(25.0F);
                manageView.setImageResource(R.drawable.bts_service_car_manage);
            } else {
                manageW = ScreenUtils.dp2px(65.0F);
                manageH = ScreenUtils.dp2px(31.0F);
                manageView.setImageResource(R.drawable.bts_service_add_car);
            }
            // The existing layout params are resized in place and set back so that the new size
            // takes effect.
            ViewGroup.LayoutParams params = manageView.getLayoutParams();
            params.width = manageW;
            params.height = manageH;
            manageView.setLayoutParams(params);
        } else {
            manageView.setVisibility(GONE);
        }
    }

    public void setHolderListener(ServiceActionListener listener) {
        this.listener = listener;
    }

}
