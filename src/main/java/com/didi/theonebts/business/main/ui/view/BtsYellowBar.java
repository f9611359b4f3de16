/*
 * Inflated status bar that switches between an error state and a loading state by showing and
 * hiding its children. A tap first shows the loading state. If the network is available, control
 * passes to the registered ClickListener; if not, the error text appears after 300 ms.
 */
package com.didi.theonebts.business.main.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.home.R;
import com.didi.sdk.util.NetUtil;

public class BtsYellowBar extends RelativeLayout implements View.OnClickListener {

    public interface ClickListener {
        void onBarClick();
    }

    private View loadingView;
    private View errorIcon;
    private TextView netText;
    private TextView infoText;
    private ClickListener clickListener;

    public BtsYellowBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public BtsYellowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BtsYellowBar(Context context) {
        super(context);
        initViews(context);
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.bts_yellow_bar, this);
        view.setBackgroundColor(getContext().getResources().getColor(R.color.bts_yellow_bg));
        loadingView = view.findViewById(R.id.pb_net_loading);
        errorIcon = view.findViewById(R.id.iv_error_icon);
        netText = (TextView) view.findViewById(R.id.tv_yellow_net);
        infoText = (TextView) view.findViewById(R.id.tv_yellow_info);
        view.setOnClickListener(this);
    }

    /**
     * Calls setVisibility only on a real change, so repeated state calls leave the views
     * untouched.
     */
    private void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * A null or empty message keeps the text already in netText; showLoading works the same way.
     */
    public void showError(String error) {
        if (!TextUtils.isEmpty(error)) {
            netText.setText(error);
        }
        setVisibilityIfChanged(errorIcon, View.VISIBLE);
        setVisibilityIfChanged(netText, View.VISIBLE);
        setVisibilityIfChanged(loadingView, View.GONE);
        setVisibilityIfChanged(infoText, View.GONE);
    }

    public void showLoading(String loading) {
        if (!TextUtils.isEmpty(loading)) {
            netText.setText(loading);
        }
        setVisibilityIfChanged(errorIcon, View.GONE);
        setVisibilityIfChanged(netText, View.VISIBLE);
        setVisibilityIfChanged(loadingView, View.VISIBLE);
        setVisibilityIfChanged(infoText, View.GONE);
    }

    @Override
    public void onClick(View v) {
        showLoading(ResourceStrings.getString2(R.string.bts_yellow_net_loading));
        if (!NetUtil.isAvailable(AppServiceProvider.getAppContext())) {
            // The delay keeps the loading state on screen for 300 ms before the error replaces it.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    showError(ResourceStrings.getString2(R.string.bts_yellow_net_error));
                }
            }, 300);
        } else if (clickListener != null) {
            // Reached only when the network is available; the listener decides what follows the
            // loading state.
            clickListener.onBarClick();
        }
    }
}
