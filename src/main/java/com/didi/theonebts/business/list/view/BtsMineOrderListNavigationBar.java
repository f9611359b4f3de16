/*
 * Draws a title bar with a back arrow and two tabs: index 1 is the passenger tab and index 2 is
 * the driver tab. Clicking a tab recolors both labels, marks one selected and passes the index to
 * the registered TabClickListener. setInitTab runs the same handlers directly, so an initial
 * selection follows the same path as a user click.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ResourcesHelper;

public class BtsMineOrderListNavigationBar extends LinearLayout {

    /**
     * Receives 1 for the passenger tab and 2 for the driver tab.
     */
    public interface TabClickListener {
        void onTabSelected(int index);
    }

    public interface BackClickListener {
        void onBackClick();
    }

    /**
     * Read without a null check by both tab handlers, so it must be set before any tab click or
     * any call to setInitTab.
     */
    private TabClickListener tabListener;

    private TextView passengerText;
    private TextView driverText;

    private ImageView backButton;

    private BackClickListener backClickListener;

    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setClickListener(TabClickListener listener) {
        tabListener = listener;
    }

    public BtsMineOrderListNavigationBar(Context context) {
        super(context);
        initViews();
    }

    public BtsMineOrderListNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The listener fields are initialized before a constructor body runs, so they are already
     * non-null when they are attached here.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.bts_mine_order_list_navbar, this);
        // Clicks on the inflated root that no child consumes also select the passenger tab.
        view.setOnClickListener(passengerTabListener);
        passengerText = (TextView) view.findViewById(R.id.bts_mine_order_list_passenger_txt);
        passengerText.setText(ResourceStrings.getString2(R.string.bts_mine_order_title_passenger));
        driverText = (TextView) view.findViewById(R.id.bts_mine_order_list_driver_txt);
        driverText.setText(ResourceStrings.getString2(R.string.bts_mine_order_title_driver));
        backButton = (ImageView) view.findViewById(R.id.bts_mine_order_back);
        backButton.setOnClickListener(backButtonListener);
        view.findViewById(R.id.bts_mine_order_list_passenger_linear).setOnClickListener(passengerTabListener);
        view.findViewById(R.id.bts_mine_order_list_driver_linear).setOnClickListener(driverTabListener);
    }

    /**
     * Values other than 1 and 2 change nothing. The handlers are called with a null view, which
     * they do not use.
     */
    public void setInitTab(int tabIndex) {
        switch (tabIndex) {
            case 1:
                passengerTabListener.onClick(null);
                break;
            case 2:
                driverTabListener.onClick(null);
                break;
            default:
                break;
        }
    }

    private OnClickListener backButtonListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The back click is ignored when no BackClickListener is registered.
            if (backClickListener != null) {
                backClickListener.onBackClick();
            }
        }
    };

    private OnClickListener passengerTabListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tab is selected and the other deselected before the callback, so the callback
            // sees the labels already updated.
            selectTab(passengerText);
            deselectTab(driverText);
            tabListener.onTabSelected(1);

        }
    };

    private OnClickListener driverTabListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            selectTab(driverText);
            deselectTab(passengerText);
            tabListener.onTabSelected(2);
        }
    };

    /**
     * Selection both changes the text color and sets the selected state, so selector drawables in
     * the layout follow along.
     */
    private void selectTab(TextView textView) {
        textView.setTextColor(ResourcesHelper.getColor(getContext(),
                R.color.bts_main_order_list_press));
        textView.setSelected(true);
    }

    private void deselectTab(TextView textView) {
        textView.setTextColor(ResourcesHelper.getColor(getContext(),
                R.color.bts_main_order_list_normal));
        textView.setSelected(false);
    }

}
