/*
 * Lays out comment tags as chips in a flow layout and, when a row limit hides some of them, trims
 * the list until the shown tags plus a trailing dot fit. setTagsWithLimit renders every tag, then
 * a posted runnable compares visible children with all children after layout. On overflow it makes
 * the view clickable and passes the first visible tags to appendTags. appendTags re-renders them
 * with the dot and, in further posted passes, drops one tag from the end each time. The done
 * listener fires once everything fits or the list runs out, and the positive and negative counts
 * are rebuilt on every render.
 */
package com.didi.carmate.common.widget.commenttags;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.widget.ui.ShapeBuilder;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.List;

/**
 * 对于乘客评论标签的显示
 * ---- 文案，以及个数根据乘客端的comment的字段进行显示
 */
public class BtsCommentTagsView extends BtsFlowLayout {


    private List<BtsCommentListModel.Tag> tags;
    private TagListener listener;
    /**
     * Pending layout checks are kept so that a new setTagsWithLimit or appendTags call can cancel
     * a check from an earlier pass before it runs.
     */
    private Runnable showTagsRunnable;
    private Runnable appendTagsRunnable;
    private TagsDoneListener doneListener;
    /**
     * Only type 1 counts as negative; every other type value, including 0, is rendered and counted
     * as positive.
     */
    private final int positiveType = 0;
    private final int negativeType = 1;
    private int positiveCount = 0;
    private int negativeCount = 0;
    /**
     * True only while the row limit hides tags; isClickable returns it.
     */
    private boolean expandable = false;

    public BtsCommentTagsView(Context context) {
        super(context);
    }

    public BtsCommentTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsCommentTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(TagListener listener) {
        this.listener = listener;
    }


    /**
     * 设置标签文案
     */
    public void setTags(List<BtsCommentListModel.Tag> tags) {
        setTagsWithLimit(tags, Integer.MAX_VALUE, null, null);
    }

    /**
     * Counts are reported as 0 whenever the view is not VISIBLE, for example after an empty list
     * has set it to GONE.
     */
    public int getPositiveCount() {
        if (getVisibility() == VISIBLE) {
            return positiveCount;
        }

        return 0;
    }

    public int getNegativeCount() {
        if (getVisibility() == VISIBLE) {
            return negativeCount;
        }

        return 0;
    }

    /**
     * maxRow caps the rows, clickListener is called on taps only when tags overflow, and
     * doneListener fires once the final layout has settled. Each call clears the views and cancels
     * pending checks first, so a result from an older list cannot land on a newer one.
     */
    public void setTagsWithLimit(List<BtsCommentListModel.Tag> tags, int maxRow, final SafeClickListener clickListener, TagsDoneListener doneListener) {
        this.tags = tags;
        this.doneListener = doneListener;
        this.expandable = false;
        removeAllViews();
        setOnClickListener(null);
        removeCallbacks(showTagsRunnable);
        removeCallbacks(appendTagsRunnable);

        if (CollectionUtils.isEmpty(this.tags)) {
            setVisibility(View.GONE);
            notifyTagsDone();
            return;
        } else {
            this.setRowSpacing(dpToPx(6));
            this.setMaxRows(maxRow);

            setCommentTags(this.tags);
            // Posted so the check runs after the flow layout has measured the children and decided
            // how many fit within maxRow.
            showTagsRunnable = new Runnable() {
                @Override
                public void run() {
                    int visibleChildCount = getVisibleChildCount();
                    if (visibleChildCount >= getChildCount()) {
                        expandable = false;
                        setOnClickListener(null);
                        notifyTagsDone();
                    } else {
                        expandable = true;
                        setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onSafeClick(v);
                                }
                            }
                        });
                        // Example: 10 tags of which 6 are visible after layout start the trimming
                        // with those 6 tags plus the dot.
                        appendTags(tags.subList(0, visibleChildCount));
                    }
                }
            };
            post(showTagsRunnable);
        }
    }

    @Override
    public boolean isClickable() {
        return expandable;
    }

    private void appendTags(final List<BtsCommentListModel.Tag> tags) {
        removeCallbacks(appendTagsRunnable);
        if (CollectionUtils.isEmpty(tags)) {
            notifyTagsDone();
        } else {
            this.setCommentTags(tags);
            // The dot is added after the tags, so it is the last child; if it does not fit,
            // another pass is needed.
            this.addView(createDividerView());
            this.appendTagsRunnable = new Runnable() {
                @Override
                public void run() {
                    if (getVisibleChildCount() >= getChildCount()) {
                        notifyTagsDone();
                    } else {
                        // Drops the last tag and tries again: with 6 tags the passes try 6, 5, 4
                        // and so on until the tags and the dot fit, and an empty list ends the
                        // loop with notifyTagsDone.
                        appendTags(tags.subList(0, tags.size() - 1));
                    }
                }
            };
            this.post(appendTagsRunnable);
        }
    }

    private void notifyTagsDone() {
        if (doneListener != null) {
            doneListener.onTagsDone();
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        positiveCount = 0;
        negativeCount = 0;
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // Returning early lets callers pass runnables that have not been created yet, as happens
        // on the first setTagsWithLimit call.
        if (action == null) {
            return true;
        }
        return super.removeCallbacks(action);
    }

    private void setCommentTags(List<BtsCommentListModel.Tag> list) {
        removeAllViews();

        if (CollectionUtils.isEmpty(list)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        for (int i = 0; i < list.size(); i++) {
            BtsCommentListModel.Tag tag = list.get(i);
            // Null tags and tags with empty text are skipped and not counted, so there can be
            // fewer children than list entries.
            if (tag == null || TextUtils.isEmpty(tag.text)) {
                continue;
            }

            addView(createTagView(tag.text, tag.type));
            if (tag.type == negativeType) {
                negativeCount++;
            } else {
                positiveCount++;
            }
        }
    }

    private TextView createTagView(String title, int type) {
        TextView tagView = new TextView(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 0, dpToPx(8), 0);
        tagView.setLayoutParams(params);

        BtsRichInfo rich = new BtsRichInfo(title);
        rich.msgColor = ColorUtils.getColor(getContext(), ResIds.Color.bts_palette_text_hint);
        rich.msgFont = "24";
        rich.borderWidth = "0.5";
        rich.borderCorner = "10";

        // Negative and positive tags differ only in text color; both use the same color for
        // background and border.
        if (type == negativeType) {
            rich.msgColor = ColorUtils.getColor(getContext(), ResIds.Color.bts_palette_text_hint);
            rich.background = ColorUtils.getColor(getContext(), ResIds.Color.bts_palette_bg_dark);
            rich.borderColor = ColorUtils.getColor(getContext(), ResIds.Color.bts_palette_bg_dark);
        } else {
            rich.msgColor = ColorUtils.getColor(getContext(), ResIds.Color.bts_palette_text_minor);
            rich.background = ColorUtils.getColor(getContext(), ResIds.Color.bts_palette_bg_dark);
            rich.borderColor = ColorUtils.getColor(getContext(), ResIds.Color.bts_palette_bg_dark);
        }

        rich.setPadding(new BtsRichInfo.BtsRichInfoPadding(8f, 2f, 8f, 2f));
        rich.bindView(tagView);

        return tagView;
    }

    private ImageView createDividerView() {
        ImageView view = new ImageView(getContext());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(12), dpToPx(12));
        lp.setMargins(dpToPx(0), dpToPx(3), 0, 0);

        view.setLayoutParams(lp);
        // A small dot drawable is drawn inside the 12dp square image view, which is shifted down
        // by 3dp.
        Drawable drawable = new ShapeBuilder(getContext())
                .width(8f, true).height(8f, true)
                .padding(2.5f, 1f, 2.5f, 1f, true)
                .colorRes(ResIds.Color.bts_color_878787)
                .build();
        view.setImageDrawable(drawable);

        return view;
    }

    private int dpToPx(float dp) {
        return ViewUtils.dpToPx(getContext(), dp);
    }

    public interface TagListener {
    }

    public interface TagsDoneListener {
        void onTagsDone();
    }

}
