/*
 * Dialog that builds its own vertical layout from a SafeTaskGuide, one plain TextView per row. The
 * rows are the guide title, then each content's title and subtitle, then the button text. Tapping
 * the button reports a click trace event with the list type, dispatches guide.scheme, notifies the
 * optional GuideListener and closes the dialog. The listener can be set after construction because
 * it is read at click time.
 */
package com.didi.carmate.list.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.a.model.BtsListSafeTaskInfo;
import com.didi.carmate.microsys.services.trace.TraceService;

/**
 * 安全任务全屏引导：标题、各条内容与按钮；点按钮打开引导的 scheme 并关闭
 */
public class GuideWidget extends Dialog {

    public interface GuideListener {
        void onAction();
    }

    private GuideListener guideListener;

    public GuideWidget(final Activity activity, final BtsListSafeTaskInfo.SafeTaskGuide guide, final int listType,
                       final TraceService trace) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // A missing title or subtitle still adds a TextView with null text, which shows as empty.
        // Null entries in contents are skipped entirely.
        addText(root, guide.title != null ? guide.title.message : null);
        if (guide.contents != null) {
            for (BtsListSafeTaskInfo.SafeTaskGuideContent content : guide.contents) {
                if (content != null) {
                    addText(root, content.title != null ? content.title.message : null);
                    addText(root, content.subTitle != null ? content.subTitle.message : null);
                }
            }
        }
        // The button is always the last row, after every content row. guide itself is not checked,
        // since its fields are read directly.
        TextView button = addText(root, guide.btnText);
        button.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                trace.event("beat_x_list_safe_guide_ck").add("list_type", listType).report();
                Dispatcher.getInstance().dispatch(activity, guide.scheme);
                if (guideListener != null) {
                    guideListener.onAction();
                }
                // Dismissed last, after the trace, dispatch and listener call have run.
                dismiss();
            }
        });
        setContentView(root);
    }

    private static TextView addText(LinearLayout root, String text) {
        TextView view = new TextView(root.getContext());
        view.setText(text);
        root.addView(view);
        return view;
    }

    public void setGuideListener(GuideListener guideListener) {
        this.guideListener = guideListener;
    }
}
