/*
 * Inflates a bar that holds a failure tip and a dot loading view, and starts with the bar and both
 * children hidden. Each show method makes the bar visible with one child shown. Each hide method
 * hides the bar and its own child and leaves the other child as it is. Retry clicks are attached
 * to the failure tip.
 */
package com.didi.sdk.psgroutechooser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.psgroutechooser.R2;

/**
 * 显示获取路线失败提示和加载状态的信息条
 */
public class MInfoView extends RelativeLayout {

    private MDotLoadingView loadingView;
    private TextView failedTipView;

    public MInfoView(Context context) {
        super(context);
        initView();
    }

    public MInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so full-size layout params are set here before addView.
        View view = inflater.inflate(R2.Layout.route_chooser_info_view, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        failedTipView = (TextView) view.findViewById(R2.Id.tv_get_route_failed_tip);
        failedTipView.setVisibility(View.GONE);

        loadingView = (MDotLoadingView) view.findViewById(R2.Id.dlv_loading_view);
        // Setting the loading view to GONE also stops its animation through its setVisibility
        // override.
        loadingView.setVisibility(View.GONE);

        addView(view);

        setVisibility(View.GONE);
    }

    public void showFailure(){
        setVisibility(View.VISIBLE);
        failedTipView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void hideFailure(){
        setVisibility(View.GONE);
        failedTipView.setVisibility(View.GONE);
    }

    public void showLoading(){
        setVisibility(View.VISIBLE);
        failedTipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading(){
        setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void setClickRetryListener(OnClickListener listener){
        if(failedTipView != null){
            failedTipView.setOnClickListener(listener);
        }
    }

}
