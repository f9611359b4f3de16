/*
 * A password entry screen that shows exactly one of three sibling layouts at a time: the entry
 * content, the loading or success state, or the error state. A separate result panel can also be
 * opened over them. Presses on the custom keyboard go into the number box, and a finished entry is
 * passed to the PasswordActionListener together with a tracking event. The state methods from
 * DidipayPasswordContract switch the layouts by visibility and adjust the title. The listener must
 * be set through setActionListener before it can receive the password, forgot-password or back
 * actions.
 */
package com.didi.didipay.pay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.didipay.R;
import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.event.EventDispatcher;
import com.didi.didipay.pay.listener.PasswordActionListener;
import com.didi.didipay.pay.model.pay.AbsParams;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.util.DeviceTypeUtil;
import com.didi.didipay.pay.util.LogUtil;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.ParamsHolder;
import com.didi.didipay.pay.util.ScreenAdaptUtil;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.didipay.pay.view.keyboard.DidipayKeyboardView;
import com.didi.didipay.pay.view.keyboard.DidipayNumberboxLayout;
import com.didi.didipay.pay.view.loadingstate.DidipayLoadingStateView;
import com.didi.didipay.pay.view.widget.DidipayShowResultView;
import com.didi.didipay.pay.view.widget.DidipayTitleView;

import java.util.HashMap;

public class DidipayPasswordView extends LinearLayout implements View.OnClickListener, DidipayPasswordContract {
    private DidipayTitleView titleView;
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;
    private DidipayLoadingStateView loadingStateView;
    //错误页面
    private LinearLayout errorLayout;
    private DidipayErrorStateView errorStateView;
    //输入视图
    private DidipayNumberboxLayout numberBoxLayout;
    //键盘视图
    private DidipayKeyboardView keyboardView;
    //忘记密码视图
    private TextView forgotView;
    private DidipayShowResultView showResultView;
    //点击事件监听
    private PasswordActionListener actionListener;
    //页面容器
    private LinearLayout pageContentContainer;
    //输入控件容器
    private LinearLayout psdContainer;

    public DidipayPasswordView(Context context) {
        this(context, null);
    }

    public DidipayPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The one-argument constructor chains here, so every instance inflates and wires its views
        // once.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_password, this);
        //标题视图
        titleView = (DidipayTitleView) findViewById(R.id.didipay_password_title);
        //正常状态
        contentLayout = (LinearLayout) findViewById(R.id.didipay_psd_contentlayout);
        //加载中状态
        loadingLayout = (LinearLayout) findViewById(R.id.didipay_psd_loadinglayout);
        loadingStateView = (DidipayLoadingStateView) findViewById(R.id.didipay_psd_loadinglayout_view);
        //错误状态
        errorLayout = (LinearLayout) findViewById(R.id.didipay_psd_errlayout);
        errorStateView = (DidipayErrorStateView) findViewById(R.id.didipay_psd_errlayout_view);
        //输入视图
        numberBoxLayout = (DidipayNumberboxLayout) findViewById(R.id.didipay_password_input);
        //键盘视图
        keyboardView = (DidipayKeyboardView) findViewById(R.id.didipay_keyboard);
        //忘记密码视图
        forgotView = (TextView) findViewById(R.id.didipay_password_forgot);

        pageContentContainer = (LinearLayout) findViewById(R.id.didipay_page_content_container);

        psdContainer = (LinearLayout) findViewById(R.id.didipay_psd_container);

        showResultView = (DidipayShowResultView) findViewById(R.id.didipay_password_show_result);

        // These setup steps use the fields found above, so they must run after every findViewById
        // call.
        setupTitle();
        setupListeners();
        setupKeyboard();
        adjustTopPadding();

    }

    private void setupTitle() {
        titleView.setLeftIcon(R.drawable.didipay_title_back);
        // Passing this sends back presses to onClick, which acts only when the clicked view's id
        // is didipay_title_left_layout.
        titleView.setLeftClickListener(this);
        titleView.setTitle(getResources().getString(R.string.didipay_psd_title));
    }

    private void setupListeners() {
        numberBoxLayout.setNumberBoxListener(new DidipayNumberboxLayout.NumberBoxListener() {
            @Override
            public void onInputComplete(String psd) {
                // The entry tracking event is sent only when a listener received the password, so
                // entries made before setActionListener are not counted.
                if (actionListener != null) {
                    actionListener.onPasswordEntered(psd);
                    trackEvent("fin_pay_entcode_ck");
                }
            }
        });
        forgotView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onForgotPassword();
                }
            }
        });
    }

    private void setupKeyboard() {
        keyboardView.setOnKeyboardClickListener(new DidipayKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(String key) {
                LogUtil.log("mKeyboardView  onclick");
                // Keys are forwarded as they are, and a complete entry comes back through the
                // number box listener set in setupListeners.
                numberBoxLayout.input(key);
            }

            @Override
            public void onBack() {
                LogUtil.log("mKeyboardView  onBack");
                numberBoxLayout.delete();
            }
        });
    }

    /**
     * 显示加载框
     */
    @Override
    @SuppressLint("WrongConstant")
    public void showLoading() {
        // The loading layout is reused for the spinner and its text. The title changes to the main
        // title only when the host is DidipayMainActivity; otherwise the current title is kept.
        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        loadingStateView.setState(DidipayLoadingStateView.State.LOADING_STATE);
        loadingStateView.setText(getResources().getString(R.string.didipay_loding_psd_text));
        if (getContext() instanceof DidipayMainActivity)
            titleView.setTitle(getResources().getString(R.string.didipay_main_title));
    }

    /**
     * 隐藏加载状态
     */
    @Override
    public void setErrorShown(boolean shown) {
        // The error layout is shown again without calling setupView, so it shows whatever the last
        // showError configured. Both branches hide the loading state.
        if (shown) {
            contentLayout.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
        } else {
            contentLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
        }
        loadingLayout.setVisibility(GONE);
        loadingStateView.setState(DidipayLoadingStateView.State.HIDE_LOADING);
        if (getContext() instanceof DidipayMainActivity)
            titleView.setTitle(getResources().getString(R.string.didipay_main_title));
    }

    /**
     * 显示输入框
     */
    @Override
    @SuppressLint("WrongConstant")
    public void showInput() {
        // TRUE is posted here and FALSE in showError, so the flag follows whether password entry
        // is on screen.
        EventDispatcher.getInstance().post("didipay_event_screen_shot", Boolean.TRUE);
        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        //校验页面
        trackEvent("fin_pay_entcode_sw");
    }

    private void trackEvent(String event) {
        // Starts from the shared base attributes. channelId is added only when both the params and
        // their UTM info exist, and extInfo is then merged in. With no params held, the event
        // carries only the base attributes.
        HashMap<String, Object> attrs = OmegaUtils.getOmegaAttrs();
        AbsParams params = getParams();
        if (params != null) {
            if (params.getUtmInfo() != null)
                OmegaUtils.setTrackMap(attrs, "channelId", params.getUtmInfo().getChannelId());
            OmegaUtils.setTrackMap(attrs, params.extInfo);
        }
        OmegaUtils.trackEvent(event, attrs);
    }

    private AbsParams getParams() {
        return ParamsHolder.getInstance().getParams();
    }

    /**
     * 提示错误信息体
     */
    @Override
    @SuppressLint("WrongConstant")
    public void showError(int error, final String info, String defaultInfo, final DidipayErrorStateView.ErrorActionListener listener) {
        EventDispatcher.getInstance().post("didipay_event_screen_shot", Boolean.FALSE);
        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);

        // Code 800 keeps the password title and offers two buttons. Every other code switches to
        // the main title and one button.
        if (error == 800) {
            titleView.setTitle(getResources().getString(R.string.didipay_psd_title));
        } else {
            titleView.setTitle(getResources().getString(R.string.didipay_main_title));
        }

        DidipayErrorStateView.ErrorViewConfig errorCtl = new DidipayErrorStateView.ErrorViewConfig();
        errorCtl.message = info;
        errorCtl.iconResId = R.drawable.didipay_ic_error;
        //800 支付密码
        if (error == 800) {
            errorCtl.leftButtonText = getResources().getString(R.string.didipay_key_forget);
            errorCtl.rightButtonText = getResources().getString(R.string.didipay_error_reinput);
        } else if (error == 607) {
            errorCtl.singleButton = true;
            errorCtl.rightButtonText = info;
        } else {
            errorCtl.singleButton = true;
            String queryError = getResources().getString(R.string.didipay_query_error);
            // For example, error 500 with an empty or null defaultInfo shows the
            // didipay_query_error string on the button.
            errorCtl.rightButtonText = TextUtils.isEmpty(defaultInfo) ? queryError : defaultInfo;
        }

        errorStateView.setupView(errorCtl);

        // A listener that already handles both buttons is installed unchanged. A plain listener is
        // wrapped, so only the primary button calls onAction and the secondary one does nothing.
        // That plain listener must be non-null, because the wrapper calls it on click.
        if (listener instanceof DidipayErrorStateView.FailViewClickListener) {
            errorStateView.setFailViewClickListener((DidipayErrorStateView.FailViewClickListener) listener);
        } else {
            errorStateView.setFailViewClickListener(new DidipayErrorStateView.FailViewClickListener() {
                @Override
                public void onPrimaryClick() {
                    listener.onAction();
                }

                @Override
                public void onSecondaryClick() {

                }
            });
        }

    }

    /**
     * 显示成功后页面
     */
    @Override
    @SuppressLint("WrongConstant")
    public void showSuccess(String info) {
        // Success reuses the loading layout in SUCCESS_STATE with info as its text, so showLoading
        // and showSuccess share one area.
        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        loadingStateView.setState(DidipayLoadingStateView.State.SUCCESS_STATE);
        loadingStateView.setText(info);
        if (getContext() instanceof DidipayMainActivity)
            titleView.setTitle(getResources().getString(R.string.didipay_main_title));
    }

    /**
     * 重置输入框的输入状态
     */
    @Override
    public void resetInput() {
        // Clears the entered digits and restores the password title, which showLoading, showError
        // and setErrorShown may have replaced.
        numberBoxLayout.clear();
        titleView.setTitle(getResources().getString(R.string.didipay_psd_title));
    }

    @Override
    public void setBackAble(boolean able) {
        // Passing false removes the back handler, so the arrow does nothing. Passing true routes
        // it to onClick again.
        if (able) {
            titleView.setLeftClickListener(this);
        } else {
            titleView.setLeftClickListener(null);
        }
    }

    @Override
    public void showResult(DidipayResultInfoResponse resultInfo) {
        // resultInfo must be non-null. The panel's own completion callback and the back arrow both
        // post the completion event, and the arrow also closes the panel.
        showResultView.setVisibility(VISIBLE);
        showResultView.setIResult(new IResult() {
            @Override
            public void onResult() {
                EventDispatcher.getInstance().post("didipay_event_pay_completion");
            }
        });
        showResultView.setResultInfo(resultInfo.getResultInfo());
        showResultView.show();
        contentLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        if (getContext() instanceof DidipayMainActivity) {
            titleView.setTitle("");
            titleView.setDrawable(getResources().getDrawable(R.drawable.didipay_pay_icon));
        }
        // This replaces the handler that leads to onClick, so actionListener.onBackClick is not
        // reached again until setBackAble(true) is called.
        titleView.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventDispatcher.getInstance().post("didipay_event_pay_completion");
                showResultView.close();
            }
        });
    }

    @Override
    public void setActionListener(PasswordActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void setCloseDrawable(int resId) {
        if (titleView != null) {
            // Changes only the icon; the left click handling stays as it was.
            titleView.setLeftIcon(resId);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the context is cast to Activity, so the view must then be hosted
        // directly by an Activity.
        if (v.getId() == R.id.didipay_title_left_layout) {
            if (actionListener != null) {
                actionListener.onBackClick();
            } else {
                ((Activity) getContext()).finish();
            }
        }
    }


    public void adjustTopPadding() {
        // Called from initViews during construction; each later call applies the adaptation again.
        ScreenAdaptUtil.adapt(pageContentContainer);
        // The top stub is shown only when the device type is 2. For other types it keeps the
        // visibility set in its layout.
        if (DeviceTypeUtil.getInstance(getContext()).getDeviceType() == 2) {
            findViewById(R.id.didipay_password_top_stub).setVisibility(View.VISIBLE);
        }
    }

}
