/*
 * Shows an invite title and a description line that either counts down or shows fixed after-tips.
 * bindTips sets the title, then bindCountDown either starts one reused BtsCountDownTask whose
 * ticks write into the description or, without countdown data, shows the after-tips at once. When
 * a countdown finishes, the callback shows the stored after-tips, or hides the description if
 * there are none.
 */
package com.didi.carmate.detail.pre.psg.v.v;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.utils.BtsCountDownTask;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.pre.psg.m.m.BtsPrePsngerDetailModel;
import com.didi.carmate.widget.ui.BtsTextView;

public class BtsPrePsgOrderStatusCard extends ConstraintLayout {

    private BtsTextView titleView;
    private BtsTextView descView;

    // 用于倒计时结束后使用
    private BtsPrePsngerDetailModel.InviteTipsAfter afterTips;

    /**
     * Created on the first countdown and reused afterwards; cancelCountDown does nothing until
     * then.
     */
    private BtsCountDownTask countDownTask;

    public BtsPrePsgOrderStatusCard(Context context) {
        this(context, null);
    }

    public BtsPrePsgOrderStatusCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPrePsgOrderStatusCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        setPadding(ViewUtils.dp2px(getContext(), 16f), 0,
                ViewUtils.dp2px(getContext(), 16f), 0);
        View.inflate(getContext(), DetailResources.Layout.bts_detail_pre_psg_status_view, this);
        titleView = findViewById(DetailResources.Id.bts_detail_pre_psg_status_title);
        descView = findViewById(DetailResources.Id.bts_detail_pre_psg_status_desc);
    }

    public void bindTips(BtsPrePsngerDetailModel.InviteTips model, boolean isStyle3) {
        if (model == null) {
            return;
        }
        TextViewUtils.bindText(titleView, model.inviteTitle);
        bindCountDown(model, isStyle3);
    }

    /**
     * Expects a non-null model; the after-tips are stored first so that onFinish of this countdown
     * reads the tips from this bind rather than an earlier one.
     */
    public void bindCountDown(BtsPrePsngerDetailModel.InviteTips model, boolean isStyle3) {
        this.afterTips = model.after;

        // Without countdown data any running task is stopped, so stale ticks cannot overwrite the
        // after-tips shown here.
        if (model.before == null || model.before.countDownInfo == null) {
            cancelCountDown();
            if (model.after != null && model.after.tips != null) {
                TextViewUtils.bindText(descView, model.after.tips);
            } else {
                ViewUtils.hide(descView);
            }
            return;
        }

        if (countDownTask == null) {
            countDownTask = new BtsCountDownTask();
        } else {
            // Cancelling the previous run before restarting keeps a single countdown writing into
            // descView.
            countDownTask.cancel();
        }
        countDownTask.startUntil(model.time, model.before.countDownInfo, countDownCallback);

        // In style 3 the task is cancelled right after it is started, so it stops updating the
        // description while the card sits under the shadow.
        if (isStyle3) {
            countDownTask.cancel();
        }
    }

    /**
     * Shared by every run of countDownTask; onTick replaces the description with the text the task
     * supplies on each tick.
     */
    private BtsCountDownTask.CountDownListener countDownCallback = new BtsCountDownTask.CountDownListener() {
        @Override
        public void onTick(SpannableString s) {
            BtsPrePsgOrderStatusCard.this.descView.setText(s);
        }


        @Override
        public void onFinish() {
            if (afterTips != null && afterTips.tips != null) {
                TextViewUtils.bindText(descView, afterTips.tips);
            } else {
                ViewUtils.hide(descView);
            }
        }

    };

    public void cancelCountDown() {
        if (countDownTask != null) {
            countDownTask.cancel();
        }
    }
}
