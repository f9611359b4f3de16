/*
 * Renders one frame of the safety ball's bubble as a vertical stack: a single-line title, a
 * single-line description and a horizontal row of buttons that is rebuilt on every bind. bindData
 * is the only entry point. It records the frame, asks the ContentCallback for colours and button
 * backgrounds by the frame's type, and wires taps so that a button goes to onUserAction and any
 * other tap on the content goes to onContentClick. The callback may be null; then texts keep their
 * current colour and taps do nothing.
 */
package com.didi.carmate.common.safe.center.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.safe.center.model.BtsSafeCenterBallModel;
import com.didi.carmate.common.utils.ViewUtils;

/**
 * 安全球的气泡内容：一帧的标题、描述和按钮。颜色按帧的风险等级（type 0-3）由 ContentCallback 给出。
 */
public class BtsSafeBallContentView extends LinearLayout {

    /**
     * The ball that holds the content: its colours per risk level, its width, and what the user
     * does in the content.
     */
    public interface ContentCallback {
        int getDefaultTitleColor(int type);

        /**
         * Called here only with type 0, as the fallback colour resource for the description.
         */
        int getTitleColorRes(int type);

        /**
         * Returns a colour value, not a resource id; it is passed straight to setTextColor.
         */
        int getTitleColor(int type);

        /**
         * 按风险等级设置按钮背景
         */
        void applyButtonBackground(int type, BtsRichInfo btsRichInfo);

        /**
         * A resource id; 0 means the frame type has none, and the description then takes
         * getTitleColorRes(0).
         */
        int getContentColorRes(int type);

        int getHighlightColorRes(int type);

        int getContentMaxWidth();

        void onContentClick();

        void onIntervalSelected(int interval);

        void onContentClose();

        /**
         * Receives the tapped button's own action object from the frame.
         */
        void onUserAction(BtsUserAction userAction);
    }

    /**
     * The frame of the last bindData call, null included; getCurrData returns it.
     */
    private BtsSafeCenterBallModel.Frame currData;
    private final TextView titleView;
    private final TextView descView;
    private final LinearLayout buttonsView;

    /**
     * Padding is 6dp at the sides and half that at the top and bottom, e.g. 18px and 9px at
     * density 3.
     */
    public BtsSafeBallContentView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ViewUtils.dp2px(context, 6);
        setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);
        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        addView(descView);
        buttonsView = new LinearLayout(context);
        buttonsView.setOrientation(HORIZONTAL);
        addView(buttonsView);
    }

    public BtsSafeCenterBallModel.Frame getCurrData() {
        return currData;
    }

    /**
     * Shows the frame: its showTitle (the danger count-up) or else its title, its desc and its
     * buttons; a tap on the content goes to the callback.
     */
    public void bindData(BtsSafeCenterBallModel.Frame frame, final ContentCallback callback) {
        // Stored before the null check, so a null frame changes only currData and leaves the views
        // as they were.
        currData = frame;
        if (frame == null) {
            return;
        }
        // showTitle wins over title whenever it is set.
        BtsRichInfo title = frame.showTitle != null ? frame.showTitle : frame.title;
        // A colour of 0 tells bindText to keep the current text colour.
        bindText(titleView, title, callback == null ? 0 : callback.getTitleColor(frame.type));
        // Example: if getContentColorRes(2) returns 0, a type-2 frame's description uses the
        // colour of getTitleColorRes(0).
        bindText(descView, frame.desc, callback == null ? 0
                : getResources().getColor(callback.getContentColorRes(frame.type) != 0
                ? callback.getContentColorRes(frame.type) : callback.getTitleColorRes(0)));
        // Buttons of the previous frame are dropped before the new ones are added.
        buttonsView.removeAllViews();
        if (frame.buttons != null) {
            for (final BtsUserAction button : frame.buttons) {
                if (button == null) {
                    continue;
                }
                // Prefers the button's rich title and otherwise wraps its plain text.
                BtsRichInfo text = button.title != null ? button.title : new BtsRichInfo(button.text);
                if (callback != null) {
                    // Runs before bindView below, so the rich info has been through the callback
                    // when it is bound to the view.
                    callback.applyButtonBackground(frame.type, text);
                }
                TextView view = new TextView(getContext());
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                int pad = ViewUtils.dp2px(getContext(), 6);
                view.setPadding(pad, pad / 3, pad, pad / 3);
                text.bindView(view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onUserAction(button);
                        }
                    }
                });
                buttonsView.addView(view);
            }
        }
        // The row is hidden when nothing was added, e.g. a null list or a list of only nulls.
        buttonsView.setVisibility(buttonsView.getChildCount() > 0 ? VISIBLE : GONE);
        // Replaced on each bind, so taps go to the latest callback. A clickable button child takes
        // its own taps, so a button tap reaches onUserAction and not onContentClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onContentClick();
                }
            }
        });
    }

    /**
     * Hides the view when there is no message. A colour of 0 means "leave the colour as it is".
     */
    private static void bindText(TextView view, BtsRichInfo info, int color) {
        if (info == null || TextUtils.isEmpty(info.message)) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(VISIBLE);
        if (color != 0) {
            view.setTextColor(color);
        }
        view.setText(info.message);
    }
}
