/*
 * Renders the empty-list cell: binding reads the item's empty type and fills the image and two tip
 * lines from its bean. Depending on the type, it also shows a driver registration button, centers
 * the block, or pushes the image down the screen. The constructor finds the views and measures the
 * whole item once, and that height later sets the spacing for type 3. Callers can also use
 * showEmpty or showEmptyFull directly to change only the tips.
 */
package com.didi.theonebts.business.list.holder;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotra.foundation.components.list.OriginHolder;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.EmptyItem;
import com.didi.theonebts.business.list.model.BtsEmptyBean;

public class CustomEmptyHolder extends OriginHolder<EmptyItem, Void> {

    /**
     * No case in bindView matches 0, so an item of this type takes the default branch and leaves
     * the views unchanged.
     */
    public static final int DEFAULT_TYPE = 0;

    public ViewGroup emptyView;
    public LinearLayout customEmptyRoot;

    /**图片*/
    private ImageView tipsImage;
    /**图片布局*/
    public ViewGroup tipsImageLayout;
    /**文字*/
    private TextView tipText1;
    private TextView tipText2;

    private BtsEmptyBean emptyBean;
    private BtsBaseActivity activity;
    public int measuredHeight;


    public void setActivity(BtsBaseActivity activity) {
        this.activity = activity;
    }

    public CustomEmptyHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
        emptyView = (ViewGroup) itemView.findViewById(R.id.bts_empty_view);
        customEmptyRoot = (LinearLayout) itemView.findViewById(R.id.bts_custom_empty_root);
        tipsImage = (ImageView) itemView.findViewById(R.id.tips_im_2);
        tipsImageLayout = (ViewGroup) itemView.findViewById(R.id.tips_im_layout);
        tipText1 = (TextView) itemView.findViewById(R.id.tv_no_content_tips1);
        tipText2 = (TextView) itemView.findViewById(R.id.tv_no_content_tips2);

        ViewUtils2.measureView(itemView);
        measuredHeight = itemView.getMeasuredHeight();
    }

    @Override
    public void bindView(@Nullable EmptyItem data, View view) {
        // A null item changes nothing, and empty types outside 1 to 3 fall through with no change
        // either.
        if (data != null) {
            emptyBean = data.emptyBean;
            switch (data.emptyType) {
                case 1:
                    showEmptyFull(emptyBean);
                    showRegisterButton(data.registerModel);
                    // The cast requires emptyView's layout params to be LinearLayout params;
                    // setting them back makes the view lay out again with the new gravity.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                    emptyView.setLayoutParams(layoutParams);
                    break;
                case 2:
                    showEmptyFull(emptyBean);
                    showRegisterButton(data.registerModel);
                    break;
                case 3:
                    showEmptyFull(emptyBean);
                    //平均分布三等分
                    ViewGroup.MarginLayoutParams imLayoutParams = (ViewGroup.MarginLayoutParams) tipsImageLayout
                            .getLayoutParams();
                    // Gives the image a third of the space left after the measured cell and a 44dp
                    // strip, using integer division. With a content height of 1800px, a measured
                    // height of 600px and 44dp at 3x density (132px), the margin is (1800 - 600 -
                    // 132) / 3 = 356px. A cell taller than the room left gives a negative margin.
                    imLayoutParams.topMargin = (ScreenUtils.getContentHeight() - measuredHeight - ScreenUtils.dp2px(44))/3;
                    tipsImageLayout.setLayoutParams(imLayoutParams);
                    break;
                default:
                    break;
            }
        }
    }

    private void showRegisterButton(final BtsDriverRegisterModel registerModel) {
        // Every branch below sets the button's visibility, so a reused cell never keeps the
        // previous state.
        Button buttonGo = (Button)emptyView.findViewById(R.id.btn_button_go);
        // 不透出按钮
        if (registerModel == null) {
            buttonGo.setVisibility(View.GONE);
            return;
        } else {
            // 是司机并且认证过了，不显示按钮
            if (BtsUserInfoStore.getInstance().hasDriverAuth()) {
                buttonGo.setVisibility(View.GONE);
                return;
            }
            // 显示认证按钮
            buttonGo.setText(TextUtils.isEmpty(registerModel.btn) ? ResourceStrings.getString2(R.string.bts_driver_goto_auth) : registerModel.btn);
            buttonGo.setVisibility(View.VISIBLE);
            // Each bind replaces the earlier listener, and a click does nothing when h5Url is
            // null.
            buttonGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (registerModel.h5Url != null) {
                        //打开http页面
                        DispatchRouter.getInstance().openUrl(emptyView.getContext(), registerModel.h5Url);
                    }
                }
            });
        }
    }

    /**
     * 显示提示，不带入口
     */
    public void showEmpty(BtsEmptyBean bean) {
        updateTips(bean, true, false);
    }

    public void showEmptyFull(BtsEmptyBean bean) {
        updateTips(bean, true, true);
    }

    /**
     * A null bean leaves the image and texts as they were. When resourceID is -1, the image falls
     * back to the no-order drawable. Both texts are set even when a line is hidden, and both
     * callers pass show1 as true, so only the second line's visibility varies.
     */
    private void updateTips(BtsEmptyBean bean, boolean show1, boolean show2) {
        if (bean != null) {
            ImageLoaderFactory.getLoader(itemView.getContext())
                    .load(bean.resourceID == -1 ? R.drawable.bts_xexception_noorder : bean.resourceID, tipsImage);
            tipText1.setVisibility(show1 ? View.VISIBLE : View.GONE);
            tipText2.setVisibility((show2 ? View.VISIBLE : View.GONE));
            tipText1.setText(bean.tip1Msg);
            tipText2.setText(bean.tip2Msg);
        }
    }
}
