/*
 * Shows an empty-state block made of a main text, a sub text, a button and an icon, and makes each
 * part visible only when it has a value. Values come either from XML attributes, read before the
 * layout is inflated, or from the chained setters after construction. The constructor runs
 * readAttributes, then inflate, then bindViews, then setupLayout. That order matters because
 * bindViews copies the stored fields into the inflated children. bindViews runs again from
 * onFinishInflate, so its steps must give the same result when repeated.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.hotpatch.Hack;

/**
 * @brief 默认页面样式View：主标题、副标题、底端按钮和定制图标
 * 此View可以通过代码设置也可以通过layout文件设置，属性可选，按需设置
 */

public class BtsDefaultView extends LinearLayout {

    private TextView mainTv;
    private TextView subTv;
    private TextView btnView;
    private ImageView iconImg;
    /**
     * Values taken from XML; bindViews shows a child only when its text is non-empty or, for the
     * icon, when imageSrc is non-zero.
     */
    private String mainText;
    private String subText;
    private String buttonText;
    private int imageSrc;

    public BtsDefaultView(Context context) {
        this(context, null);
        // Boolean.FALSE unboxes to false, so this block never runs; it only holds a reference to
        // the Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsDefaultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before bindViews, which pushes these fields into the children
        // inflated on the next line.
        readAttributes(attrs, defStyleAttr);
        // Passing this as root attaches the layout's views directly as children of this
        // LinearLayout.
        inflate(context, R.layout.bts_default_view, this);
        bindViews();
        setupLayout();
    }

    private void setupLayout() {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(getResources().getColor(R.color.bts_cm_f3f4f5));
        // These params apply until a parent adds this view with params of its own, which replace
        // them.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // With null attrs (the code-only constructor) every field stays null or 0, so each child
        // keeps the visibility its layout gives it.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BtsDefaultView, defStyleAttr, 0);
            mainText = typedArray.getString(R.styleable.BtsDefaultView_mainText);
            subText = typedArray.getString(R.styleable.BtsDefaultView_subText);
            buttonText = typedArray.getString(R.styleable.BtsDefaultView_buttonText);
            // 0 means no icon; bindViews checks for exactly that value.
            imageSrc = typedArray.getResourceId(R.styleable.BtsDefaultView_imageSrc, 0);
            typedArray.recycle();
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        mainTv = (TextView) findViewById(R.id.main_tv);
        subTv = (TextView) findViewById(R.id.sub_tv);
        iconImg = (ImageView) findViewById(R.id.icon_img);
        btnView = (TextView) findViewById(R.id.default_view_btn);

        // An empty or null value leaves the child as the layout set it; nothing in this method
        // hides a child.
        if (!TextUtils.isEmpty(mainText)) {
            mainTv.setVisibility(VISIBLE);
            mainTv.setText(mainText);
        }

        if (!TextUtils.isEmpty(subText)) {
            subTv.setVisibility(VISIBLE);
            subTv.setText(subText);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            btnView.setVisibility(VISIBLE);
            btnView.setText(buttonText);
        }

        if (imageSrc != 0) {
            iconImg.setVisibility(VISIBLE);
            iconImg.setImageResource(imageSrc);
        }
    }

    /**
     * Unlike setSubText, this shows mainTv even for empty or null text. isShown also checks
     * ancestors, so show may be called while only a parent is hidden.
     */
    public BtsDefaultView setMainText(String mainText) {
        this.mainText = mainText;
        if (!mainTv.isShown()) {
            ViewUtils2.show(mainTv);
        }
        mainTv.setText(mainText);
        return this;
    }

    /**
     * Empty or null sub text is ignored: the field, the text and the visibility all stay as they
     * were.
     */
    public BtsDefaultView setSubText(String subText) {
        if (!TextUtils.isEmpty(subText)) {
            this.subText = subText;
            if (!subTv.isShown()) {
                subTv.setVisibility(VISIBLE);
            }
            subTv.setText(subText);
        }
        return this;
    }

    public BtsDefaultView setButtonText(String buttonText) {
        this.buttonText = buttonText;
        if (!btnView.isShown()) {
            ViewUtils2.show(btnView);
        }
        btnView.setText(buttonText);
        return this;
    }

    /**
     * Changes only the image, never visibility, so the icon appears only if it is already visible;
     * 0 is ignored.
     */
    public BtsDefaultView setIconResource(int icon) {
        if (icon != 0) {
            iconImg.setImageResource(icon);
        }
        return this;
    }

    /**
     * Returns View rather than BtsDefaultView, so a chain that continues after this call reaches
     * only View methods.
     */
    public View setButtonClickListener(OnClickListener listener) {
        btnView.setOnClickListener(listener);
        return this;
    }
}
