/*
 * A bottom bar for a passenger list item, with a confirm button and a single row of rich text and
 * image items. A rich-info setter reduces its input to one list of BtsRichInfo and rebuilds the
 * row's children from it. Text children are single-line and ellipsized, and their widths are
 * capped to the row's measured width after each measure and each child layout change. After
 * layout, if the last text child is cut short, items marked canHide are hidden to make room. The
 * button and the row's click URL are set separately.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.BtsAppContext;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ResourcesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客列表页，底部票价View
 */
public class BtsListOrderPriceView extends LinearLayout {

    private TextView confirmBtn;
    private LinearLayout container;
    public BtsListOrderPriceView(Context context) {
        super(context);
        initViews();
    }

    public BtsListOrderPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after super so the container's measured width is current before child text widths
        // are capped to it.
        adjustContainerWidth();
    }

    private void adjustContainerWidth() {
        // Skipped when the row is gone or empty, since there is no width to share.
        if (container.getVisibility() != View.GONE && container.getChildCount() > 0) {
            int containerWidth = container.getMeasuredWidth();
            ViewUtils2.limitChildTextWidths(container, containerWidth);
        }
    }
    
    private void initViews() {
        View root = LayoutInflater.from(this.getContext()).inflate(R.layout.bts_list_order_price_view, this);
        this.confirmBtn = (TextView) root.findViewById(R.id.confirm_btn);
        this.container = (LinearLayout) root.findViewById(R.id.bts_ll_container);
    }

    public void setButtonState(int status, boolean gray) {
        confirmBtn.setVisibility(View.VISIBLE);
        // status is a string resource id, resolved through ResourceStrings.
        confirmBtn.setText(getResString(status));
        ViewUtils2.setViewBackground(confirmBtn, gray ? ResourcesHelper.getDrawable(getContext(), R.drawable.bts_order_gray_trip) : ResourcesHelper.getDrawable(getContext(), R.drawable.bts_order_sure_trip));
    }

    public void setButtonStyle(int startResId, int backgroundResId, String status, String defaultStatus, int textColorId) {
        // startResId is drawn to the left of the text, and 0 leaves that side without a drawable.
        confirmBtn.setCompoundDrawablesWithIntrinsicBounds(startResId, 0, 0, 0);
        confirmBtn.setBackgroundResource(backgroundResId);
        if (!TextUtils.isEmpty(status)) {
            confirmBtn.setText(status);
        } else {
            confirmBtn.setText(defaultStatus);
        }
        // textColorId is a colour resource resolved through the application context.
        confirmBtn.setTextColor(BtsAppContext.getAppContext().getResources().getColor(textColorId));
    }
    
    public void setSureTripOnClickListener(OnClickListener sureTripOnClickListener) {
        // A null listener is ignored, so any listener set earlier stays attached.
        if (sureTripOnClickListener != null) confirmBtn.setOnClickListener(sureTripOnClickListener);
    }
    
    public TextView getBtnView() {
        return confirmBtn;
    }

    public void setRichInfo(BtsRichInfo richInfo){
        // A null item clears the row; otherwise the item is wrapped as a one-element row.
        if(richInfo == null){
            container.removeAllViews();
        } else {
            List<BtsRichInfo> richInfoList = new ArrayList<>();
            richInfoList.add(richInfo);
            setRichInfoOneLine(richInfoList);
        }
    }
    
    /**
     * 只取第一行
     */
    public void setRichInfo(List<List<BtsRichInfo>> list){
        if(list == null || list.size() == 0){
            container.removeAllViews();
        } else {
            List<BtsRichInfo> richInfoList = list.get(0);
            setRichInfoOneLine(richInfoList);
        }
    }
    
    public void setRichInfoOneLine(List<BtsRichInfo> richInfoList) {
        // An empty or null row clears the container instead of rebuilding it.
        if (richInfoList == null || richInfoList.size() == 0) {
            container.removeAllViews();
        } else {
            addRichInfoViews(richInfoList, container);
        }
    }

    public void setOnClickUrl(final String url){
        // An empty url drops any earlier click listener, so a reused view opens no stale link.
        if(!TextUtils.isEmpty(url)){
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DispatchRouter.getInstance().openUrl(getContext(), url);
                }
            });
        } else {
            container.setOnClickListener(null);
        }
    }

    private String getResString(int resId){
        return ResourceStrings.getString2(resId);
    }

    private void addRichInfoViews(final List<BtsRichInfo> richList, LinearLayout parent) {
        // The row is rebuilt from scratch on every call, so earlier items and their listeners are
        // dropped.
        parent.removeAllViews();
        // All text children share this one LayoutParams object, each with an 8dp right margin.
        LayoutParams textLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final int textMargin = ViewUtils2.dp2px(getContext(), 8);
        int MAX_HEIGHT = ViewUtils2.dp2px(getContext(),30);
        textLP.rightMargin = textMargin;
        final List<View> canHideTextList = new ArrayList<>();
        for (final BtsRichInfo rich : richList) {
            // isImage and isText are checked separately, so one item can add both an image and a
            // text view.
            if (rich.isImage()) {
                LayoutParams imageLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                imageLp.gravity = Gravity.CENTER_VERTICAL;
                imageLp.rightMargin = textMargin;
                ImageView imageView = new ImageView(getContext());
                if (rich.canHide) {
                    canHideTextList.add(imageView);
                }
                imageView.setAdjustViewBounds(true);
                // Images are scaled to fit within 30dp height while keeping their aspect ratio.
                imageView.setMaxHeight(MAX_HEIGHT);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                rich.bindView(null, imageView);
                parent.addView(imageView, imageLp);
                // Width capping runs again whenever a child's layout changes, for example when a
                // loaded image changes size.
                imageView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        adjustContainerWidth();
                    }
                });
            }
            if (rich.isText()) {
                TextView tv = new TextView(getContext());
                if (rich.canHide) {
                    canHideTextList.add(tv);
                }
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                setTextColorFromHex(tv, rich.msgColor);
                tv.setText(rich.message);
                rich.bindView(tv);
                parent.addView(tv, textLP);
                tv.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        adjustContainerWidth();
                    }
                });
            }
        }
        // Only a last child that is a TextView is checked; a row ending in an image never hides
        // canHide items.
        View lastView = parent.getChildAt(parent.getChildCount() - 1);
        if (lastView instanceof TextView) {
            final TextView lastTextView = (TextView) lastView;
            // Posted so the check runs after layout, when getLayout() can report ellipsis; before
            // that the layout may be null and the count stays 0.
            lastTextView.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = lastTextView.getLayout();
                    int ellipsisCount = 0;
                    if (layout != null && layout.getLineCount() > 0) {
                        ellipsisCount = layout.getEllipsisCount(0);
                    }
                    // Any truncation of the first line of the last text hides every canHide item,
                    // then widths are capped again for the new layout.
                    if (ellipsisCount > 0) {
                        for (View v : canHideTextList) {
                            v.setVisibility(View.GONE);
                            adjustContainerWidth();
                        }
                    }
                }
            });
        }
    }

    private void setTextColorFromHex(TextView tv, String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            tv.setTextColor(getResources().getColor(R.color.bts_cm_666666));
        } else {
            // A missing # is added, so "ff6600" becomes "#ff6600"; an empty value uses the
            // bts_cm_666666 colour.
            if (!colorStr.startsWith("#")) {
                colorStr = "#" + colorStr;
            }
            tv.setTextColor(Color.parseColor(colorStr));
        }
    }
}
