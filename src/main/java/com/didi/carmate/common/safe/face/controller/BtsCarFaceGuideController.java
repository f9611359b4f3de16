/*
 * Builds and drives the car-photo check guide page. onCreate finds the views of the activity's
 * content layout, fills in the title, three dotted tip lines and three icon items, and wires the
 * back and confirm buttons. Confirm calls startFaceDetect, which hands the stored CarFaceArgs to
 * CarFaceManager with this object as the callback. onFaceResult then either posts the check result
 * on the event bus and closes the page, or shows an error dialog. startFaceDetect is public so
 * BtsCarFaceGuideDmbController can trigger the same detection.
 */
package com.didi.carmate.common.safe.face.controller;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.safe.face.CarFaceManager;
import com.didi.carmate.common.safe.face.model.BtsCarFaceDetectResult;
import com.didi.carmate.common.safe.face.view.BtsCFGuideItemView;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.DotSpan;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.framework.ui.lifecycle.LifecycleComponent;
import com.didi.carmate.widget.ui.BtsArrowView;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.widget.ui.dialog.DialogFactory;

import java.io.Serializable;

public final class BtsCarFaceGuideController implements CarFaceManager.Callback, LifecycleComponent {

    /**
     * Detection settings passed in by the caller; it is Serializable so it can travel as an intent
     * extra.
     */
    public static class CarFaceParam implements Serializable {
        public String token;
        public String data;
        public boolean isDebug;
        public String step;

        public CarFaceParam(String token, String data, boolean isDebug, String step) {
            this.token = token;
            this.data = data;
            this.isDebug = isDebug;
            this.step = step;
        }
    }

    /**
     * Groups the page arguments. The constructor takes bizCode first, while the outer constructor
     * takes the title first and the biz code second.
     */
    public static final class CarFaceArgs {
        private String fromSource;
        private String orderId;
        private String carNumber;
        private CarFaceParam param;
        private String bizCode;

        public CarFaceArgs(String bizCode, String fromSource, String orderId, String carNumber, CarFaceParam param) {
            this.fromSource = fromSource;
            this.orderId = orderId;
            this.carNumber = carNumber;
            this.param = param;
            this.bizCode = bizCode;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public CarFaceParam getParam() {
            return param;
        }

        public String getBizCode() {
            return bizCode;
        }
    }

    private Activity activity;

    private ViewGroup contentView;
    private TextView confirmButton;
    private BtsTextView insText;
    private LinearLayout tipsLayout;
    private LinearLayout itemsLayout;

    private TextView titleText;
    private BtsArrowView backButton;
    private String title;
    private CarFaceArgs params;

    public BtsCarFaceGuideController(Activity activity, String title, String carFaceBizCode, String from, String orderId,
                                    String carNumber, CarFaceParam param) {

        this.activity = activity;
        this.title = title;
        this.params = new CarFaceArgs(carFaceBizCode, from, orderId, carNumber, param);
    }

    @Override
    public void onCreate() {
        initViews();
    }

    private void initViews() {
        // Every view is looked up under the content root. addTipViews and addItemViews skip a
        // missing container, while the other views are used directly.
        contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        confirmButton = contentView.findViewById(ResIds.Id.bts_car_face_guide_button);
        tipsLayout = contentView.findViewById(ResIds.Id.bts_car_face_guide_tips);
        itemsLayout = contentView.findViewById(ResIds.Id.bts_car_face_guide_items);
        insText = contentView.findViewById(ResIds.Id.bts_car_face_guide_ins);

        titleText = contentView.findViewById(ResIds.Id.bts_car_face_guide_title_text);
        backButton = contentView.findViewById(ResIds.Id.bts_car_face_guide_back_btn);

        // A null or empty title falls back to the default guide title string.
        if (TextUtils.isEmpty(title)) {
            titleText.setText(ResUtils.getString(ResIds.StringRes.bts_car_face_guide_title));
        } else {
            titleText.setText(title);
        }
        addTipViews();
        addItemViews();
        insText.setText(ResUtils.getString(ResIds.StringRes.bts_car_face_guide_ins));
        backButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        confirmButton.setText(ResUtils.getString(ResIds.StringRes.bts_car_face_guide_confirm));
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                startFaceDetect();
            }
        });
    }

    private void addTipViews() {
        if (tipsLayout == null) {
            return;
        }
        // Only the first tip is formatted with the car number; passing true selects the
        // String.format branch in createTipView.
        tipsLayout.addView(createTipView(0, ResIds.StringRes.bts_car_face_guide_tip_frst, true));
        tipsLayout.addView(createTipView(1, ResIds.StringRes.bts_car_face_guide_tip_sec, false));
        tipsLayout.addView(createTipView(2, ResIds.StringRes.bts_car_face_guide_tip_thrd, false));
    }

    /**
     * Builds one bullet line. The text is prefixed with "A ", then a DotSpan over index 0 to 1
     * draws a dot image in place of the letter. For the first tip, the text becomes "A " plus the
     * tip string with the car number filled into its format argument, and the A shows as the dot.
     */
    private BtsTextView createTipView(int index, int resId, boolean formatStr) {
        // 首字符占位，由圆点图片 span 替换
        StringBuilder builder = new StringBuilder("A ");
        if (formatStr) {
            builder.append(String.format(ResUtils.getString(resId), params.getCarNumber()));
        } else {
            builder.append(ResUtils.getString(resId));
        }
        SpannableString spannableText = new SpannableString(builder);
        spannableText.setSpan(new DotSpan(activity, ResIds.Drawable.bts_txt_span_dot), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        BtsTextView tipView = new BtsTextView(activity);
        // Each tip is 295dp wide and wraps its height. Index 0 gets no top margin and indexes 1
        // and 2 get 12dp, so the lines are spaced apart with no gap above the first.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dp2px(activity, 295), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (index > 0) {
            lp.topMargin = ViewUtils.dp2px(activity, 12);
        }
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipView.setTextColor(activity.getResources().getColor(ResIds.Color.bts_palette_text_minor));
        tipView.setText(spannableText);
        tipView.setLayoutParams(lp);
        return tipView;
    }

    private void addItemViews() {
        if (itemsLayout == null) {
            return;
        }
        // Three items, each pairing an icon drawable with a caption string, added in this order.
        itemsLayout.addView(createItemView(0, ResIds.StringRes.bts_car_face_guide_item_frst, ResIds.Drawable.bts_car_face_item_tri));
        itemsLayout.addView(createItemView(1, ResIds.StringRes.bts_car_face_guide_item_sec, ResIds.Drawable.bts_car_face_item_sun));
        itemsLayout.addView(createItemView(2, ResIds.StringRes.bts_car_face_guide_item_thrd, ResIds.Drawable.bts_car_face_item_car));
    }

    private BtsCFGuideItemView createItemView(int index, int resId, int iconId) {
        BtsCFGuideItemView itemView = new BtsCFGuideItemView(activity);
        itemView.bindItem(iconId, resId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same rule as the tips, applied as a left margin: items after the first get 64dp.
        if (index > 0) {
            lp.leftMargin = ViewUtils.dp2px(activity, 64);
        }

        itemView.setLayoutParams(lp);
        return itemView;
    }

    /**
     * Passes the biz code, token, order id, debug flag, data and step to CarFaceManager, which
     * reports back through onFaceResult on this object. A CarFaceParam must have been supplied,
     * since its fields are read directly.
     */
    public void startFaceDetect() {
        CarFaceManager.getInstance().detect(activity, params.getBizCode(), params.getParam().token,
                params.getOrderId(), params.getParam().isDebug ,params.getParam().data, params.getParam().step, this);
    }

    @Override
    public void onFaceResult(BtsCarFaceDetectResult.Data data, String checkOrderId, int errNo) {
        // A result counts as successful only when both an order id and data came back.
        if (TextUtils.isEmpty(checkOrderId) || data == null) {
            // errNo 2 ends the call silently with no dialog. Any other error code shows the
            // message dialog with a single OK button, tagged "car_face_dlg".
            if (errNo == 2) {
                return;
            }

            DialogFactory.create(activity,
                    ResUtils.getString(ResIds.StringRes.bts_car_face_guide_dialog_msg),
                    ResUtils.getString(ResIds.StringRes.bts_car_face_guide_dialog_ok),
                    null).show("car_face_dlg");
        } else {
            // On success the check result is broadcast through the event bus before the guide page
            // closes.
            EventBusHelper.getInstance().post(new OrderRouteEvents.CheckResultEvent(data.checkResult));
            activity.finish();
        }
    }

    /**
     * These lifecycle hooks are empty; the activity forwards to them, but this controller holds
     * nothing to resume, pause or release.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
