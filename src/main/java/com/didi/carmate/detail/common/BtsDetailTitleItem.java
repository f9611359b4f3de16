/*
 * Implements one tab of the carpool title row: an avatar, a text label and an underline. setData
 * binds it either to a carpooler, tagged with that user's id, or to the carpool title button,
 * tagged with Boolean true; a null model hides the tab. setItemSelected uses that tag to decide
 * whether the avatar ring appears, and BtsDetailTitleBar reads the same tag to match tabs by user
 * id. Default text colours and the avatar background are captured once so a reused tab can be
 * rebound from one kind of model to the other.
 */
package com.didi.carmate.detail.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ImageUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

public class BtsDetailTitleItem extends RelativeLayout {

    public BtsDetailTitleItem(Context context) {
        super(context);
        initView();
    }

    public BtsDetailTitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BtsDetailTitleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private TextView titleText;    // 标题文字
    private ImageView avatarImage;
    private View lineView;
    private FrameLayout avatarLayout;
    private View avatarCircle;
    /**
     * Captured at inflation so setData(Carpooler) can restore them after the tab was last bound to
     * a CarpoolTitle, which replaces both.
     */
    private ColorStateList defaultTextColors;
    private Drawable defaultAvatarBackground;

    private void initView() {
        inflate(getContext(), R.layout.bts_detail_title_item, this);
        // Gives each tab 2dp of top padding and 4dp of bottom padding; the horizontal spacing
        // comes from setItemPadding.
        setPadding(0, ScreenUtils.dp2px(2), 0, ScreenUtils.dp2px(4));
        titleText = (TextView) findViewById(R.id.detail_title_item_tv);
        lineView = findViewById(R.id.detail_title_item_line);
        avatarCircle = findViewById(R.id.detail_title_avatar_circle);
        avatarImage = (ImageView) findViewById(R.id.detail_title_avatar_img);
        avatarLayout = (FrameLayout) findViewById(R.id.detail_title_avatar_layout);
        defaultTextColors = titleText.getTextColors();
        defaultAvatarBackground = avatarImage.getBackground();
    }

    public void setItemPadding(int padding) {
        // Only the avatar area is padded, and only horizontally; a padding of zero or less leaves
        // the current padding unchanged.
        if (avatarLayout != null && padding > 0) {
            avatarLayout.setPadding(padding, 0, padding, 0);
        }
    }

    public void setData(final BtsDetailModel.Carpooler carpooler) {
        if (carpooler == null) {
            ViewUtils2.hide(this);
            return;
        }
        LogUtils2.info("BtsDetailTitleItem", ReusableStringBuilder.getInstance()
                .append("bindData carpooler->").append(carpooler.orderId).toString());

        // The userId tag is what selectUser compares against; a null userId leaves the tag null,
        // which selectUser treats as the tab to select.
        setTag(carpooler.userId);
        ViewUtils2.show(this);
        // An empty tabDesc keeps whatever text the tab already shows, which matters when the tab
        // is reused.
        if (!TextUtils.isEmpty(carpooler.tabDesc)) {
            titleText.setText(carpooler.tabDesc);
        }

        titleText.setTextColor(defaultTextColors);
        avatarImage.setBackgroundDrawable(defaultAvatarBackground);
        ImageUtils.loadImage(carpooler.avatarUrl, avatarImage);
        // An unavailable carpooler is drawn at 20% opacity instead of being hidden, and the full
        // opacity is restored otherwise, because a reused tab may have been dimmed before.
        if (!carpooler.available) {
            avatarImage.setAlpha(0.2f);
        } else {
            avatarImage.setAlpha(1f);
        }
    }

    public void setData(final BtsDetailModel.CarpoolTitle title) {
        if (title == null) {
            ViewUtils2.hide(this);
            return;
        }

        LogUtils2.info("BtsDetailTitleItem", "bindData cpTitle");
        // A non-String tag marks this as the title tab, so it never shows the avatar ring and
        // selectUser always deselects it.
        setTag(true);
        ViewUtils2.show(this);
        if (!TextUtils.isEmpty(title.text)) {
            titleText.setText(title.text);
        }


        // Both the resource and the drawable are cleared so an avatar loaded while the tab showed
        // a carpooler does not remain under the selector background.
        avatarImage.setImageResource(0);
        avatarImage.setImageDrawable(null);
        avatarImage.setBackgroundResource(R.drawable.bts_detail_carpool_btn_selector);
        // A disabled title is dimmed to 20% and greyed; an enabled one uses a colour state list,
        // so its text colour follows the selected state.
        if (!title.enable) {
            avatarImage.setAlpha(0.2f);
            titleText.setTextColor(getResources().getColor(R.color.bts_cm_cccccc));
        } else {
            avatarImage.setAlpha(1f);
            titleText.setTextColor(getResources().getColorStateList(R.color.bts_detail_title_color));
        }
    }

    public void setItemSelected(boolean isSelected) {
        if (isSelected) {
            titleText.setSelected(true);
            avatarImage.setSelected(true);
            ViewUtils2.show(lineView);
            // The ring appears only for carpooler tabs, which are the ones with a String tag.
            if (getTag() != null && getTag() instanceof String) {
                avatarCircle.setVisibility(VISIBLE);
            }
        } else {
            titleText.setSelected(false);
            avatarImage.setSelected(false);
            ViewUtils2.hide(lineView);
            // Deselecting hides the ring for every tab type, so a tab switched from carpooler to
            // title loses a ring left over from before.
            avatarCircle.setVisibility(INVISIBLE);
        }
    }

    public boolean isTextSelected() {
        // Reports the label's selected state. The title bar checks it to ignore clicks on a tab
        // that is already selected.
        if (titleText != null && titleText.isSelected()) {
            return true;
        }
        return false;
    }
}
