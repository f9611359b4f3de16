/*
 * Concrete popup that places the PickerBase wheel row inside the picker layout and adds title,
 * message, confirm and cancel controls. A title or message set before the views are bound is
 * stored and applied during binding. The product theme's time-picker mode decides whether
 * confirming goes through the title bar's right button or a separate confirm text. Either path
 * runs confirmSelectAndCallback and then dismisses, while the title bar's left button and a tap on
 * the root only dismiss.
 */
package com.didi.sdk.view.picker;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.TimePickerMode;
import com.didi.sdk.view.dialog.ProductControllerStyleManager;
import com.didi.sdk.view.titlebar.CommonPopupTitleBar;

public class PickerBaseTest<T extends IPickerData> extends PickerBase<T> {

    private CommonPopupTitleBar titleBar;

    private CharSequence title;

    private String message;


    @Override
    protected int getLayout() {
        return R.layout.picker;
    }

    @Override
    protected void initView() {
        // mRootView must already hold the inflated picker layout, because bindViews looks up its
        // children by id.
        bindViews(mRootView);
    }


    /**
     * Before bindViews runs, the title is stored and applied there; after that, it goes straight
     * to both title bars. A null title after binding is only stored.
     */
    public void setTitle(CharSequence title) {
        if (titleBar != null && title != null) {
            titleBar.setTitle(title.toString());
            ((TextView) mRootView.findViewById(R.id.title_bar2)).setText(title.toString());
        } else {
            this.title = title;
        }
    }

    public void setMessage(String message) {
        // After binding, an empty or null message is only stored, and the message already on the
        // title bar stays unchanged.
        if (titleBar != null && !TextUtils.isEmpty(message)) {
            titleBar.setMessage(message);
        } else {
            this.message = message;
        }
    }

    private void bindViews(View root) {
        // A tap on the root that no child view handles closes the popup without confirming.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        titleBar = (CommonPopupTitleBar) root.findViewById(R.id.title_bar);
        TextView titleText = (TextView) root.findViewById(R.id.title_bar2);
        View rlRoot = root.findViewById(R.id.rl_root);
        View rlbar = root.findViewById(R.id.containertitle_bar);

        // Applies a title that setTitle stored before binding to both title views.
        if (title != null) {
            titleBar.setTitle(title.toString());
            titleText.setText(title.toString());
        }
        if (!TextUtils.isEmpty(message)) {
            titleBar.setMessage(message);
        }

        titleBar.setRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndDismiss();
            }
        });

        TextView confirmTv = (TextView) root.findViewById(R.id.tv_confirm2);
        // Global mode hides the title bar and shows the separate confirm text and its bar on the
        // global background; any other mode uses the title bar's own buttons.
        if (ProductControllerStyleManager.getInstance().getProductThemeStyle().getTimePickerMode() == TimePickerMode.Global) {
            titleBar.setVisibility(View.GONE);
            confirmTv.setVisibility(View.VISIBLE);
            rlbar.setVisibility(View.VISIBLE);
            rlRoot.setBackgroundResource(R.drawable.globalcommon_dialog_bg_shape);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            confirmTv.setVisibility(View.GONE);
            rlbar.setVisibility(View.GONE);
            rlRoot.setBackgroundResource(R.drawable.common_dialog_bg);
        }


        root.findViewById(R.id.tv_confirm2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndDismiss();
            }
        });

        titleBar.setLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FrameLayout container = (FrameLayout) root.findViewById(R.id.time_picker);
        // getPickerLayout is the wheel row that PickerBase builds in onCreate; it is placed inside
        // the time_picker frame.
        container.addView(getPickerLayout());
    }

    private void confirmAndDismiss() {
        // The confirmation callbacks run before the popup is dismissed.
        confirmSelectAndCallback();
        dismiss();
    }

}
