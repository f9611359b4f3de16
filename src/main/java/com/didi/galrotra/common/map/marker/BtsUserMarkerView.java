/*
 * A vertical layout used as the source image for a user's map marker: an avatar image that always
 * exists, with an optional text bubble that is inserted above it only on request. Callers render
 * it to a bitmap and use getAnchorV so that the avatar, not the whole view, sits on the map point.
 */
package com.didi.galrotra.common.map.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.utils.ScreenUtils;

public class BtsUserMarkerView extends LinearLayout {

   public BtsUserMarkerView(Context context) {
        this(context, null);
    }

    public BtsUserMarkerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsUserMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setDividerPadding(ScreenUtils.dp2px(10.0F));
        addAvatarView();
    }

    private ImageView avatarView;

    public void setAvatarRes(int avatarRes){
        avatarView.setImageResource(avatarRes);
    }

    public void setAvatarBitmap(Bitmap bitmap){
        avatarView.setImageBitmap(bitmap);
    }

    private void addAvatarView() {
        avatarView = new ImageView(getContext());
        addView(avatarView);
    }

    private TextView infoView;

    /**
     * Does nothing until ensureInfoView has created the bubble, so callers create it first.
     */
    public void setInfoText(CharSequence text) {
        if (null != infoView){
            infoView.setText(text);
        }
    }

    /**
     * 信息气泡不存在时创建
     */
    public void ensureInfoView() {
        if (null == infoView) {
            addInfoView();
        }
    }

    public void setInfoViewVisibility(int visibility){
        if (null != infoView){
            infoView.setVisibility(visibility);
        }
    }

    public boolean hasInfoView() {
        return null != infoView;
    }

    /**
     * Gives the vertical anchor at the avatar's centre, measured from the top of the whole view.
     * The avatar is the bottom child, so for a 100px view with a 40px avatar: 1 - (40/2)/100 =
     * 0.8. The halving is integer division before the cast, so an odd avatar height rounds down.
     */
    public float getAnchorV(){
        return 1 - (float)(avatarView.getHeight()/2)/getHeight();
    }

    private void addInfoView() {
        infoView = new TextView(getContext());
        infoView.setBackgroundResource(R.drawable.bts_map_pop);
        infoView.setGravity(Gravity.CENTER);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        infoView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        // Index 0 places the bubble above the avatar, which is what getAnchorV assumes.
        addView(infoView, 0);
    }

}
