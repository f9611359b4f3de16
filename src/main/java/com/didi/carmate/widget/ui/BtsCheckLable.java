/*
 * Shows a tappable label whose look and behaviour come from a single CheckLableState.
 * setCheckLableState turns a state into the enabled flag, arrow visibility and selected flag, and
 * onClick moves between states through it. An unselected label goes to the single or multiple
 * selected state depending on setIsMultiple, either selected state goes back to unselected, and
 * the link state only fires the LinkListener. After each click the ClickCallback, if set, receives
 * the state the label ended in.
 */
package com.didi.carmate.widget.ui;

import static com.didi.carmate.widget.ui.BtsCheckLable.CheckLableState.*;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.didi.carmate.widget.WidgetRes;
import com.didi.carmate.common.utils.ViewUtils;

public class BtsCheckLable extends FrameLayout implements View.OnClickListener {
    private LinearLayout container;
    private TextView textView;
    private ImageView arrow;
    public enum CheckLableState {
        BTS_CHECKLABLE_UNSELECT(1),
        BTS_CHECKLABLE_SELECTED_SINGLE(2),
        BTS_CHECKLABLE_SELECTED_MULTIPLE(3),
        BTS_CHECKLABLE_LINK(4),
        BTS_CHECKLABLE_UNAVAILABLE(5);

        private int value = 0;

        CheckLableState(int value) {
            this.value = value;
        }
    }
    /**
     * Current state, changed only through setCheckLableState so the view flags stay in step with
     * it; onClick and isSelected both read it.
     */
    private CheckLableState state;
    private ClickCallback clickCallback;
    public interface ClickCallback{
        void clickcb(CheckLableState state);
    }
    public interface LinkListener{
        void onLinkClicked();
    }
    /**
     * Picks which selected state a click from unselected enters; a label that is already selected
     * is not changed by this flag.
     */
    private boolean multiple = false;
    private LinkListener linkListener;

    public BtsCheckLable(Context context) {
        this(context, null);
    }

    public BtsCheckLable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCheckLable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 加载布局
        inflate(getContext(),
                WidgetRes.Layout.bts_widget_check_lable_view, this);
        // 绑定
        container = (LinearLayout) findViewById(WidgetRes.Id.bts_check_lable);
        textView = (TextView) findViewById(WidgetRes.Id.bts_check_lable_txt);
        arrow = (ImageView) findViewById(WidgetRes.Id.bts_check_lable_arrow);
        // Clicks are taken on the inflated inner container, so taps on its content reach onClick.
        container.setOnClickListener(this);

        // Must come after the views are bound, because it shows or hides the arrow and toggles the
        // text view.
        setCheckLableState(BTS_CHECKLABLE_UNSELECT);
    }

    public void setCheckLableState(BtsCheckLable.CheckLableState state) {
        this.state = state;
        if (state == BTS_CHECKLABLE_UNAVAILABLE) {
            this.setEnabled(false);
            this.textView.setEnabled(false);
        } else {
            this.setEnabled(true);
            this.textView.setEnabled(true);
        }
        if (state == BTS_CHECKLABLE_LINK) {
            ViewUtils.show(arrow);
        } else {
            ViewUtils.hide(arrow);
        }
        switch (state) {
            case BTS_CHECKLABLE_SELECTED_SINGLE:
            case BTS_CHECKLABLE_SELECTED_MULTIPLE: {
                this.setSelected(true);
                break;
            }
            case BTS_CHECKLABLE_UNSELECT:
            case BTS_CHECKLABLE_LINK: {
                this.setSelected(false);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // An unavailable label matches no case, so its state stays as it is and only the callback
        // below runs.
        switch (state) {
            case BTS_CHECKLABLE_UNSELECT: {
                if (multiple) {
                    setCheckLableState(BTS_CHECKLABLE_SELECTED_MULTIPLE);
                } else {
                    setCheckLableState(BTS_CHECKLABLE_SELECTED_SINGLE);
                }
                break;
            }
            case BTS_CHECKLABLE_SELECTED_SINGLE:
            case BTS_CHECKLABLE_SELECTED_MULTIPLE: {
                setCheckLableState(BTS_CHECKLABLE_UNSELECT);
                break;
            }
            case BTS_CHECKLABLE_LINK: {
                if (linkListener != null) {
                    linkListener.onLinkClicked();
                }
                break;
            }
        }
        // Runs after the transition, so the callback sees the new state; for example, a tap on an
        // unselected single-choice label reports BTS_CHECKLABLE_SELECTED_SINGLE, while a link
        // label reports the link state.
        if (clickCallback != null) {
            clickCallback.clickcb(state);
        }
    }

    public void setIsMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setText(CharSequence text) {
        // A null text is ignored and the previous text stays.
        if (text != null) {
            textView.setText(text);
        }
    }

    public void setClickCallBack(ClickCallback callback) {
        this.clickCallback = callback;
    }

    public TextView getCheckLableTextView() {
        return textView;
    }

    public ViewGroup getCheckLableGroup() {
        return container;
    }

    /**
     * Answers from the state field rather than the view's own selected flag, so it is true only in
     * the two selected states.
     */
    @Override
    public boolean isSelected() {
        return state == BTS_CHECKLABLE_SELECTED_MULTIPLE || state == BTS_CHECKLABLE_SELECTED_SINGLE;
    }

    public void setLinkListener(LinkListener linkListener) {
        this.linkListener = linkListener;
    }
}
