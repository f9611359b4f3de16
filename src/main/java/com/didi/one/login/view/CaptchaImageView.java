/*
 * Builds a horizontal row in code: a picture and a refresh text that starts hidden. Both share one
 * click handler, which requests a new picture and then tells the refresh listener. getCaptcha asks
 * LoginStore for a picture by phone and business type. A received bitmap replaces and recycles the
 * one before it, while a failure reveals the refresh text so there is something to tap. Phone and
 * business type are read when each request is made, so they must be set before getCaptcha.
 */
package com.didi.one.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.utils.io.BitmapDeserializer;

/**
 * 图形验证码: shows the captcha picture for a phone; a tap on it (or on the refresh text, when
 * shown) loads a new one and tells the refresh listener.
 */
public class CaptchaImageView extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ImageView imageView;
    private final TextView refreshView;
    private String phone;
    private String bizType;
    private Bitmap bitmap;
    private OnRefreshListener refreshListener;

    public CaptchaImageView(Context context) {
        this(context, null);
    }

    public CaptchaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A minimum of 100 x 40 dp keeps the tap area before any picture arrives, e.g. 300 x 120
        // px at density 3.
        imageView.setMinimumWidth((int) (100 * getResources().getDisplayMetrics().density));
        imageView.setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refreshView = new TextView(context);
        refreshView.setText(R.string.one_login_str_captcha_refresh);
        refreshView.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 12dp gap between the picture and the refresh text.
        lp.leftMargin = (int) (12 * getResources().getDisplayMetrics().density);
        addView(refreshView, lp);
        OnClickListener refresh = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told as soon as the request is sent, before the new picture
                // arrives.
                getCaptcha();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        };
        imageView.setOnClickListener(refresh);
        refreshView.setOnClickListener(refresh);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 1 when the captcha belongs to the full-page login; sent as the captcha's business type.
     */
    public void setIsFullScreenLogin(int isFullScreenLogin) {
        // The int is sent as its decimal string, so 1 becomes "1". This and setBizType write the
        // same field, so the later call wins.
        this.bizType = String.valueOf(isFullScreenLogin);
    }

    /**
     * The business the captcha is for (e.g. CaptchaGetParam.BIZ_TYPE_CANCEL_MOB).
     */
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setRefreshVisible() {
        refreshView.setVisibility(VISIBLE);
    }

    /**
     * Loads a new picture for the phone; the old one stays until it arrives.
     */
    public void getCaptcha() {
        LoginStore.getInstance().getCaptcha(getContext(), phone, bizType,
                new ResponseListener<BitmapDeserializer.BitmapWapper>() {
                    @Override
                    public void onSuccess(BitmapDeserializer.BitmapWapper result) {
                        // A reply without a bitmap leaves the current picture in place.
                        if (result != null && result.bitmap != null) {
                            // The old bitmap is recycled only once the new one has arrived, so a
                            // failed reload never leaves the view empty.
                            recycleBitmap();
                            bitmap = result.bitmap;
                            imageView.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail(Throwable ex) {
                        // Reveals the refresh text so the user can try again; the old picture
                        // stays.
                        setRefreshVisible();
                    }
                });
    }

    public void recycleBitmap() {
        // The drawable is cleared first, so the ImageView never draws a recycled bitmap.
        imageView.setImageDrawable(null);
        // A second call does nothing more, because the field is null after the first.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
