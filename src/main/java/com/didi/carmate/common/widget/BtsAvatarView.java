/*
 * Builds an avatar widget from a circular image, a small badge image, a gender icon, an overlay
 * image and an optional bottom text tag. The constructors inflate the layout and apply XML sizes
 * and margins. The chainable setters only store values, and nothing changes on screen until
 * refresh() runs applyConfig. applyConfig sets the head image, badge, gender icon, click handler,
 * overlay and tag in that order. Without a custom click listener, a click records a trace event
 * and dispatches to the user home page route with the stored id, page, scene and role.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;

import java.util.HashMap;
import java.util.Map;
import com.didi.galrotra.common.widget.BtsCircleImageView;

public class BtsAvatarView extends FrameLayout {

    private Context context;
    private BtsCircleImageView avatarView;
    private ImageView maskView;// 头像上面显示的，可能是小标识，也可能是角标，还可能包括其他内容
     private ImageView genderView;
    // 额外加的对应的图片蒙层
    private ImageView maskImageView;
    /**
     * Starts as 14 dp and is converted to pixels once in initView, with or without XML attributes.
     */
    private int genderSize = 14; //性别图片的大小
    private int defaultAvatarRes = ResIds.Drawable.bts_general_default_avatar;//默认的头像
    private int headImageRes; // 头像
    private int maleGenderRes;//男性图标
    private int femaleGenderRes;//女性图标
    /**
     * -1 leaves the avatar's layout margins untouched; any value of 0 or more replaces all four
     * sides.
     */
    private int maskMargin = -1;// 头像的margin，-1表示由控件的layout_margin来控制
    /**
     * Without XML attributes this stays 0, so initView sets all gender margins to 0; with
     * attributes its default is -1, which keeps the layout's margins.
     */
    private int genderMargin;
    private String maskUrl; // 蒙层网络地址
    private String headImageUrl;// 头像网络图片地址
    /**
     * Besides "1" and "2", setGender loads any other non-empty value as an image URL.
     */
    private String gender; // 性别：1=男，2=女
    private String passengerId;
    private String role;

    private String pageFrom;
    private String sceneMsg;
    private View rootView;
    private View.OnClickListener clickListener;
    private TraceEventAdder traceAdder;
    private Drawable maskDrawable;// 额外加的蒙层的图片
    private TagStyle cornerTag;
    private TextView cornerView;

    public BtsAvatarView(Context context) {
        super(context);
        this.context = context;
        initView(null);
    }

    public BtsAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public BtsAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attributeSet) {
        // Every later step needs the inflated children, so nothing is set up without a context.
        if (context == null) {
            return;
        }

        rootView = LayoutInflater.from(context).inflate(ResIds.Layout.bts_avatar_mask_view, this);
        avatarView = (BtsCircleImageView) rootView.findViewById(ResIds.Id.bts_order_passenger_avatar);
        maskView = (ImageView) rootView.findViewById(ResIds.Id.bts_order_passenger_avatar_mask);
        genderView = (ImageView) rootView.findViewById(ResIds.Id.bts_order_item_driver_gender);
        maskImageView = (ImageView) rootView.findViewById(ResIds.Id.avatar_mask_img);

        if (null != attributeSet) {
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, ResIds.Styleable.BtsAvatarView);
            if (null != attributes) {
                maskMargin = attributes.getDimensionPixelSize(ResIds.Styleable.BtsAvatarView_btsMaskMargin, -1);
                // The fallback passed here is already in pixels, so both the XML value and the
                // default end up in px.
                genderSize = attributes.getDimensionPixelSize(ResIds.Styleable.BtsAvatarView_btsGenderSize, ScreenUtils.dip2px(genderSize));
                genderMargin = attributes.getDimensionPixelSize(ResIds.Styleable.BtsAvatarView_btsGenderMargin, -1);
                attributes.recycle();
            }
        } else {
            genderSize = ScreenUtils.dip2px(genderSize);
        }

        if (maskMargin >= 0) {
            LayoutParams avatarLayoutParams = (LayoutParams) avatarView.getLayoutParams();
            avatarLayoutParams.setMargins(maskMargin, maskMargin, maskMargin, maskMargin);
            avatarView.setLayoutParams(avatarLayoutParams);
        }

        LayoutParams layoutParams = (LayoutParams) genderView.getLayoutParams();
        // A size of 0 or less keeps the layout's own width and height.
        if (genderSize > 0) {
            layoutParams.width = genderSize;
            layoutParams.height = genderSize;
        }

        if (genderMargin >= 0) {
            layoutParams.setMargins(genderMargin, genderMargin, genderMargin, genderMargin);
        }
        genderView.setLayoutParams(layoutParams);
    }

    private void applyConfig() {
        if (context == null) {
            return;
        }

        // If both are set, the URL load runs after the resource, so the loaded URL image replaces
        // it.
        if (headImageRes > 0) {
            setHeadImage(headImageRes);
        }
        if (!TextUtils.isEmpty(headImageUrl)) {
            setHeadImage(headImageUrl);
        }

        updateMaskAndGender(maskUrl, gender);

        // A custom listener replaces the default profile navigation entirely, including its trace
        // event.
        if (clickListener != null) {
            setOnClickListener(clickListener);
        } else {
            bindDefaultClick();
        }

        // setMaskDrawable ignores null, so once an overlay is set it shows on every refresh.
        if (maskDrawable != null) {
            maskImageView.setVisibility(View.VISIBLE);
            maskImageView.setImageDrawable(maskDrawable);
        } else {
            maskImageView.setVisibility(View.GONE);
        }
        // Clearing the tag hides a tag view that was already created; it is not removed.
        if (cornerTag != null) {
            showCornerTag();
        } else if (cornerView != null) {
            cornerView.setVisibility(View.GONE);
        }
    }

    private void showCornerTag() {
        // Created once and added after the inflated children, so it draws above them.
        if (cornerView == null) {
            cornerView = new TextView(context);
            cornerView.setGravity(Gravity.CENTER);
            cornerView.setBackgroundColor(0x99000000);
            addView(cornerView);
        }
        // Height comes from this view's own layout params; MATCH_PARENT and WRAP_CONTENT are
        // negative, so only a fixed height passes. Example: height 120 px and heightRatio 0.25
        // give a 30 px tag; otherwise the tag wraps its text.
        int height = getLayoutParams() != null ? getLayoutParams().height : 0;
        cornerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                height > 0 ? (int) (height * cornerTag.heightRatio) : LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The single-argument setTextSize takes sp.
        cornerView.setTextSize(cornerTag.textSize);
        cornerView.setTextColor(cornerTag.textColor);
        cornerView.setText(cornerTag.text);
        cornerView.setVisibility(View.VISIBLE);
    }

    private void updateMaskAndGender(String maskUrl, String gender) {
        // An empty URL hides the badge view; its previous image is not cleared.
        if (!TextUtils.isEmpty(maskUrl)) {
            maskView.setVisibility(View.VISIBLE);
            ImageLoader2.with(context).load(maskUrl, maskView);
        } else {
            maskView.setVisibility(View.GONE);
        }
        setGender(gender);
    }

    private void setHeadImage(int headDrawableRes) {
        avatarView.setImageDrawable(getResources().getDrawable(headDrawableRes));
    }

    private void setHeadImage(String url) {
        if (context == null) {
            return;
        }
        // defaultAvatarRes is passed to the loader as the fallback image.
        ImageLoader2.with(context).load(url, avatarView, defaultAvatarRes);
    }

    private void setGender(String genderText) {
        if (TextUtils.isEmpty(genderText) || context == null) {
            genderView.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", genderText)) {
            if (femaleGenderRes != 0) {
                genderView.setImageDrawable(getResources().getDrawable(femaleGenderRes));
            } else {
                genderView.setImageDrawable(getResources().getDrawable(ResIds.Drawable.bts_gender_woman));
            }
            genderView.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("1", genderText)) {
            if (maleGenderRes != 0) {
                genderView.setImageDrawable(getResources().getDrawable(maleGenderRes));
            } else {
                genderView.setImageDrawable(getResources().getDrawable(ResIds.Drawable.bts_gender_man));
            }
            genderView.setVisibility(View.VISIBLE);
        } else { // 数字性别和图片性别值都和上面不一样：前端传的是网络图片地址
            ImageLoader2.with(context).load(genderText, genderView);
            genderView.setVisibility(View.VISIBLE);
        }
    }

    private void bindDefaultClick() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 增加trace */
                if (traceAdder != null) {
                    // The trace is recorded before the id check, so clicks with no usable id are
                    // still traced.
                    traceAdder.addEvent();
                }
                // An empty id or "0" only logs a warning and does not navigate.
                if (TextUtils.isEmpty(passengerId) || "0".equals(passengerId)) {
                    Logger.getLogService().warn(StringUtils2.concat("Avatar Clicked Failed for passengerId = ", passengerId));
                    return;
                }

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid", passengerId);
                params.put("page_from", pageFrom);
                params.put("sceneMsg", sceneMsg);
                params.put("role", role);
                // Dispatches with the clicked view's context, not the stored field.
                Dispatcher.getInstance().dispatch(v.getContext(), "/beatles/profile/userhomepage", params);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////
    //////////////////////////// 对外API ///////////////////////////////
    ////////////////////////////////////////////////////////////////////

    /**
     * 设置头像图片网络地址，优先级为设置网络地址-->设置资源地址
     */
    public BtsAvatarView setHeadUrl(String headUrl) {
        headImageUrl = headUrl;
        return this;
    }

    /**
     * 传入传递过来的性别文字，文字、数字、网络地址均可
     */
    public BtsAvatarView setGenderText(String genderText) {
        gender = genderText;
        return this;
    }

    /**
     * 设置男性默认图片
     */
    public BtsAvatarView setMaleGenderRes(int maleGenderRes) {
        this.maleGenderRes = maleGenderRes;
        return this;
    }

    /**
     * 设置女性默认图片
     */
    public BtsAvatarView setFemaleGenderRes(int femaleGenderRes) {
        this.femaleGenderRes = femaleGenderRes;
        return this;
    }

    /**
     * 设置默认头像图片，如果图片地址为空或者为错误地址的情况下用这个图片
     */
    public BtsAvatarView setDefaultAvatarRes(int avatarRes) {
        defaultAvatarRes = avatarRes;
        return this;
    }

    /**
     * 设置头像上边显示小标识的蒙层图片
     */
    public BtsAvatarView setMaskDrawable(Drawable drawable) {
        if (null != drawable) {
            maskDrawable = drawable;
        }
        return this;
    }

    /**
     * 设置性别图标的Margin
     */
    public BtsAvatarView setGenderMargins(int left, int top, int right, int bottom) {
        LayoutParams layoutParams = (LayoutParams) genderView.getLayoutParams();
        // Changes the existing layout params object in place without calling setLayoutParams.
        layoutParams.setMargins(left, top, right, bottom);
        return this;
    }

    public BtsAvatarView onClick(OnClickListener clickListener) {
        // Only stored; it takes effect on the next refresh.
        this.clickListener = clickListener;
        return this;
    }

    public BtsAvatarView setCornerTag(TagStyle tag) {
        // Passing null hides an existing tag on the next refresh.
        this.cornerTag = tag;
        return this;
    }

    public void refresh() {
        // Reapplies the whole stored configuration each time and must follow the setters for them
        // to show.
        applyConfig();
    }

}
