/*
 * Shows a banner with an icon loaded from a URL, a rich-text title and an optional right-hand
 * button, all filled from a BtsDriverRegisterModel. A click on the banner or on the button may
 * open the model's h5Url through DispatchRouter. Clicks do nothing until setData has stored a
 * non-null model.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoader;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.hotpatch.Hack;

public class BtsDriverRegisterView extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView titleView;
    private TextView btnView;

    private ImageLoader imageLoader;
    private BtsDriverRegisterModel model;

    public BtsDriverRegisterView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsDriverRegisterView(Context context, AttributeSet attrs) {
        // The one-argument constructor delegates here, so initViews runs once for either path.
        super(context, attrs, 0);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.bts_driver_register_view, this);
        imageLoader = ImageLoaderFactory.getLoader(getContext());
        // The whole view and the button share this listener, so onClick tells them apart by view
        // id.
        setOnClickListener(this);

        iconView = (ImageView) findViewById(R.id.bts_driver_register_single_icon);
        titleView = (TextView) findViewById(R.id.bts_driver_register_txt);
        btnView = (TextView) findViewById(R.id.bts_driver_register_right_btn);
        btnView.setOnClickListener(this);
    }

    public void setData(BtsDriverRegisterModel model) {
        if (model != null) {
            this.model = model;
            bindData();
        }
    }

    private void bindData() {
        // With empty btn text the button is GONE, so only the banner can then receive clicks.
        btnView.setVisibility(TextUtils.isEmpty(model.btn) ? GONE : VISIBLE);
        btnView.setText(model.btn);
        titleView.setText(new RichInfoText(model.title));
        imageLoader.display(model.iconUrl, iconView, new ImageLoadCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override public void onStart() {

            }

            // Half of the bitmap's pixel size is treated as dp. For example, a 120x60 bitmap gives
            // 60x30 dp, which is then converted to px. The cast needs the icon's parent to give it
            // LinearLayout params.
            @Override public void onSuccess(Bitmap bitmap) {
                LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
                lp.width = ViewUtils2.dp2px(getContext(), bitmap.getWidth() / 2);
                lp.height = ViewUtils2.dp2px(getContext(), bitmap.getHeight() / 2);
                iconView.setLayoutParams(lp);
            }

            @Override public void onFailure() {

            }
        });
    }

    /**
     * isViewClick true opens the page only when the model has no button text; false opens it
     * whenever h5Url is non-empty.
     */
    private void openH5Page(boolean isViewClick) {
        if (model != null) {
            if (!isViewClick || TextUtils.isEmpty(model.btn)) {
                if (!TextUtils.isEmpty(model.h5Url)) {
                    DispatchRouter.getInstance().openUrl(getContext(), model.h5Url);
                }
            }
        }
    }

    /**
     * Every click first tries the banner rule. With button text set, a banner click opens nothing,
     * and a button click opens the page once, through the second call. With no button text the
     * button is GONE, so a banner click opens the page once.
     */
    @Override public void onClick(View v) {
        openH5Page(true);

        int vId = v.getId();
        if (vId == R.id.bts_driver_register_right_btn) {
            openH5Page(false);
        }
    }
}
