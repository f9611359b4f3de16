/*
 * A list row showing a car's title and plate beside a checkbox, with the checkbox's state read and
 * changed directly through this view. Every constructor calls initViews, which inflates the row
 * layout into this view and keeps references to its three children.
 */
package com.didi.galrotra.detail.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.detail.R;
import com.didi.hotpatch.Hack;

public class BtsCarTypeItemView extends RelativeLayout {

    private TextView titleView;

    private TextView plateView;

    private CheckBox checkBox;


    public BtsCarTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsCarTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsCarTypeItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so the lookups search its children.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.bts_car_type_item, this);
        titleView = container.findViewById(R.id.car_type_title);
        plateView = container.findViewById(R.id.car_plate_inf);
        checkBox = container.findViewById(R.id.car_type_checkbox);
    }

    public void setCarInfo(String title, String plate) {
        titleView.setText(title);
        plateView.setText(plate);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /**
     * The new state is the opposite of the current one, so two calls in a row restore the original
     * state.
     */
    public void toggleChecked() {
        boolean checked = checkBox.isChecked();
        checkBox.setChecked(!checked);
    }

    public void setChecked(boolean check) {
        checkBox.setChecked(check);
    }
}
