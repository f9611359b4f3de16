/*
 * An order card laid out as a vertical LinearLayout over an inflated layout. It holds user info,
 * status, an info bar, tips and a BtsDetailActionBar. It also acts as an IM unread listener:
 * registerIm subscribes it for imId, and each unread count it receives goes to the action bar.
 * addRichInfo turns a list of BtsRichInfo records into a row of image and text views in a given
 * container. setCardStyle uses addRichInfo for the user display line after resetting margins and
 * text style.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.beatles.im.access.ImAccess;
import com.didi.beatles.im.module.ImUnReadListener;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModelV2;
import com.didi.carmate.widget.ui.BtsTextView;

import java.util.List;

public class BtsOrderCard extends LinearLayout implements ImUnReadListener, CardRefreshListener {

    public interface CardActionListener {

    }

    private CardActionListener cardActionListener;

    private final TextView phoneEndNum;
    private final LinearLayout userDetailLayout;
    private final TextView statusView;
    private final BtsOrderInfoBar infoBar;
    private final View tipDivider;
    private final LinearLayout tipsContainer;
    private final View actionDivider;
    private final BtsDetailActionBar actionBar;
    private final View userInfoLayout;
    private final BtsCircleImageView userAvatar;
    private final View phoneDivider;

    /**
     * registerIm skips registration while this is zero.
     */
    private long imId;

    public interface CardCallback {

    }

    public BtsOrderCard(Context context) {
        this(context, null);
    }

    public BtsOrderCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsOrderCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Skips this layout's own onDraw; the children still draw.
        setWillNotDraw(true);
        setOrientation(VERTICAL);
        inflate(context, R.layout.bts_order_card_layout, this);
        phoneEndNum = findViewById(R.id.phone_end_num_tv);
        userDetailLayout = findViewById(R.id.user_detail_layout);
        statusView = findViewById(R.id.order_status_tv);
        infoBar = findViewById(R.id.order_info_bar);
        tipDivider = findViewById(R.id.order_tip_divider);
        tipsContainer = findViewById(R.id.tips_container);
        actionDivider = findViewById(R.id.order_action_divider);
        actionBar = findViewById(R.id.action_bar);
        userInfoLayout = findViewById(R.id.user_info_layout);
        phoneDivider = findViewById(R.id.phone_order_divider);
        userAvatar = findViewById(R.id.user_avatar);
    }

    /**
     * Sets fixed margins: 12dp above and below and 24dp at the sides of the user info, and 20dp
     * below and 24dp at the sides of the info bar, with no top margin. The casts assume both views
     * sit directly in a LinearLayout. The params are mutated first and applied with
     * setLayoutParams at the end.
     */
    private void setCardStyle(BtsDetailModelV2.Card cardData) {
        LayoutParams userParams = (LayoutParams) userInfoLayout.getLayoutParams();
        LayoutParams infoBarLayoutParam = (LayoutParams) infoBar.getLayoutParams();
        userParams.height = LayoutParams.WRAP_CONTENT;
        userParams.topMargin = ViewUtils.dp2px(getContext(), 12);
        userParams.bottomMargin = ViewUtils.dp2px(getContext(), 12);
        userParams.leftMargin = ViewUtils.dp2px(getContext(), 24);
        userParams.rightMargin = ViewUtils.dp2px(getContext(), 24);
        infoBarLayoutParam.bottomMargin = ViewUtils.dp2px(getContext(), 20);
        infoBarLayoutParam.topMargin = 0;
        infoBarLayoutParam.leftMargin = ViewUtils.dp2px(getContext(), 24);
        infoBarLayoutParam.rightMargin = ViewUtils.dp2px(getContext(), 24);

        // Divider
        ViewUtils.hide(phoneDivider);
        // 手机尾号字体
        phoneEndNum.setTypeface(Typeface.DEFAULT);
        phoneEndNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // 乘客信息
        if (cardData != null && cardData.userDisplay != null) {
            userDetailLayout.setVisibility(VISIBLE);
        } else {
            userDetailLayout.setVisibility(GONE);
        }
        if (cardData != null && cardData.userDisplay != null) {
            // Plain weight, 8dp gaps and 12sp text.
            addRichInfo(userDetailLayout, cardData.userDisplay, false, 8, 12);
        }
        userInfoLayout.setLayoutParams(userParams);
        infoBar.setLayoutParams(infoBarLayoutParam);
    }

    public void setCardActionListener(CardActionListener listener) {
        cardActionListener = listener;
    }


    public View getImView() {
        // Returns null when the action bar or its IM view is missing.
        if (actionBar != null && actionBar.getImView() != null) {
            return actionBar.getImView();
        } else {
            return null;
        }
    }

    @Override
    public void unReadCount(int count) {
        // Called by the IM module once registerIm has added this listener; the count goes straight
        // to the action bar.
        actionBar.setImUnread(count);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void registerIm() {
        if (imId != 0) {
            ImAccess.addUnreadListener(imId, this);
        }
    }

    /**
     * 添加信息文案
     *
     * @param container 容器
     * @param records   文案
     */
    public void addRichInfo(LinearLayout container, List<BtsRichInfo> records, boolean bold, int space, int defaultSize) {
        // Null or empty input clears and hides the container, so views from an earlier call do not
        // linger.
        if (records == null || records.isEmpty()) {
            container.removeAllViews();
            container.setVisibility(GONE);
            return;
        } else {
            container.setVisibility(VISIBLE);
        }
        // The row is rebuilt from scratch on every call.
        container.removeAllViews();
        int index = 0;
        // Images are capped at 17dp tall; with adjustViewBounds their width scales to keep the
        // aspect ratio.
        int imgHeight = ViewUtils.dp2px(getContext(), 17);

        // A record may be both image and text, which adds an image view followed by a text view.
        for (BtsRichInfo record : records) {
            if (record.isImage()) {
                LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                imgParam.gravity = Gravity.CENTER_VERTICAL;
                // An image gets the gap when its own text follows or when its record is not last.
                // For records [image, text, image], the first two get a gap and the final image
                // does not.
                if (record.isText() || index != records.size() - 1) {
                    imgParam.rightMargin = ScreenUtils.dpToPx(space);
                }
                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                imageView.setMaxHeight(imgHeight);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                record.bindView(null, imageView);
                container.addView(imageView, imgParam);
            }

            if (record.isText()) {
                TextView textView = new BtsTextView(getContext());
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A text view gets a right gap unless its record is the last one.
                if (index != records.size() - 1) {
                    layoutParams.setMargins(0, 0, ScreenUtils.dpToPx(space), 0);
                }
                textView.setLayoutParams(layoutParams);
                // Bordered text is fixed at 10sp; otherwise defaultSize is used in sp. A zero
                // defaultSize sets no size here and clears the record's sizeUseDefault flag before
                // bindView runs.
                if (record.isHaveBorder()) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else {
                    if (defaultSize != 0) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultSize);
                    } else {
                        record.sizeUseDefault = false;
                    }
                }
                if (bold) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                }
                // The minor color is set before bindView, so the record's own binding runs after
                // it.
                textView.setTextColor(getResources().getColor(R.color.bts_palette_text_minor));
                record.bindView(textView);
                container.addView(textView);
            }

            // index counts records, not views, which matches the records.size() - 1 last-record
            // checks.
            index++;
        }
    }
}
