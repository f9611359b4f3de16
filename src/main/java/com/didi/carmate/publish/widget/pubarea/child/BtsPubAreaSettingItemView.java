/*
 * Horizontal setting row for the publish area: a title text view with an optional left icon and
 * hint, followed by a small tag label on a red background. Both children are created in code by
 * setupViews and kept in fields. bind stores the model and position, refreshes the title's icon
 * and hint, resets both texts and hides the tag. bindValue then fills the title and shows the tag
 * only when the value carries a non-empty tag, so a row with no value or no tag shows just the
 * title.
 */
package com.didi.carmate.publish.widget.pubarea.child;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.PublishR;
import com.didi.carmate.publish.widget.pubarea.PubAreaItem;
import com.didi.carmate.publish.widget.pubarea.model.SettingModel;
import com.didi.carmate.publish.widget.pubarea.model.SettingValue;

public class BtsPubAreaSettingItemView extends LinearLayout implements PubAreaItem<SettingModel, SettingValue> {
    private static final String TAG = "BtsPubAreaSettingItemView";

    private BtsIconTextView titleView, tagView;
    private SettingModel itemData;
    private int position;
    private Context context;

    public BtsPubAreaSettingItemView(Context context) {
        this(context, null);
    }

    public BtsPubAreaSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPubAreaSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Horizontal so the tag sits directly to the right of the title.
        setOrientation(LinearLayout.HORIZONTAL);
        setClickable(true);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Both children are configured fully as locals, then stored in the fields and added title
        // first, which puts the tag after it.
        BtsIconTextView titleView = new BtsIconTextView(context);
        titleView.setCompoundDrawables(null, null, null, null);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dip2px(context, 14));
        titleView.setTextColor(context.getResources().getColorStateList(PublishR.color.bts_palette_text_major));
        titleView.setHintTextColor(context.getResources().getColorStateList(PublishR.color.bts_text_unable_color));
        titleView.setCompoundDrawablePadding(ScreenUtils.dp2px(12));
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Title uses the same shared publish item height as the other row views.
        titleView.setHeight(context.getResources().getDimensionPixelSize(PublishR.dimen.bts_publish_item_height));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        BtsIconTextView tagView = new BtsIconTextView(context);
        // Tag wraps its text, is centred vertically against the title and sits 2dp away from it.
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.gravity = Gravity.CENTER_VERTICAL;
        tagParams.leftMargin = ViewUtils.dip2px(context, 2);
        tagView.setLayoutParams(tagParams);
        tagView.setCompoundDrawables(null, null, null, null);
        // 9dp white text on the red tag background.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dip2px(context, 9));
        tagView.setTextColor(context.getResources().getColorStateList(PublishR.color.bts_white_color));
        tagView.setHintTextColor(context.getResources().getColorStateList(PublishR.color.bts_text_hint_color));
        tagView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tagView.setBackgroundResource(PublishR.drawable.bts_publish_red_tag_bg);

        this.titleView = titleView;
        this.tagView = tagView;
        addView(this.titleView);
        addView(this.tagView);
        // Only a 12dp left padding; the row has none on the right.
        setPadding(ScreenUtils.dp2px(12), 0, 0, 0);
    }

    @Override
    public void bind(SettingModel data, int position) {
        this.itemData = data;
        this.position = position;
        updateViews();
    }

    private void updateViews() {
        if (itemData == null) {
            return;
        }

        // Both children are created in the constructor, so this only stops work if they are
        // absent.
        if (titleView == null || tagView == null) {
            return;
        }

        // Same icon precedence as the other rows: iconUrl, then getIconRes(position), else no icon
        // and a debug log.
        if (!TextUtils.isEmpty(itemData.iconUrl)) {
            titleView.setDrawableUrls(itemData.iconUrl, null, null, null);
        } else if (itemData.getIconRes(position) != 0) {
            Drawable drawable = getResources().getDrawable(itemData.getIconRes(position));
            titleView.setCompoundDrawables(drawable, null, null, null);
        } else {
            Logger.get().d(TAG, LogBuilder.obtain()
                    .append("@updatePubTextItemView drawableLeft null is").append(itemData.getName())
                    .toString());
            titleView.setCompoundDrawables(null, null, null, null);
        }

        if (!TextUtils.isEmpty(itemData.hint)) {
            titleView.setHint(itemData.hint);
        } else if (itemData.getHintRes(position) != 0) {
            titleView.setHint(itemData.getHintRes(position));
        } else {
            Logger.get().d(TAG, LogBuilder.obtain()
                    .append("@updatePubTextItemView hint null is").append(itemData.getName())
                    .toString());
            titleView.setHint("");
        }

        // Resets both texts and hides the tag, so a rebound row shows no stale value until
        // bindValue runs.
        titleView.setText("");
        tagView.setText("");
        ViewUtils.hide(tagView);
    }

    @Override
    public void bindValue(SettingValue value) {
        // A null value clears both labels and hides the tag, matching the state right after bind.
        if (value == null) {
            titleView.setText("");
            tagView.setText("");
            ViewUtils.hide(tagView);
            return;
        }

        titleView.setText(value.title);
        // Tag visibility follows its text: an empty tag hides and clears the label, and a
        // non-empty tag shows it with that text.
        if (TextUtils.isEmpty(value.tag)) {
            ViewUtils.hide(tagView);
            tagView.setText("");
        } else {
            ViewUtils.show(tagView);
            tagView.setText(value.tag);
        }
    }

    @Override
    public String getViewType() {
        return "setting";
    }

}
