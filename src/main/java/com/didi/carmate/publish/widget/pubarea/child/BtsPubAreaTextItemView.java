/*
 * Generic text row for the publish area: a bold text view with a left icon, a hint and a value
 * text. It follows the same bind-then-bindValue order as the address row. It differs by asking for
 * a 16dp square icon and by letting some items wrap to two lines, chosen in updateView from the
 * model's type and position.
 */
package com.didi.carmate.publish.widget.pubarea.child;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.PublishR;
import com.didi.carmate.publish.widget.pubarea.PubAreaItem;
import com.didi.carmate.publish.widget.pubarea.model.PubItemModel;
import com.didi.carmate.publish.widget.pubarea.model.TextValue;

public class BtsPubAreaTextItemView extends BtsIconTextView
        implements PubAreaItem<PubItemModel, TextValue> {
    private static final String TAG = "BtsPubAreaTextItemView";

    private PubItemModel item;
    private int position;

    public BtsPubAreaTextItemView(Context context) {
        this(context, null);
    }

    public BtsPubAreaTextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPubAreaTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        setCompoundDrawables(null, null, null, null);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dip2px(context, 14));
        setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        setTextColor(context.getResources().getColorStateList(PublishR.color.bts_palette_text_major));
        setHintTextColor(context.getResources().getColorStateList(PublishR.color.bts_text_unable_color));
        setClickable(true);
        // 12dp gap between the icon and the text.
        setCompoundDrawablePadding(ScreenUtils.dp2px(12));
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setHeight(context.getResources().getDimensionPixelSize(PublishR.dimen.bts_publish_item_height));
        // Only the ellipsize mode is set here; the line count is decided per item in updateView.
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(ScreenUtils.dp2px(12),
                0,
                ScreenUtils.dp2px(10),
                0);

        // Asks the icon text view for a 16dp by 16dp drawable size.
        setDrawableSize(ViewUtils.dip2px(context, 16), ViewUtils.dip2px(context, 16));
    }

    private void updateView() {
        if (item == null) {
            return;
        }

        // Icon precedence: iconUrl, then a non-zero getIconRes(position), else no icon and a debug
        // log.
        if (!TextUtils.isEmpty(item.iconUrl)) {
            setDrawableUrls(item.iconUrl, null, null, null);
        } else if (item.getIconRes(position) != 0) {
            Drawable drawable = getResources().getDrawable(item.getIconRes(position));
            setCompoundDrawables(drawable, null, null, null);
        } else {
            Logger.get().d(TAG, LogBuilder.obtain()
                    .append("@updatePubTextItemView drawableLeft null is").append(item.getName())
                    .toString());
            setCompoundDrawables(null, null, null, null);
        }

        // Hint precedence: the model-wide hint, then the position-specific hint, else empty.
        if (!TextUtils.isEmpty(item.hint)) {
            setHint(item.hint);
        } else if (!TextUtils.isEmpty(item.getHint(position))) {
            setHint(item.getHint(position));
        } else {
            Logger.get().d(TAG, LogBuilder.obtain()
                    .append("@updatePubTextItemView hint null is").append(item.getName())
                    .toString());
            setHint("");
        }

        // Two lines for type 5 at any position, or for type 6 only at position 2; e.g. type 6 at
        // position 1 stays at one line, as does every other type.
        int type = item.getType();
        if (type == 5 || (type == 6 && position == 2)) {
            // these items may show two lines of text
            setMaxLines(2);
        } else {
            setMaxLines(1);
        }

        // Clears stale text; the value comes through bindValue.
        setText("");
    }

    @Override
    public void bind(PubItemModel item, int position) {
        this.item = item;
        this.position = position;
        updateView();
    }

    @Override
    public void bindValue(TextValue textValue) {
        // A null value shows empty text, so the hint is visible.
        setText(textValue == null ? "" : textValue.text);
    }

    @Override
    public String getViewType() {
        return "text";
    }

}
