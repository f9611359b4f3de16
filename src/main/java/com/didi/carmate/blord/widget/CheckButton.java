/*
 * Row widget that pairs a title, a check image and a bottom divider, each found by id once the
 * layout has been inflated into it. The checked flag has its own field and is only mirrored into
 * the check image, so Checkable callers still read it when no image view was found. setClickable
 * restyles the whole row, and an unclickable row shows a separate uncheckable image in place of
 * the checked or unchecked one.
 */
package com.didi.carmate.blord.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.blord.resource.R2;

public class CheckButton extends FrameLayout implements Checkable {

    private TextView title = null;
    private ImageView checkBox = null;
    private View bottomDivider = null;

    /**
     * Source of truth for isChecked; setClickable also reads it to restore the matching image when
     * the row becomes clickable again.
     */
    private boolean checked = false;

    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The lookups happen here and not in the constructor because the children exist only after
        // inflation; an id missing from the layout leaves its field null, and each setter then
        // skips that view.
        title = (TextView) findViewById(R2.Id.check_button_title);
        checkBox = (ImageView) findViewById(R2.Id.check_box_btn);
        bottomDivider = findViewById(R2.Id.bottom_divider);
    }

    public void setTitle(String title) {
        if (this.title != null && title != null) {
            this.title.setText(title);
        }
    }

    public void setTitle(int strId) {
        String title = null;
        // A missing resource is only logged and leaves title null, which the String overload
        // ignores, so the shown text stays unchanged.
        try {
            title = this.getContext().getResources().getString(strId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        setTitle(title);
    }

    @Override
    public void setChecked(boolean checked) {
        // The flag is stored before the null check, so a state set before inflation is still
        // reported by isChecked.
        this.checked = checked;
        if (this.checkBox == null) {
            return;
        }
        if (this.checked) {
            this.checkBox.setImageResource(R2.Drawable.checkbox_pressed);
        } else {
            this.checkBox.setImageResource(R2.Drawable.checkbox_disable);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        this.setChecked(!this.checked);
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

    public void setCheckBtnVisibility(boolean show) {
        if (this.checkBox != null) {
            if (show) {
                this.checkBox.setVisibility(VISIBLE);
            } else {
                this.checkBox.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Enabled state and check image visibility follow clickability; for false the image is
        // hidden here and made visible again below with the uncheckable picture.
        this.setEnabled(clickable);
        this.setCheckBtnVisibility(clickable);

        if (this.title != null) {
            if (clickable) {
                this.title.setTextColor(this.getResources().getColor(R2.Color.dark_gray));
            } else {
                this.title.setTextColor(this.getResources().getColor(R2.Color.auto_travel_share_text_disable_color));
            }
        }

        if (this.checkBox != null) {
            if (clickable) {
                if (this.checked) {
                    this.checkBox.setImageResource(R2.Drawable.checkbox_pressed);
                } else {
                    this.checkBox.setImageResource(R2.Drawable.checkbox_disable);
                }
            } else {
                this.checkBox.setVisibility(VISIBLE);
                this.checkBox.setImageResource(R2.Drawable.check_btn_uncheckable);
            }
        }
    }
}
