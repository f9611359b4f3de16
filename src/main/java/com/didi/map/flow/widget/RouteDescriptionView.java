/*
 * A ConstraintLayout that inflates its route description layout into itself, keeps references to
 * the two text views found there, and sets a background drawable. The one- and two-argument
 * constructors chain to the three-argument one, which calls initView only after the superclass is
 * set up.
 */
package com.didi.map.flow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.map.flow.R;

import java.util.regex.Pattern;

/**
 *
 * 路线描述
 */
public class RouteDescriptionView extends ConstraintLayout {
    /**
     * Matches one brace-wrapped segment and captures the text inside it, so "{abc}" yields group 1
     * "abc" and "{}" yields an empty group.
     */
    private static final Pattern placeholderPattern =  Pattern.compile("\\{([^}]*)\\}");
    private TextView routeText;
    private TextView routeTextLabel;

    public RouteDescriptionView(Context context) {
        this(context, null);
    }

    public RouteDescriptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated views as children, which the findViewById
        // calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.route_description, this);
        routeText = (TextView) findViewById(R.id.route_text);
        routeTextLabel = (TextView) findViewById(R.id.route_text_lable);
        setBackgroundResource(R.drawable.route_description_bg);
    }

}
