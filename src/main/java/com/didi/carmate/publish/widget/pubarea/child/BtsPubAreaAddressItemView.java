/*
 * Single-line address row for the publish area: a bold text view that shows an optional left icon,
 * a hint and then the address text. bind stores the model and position, rebuilds the icon and
 * hint, and clears any old text, so bindValue must come after bind for a value to stay visible. If
 * the helper reports a pending address task when the view is created, that task is posted to run
 * later rather than inside the constructor.
 */
package com.didi.carmate.publish.widget.pubarea.child;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.publish.PublishR;
import com.didi.carmate.publish.helper.PubHelper;
import com.didi.carmate.publish.widget.pubarea.PubAreaItem;
import com.didi.carmate.publish.widget.pubarea.model.PubItemModel;
import com.didi.carmate.publish.widget.pubarea.model.TextValue;

public class BtsPubAreaAddressItemView extends BtsIconTextView implements PubAreaItem<PubItemModel, TextValue> {
    private static final String TAG = "BtsPubAreaAddressItemView";

    /**
     * Model and list position from the last bind; position is passed to the model's per-position
     * icon and hint lookups.
     */
    private PubItemModel item;
    private int position;

    public BtsPubAreaAddressItemView(Context context) {
        this(context, null);
    }

    public BtsPubAreaAddressItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPubAreaAddressItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);

        runDeferredInit();
    }

    private void runDeferredInit() {
        if (PubHelper.hasPendingAddressTask()) {
            // post queues the task on the view's message queue, so it runs on the UI thread after
            // the constructor returns rather than during creation.
            post(new Runnable() {
                @Override
                public void run() {
                    PubHelper.runPendingAddressTask();
                }
            });
        }
    }

    private void setupView(Context context) {
        // Starts with no compound drawables; updateView picks the left icon from the model.
        setCompoundDrawables(null, null, null, null);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dip2px(context, 14));
        setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        setTextColor(context.getResources().getColorStateList(PublishR.color.bts_palette_text_major));
        setHintTextColor(context.getResources().getColorStateList(PublishR.color.bts_text_unable_color));
        setClickable(true);
        setBackgroundResource(PublishR.drawable.bts_publish_area_address_bg);
        setCompoundDrawablePadding(ScreenUtils.dp2px(12));
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setHeight(context.getResources().getDimensionPixelSize(PublishR.dimen.bts_publish_item_height));

        // Full width and content height, with an 8dp gap below so stacked rows stay apart.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = ViewUtils.dip2px(context, 8);

        setLayoutParams(layoutParams);

        // One line, ellipsized at the end, so a long address does not grow past the fixed item
        // height.
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        // 12dp inside the left edge and 10dp inside the right, within the address background.
        setPadding(ScreenUtils.dp2px(12),
                0,
                ScreenUtils.dp2px(10),
                0);
    }

    @Override
    public void bind(PubItemModel item, int position) {
        this.item = item;
        this.position = position;
        updateView();
    }

    private void updateView() {
        // Nothing bound yet, so the current icon, hint and text are kept.
        if (item == null) {
            return;
        }

        // Icon precedence: a non-empty iconUrl wins, then a non-zero resource from
        // getIconRes(position), else the icon is cleared and a debug line is logged; e.g. an empty
        // iconUrl with getIconRes(1) non-zero shows that drawable.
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

        // Hint precedence mirrors the icon: the model-wide hint first, then the position-specific
        // hint, else an empty hint.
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

        // Clears text left from an earlier binding; the value itself arrives through bindValue.
        setText("");
    }

    @Override
    public void bindValue(TextValue textValue) {
        // A null value shows empty text, which lets the hint show.
        setText(textValue == null ? "" : textValue.text);
    }

    @Override
    public String getViewType() {
        // Constant type key this row reports through PubAreaItem.
        return "address";
    }

}
