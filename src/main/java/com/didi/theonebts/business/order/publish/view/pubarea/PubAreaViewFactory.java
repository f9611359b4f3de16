/*
 * Builds or updates a pub-area child view according to the item's view type: 1 is an icon text
 * view, 2 a time-range view holding one icon text view per entry, 3 an auto-match view and 4 an
 * insurance view. Any other type returns the given child. Each non-null result gets an id that
 * packs view type and view id, plus a tag from the API key when that key is non-empty, and
 * match-parent by wrap-content params. One SafeClickListener unpacks that id and forwards type, id
 * and tag to the OnPubAreaActionListener, so the views keep no item state. After destroy, getView
 * returns null for every call.
 */
package com.didi.theonebts.business.order.publish.view.pubarea;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.theonebts.business.order.publish.model.BtsPubAreaItem;
import com.didi.theonebts.business.order.publish.model.BtsPubAreaTextItem;
import com.didi.theonebts.business.order.publish.view.common.BtsPubItemViews;
import com.didi.theonebts.business.order.publish.view.pubarea.child.BtsPubAreaAutoMatchView;
import com.didi.theonebts.business.order.publish.view.pubarea.child.BtsPubInsuranceView;
import com.didi.theonebts.business.order.publish.view.pubarea.child.BtsPubTimeRangeView;

import java.util.Locale;

/**
 * 根据item数据返回对应的view
 * @see BtsPubAreaItem#getViewType()
 */
public class PubAreaViewFactory {
    private Context context;
    private View.OnClickListener clickListener;
    private OnPubAreaActionListener itemListener;
    /**
     * Chooses which drawable and hint resource ids updateTextView asks the item for.
     */
    private boolean isEditMode;

    public PubAreaViewFactory(Context context, @Nullable final OnPubAreaActionListener listener, boolean isEditMode) {
        this.context = context;
        this.isEditMode = isEditMode;

        // With a null listener both listener fields stay null: text views get no click handler and
        // insurance views are bound with nulls.
        if (listener == null) {
            LogUtils2.error("pubArea", "@construct null listener is invalid");
        } else {
            clickListener = new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The view id was packed in bindItemTag, so type and id are recovered from the
                    // clicked view alone.
                    listener.onAction(PubAreaHelper.unpackViewType(v.getId()),
                            PubAreaHelper.unpackViewId(v.getId()), PubAreaHelper.getViewTag(v));
                }
            };
            itemListener = listener;
        }
    }

    public void destroy() {
        LogUtils2.info("pubArea", "viewGetter destroy");
        context = null;
        clickListener = null;
        itemListener = null;
    }

    @Nullable
    public View getView(@Nullable View child, @Nullable BtsPubAreaItem data) {
        if (context == null || data == null) {
            LogUtils2.warn("pubArea", "@getView null context or null item is invalid");
            return null;
        }

        int viewType = data.getViewType();
        if (FwEnvironment.debugEnabled) {
            LogUtils2.info("pubArea", String.
                    format(Locale.CHINA, "@getView type =%d,pid = %d,item null =%b"
                            , viewType, data.getPickerId(), child == null));
        }

        if (1 == viewType) {
            // A non-null child is cast to the class this type creates without a check, so callers
            // must pass back a view made for the same type.
            BtsIconTextView textView = child == null ? createIconTextView() : (BtsIconTextView) child;
            child = updateTextView((BtsPubAreaTextItem) data, textView);
        } else if (2 == viewType) {
            BtsPubAreaTextItem.BtsPubAreaTimeRangeItem tItem = (BtsPubAreaTextItem.BtsPubAreaTimeRangeItem) data;
            child = child == null ? createTimeRangeView(tItem) :
                    updateTimeRangeView(tItem, (BtsPubTimeRangeView) child);
        } else if (3 == viewType) {
            if (child == null) {
                child = createAutoMatchView();
            }
        } else if (4 == viewType) {
            if (child == null) {
                child = createInsuranceView();
            }
        }

        // A null child, as from an unknown type without a child or a time range without data,
        // passes through as null.
        return bindItemTag(child, data);
    }

    @NonNull
    private BtsPubAreaAutoMatchView createAutoMatchView() {
        final BtsPubAreaAutoMatchView autoMatchView = new BtsPubAreaAutoMatchView(context);
        autoMatchView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards with the outer view as the source, so its packed id and tag reach the
                // listener rather than those of the view passed in.
                clickListener.onClick(autoMatchView);
            }
        });
        // Created GONE, so BtsPubAreaLayout gives it no width and no height while it stays GONE.
        autoMatchView.setVisibility(View.GONE);
        return autoMatchView;
    }

    @NonNull
    private BtsPubInsuranceView createInsuranceView() {
        BtsPubInsuranceView insuranceView = new BtsPubInsuranceView(context);
        insuranceView.bindActions(itemListener, clickListener);
        insuranceView.setVisibility(View.GONE);
        return insuranceView;
    }

    private View bindItemTag(View view, @NonNull BtsPubAreaItem item) {
        if (view != null) {
            view.setId(PubAreaHelper.packViewId(item.getViewType(), item.getViewId()));
            // The tag is set only for a non-empty key, so a reused view otherwise keeps its
            // earlier tag.
            if (!TextUtils.isEmpty(item.apiParaKey)) {
                view.setTag(item.apiParaKey);
            }
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return view;
    }

    @NonNull
    private BtsIconTextView createIconTextView() {
        BtsIconTextView itemView = BtsPubItemViews.createTextItem(context);
        itemView.setOnClickListener(clickListener);
        return itemView;
    }

    /**
     * Updates children by position: the view must already hold an icon text view at each index of
     * the list, and a null entry is skipped, leaving that child as it was.
     */
    private BtsPubTimeRangeView updateTimeRangeView(
            @NonNull BtsPubAreaTextItem.BtsPubAreaTimeRangeItem item, @NonNull BtsPubTimeRangeView v) {
        if (item.timeRangeViewData == null) {
            LogUtils2.warn("pubArea", "@updateTimeRangeView view data is null");
        } else {
            for (int i = 0; i < item.timeRangeViewData.size(); i++) {
                BtsPubAreaTextItem itemChild = item.timeRangeViewData.get(i);
                if (itemChild != null) {
                    updateTextView(itemChild, (BtsIconTextView) bindItemTag(v.getChildAt(i), itemChild));
                } else {
                    LogUtils2.warn("pubArea", "@updateTimeRangeView child data null is" + i);
                }
            }
        }
        return v;
    }

    @Nullable
    private BtsPubTimeRangeView createTimeRangeView(
            @NonNull BtsPubAreaTextItem.BtsPubAreaTimeRangeItem item) {
        // Null data returns null, which getView passes through unchanged; a null entry adds no
        // child.
        BtsPubTimeRangeView pubTime = new BtsPubTimeRangeView(context);

        if (item.timeRangeViewData == null) {
            pubTime = null;
            LogUtils2.warn("pubArea", "@getTimeRangeView view data is null");
        } else {
            for (int i = 0; i < item.timeRangeViewData.size(); i++) {
                BtsPubAreaTextItem itemChild = item.timeRangeViewData.get(i);
                if (itemChild != null) {
                    pubTime.addView(updateTextView(itemChild,
                            (BtsIconTextView) bindItemTag(createIconTextView(), itemChild)));
                } else {
                    LogUtils2.warn("pubArea", "@getTimeRangeView child data null is" + i);
                }

            }
        }
        return pubTime;
    }

    private BtsIconTextView updateTextView(@NonNull BtsPubAreaTextItem item, BtsIconTextView view) {

        BtsPubAreaTextItem.BtsTextViewData tvd;
        tvd = item.textViewData;

        // Drawable precedence: a non-empty remote drawableLeft, then the item's resource id for
        // the current mode, then none, which also clears an icon left on a reused view.
        if (tvd != null && !TextUtils.isEmpty(tvd.drawableLeft)) {
            view.setIcons(tvd.drawableLeft, null, null, null);
        } else if (item.getDrawableLeftId(isEditMode) != 0) {
            view.setCompoundDrawables(context.getResources()
                    .getDrawable(item.getDrawableLeftId(isEditMode)), null, null, null);
        } else {
            LogUtils2.warn("pubArea", "@updateTextView drawableLeft null is" + item.getPickerId());
            view.setCompoundDrawables(null, null, null, null);

        }

        // Hints follow the same order; the empty fallback clears a hint left on a reused view.
        if (tvd != null && !TextUtils.isEmpty(tvd.hint)) {
            view.setHint(tvd.hint);
        } else if (item.getHintId(isEditMode) != 0) {
            view.setHint(item.getHintId(isEditMode));
        } else {
            LogUtils2.warn("pubArea", "@updateTextView hint null is" + item.getPickerId());
            view.setHint("");
        }

        // update max lines and padding
        if (item.isEditDialog()) {
            view.setMaxLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            view.setMaxLines(2);
        }
        // End-time-range items get 32 dp of left padding and the rest 16 dp; the other three sides
        // are set to zero.
        if (item.isEndTimeRange()) {
            view.setPadding(ScreenUtils.dp2px(32), 0, 0, 0);
        } else {
           view.setPadding(ScreenUtils.dp2px(16), 0, 0, 0);
        }

        return view;
        }

}
