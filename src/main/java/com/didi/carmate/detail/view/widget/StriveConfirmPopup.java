/*
 * Builds a carpool confirmation popup from a StriveCarPoolInfo model. bindContent fills the base
 * header with the title, subtitle and cancel label. It shows the last user as the new rider and
 * the others as overlapping avatars, then a price line with a resized final character, a
 * description and an optional tip. The confirm button reports onConfirm, while any other close
 * reports onCancel through the base close callback.
 */
package com.didi.carmate.detail.view.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichView;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public class StriveConfirmPopup extends BasePopupDialog {

    private ConfirmListener listener;
    private BtsDetailModel.StriveCarPoolInfo info;

    public StriveConfirmPopup(@NonNull Activity context, BtsDetailModel.StriveCarPoolInfo info,
                              ConfirmListener listener) {
        super(context);
        this.listener = listener;
        this.info = info;
        setLineVisible(false);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Formats textStr into the confirm-text resource and gives only the final character an
     * absolute size of fontSize sp in pixels; e.g. 12 sp at a scaled density of 3 gives 36 px. A
     * null view does nothing.
     */
    private void setPriceText(TextView priceTv, String textStr, int fontSize) {
        if (priceTv != null) {
            SpannableString styleStr
                    = new SpannableString(String.format(ResourceStrings.getString2(R.string.bts_guide_carpooling_confirm_dlg_text),
                    textStr));
            int textSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, fontSize, priceTv.getContext().getResources().getDisplayMetrics());
            styleStr.setSpan(new AbsoluteSizeSpan(textSize),
                    styleStr.length() - 1, styleStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceTv.setText(styleStr);

        }

    }

    @Override
    protected boolean bindContent(View view) {
        // use super.header to setUp
        String cancelBtnText = ResourceStrings.getString2(R.string.bts_common_dlg_cancel);
        // Labels from the model take priority, and an empty or null label falls back to the
        // bundled string. A null title or subtitle becomes an empty string before it reaches the
        // header.
        if (!TextUtils.isEmpty(info.cancelBtn)) {
            cancelBtnText = info.cancelBtn;
        }

        String title = info.title == null ? "" : info.title;
        String subTitle = info.subTitle == null ? "" : info.subTitle;

        setHeaderTexts(title,
                subTitle, cancelBtnText);
        TextView confirmButton = (TextView) findViewById2(R.id.action_btn);
        if (!TextUtils.isEmpty(info.confirmBtn)) {
            confirmButton.setText(info.confirmBtn);
        } else {
            confirmButton.setText(ResourceStrings.getString2(R.string.bts_order_strive_ok));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View view) {
                // The close callback is turned off before dismissing, so this path reports only
                // onConfirm; the callback set below reports onCancel for the other ways of
                // closing.
                setCloseCallbackEnabled(false);
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        setCloseCallback(new OnCloseListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        ViewGroup preAvatarContainer = (ViewGroup) findViewById2(R.id.pre_avatar_container);
        TextView preOrdersDescTv = (TextView) findViewById2(R.id.pre_orders_desc_tv);
        ImageView avatar = (ImageView) findViewById2(R.id.new_avatar);
        TextView newDescTv = (TextView) findViewById2(R.id.new_desc_tv);
        TextView totalSubPriceTv = (TextView) findViewById2(R.id.total_price_tv);
        TextView totalDescTv = (TextView) findViewById2(R.id.total_desc_tv);

        if (info.users != null) {

            // Sizes are in dp. Each earlier avatar is 60 dp wide and starts 30 dp right of the one
            // before, so neighbours overlap by half; e.g. the third one (i = 2) starts at 60 dp
            // and spans 60 to 120 dp.
            int imageWidth = 60;
            int marginLeft = 30;

            int size = info.users.size();
            // The last entry in users is the new rider shown on the right. A copy of the list
            // without that entry feeds the stacked avatars, so info.users keeps all its entries.
            BtsDetailModel.StriveCarPoolInfo.User user = info.users.get(size - 1);
            List<BtsDetailModel.StriveCarPoolInfo.User> userList2 = new ArrayList<BtsDetailModel.StriveCarPoolInfo.User>(info.users);
            userList2.remove(user);
            // 右侧新用户
            ImageUtils.loadImage(user.avatar, avatar);
            if (user.desc != null) {
                user.desc.bindView(newDescTv);
                newDescTv.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // 其余用户头像
            for (int i = 0; i < userList2.size(); i++) {
                BtsDetailModel.StriveCarPoolInfo.User user2 = userList2.get(i);
                BtsCircleImageView imageView = new BtsCircleImageView(getActivity());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewUtils2.dp2px(getActivity(), imageWidth),
                        ViewUtils2.dp2px(getActivity(), imageWidth));
                params.leftMargin = ViewUtils2.dp2px(getActivity(), marginLeft) * i;
                params.gravity = Gravity.NO_GRAVITY;
                preAvatarContainer.addView(imageView, params);
                ImageUtils.loadImage(user2.avatar, imageView);
            }

            // The stacked group gets one caption, taken from the first remaining user. With a
            // single user the container stays empty and no caption is bound.
            if (userList2.size() > 0 && userList2.get(0).desc != null) {
                userList2.get(0).desc.bindView(preOrdersDescTv);
                preOrdersDescTv.setGravity(Gravity.CENTER_HORIZONTAL);
            }

        }

        setPriceText(totalSubPriceTv, info.totalPrice, 12);
        totalDescTv.setText(info.totalDesc);
        BtsRichView tipView = (BtsRichView) findViewById2(R.id.tip_view);

        if (info.tipInfo != null && !TextUtils.isEmpty(info.tipInfo.message)) {
            tipView.setVisibility(View.VISIBLE);
            // A missing tip colour is defaulted to #999999 in the model itself, so the value stays
            // set on info for any later bind.
            if (TextUtils.isEmpty(info.tipInfo.msgColor)) {
                info.tipInfo.msgColor = "#999999";
            }
            info.tipInfo.bindView(tipView);
        } else {
            tipView.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_carpool_cfm_pop_menu;
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
