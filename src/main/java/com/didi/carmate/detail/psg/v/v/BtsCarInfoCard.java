/*
 * Shows the driver's car in the passenger detail: the plate, with a background chosen by energy
 * type, the description, tags, the car and avatar picture, an optional reverse tip and an optional
 * verify bar. bind reads carCard, userInfo, bottomTips and orderInfo from BtsDetailPsngerModel and
 * attaches the click handlers. Tapping the avatar notifies the avatar listener and then opens an
 * OrderUserDialog. The dialog's show, complaint-span and zhima events are forwarded to listeners
 * stored through the setters. Those handlers read the listener fields only when an event fires, so
 * the setters work whether they are called before or after bind.
 */
package com.didi.carmate.detail.psg.v.v;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.richinfo.SpanClickListener;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsTagsLayout;
import com.didi.carmate.common.widget.OrderUserDialog;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.base.v.v.BtsDetailBottomBar;
import com.didi.carmate.detail.net.model.BtsBottomTips;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.widget.ui.DrawableBuilder;

/**
 * 车信息卡片
 */
public class BtsCarInfoCard extends LinearLayout {

    private View plateContainer;
    private TextView provinceView;
    private TextView numberView;
    private BtsTagsLayout tagsLayout;
    private BtsTextView descView;
    private BtsCarInfoImgCard imgCard;
    private View reverseTipContainer;
    private TextView reverseTipView;
    private BtsDetailBottomBar verifyBar;
    /**
     * Each of these optional listeners is checked for null only when its event fires.
     */
    private View.OnClickListener avatarClickListener;
    private DialogInterface.OnShowListener driverInfoShowListener;
    private SpanClickListener spanClickListener;
    private View.OnClickListener zhimaClickListener;
    private View.OnClickListener reverseClickListener;

    public BtsCarInfoCard(Context context) {
        this(context, null);
    }

    public BtsCarInfoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCarInfoCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
        inflate(getContext(), R.layout.bts_car_info_card, this);
        plateContainer = findViewById(R.id.car_info_plate_container);
        provinceView = (TextView) findViewById(R.id.car_info_province);
        numberView = (TextView) findViewById(R.id.car_info_number);
        tagsLayout = (BtsTagsLayout) findViewById(R.id.car_info_tags);
        descView = (BtsTextView) findViewById(R.id.car_info_desc);
        imgCard = (BtsCarInfoImgCard) findViewById(R.id.car_img_card);
        verifyBar = (BtsDetailBottomBar) findViewById(R.id.car_verify_btn);

        reverseTipContainer = findViewById(R.id.reverse_tip_container);
        reverseTipView = (TextView) findViewById(R.id.reverse_tip);
        // Right arrow for the reverse tip, 6 by 10 dp.
        Drawable drawable = new DrawableBuilder(getContext())
                .setWidth(6, true)
                .setHeight(10, true)
                .setColor(R.color.bts_color_8B8B8B)
                .build();
        // setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
        // set from its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        reverseTipView.setCompoundDrawables(null, null, drawable, null);
    }

    public void bind(final BtsDetailPsngerModel model, BtsDetailBottomBar.VerifyActionListener verifyListener) {
        // A null model or car card returns before any view is touched, so the card keeps what an
        // earlier bind showed.
        if (model == null) {
            return;
        }

        final BtsDetailPsngerModel.CarCard carCard = model.carCard;
        if (carCard == null) {
            return;
        }
        TextViewUtils.setText(provinceView, carCard.carProvince);
        TextViewUtils.setText(numberView, carCard.carNumber);
        TextViewUtils.setText(descView, carCard.desc);
        // newEnergy equal to 1 selects the green plate. Any other value, including 0, selects the
        // blue one.
        plateContainer.setBackgroundResource(carCard.newEnergy == 1 ? R.drawable
                .bts_car_info_plate_green_bg : R.drawable.bts_car_info_plate_blue_bg);

        // Tag padding is the width of three spaces at a 12dp text size, rounded to whole pixels,
        // so it follows the device's font metrics.
        Paint paint = new Paint();
        paint.setTextSize(ScreenUtils.dp2px(12));
        int padding = ScreenUtils.roundToInt(paint.measureText("   "));
        if (!ListUtils.isEmpty(carCard.carTags)) {
            ViewUtils.show(tagsLayout);
            tagsLayout.setTags(carCard.carTags, padding, 14, R.color.bts_palette_text_major, true, true);
        } else {
            ViewUtils.hide(tagsLayout);
        }
        final BtsUserInfoModel userInfo = model.userInfo;
        // Without userInfo the image card is not updated, so this bind sets no avatar click
        // handler.
        if (userInfo != null) {
            imgCard.setAvatarInfo(carCard.avatarSize, carCard.carImg, userInfo.avatar,
                    carCard.marking, userInfo.gender, new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            // The avatar listener runs before the dialog is attempted, so it is
                            // called even when the context cannot show a dialog.
                            if (avatarClickListener != null) {
                                avatarClickListener.onClick(v);
                            }
                            showDriverInfoDialog(model);
                        }
                    });

        }

        // The tip container is visible only when reverseMsg exists. bindView fills in the text and
        // attaches the click handler.
        if (model.carCard.reverseMsg != null) {
            reverseTipContainer.setVisibility(VISIBLE);
            model.carCard.reverseMsg.bindView(reverseTipView, new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // A click with an empty msgUrl does nothing. reverseClickListener is called
                    // only after the URL has been dispatched.
                    if (!TextUtils.isEmpty(model.carCard.reverseMsg.msgUrl)) {
                        Dispatcher.getInstance().dispatch(getContext(), model.carCard.reverseMsg.msgUrl);
                        if (reverseClickListener != null) {
                            reverseClickListener.onClick(v);
                        }
                    }
                }
            });
        } else {
            reverseTipContainer.setVisibility(GONE);
        }

        BtsBottomTips btsBottomTips = model.bottomTips;
        // With bottom tips the verify bar is shown and the card gets 10dp of top padding. Without
        // them the top padding is 0. Horizontal padding is 9dp in both cases.
        if (btsBottomTips != null) {
            setPadding(ScreenUtils.dp2px(9), ScreenUtils.dp2px(10), ScreenUtils.dp2px(9), 0);
            ViewUtils.show(verifyBar);
            // The bar is given verifyListener only when tips exist.
            verifyBar.showTips(2, btsBottomTips);
            verifyBar.setVerifyListener(verifyListener);
        } else {
            ViewUtils.hide(verifyBar);
            setPadding(ScreenUtils.dp2px(9), 0, ScreenUtils.dp2px(9), 0);
        }
    }

    private void showDriverInfoDialog(final BtsDetailPsngerModel model) {
        // The dialog needs an Activity, so it opens only when the context is a BtsBaseActivity.
        // Otherwise the avatar click shows nothing.
        if (getContext() instanceof BtsBaseActivity) {
            String orderId = null;
            String userId = null;
            // Missing or empty ids are passed to the dialog as null, not as empty strings.
            if (model.orderInfo != null && !TextUtils.isEmpty(model.orderInfo.id)) {
                orderId = model.orderInfo.id;
            }
            if (model.userInfo != null && !TextUtils.isEmpty(model.userInfo.id)) {
                userId = model.userInfo.id;
            }

            OrderUserDialog orderUserDialog = new OrderUserDialog((Activity)
                    getContext(), orderId, userId);
            // These wrappers forward to the fields when an event fires, so a listener replaced
            // after the dialog was built still receives later events.
            orderUserDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (driverInfoShowListener != null) {
                        driverInfoShowListener.onShow(dialog);
                    }
                }
            });
            orderUserDialog.setSpanClickListener(new SpanClickListener() {
                @Override
                public void spanClicked(View view, String url) {
                    if (spanClickListener != null) {
                        spanClickListener.spanClicked(view, url);
                    }
                }
            });
            orderUserDialog.setOnZhimaClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zhimaClickListener != null) {
                        zhimaClickListener.onClick(v);
                    }
                }
            });
            orderUserDialog.show();
        }
    }

    /**
     * Stored as a plain OnClickListener and called from inside the card's own SafeClickListener on
     * the avatar.
     */
    public void setOnAvatarClickListener(SafeClickListener clickListener) {
        this.avatarClickListener = clickListener;
    }

    public void setOnDriverInfoShowListener(DialogInterface.OnShowListener listener) {
        this.driverInfoShowListener = listener;
    }

    public void setComplainClickListener(SpanClickListener listener) {
        this.spanClickListener = listener;
    }

    public void setOnZhimaClickListener(OnClickListener listener) {
        this.zhimaClickListener = listener;
    }

    /**
     * Returns the image card's avatar frame, or null when no image card was found in the inflated
     * layout.
     */
    public View getAvatarView() {
        if (imgCard != null) {
            return imgCard.getAvatarView();
        }

        return null;
    }

    public void setOnReverseClickListener(OnClickListener listener) {
        this.reverseClickListener = listener;
    }
}
