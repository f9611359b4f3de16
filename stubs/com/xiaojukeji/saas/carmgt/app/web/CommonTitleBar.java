/*
 * Stand-in for the car-management web SDK's title bar (com.xiaojukeji.saas.carmgt.app.web.CommonTitleBar): a back
 * button, an optional close button and a title.
 */
package com.xiaojukeji.saas.carmgt.app.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonTitleBar extends LinearLayout {
    private final TextView back;
    private final TextView close;
    private final TextView title;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        back = new TextView(context);
        back.setText("<");
        back.setPadding(24, 0, 24, 0);
        close = new TextView(context);
        close.setText("×");
        close.setPadding(24, 0, 24, 0);
        close.setVisibility(GONE);
        title = new TextView(context);
        title.setTextSize(17);
        addView(back);
        addView(close);
        addView(title);
    }

    public void setLeftBackListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setLeftCloseVisible(int visibility) {
        close.setVisibility(visibility);
    }

    public void showLeftClose(String text, View.OnClickListener listener) {
        if (text != null) {
            close.setText(text);
        }
        close.setOnClickListener(listener);
        close.setVisibility(VISIBLE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }
}
