/*
 * Row widget with a title, an optional state text, an arrow image and a bottom divider, its
 * children found by id once inflation finishes. Each setter touches only the child it names and
 * does nothing when that child is absent from the layout. setClickState recolors the title and
 * sets clickable and enabled together.
 */
package com.didi.carmate.blord.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.blord.resource.R2;

public class StateButton extends LinearLayout {

    private TextView title = null;
    private TextView state = null;
    private ImageView arrow = null;
    private View bottomDivider = null;
    private Context context = null;

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.title = (TextView) this.findViewById(R2.Id.state_button_title);
        this.state = (TextView) this.findViewById(R2.Id.state_button_state);
        this.arrow = (ImageView) this.findViewById(R2.Id.state_button_arrow);
        this.bottomDivider = this.findViewById(R2.Id.bottom_divider);
    }

    public void setTitle(String title) {
        if (this.title != null && title != null) {
            this.title.setText(title);
        }
    }

    /**
     * A missing string resource is logged and yields a null title, which the String overload
     * ignores.
     */
    public void setTitle(int strId) {
        String title = null;
        try {
            title = this.getContext().getResources().getString(strId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        setTitle(title);
    }

    /**
     * A non-null value both sets the text and makes the state view visible; null changes nothing.
     */
    public void setState(String state) {
        if (this.state != null && state != null) {
            this.state.setVisibility(VISIBLE);
            this.state.setText(state);
        }
    }

    public void setState(int state) {
        // Unlike setTitle(int), this lookup is not wrapped in a try, so an unknown id throws
        // Resources.NotFoundException to the caller even when the state view is absent.
        String curState = this.getResources().getString(state);
        if (this.state != null) {
            this.state.setVisibility(VISIBLE);
            this.state.setText(curState);
        }
    }

    public void setArrowVisibility(boolean show) {
        if (this.arrow != null) {
            if (show) {
                this.arrow.setVisibility(VISIBLE);
            } else {
                this.arrow.setVisibility(GONE);
            }
        }
    }

    public void setBottomDividerVisibility(boolean show) {
        if (this.bottomDivider != null) {
            if (show) {
                this.bottomDivider.setVisibility(VISIBLE);
            } else {
                this.bottomDivider.setVisibility(GONE);
            }
        }
    }

    /**
     * Title color follows the flag: dark gray when clickable, the disabled text color otherwise; a
     * missing title view skips only the recolor.
     */
    public void setClickState(boolean clickable) {
        super.setClickable(clickable);

        if (this.title != null) {
            if (clickable) {
                this.title.setTextColor(this.getResources().getColor(R2.Color.dark_gray));
            } else {
                this.title.setTextColor(this.getResources().getColor(R2.Color.auto_travel_share_text_disable_color));
            }
        }

        this.setEnabled(clickable);
        this.setClickable(clickable);
    }

}
