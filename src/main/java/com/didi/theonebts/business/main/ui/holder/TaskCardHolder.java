/*
 * Binds a driver task card with an icon, tip, title, subtitle, either a "new" label or a rich tag,
 * and a progress bar for some task types. AppPrefs keeps by task id whether a task was seen, and
 * unseen tasks show the new label instead of the tag. A click reports tracking and may clear the
 * tag. If the task has a url, the click opens it, marks the task as shown and swaps the new label
 * for the tag after 500 ms.
 */
package com.didi.theonebts.business.main.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.carmate.home.R;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvTaskModel;

import java.util.ArrayList;
import java.util.List;

public class TaskCardHolder extends BtsHomeBaseHolder implements View.OnClickListener {
    /**
     * Last bound task; onClick does nothing until one has been bound.
     */
    private BtsHomeDrvTaskModel task;

    private BtsCircleImageView icon;
    private TextView tipText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView newTagText;
    private BtsSingleLineLayout tagLayout;
    private TextView finishedText;
    private TextView totalText;
    private View progressRoot;
    protected ImageView arrowView;

    public TaskCardHolder(ViewGroup parent) {
        this(parent, R.layout.bts_home_driver_task_view);
    }

    protected TaskCardHolder(ViewGroup parent, int resId) {
        super(parent, resId);

        // The whole item is clickable, with no arrow gate on clicks.
        itemView.setOnClickListener(this);

        icon = (BtsCircleImageView) itemView.findViewById(R.id.bts_home_driver_task_icon);
        tipText = (TextView) itemView.findViewById(R.id.bts_home_driver_task_tip);
        titleText = (TextView) itemView.findViewById(R.id.bts_home_driver_task_title);
        subtitleText = (TextView) itemView.findViewById(R.id.bts_home_driver_task_subtitle);
        newTagText = (TextView) itemView.findViewById(R.id.bts_home_driver_task_new);
        tagLayout = (BtsSingleLineLayout) itemView.findViewById(R.id.bts_home_driver_task_tag);
        finishedText = (TextView) itemView.findViewById(R.id.bts_home_driver_task_finished);
        totalText = (TextView) itemView.findViewById(R.id.bts_home_driver_task_total);
        progressRoot = itemView.findViewById(R.id.bts_home_driver_task_progress_root);
        arrowView = (ImageView) itemView.findViewById(R.id.bts_home_item_arrow_right);
    }

    @Override
    protected void bindItem(BtsBaseItemModel itemModel) {
        if (null == itemModel) {
            return;
        }

        task = (BtsHomeDrvTaskModel) itemModel;
        icon.loadImage(task.icon, R.color.bts_cm_e5e5e5);

        // tip
        if (task.tip == null || TextUtils.isEmpty(task.tip.text)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            // Fake bold is set on the view's paint, so it stays in effect on later binds.
            tipText.getPaint().setFakeBoldText(true);
            tipText.setText(task.tip.text);
        }

        // tag
        if (task.tag != null) {
            // The single tag is wrapped in a list for the layout, with fixed padding on each item;
            // its final visibility is decided below from the seen state.
            List<BtsRichInfo> infoList = new ArrayList<BtsRichInfo>();
            infoList.add(task.tag);
            BtsRichInfo.BtsRichInfoPadding eachPadding =
                    new BtsRichInfo.BtsRichInfoPadding(3.5f, 0.5f, 3.5f, 0.5f);
            tagLayout.setRichInfos(infoList, eachPadding);
            tagLayout.setVisibility(View.GONE);
        }
        // Unseen tasks show the new label and hide the tag; seen tasks show the tag only when one
        // exists.
        if (!AppPrefs.getInstance(itemView.getContext()).isHomeDriverTaskShown(task.id)) {
            newTagText.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.GONE);
        } else {
            newTagText.setVisibility(View.GONE);
            tagLayout.setVisibility(task.tag != null ? View.VISIBLE : View.GONE);
        }

        // title
        if (task.title != null) {
            // Title and subtitle are set only when present, so a rebound holder keeps the old text
            // when they are null.
            titleText.getPaint().setFakeBoldText(true);
            titleText.setText(new RichInfoText(task.title));
        }
        if (task.subtitle != null) {
            subtitleText.setText(new RichInfoText(task.subtitle));
        }

        updateProgress();
    }

    /**
     * Progress shows only for task types 2 and 3 with a non-zero total; the zero check also keeps
     * the division below from failing.
     */
    private void updateProgress() {
        // progress
        if ((task.type != 2 && task.type != 3) || task.progress == null
                || task.progress.total == 0) {
            progressRoot.setVisibility(View.GONE);
        } else {
            // 进度条满格宽度为98dp
            progressRoot.setVisibility(View.VISIBLE);
            finishedText.setText("" + task.progress.finished);
            totalText.setText("/" + task.progress.total);

            View progressView = progressRoot.findViewById(R.id.bts_home_driver_task_progress);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progressView.getLayoutParams();
            // Clamps finished to total on the model itself, so the bar never exceeds its full
            // width.
            if (task.progress.finished > task.progress.total) {
                task.progress.finished = task.progress.total;
            }
            // Width is 98 dp times the finished ratio using integer division, e.g. 3 of 7 gives
            // 294 / 7 = 42 dp before conversion to pixels.
            lp.width = ViewUtils2.dp2px(progressView.getContext(),
                    98 * task.progress.finished / task.progress.total);
            progressView.setLayoutParams(lp);
        }
    }

    @Override
    public void onClick(View v) {
        if (null == task) {
            return;
        }

        // The label is the tag message only while the tag layout is visible, and empty otherwise.
        OmegaTracker.createEventBuilder("beat_*_taskcard_ck")
                .add("new_label", newTagText.getVisibility() == View.VISIBLE ? 1 : 0)
                .add("label", tagLayout.getVisibility() == View.VISIBLE ?
                        (task.tag != null ? task.tag.message : "") : "")
                .add("type", task.type)
                .add("rank", task.rank)
                .add("task_id", task.id)
                .report();

        // Tasks with dismissTag 1 lose their tag views on click, though the layout itself stays
        // visible.
        if (task.dismissTag==1 && tagLayout.getVisibility() ==View.VISIBLE){
            tagLayout.removeAllViews();
        }

        if (!TextUtils.isEmpty(task.url)) {
            DispatchRouter.getInstance().openUrl(v.getContext(), task.url);

            // When a url is opened, a second event with the same name is reported, carrying
            // time_label in place of label.
            OmegaTracker.createEventBuilder("beat_*_taskcard_ck")
                .add("new_label", newTagText.getVisibility() == View.VISIBLE ? 1 : 0).add("time_label",
                    (tagLayout.getVisibility() == View.VISIBLE ? 1 : 0)).add("type", task.type)
                .add("rank", task.rank).add("task_id", task.id).report();

            // Marks the task as seen, so the next bind shows the tag instead of the new label.
            AppPrefs.getInstance(itemView.getContext()).addHomeDriverTaskShow(task.id);

            // 延迟刷新
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread 500 ms later and applies the seen state to this
                    // holder's views without a rebind.
                    ViewUtils2.hide(newTagText);
                    ViewUtils2.show(tagLayout);
                }
            }, 500);
        }
    }
}
