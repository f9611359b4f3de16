/*
 * Title bar whose logo-and-city group and text title take turns on screen. Setting a logo shows
 * the logo group and hides both titles, while setting a title or subtitle hides the logo group.
 * Each constructor inflates the layout in init, which also asks two overridable hooks for the
 * background color and logo image. The visibility setters accept only VISIBLE, INVISIBLE or GONE
 * and ignore anything else.
 */
package com.didi.sdk.app.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.product.zh.R;
import com.didi.sdk.app.DIDIApplicationDelegate;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.publicservice.resourcecontrol.view.AssetRedRingView;

public class HomeTopTitleBar extends RelativeLayout {

    private RelativeLayout     logCityLayout;
    private ImageView          titleImage;
    protected   TextView           mCityTV;
    protected   TextView           mTitleName;
    private  TextView           subTitleView;
    private AssetRedRingView rightRedRingView;

    /**
     * Uses the application context, so no Activity theme applies to the inflated views.
     */
    public HomeTopTitleBar() {
        super(DIDIApplicationDelegate.getAppContext());
        init();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public HomeTopTitleBar(Context context) {
        super(context);
        init();
    }

    public HomeTopTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeTopTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so subclass overrides of the two hooks run before subclass
     * fields are initialized and should return constants.
     */
    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.v_home_title_bar, this, true);
        logCityLayout = (RelativeLayout) findViewById(R.id.log_and_city_rl);
        titleImage = (ImageView) findViewById(R.id.title_bar_img_title);
        mCityTV = (TextView) findViewById(R.id.home_title_bar_city_tv);
        mTitleName = (TextView) findViewById(R.id.title_bar_txt_title);
        subTitleView = (TextView) findViewById(R.id.title_bar_txt_sub_title);

        rightRedRingView = (AssetRedRingView) findViewById(R.id.title_bar_img_btn_right);

        findViewById(R.id.home_title_bar).setBackgroundColor(getResources().getColor(getTitleBarBackgorundColorResId()));
        titleImage.setImageResource(getTitleBarTitleImageResource());
    }

    public View getView() {
        return this;
    }

    protected int getTitleBarBackgorundColorResId() {
        return R.color.white;
    }

    protected int getTitleBarTitleImageResource() {
        return R.drawable.title_bar_ic_title;
    }

    /***************************************以下是对外接口**********************************************************/
    /***
     * 设置标题Logo图片
     *
     * @param drawable
     */
    public void setTitleImage(Drawable drawable) {
        // A null drawable is ignored and leaves the current state as it is.
        if (drawable != null) {
            titleImage.setImageDrawable(drawable);
            showView(logCityLayout);

            hideView(mTitleName);
            hideView(subTitleView);
        }
    }

    public void setTitleImage(int resourceId) {
        // A resource id of 0 is ignored.
        if (resourceId != 0) {
            titleImage.setImageResource(resourceId);
            showView(logCityLayout);

            hideView(mTitleName);
            hideView(subTitleView);
        }
    }

    /**
     * Subclasses can override this to return false, which makes both setTitleName overloads ignore
     * their input.
     */
    public boolean canShowTitleName() {
        return true;
    }

    /***
     * 设置标题名称
     *
     * @param text: 标题名称
     */
    public void setTitleName(String text) {
        // Empty text is ignored, and the subtitle's visibility is left as it is.
        if (!TextUtil.isEmpty(text) && canShowTitleName()) {
            setViewText(mTitleName, text);
            showView(mTitleName);

            hideView(logCityLayout);
        }
    }

    public void setTitleName(int resId) {
        if (resId != 0 && canShowTitleName()) {
            setViewTextRes(mTitleName, resId);
            showView(mTitleName);

            hideView(logCityLayout);
        }
    }

    public void setSubTitleName(String text) {
        // Unlike setTitleName, this does not consult canShowTitleName and does not change the main
        // title's visibility.
        if (!TextUtil.isEmpty(text)) {
            setViewText(subTitleView, text);
            showView(subTitleView);

            hideView(logCityLayout);
        }
    }

    /***
     * 设置右边按钮显示隐藏
     *
     * @param visibility : 可见性
     */
    public void setRightBtnVisibility(int visibility) {
        // Behaves the same as setRightBtnVisible.
        if (isValidVisibility(visibility)) {
            rightRedRingView.setVisibility(visibility);
        }
    }

    //设置左侧标题Logo可见性
    public void setTitleImgVisible(int visibility) {
        if (isValidVisibility(visibility)) {
            logCityLayout.setVisibility(visibility);
        }
    }

    //设置正中间标题本身可见性
    public void setTitleNameVisible(int visibility) {
        if (isValidVisibility(visibility)) {
            mTitleName.setVisibility(visibility);
        }
    }

    //设置正中间标题Sub可见性
    public void setSubTitleNameVisible(int visibility) {
        if (isValidVisibility(visibility)) {
            subTitleView.setVisibility(visibility);
        }
    }

    // 设置右侧按钮可见性
    public void setRightBtnVisible(int visibility) {
        if (isValidVisibility(visibility)) {
            rightRedRingView.setVisibility(visibility);
        }
    }


    private void setViewText(TextView tv, String text) {
        tv.setText(text);
    }

    private void setViewTextRes(TextView tv, int resId) {
        tv.setText(resId);
    }

    private void showView(View view) {
        // hideView always uses GONE, and hides only views that are currently VISIBLE, so an
        // INVISIBLE view stays INVISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    private boolean isValidVisibility(int visibility) {
        // Any other int, such as a bitmask, makes the visibility setters do nothing.
        if (visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE) {
            return true;
        }
        return false;

    }

    public TextView getCityTV() {
        return mCityTV;
    }


    public void showOrderNotify() {
    }


    public void hideOrderNotify() {
    }

    public void setNotice(boolean showTag) {
    }


}
