/*
 * A header bar for a half-screen panel, with cancel and confirm buttons, a title area and a
 * separator line. The header layout is inflated into this FrameLayout, and the child views are
 * cached in fields. The title area has two modes, a single title or a main title with a subtitle.
 * switchTitleMode keeps exactly one mode visible, setTitle and setTwoTitles choose the mode before
 * writing text, and getTitle reads back whichever mode is showing. The confirm button is made
 * visible as soon as confirm text or a non-null confirm listener is supplied.
 */
package com.didi.galrotra.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.hotpatch.Hack;

public class BtsHalfScreenHeaderLayout extends FrameLayout {

    /**
     * twoTitleView and twoSubView are shown only as a pair in two-title mode, and oneTitleView is
     * shown alone in single-title mode.
     */
    TextView twoTitleView;
    TextView twoSubView;
    TextView oneTitleView;
    TextView cancelView;
    TextView confirmView;
    View separatorLine;

    public BtsHalfScreenHeaderLayout(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsHalfScreenHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsHalfScreenHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated views as children, so every findViewById
        // below searches that subtree.
        inflate(getContext(), R.layout.bts_half_screen_header, this);

        confirmView = (TextView) findViewById(R.id.bts_half_screen_confirm);
        cancelView = (TextView) findViewById(R.id.bts_half_screen_cancel);
        cancelView.setText(ResourceStrings.getString2(R.string.bts_cancel_txt));

        oneTitleView = (TextView) findViewById(R.id.bts_half_screen_one_title);

        twoTitleView = (TextView) findViewById(R.id.bts_half_screen_two_title);
        twoSubView = (TextView) findViewById(R.id.bts_half_screen_two_sub);

        separatorLine = findViewById(R.id.bts_half_screen_line_separator);

        // The header starts in single-title mode, with both two-title views GONE.
        switchTitleMode(false);
    }

    private void switchTitleMode(boolean isTwoTitles) {
        if (isTwoTitles) {
            twoTitleView.setVisibility(View.VISIBLE);
            twoSubView.setVisibility(View.VISIBLE);
            oneTitleView.setVisibility(View.GONE);
        } else {
            twoTitleView.setVisibility(View.GONE);
            twoSubView.setVisibility(View.GONE);
            oneTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In two-title mode only the main title text is replaced, and the subtitle keeps whatever text
     * it last had.
     */
    public void setTitle(CharSequence str, boolean isTwoTitles) {
        switchTitleMode(isTwoTitles);
        (isTwoTitles ? twoTitleView : oneTitleView).setText(str);
    }

    public void setTwoTitles(CharSequence mainTitle, CharSequence subTitle) {
        switchTitleMode(true);
        twoTitleView.setText(mainTitle);
        twoSubView.setText(subTitle);
    }

    public void setCancel(CharSequence str) {
        cancelView.setText(str);
    }

    public void setConfirm(CharSequence str) {
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText(str);
    }

    /**
     * Hiding uses GONE, so the separator takes no space in the layout.
     */
    public void setLineVisibility(boolean isVisibility) {
        if (isVisibility) {
            separatorLine.setVisibility(View.VISIBLE);
        } else {
            separatorLine.setVisibility(View.GONE);
        }
    }

    /**
     * Each null argument is skipped on its own, so a null leaves that button's existing listener
     * attached, and this method cannot remove a listener.
     */
    public void setClickListeners(@Nullable OnClickListener cancelListener
            , @Nullable OnClickListener confirmListener) {
        if (confirmListener != null) {
            confirmView.setOnClickListener(confirmListener);
        }

        if (cancelListener != null) {
            cancelView.setOnClickListener(cancelListener);
        }
    }

    public void setCancelAction(String text, @Nullable final OnClickListener cancelListener) {
        cancelView.setText(text);
        setCancelListener(cancelListener);
    }

    public void setCancelListener(@Nullable final OnClickListener cancelListener) {
        if (cancelListener != null) {
            cancelView.setOnClickListener(cancelListener);
        }
    }

    public void setConfirmAction(String text, @Nullable final OnClickListener confirmListener) {
        confirmView.setText(text);
        setConfirmListener(confirmListener);
    }

    /**
     * The button is made visible only when a listener is given, and a null listener neither hides
     * the button nor detaches an earlier listener.
     */
    public void setConfirmListener(@Nullable final OnClickListener confirmListener) {
        if (confirmListener != null) {
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setOnClickListener(confirmListener);
        }
    }

    /**
     * The single-title view is checked first. The empty string comes back only if neither title
     * view is visible, which switchTitleMode alone never leaves.
     */
    public CharSequence getTitle() {
        return oneTitleView.getVisibility() == View.VISIBLE ? oneTitleView.getText()
                : twoTitleView.getVisibility() == View.VISIBLE ? twoTitleView.getText() : "";
    }

    /**
     * Both arguments are View visibility constants, applied as given. This overrides the VISIBLE
     * state that setConfirm or setConfirmListener gave the confirm button.
     */
    public void setButtonVisibility(int confirmVisibility, int cancelVisibility) {
        confirmView.setVisibility(confirmVisibility);
        cancelView.setVisibility(cancelVisibility);
    }
}
