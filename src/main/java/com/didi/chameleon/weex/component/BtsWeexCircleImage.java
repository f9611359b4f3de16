/*
 * Weex component that shows an image inside a circular image view. Weex gets the host view from
 * initComponentHostView. Each "src" property update goes through setProperty to setSrc, which
 * hands the URL and the host view to the image loader.
 */
package com.didi.chameleon.weex.component;

import android.content.Context;

import com.didi.carmate.common.image.ImageLoader2;
import com.didi.galrotra.common.widget.BtsCircleImageView;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXComponentProp;
import org.apache.weex.ui.component.WXVContainer;
import org.apache.weex.utils.WXUtils;

/**
 * 圆形图片
 */
public class BtsWeexCircleImage extends WXComponent<BtsCircleImageView> {

    public static final String NAME = "beatles-circle-image";

    public BtsWeexCircleImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected BtsCircleImageView initComponentHostView(Context context) {
        return new BtsCircleImageView(context);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // The "src" key is always reported as handled, even when the value yields a null string;
        // in that case setSrc is skipped and the previous image stays.
        if ("src".equals(key)) {
            String url = WXUtils.getString(param, null);
            if (url != null) {
                setSrc(url);
            }
            return true;
        }
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        ImageLoader2.with(getContext()).load(src, getHostView());
    }

}
