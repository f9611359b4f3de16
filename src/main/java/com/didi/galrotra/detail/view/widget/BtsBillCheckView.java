/*
 * A selectable card that inflates its own layout, fills the title, subtitle, center image and
 * check mark from XML attributes, and shows the check mark only while the view is selected. The
 * constructor must look up the child views before calling setSelected, because selection changes
 * arrive in dispatchSetSelected, which reads checkImageView. The special flag is only stored and
 * returned here and has no effect on drawing.
 */
package com.didi.galrotra.detail.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.detail.R;
import com.didi.hotpatch.Hack;

/**
 * Selectable card with a title, a subtitle, a center image and a check mark
 * that is shown while the view is selected.
 */
public class BtsBillCheckView extends RelativeLayout {

    private TextView titleView;

    private TextView subTitleView;

    private ImageView centerImageView;

    private ImageView checkImageView;

    private boolean special;

    public BtsBillCheckView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Both shorter constructors delegate here with a null AttributeSet and a zero default style,
     * so every attribute falls back to its default.
     */
    public BtsBillCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsBillCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        special = false;
        // The layout is inflated before any other step so that the findViewById lookups below find
        // the children.
        inflate(context, R.layout.bts_bill_check_view, this);
        titleView = findViewById(R.id.main_title_tv);
        subTitleView = findViewById(R.id.sub_title_tv);
        centerImageView = findViewById(R.id.center_img);
        checkImageView = findViewById(R.id.check_img);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BtsBillCheckView, defStyleAttr, 0);

        boolean selected = typedArray.getBoolean(R.styleable.BtsBillCheckView_selected, false);
        // View.setSelected only dispatches when the state actually changes, so a false value on a
        // new view does not reach dispatchSetSelected.
        setSelected(selected);

        Drawable checkImg = typedArray.getDrawable(R.styleable.BtsBillCheckView_check_img);
        if (checkImg != null) {
            checkImageView.setImageDrawable(checkImg);
        } else {
            // Without a check_img attribute the check mark falls back to the bts_forms_check
            // drawable.
            checkImageView.setImageResource(R.drawable.bts_forms_check);
        }
        // This sets the check mark's visibility even when setSelected did not dispatch, such as
        // selected=false on a new view, which would otherwise leave the layout's own visibility.
        checkImageView.setVisibility(selected ? VISIBLE : GONE);

        Drawable centerImg = typedArray.getDrawable(R.styleable.BtsBillCheckView_center_img);
        if (centerImg != null) {
            centerImageView.setImageDrawable(centerImg);
        }

        setBackgroundResource(R.drawable.bts_sent_choice_border);

        String mainTitle = typedArray.getString(R.styleable.BtsBillCheckView_main_title);
        // getString returns null when the attribute is absent, and setText then shows empty text.
        setTitle(mainTitle);

        String subTitle = typedArray.getString(R.styleable.BtsBillCheckView_sub_title);
        setSubTitle(subTitle);

        // The TypedArray is recycled only after every attribute has been read.
        typedArray.recycle();
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        // The check mark follows each selection change, including one pushed down by a selected
        // parent.
        checkImageView.setVisibility(selected ? VISIBLE : GONE);
        invalidate();
    }

    public void setCenterImage(Drawable drawable) {
        centerImageView.setImageDrawable(drawable);
    }// end func setCenterImage

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }// end func setTitle()

    public void setSubTitle(CharSequence text) {
        subTitleView.setText(text);
    }// end func setSubTitle

    public void setSpecial(boolean sp) {
        this.special = sp;
    }

    public boolean isSpecial() {
        return special;
    }
}
