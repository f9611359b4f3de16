/*
 * Shows a full-window match card as a DialogFragment: a header image and title, a nickname, a
 * description line, an optional tag and a confirm button. Callers fill a Data object through
 * bindInviteInfo, bindOrderStatus or setData, then show the dialog. onCreateView inflates the
 * layout and initViews finds the views and calls updateViews once, so data must be set before the
 * view is created, and later changes are not redrawn. The card stays invisible until a
 * flip-and-scale entry animation starts 100 ms later. Close reports action 2 to the
 * ActionListener; confirm reports 1, opens goUrl and dismisses.
 */
package com.didi.carmate.common.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.anim.Rotate3dAnimation;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.push.model.BtsInviteChangeMsg;
import com.didi.carmate.common.push.model.BtsPsgOrderStatusChangedMsg;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsTextView;

import java.io.Serializable;

public final class BtsNewMatchDialog extends DialogFragment {

    /**
     * Optional receiver for button actions; when it is null, clicks only dismiss or navigate.
     */
    private ActionListener listener;

    /**
     * The animated card container; both parts of the entry animation pivot on its centre.
     */
    private View contentLayout;
    private BtsTextView topText;
    private TextView submitText;
    private ImageView topImage;
    private TextView nickText;
    private TextView estimateTimeText;
    private TextView tagText;
    private TextView tagDivider;
    /**
     * Group that shows or hides the tag text and its divider together.
     */
    private Group tagGroup;

    /**
     * Serializable, JSON-mappable content of the card; each text field left null or empty hides
     * its view, and topImage defaults to the match header drawable.
     */
    public static class Data implements BtsGsonStruct, Serializable {
        public int topImage = ResIds.Drawable.bts_psg_match_header;
        public String title;
        public String nick; // 昵称
        /**
         * Second text line; setContent stores the estimated time here.
         */
        public String desc;
        public String tag;
        public String confirmBtn;
        public String goUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Sets the three body lines at once; estimateTime is written into desc.
         */
        public void setContent(String nick, String estimateTime, String tag) {
            this.nick = nick;
            this.desc = estimateTime;
            this.tag = tag;
        }

        /**
         * The button label and the route opened on confirm are set together; without goUrl the
         * button can show but gets no click handler.
         */
        public void setConfirmBtn(String confirmBtn, String goUrl) {
            this.confirmBtn = confirmBtn;
            this.goUrl = goUrl;
        }

        public void setTopImage(int topImage) {
            this.topImage = topImage;
        }
    }

    private Data data;

    /**
     * Builds fresh Data from a push alert and its invite payload, taking the driver nickname; both
     * arguments must be non-null. Returns this so the call can chain into show.
     */
    public BtsNewMatchDialog bindInviteInfo(BtsAlertInfo info, BtsInviteChangeMsg.InviteInfo data) {
        this.data = new Data();
        this.data.setTitle(info.title);
        this.data.setConfirmBtn(info.confirmBtn, info.goUrl);
        this.data.setContent(data.drvNick, data.desc, data.tag);
        return this;
    }

    /**
     * Same as bindInviteInfo but takes the nickname from an order-status payload; replaces any
     * Data set earlier.
     */
    public BtsNewMatchDialog bindOrderStatus(BtsAlertInfo info, BtsPsgOrderStatusChangedMsg.ShowContent data) {
        this.data = new Data();
        this.data.setTitle(info.title);
        this.data.setConfirmBtn(info.confirmBtn, info.goUrl);
        this.data.setContent(data.nick, data.desc, data.tag);
        return this;
    }

    /**
     * Uses caller-built Data as is, for example one with a custom topImage; must be called before
     * the view is created.
     */
    public BtsNewMatchDialog setData(final Data data){
        this.data = data;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIds.Layout.bts_psg_match_view, container);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 背景透明
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initViews(View rootView) {
        contentLayout = rootView.findViewById(ResIds.Id.bts_psg_match_content_layout);
        topText = (BtsTextView) rootView.findViewById(ResIds.Id.bts_psg_match_top_text);
        topImage = (ImageView) rootView.findViewById(ResIds.Id.bts_psg_match_top_image);
        nickText = (TextView) rootView.findViewById(ResIds.Id.bts_psg_match_nick_text);
        estimateTimeText = (TextView) rootView.findViewById(ResIds.Id.bts_psg_match_estimate_time_text);
        submitText = (TextView) rootView.findViewById(ResIds.Id.bts_psg_match_submit_text);
        tagText = (TextView) rootView.findViewById(ResIds.Id.bts_keep_psg_match_tag);
        tagDivider = (TextView) rootView.findViewById(ResIds.Id.bts_keep_psg_match_tag_divider);
        tagGroup = (Group) rootView.findViewById(ResIds.Id.bts_psg_match_tag_group);

        // Default labels, overwritten by updateViews when Data supplies a title or button text.
        topText.setText(ResUtils.getString(ResIds.StringRes.bts_receive_invitation));

        submitText.setText(ResUtils.getString(ResIds.StringRes.bts_view_detail));

        // Close reports action 2 before dismissing; an exception from dismiss is reported as a
        // trace event instead of propagating.
        rootView.findViewById(ResIds.Id.bts_psg_match_close_img).setOnClickListener(
                new SafeClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        try {
                            if(listener != null) {
                                listener.onClick(2);
                            }
                            BtsNewMatchDialog.this.dismiss();
                        } catch (Exception e) {
                            Logger.trace()
                                    .event("tech_beat_new_match_dialog_dismiss_ex")
                                    .add("ex", e.toString())
                                    .report();
                        }
                    }
                });

        // Content is filled before the card is hidden and animated, so the animation already shows
        // the final text.
        updateViews();

        // Hidden rather than gone so the card keeps its size; the delayed post lets layout measure
        // contentLayout before playEntryAnimation reads its width and height for the pivot.
        contentLayout.setVisibility(View.INVISIBLE);
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playEntryAnimation();
            }
        }, 100);
    }

    /**
     * Does nothing without a context or Data. With Data, each empty text hides its view as
     * INVISIBLE so the layout keeps its space, while an empty tag hides the whole tag group.
     */
    private void updateViews() {
        if(getContext() == null) {
            return;
        }
        if (data != null) {
            this.topImage.setImageResource(data.topImage);
            if (!TextUtils.isEmpty(data.title)) {
                // Brand-coloured glow behind the title: 8 dp blur, no horizontal offset, 2 dp
                // downward.
                this.topText.setShadowLayer(ViewUtils.dp2px(getContext(), 8), 0,
                        ViewUtils.dp2px(getContext(), 2), getContext().getResources().getColor(ResIds.Color.bts_palette_text_brand));
                topText.setVisibility(View.VISIBLE);
                this.topText.setText(data.title);
            } else {
                topText.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(data.confirmBtn)) {
                submitText.setVisibility(View.VISIBLE);
                this.submitText.setText(data.confirmBtn);
            } else {
                submitText.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(data.nick)) {
                nickText.setVisibility(View.VISIBLE);
                this.nickText.setText(data.nick);
            } else {
                nickText.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(data.desc)) {
                estimateTimeText.setVisibility(View.VISIBLE);
                this.estimateTimeText.setText(data.desc);
            } else {
                estimateTimeText.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(data.tag)) {
                ViewUtils.show(tagGroup);
                this.tagText.setText(data.tag);
                this.tagDivider.setText(ResUtils.getString(ResIds.StringRes.bts_psg_match_tag_divider));
            } else {
                ViewUtils.hide(tagGroup);
            }

            // Without goUrl no listener is set, so a visible confirm button does nothing when
            // tapped.
            if (!TextUtils.isEmpty(data.goUrl)) {
                submitText.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        // Order is report action 1, open goUrl through the dispatcher with this
                        // fragment's context, then dismiss; dismiss failures are logged the same
                        // way as for the close button.
                        if(listener != null){
                            listener.onClick(1);
                        }
                        Dispatcher.getInstance().dispatch(getContext(), data.goUrl);

                        try {
                            BtsNewMatchDialog.this.dismiss();
                        } catch (Exception e) {
                            Logger.trace()
                                    .event("tech_beat_new_match_dialog_dismiss_ex")
                                    .add("ex", e.toString())
                                    .report();
                        }
                    }
                });
            }
        }
    }

    /**
     * If the fragment has lost its context the card is simply made visible without animation.
     */
    private void playEntryAnimation() {
        if(getContext() == null) {
            contentLayout.setVisibility(View.VISIBLE);
            return;
        }
        // The card is pre-turned 180 degrees on Y and kept hidden until the animation starts; the
        // centre values from its measured size serve as the pivot for both rotation and scale.
        contentLayout.setRotationY(180);
        contentLayout.setVisibility(View.INVISIBLE);
        int centerX = contentLayout.getWidth() / 2;
        int centerY = contentLayout.getHeight() / 2;

        // Three chained steps: 0 to -190 degrees in 280 ms, back to -175 in 120 ms, then to -180
        // in 80 ms, 480 ms in all, overshooting before settling at -180.
        Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(getContext(), centerX, centerY, 0,
                false,
                new Rotate3dAnimation.Step(0, -190, 280, new BezierInterpolator(0.33F, 0.0F, 0.67F, 1.0F)),
                new Rotate3dAnimation.Step(-190, -175, 120, new BezierInterpolator(0.17F, 0.0F, 0.83F, 1.0F)),
                new Rotate3dAnimation.Step(-175, -180, 80, new BezierInterpolator(0.17F, 0.0F, 0.83F, 1.0F))
        );
        rotate3dAnimation.setStartOffset(0);
        // Linear overall so that the per-step Bezier curves alone shape the motion.
        rotate3dAnimation.setInterpolator(new LinearInterpolator());

        // Grows from zero to full size about the centre over 280 ms, matching the first rotation
        // step's length and curve.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                centerX, centerY);
        scaleAnimation.setDuration(280);
        scaleAnimation.setInterpolator(new BezierInterpolator(0.33F, 0.0F, 0.67F, 1.0F));

        // false keeps each child's own interpolator; fill-after holds the final rotation and scale
        // once the set ends.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(rotate3dAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is switched on only here so the card never appears before the first
                // animated frame.
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        contentLayout.startAnimation(animationSet);
    }

    /**
     * actionType is 1 for confirm and 2 for close.
     */
    public interface ActionListener {
        void onClick(final int actionType);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }


}
