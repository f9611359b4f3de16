/*
 * Popup that asks whether something helped, using a positive and a negative BtsQuestionEvlButton.
 * Selecting either one submits the answer code for the question id, makes both buttons
 * unclickable, shows a toast, reports a click and dismisses the menu 150 ms later. The answered
 * flag links the two exit paths: onDismiss submits and reports the close code only while it is
 * still false, so a dismissal that follows an answer sends nothing more. Each show reports an
 * exposure event with role, order id and question id. Both show and the listeners read
 * evaluation.id, so they expect a non-null evaluation.
 */
package com.didi.carmate.detail.view.widget;

import android.app.Activity;
import android.view.View;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.net.request.BtsQuestionEvlRequest;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.widget.ui.BtsBaseMenu;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.sdk.util.ThreadUtils;

public final class BtsQuestionEvlMenu extends BtsBaseMenu {
    public enum ResponseCode {
        BTS_RESPONSE_POSITIVE(1),   // 选择有帮助
        BTS_RESPONSE_NEGATIVE(0),   // 选择没帮助
        BTS_RESPONSE_CLOSE(-1),     // 退出
        ;

        /**
         * The integer sent to the server as userAnswer. It matches the ck_op that reportClick
         * records for the same choice: 1, 0 or -1.
         */
        private int value;

        ResponseCode(int value) {
            this.value = value;
        }
    }

    private Activity activity;
    private BtsQuestionEvlButton posBtn;
    private BtsQuestionEvlButton negBtn;
    private BtsDetailModelV3.QuestionEvaluation evaluation;
    private String orderId;
    private int role;
    /**
     * Set only in disableButtons; onDismiss reads it to decide whether the close code still has to
     * be sent.
     */
    private boolean answered;

    public BtsQuestionEvlMenu(final Activity topActivity, BtsDetailModelV3.QuestionEvaluation evaluation, int role, String orderId) {
        super(topActivity, true, true, false);

        activity = topActivity;
        this.evaluation = evaluation;
        this.role = role;
        this.orderId = orderId;
    }

    @Override
    protected int getLayoutId() {
        return DetailResources.Layout.bts_question_evl_menu;
    }

    @Override
    protected boolean onInflated(View contentView) {

        initButtons(contentView);
        setListeners();

        return true;
    }

    /**
     * The buttons are looked up before the null check, so setListeners can always attach to them.
     * With a null evaluation they keep their constructor text and icon.
     */
    private void initButtons(View contentView) {
        posBtn = (BtsQuestionEvlButton) findView(DetailResources.Id.bts_question_evaluation_pos_btn);
        negBtn = (BtsQuestionEvlButton) findView(DetailResources.Id.bts_question_evaluation_neg_btn);

        if (evaluation == null) {
            return;
        }

        // Title, negative text and positive text are each optional; a missing one leaves that part
        // at its layout default.
        if (evaluation.title != null) {
            setTitles(new CharSequence[]{evaluation.title.message});
        }

        if (evaluation.negAns != null) {
            negBtn.setText(evaluation.negAns);
            // Every button starts with the positive icon from its own constructor, so the negative
            // one needs its icon set here.
            negBtn.setIcon(DetailResources.Drawable.bts_qu_evl_neg_icon);
        }
        if (evaluation.posAns != null) {
            posBtn.setText(evaluation.posAns);
            posBtn.setIcon(DetailResources.Drawable.bts_qu_evl_pos_icon);
        }
    }

    private void setListeners() {
        posBtn.setOnStateChangeListener(new BtsQuestionEvlButton.OnStateChangeListener() {
            @Override
            public void onSelected() {
                // Order: send the positive answer, then lock the menu and mark it answered, then
                // report ck_op 1.
                submitEvaluation(orderId, ResponseCode.BTS_RESPONSE_POSITIVE.value, evaluation.id);
                disableButtons();
                reportClick(1);
            }

            @Override
            public void onDeselected() {

            }
        });
        negBtn.setOnStateChangeListener(new BtsQuestionEvlButton.OnStateChangeListener() {
            @Override
            public void onSelected() {
                // Same sequence as the positive button, with answer code 0 and ck_op 0.
                submitEvaluation(orderId, ResponseCode.BTS_RESPONSE_NEGATIVE.value, evaluation.id);
                disableButtons();
                reportClick(0);
            }

            @Override
            public void onDeselected() {

            }
        });
    }

    // 操作点击埋点
    private void reportClick(int opType) {
        // One click event serves answers and close alike; ck_op carries 1, 0 or -1.
        Logger.getTraceService()
                .createEvent("beat_p_end_popup_ck")
                .addParams(TraceCommonParams.build(CollectionUtil.fromContext(getContext())))
                .add("role", role)
                .add("order_id", orderId)
                .add("ck_op", opType)
                .add("question_id", evaluation.id)
                .report();
    }

    // 作答完成UI更新
    private void disableButtons() {
        // Set first, so any dismissal from this point on skips the close code.
        answered = true;
        // Both buttons become unclickable after one answer, so the other button cannot submit a
        // second answer during the 150 ms before the menu is dismissed.
        negBtn.setClickable(false);
        posBtn.setClickable(false);
        ToastUtils.showInfo(activity, DetailResources.StringRes.bts_qe_toast_txt);

        dismissDelayed();
    }

    /**
     * Fire-and-forget: each callback only calls the base class, so neither success nor failure
     * changes the menu.
     */
    public void submitEvaluation(String orderId, int userAnswer, String evaluationId) {
        BtsQuestionEvlRequest request = new BtsQuestionEvlRequest(orderId, userAnswer, evaluationId);
        Logger.getNetService().send(request, new BtsNetCallback<BtsBaseObject>() {
            @Override
            public void onRequestError(int errno, String errmsg, BtsBaseObject object) {
                super.onRequestError(errno, errmsg, object);
            }

            @Override
            public void onRequestFailure(int errono, String errmsg, Exception e) {
                super.onRequestFailure(errono, errmsg, e);
            }

            @Override
            public void onRequestSuccess(BtsBaseObject object) {
                super.onRequestSuccess(object);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // 展示埋点
        Logger.getTraceService()
                .createEvent("beat_p_end_popup_sw")
                .addParams(TraceCommonParams.build(CollectionUtil.fromContext(getContext())))
                .add("role", role)
                .add("order_id", orderId)
                .add("question_id", evaluation.id)
                .report();
    }

    // 延迟150ms关闭
    private void dismissDelayed() {
        // The menu stays on screen for 150 ms, showing the selected state, before dismiss runs on
        // the posted Runnable.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 150);
    }

    // 消失，默认是作不答题
    @Override
    protected void onDismiss() {
        super.onDismiss();

        // CLOSE (-1) and ck_op -1 are sent only when no answer was already submitted.
        if (!answered) {
            submitEvaluation(orderId, ResponseCode.BTS_RESPONSE_CLOSE.value, evaluation.id);
            reportClick(-1);
        }
    }

    @Override
    protected void onCancel() {

    }
}
