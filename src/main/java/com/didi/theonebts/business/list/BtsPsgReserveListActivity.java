/*
 * Shows the passenger's reserve list and lets the passenger switch the reserve seat on or off,
 * driven by a ReserveListController. onCreate builds the views, then creates the controller with
 * this activity as its view, passing the source extra, and asks for the list at once. The
 * controller calls back setListState, setConfirmEnabled, setLoading and showNoDataTip to change
 * the screen. Clicks on the submit, back, retry and guide buttons all reach onClick, which hands
 * most of them back to the controller. The guide overlay is inflated from a stub the first time it
 * is needed and only shown or hidden after that.
 */
package com.didi.theonebts.business.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.BtsCommonButton;
import com.didi.carmate.common.widget.BtsForkView;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.carmate.list.R;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.controller.ReserveListController;

public class BtsPsgReserveListActivity extends BtsBaseActivity implements View.OnClickListener, ReserveListController.ReserveListView {
    BtsCommonButton submitButton;
    RecyclerView recyclerView;
    ReserveListController controller;

    private ViewStub guideStub;
    private LinearLayout emptyListView;
    private View guideView;
    private BtsNetStateView netStateView;
    private BtsDialog loadingDialog;

    private static final int DEFAULT_SOURCE = 0;
    private static final String EXTRA_SOURCE = "bts_psg_reserve_list_source";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. The cast for the
     * slide-in runs after startActivity, so with such a context the cast throws and the catch
     * swallows it: the screen still opens, without the animation.
     */
    public static void start(Context context, int source) {
        Intent intent = new Intent(context, BtsPsgReserveListActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.bts_down_to_up_slide_in, 0);
        } catch (Exception exp) {
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void setTitleText(@IdRes int view, @StringRes int text) {
        // The id must belong to a TextView, or the cast throws.
        TextView titleTV = (TextView) this.findViewById(view);
        titleTV.setText(ResourceStrings.getStringFromContext(this, text));
    }

    /**
     * Every listener set here is this activity, so all taps end in onClick. It runs before the
     * controller is built so the views exist when the list is requested.
     */
    private void initViews() {
        BtsForkView backBtn = (BtsForkView) findViewById(R.id.bts_psg_reserve_list_left_img);
        backBtn.setViewColor(getResources().getColor(R.color.bts_cm_fork_color));
        backBtn.setStrokeWidth(ViewUtils2.dp2px(this, 1.5f));
        backBtn.setOnClickListener(this);
        recyclerView = (RecyclerView) this.findViewById(R.id.bts_reserve_list_view);
        guideStub = (ViewStub) findViewById(R.id.bts_psg_reserve_list_guide);
        netStateView = (BtsNetStateView) findViewById(R.id.bts_net_state_view);
        emptyListView = (LinearLayout) findViewById(R.id.bts_emp_list_view);
        netStateView.setRetryListener(this);
        submitButton = (BtsCommonButton) findViewById(R.id.bts_psg_reserve_submit_btn);
        submitButton.setOnClickListener(this);
        submitButton.setText(ResourceStrings.getStringFromContext(this, R.string.bts_psg_reserve_btn_text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bts_psg_reserve_list);
        initViews();
        // Without the extra, the source passed to the controller is 0.
        controller = new ReserveListController(this, this, getIntent().getIntExtra(EXTRA_SOURCE, DEFAULT_SOURCE));
        controller.requestReserveList();
    }

    @Override
    public void onBackPressed() {
        // While the guide overlay is visible, back only hides it; the next back closes the screen.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        controller.dispatchPendingScheme();
        super.onDestroy();
        if (controller != null) {
            controller.release();
        }
    }

    @Override
    public void finish() {
        // The slide-down exit matches the slide-in played by start.
        super.finish();
        overridePendingTransition(0, R.anim.bts_up_to_down_slide_out);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped, so one tap cannot fire a request twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (R.id.bts_psg_reserve_submit_btn == id) {
            // The inverse of the button's activated state is sent, so each tap asks the controller
            // for the opposite of what the button currently shows.
            controller.onSeatSwitchChanged(!submitButton.isActivated());
        } else if (R.id.bts_psg_reserve_list_left_img == id) {
            finish();
        } else if (R.id.err_view == id) {
            controller.requestReserveList();
        } else if (R.id.bts_reserve_guide_btn == id) {
            // Hiding the overlay comes before refreshStatus, so the refreshed screen is not
            // covered.
            guideView.setVisibility(View.GONE);
            controller.refreshStatus();
        }
    }

    /**
     * setListState uses this to keep exactly one of the list, the empty view and the net-state
     * view visible.
     */
    private void showOnly(View show, View... hidden) {
        show.setVisibility(View.VISIBLE);
        for (View _v : hidden) {
            _v.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoDataTip() {
        if (guideView != null) {
            guideView.setVisibility(View.VISIBLE);
        } else {
            // The stub can be inflated only once, so the inflated view is kept in guideView and
            // reused on later calls.
            guideView = guideStub.inflate();
            View guideBottom = findViewById(R.id.bts_reserve_guide_bottom);
            ViewGroup.LayoutParams guideLp = guideBottom.getLayoutParams();
            // Bottom area height is screen minus status bar minus 267dp. For example, a 1920px
            // screen with a 72px status bar at density 3 gives 1920 − 72 − 801 = 1047px.
            guideLp.height = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight()
                    - ViewUtils2.dp2px(this, 267);
            FrameLayout.LayoutParams guideImgLp = (FrameLayout.LayoutParams)
                    findViewById(R.id.bts_reserve_guide_img).getLayoutParams();
            // The image sits 64dp less than that height above the bottom: with the numbers above,
            // 1047 − 192 = 855px.
            guideImgLp.bottomMargin = guideLp.height - ViewUtils2.dp2px(this, 64);
            findViewById(R.id.bts_reserve_guide_btn).setOnClickListener(this);
            ((TextView) findViewById(R.id.bts_reserve_guide_btn))
                    .setText(ResourceStrings.getString2(R.string.bts_reserve_guide_text));
            guideView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        submitButton.setSelectedState(enabled);
    }

    @Override
    public void setListState(int state) {
        switch (state) {
        case 3:
            showOnly(netStateView, emptyListView, recyclerView);
            netStateView.showLoading();
            break;
        case 4:
            showOnly(recyclerView, emptyListView, netStateView);
            break;
        case 2:
            showOnly(netStateView, emptyListView, recyclerView);
            netStateView.showDefaultError();
            break;
        case 1:
            showOnly(emptyListView, netStateView, recyclerView);
            break;
        default:
        }
    }

    @Override
    public void setLoading(final boolean loading) {
        // The dialog work is posted through the RecyclerView, so it runs on the UI thread
        // whichever thread the controller calls from.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    // The dialog is built once with the controller's loading text and reused while
                    // it exists. Hiding it also drops it, so the next show builds a new one with
                    // the current text.
                    if (loadingDialog == null) {
                        loadingDialog = BtsDialogFactory.showProgressDialog(
                                self(), controller.getLoadingText(), false);
                    }
                    loadingDialog.show("passenger_order_publishing_dialog");
                } else if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }
}
