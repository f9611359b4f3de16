/*
 * Hosts a user's order list with two tabs, passenger and driver, each shown by its own fragment
 * inside one container. The role comes from the launching intent, else from the role saved in app
 * preferences at the last onStop, else passenger. The navigation bar is given that role as its
 * first tab, and tabSwitchListener creates fragments lazily, shows one and hides the other. Order
 * status results from the detail service arrive through onResult and go to whichever fragment is
 * current. The callback is registered in onCreate and unregistered in onDestroy.
 */
package com.didi.theonebts.business.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.detail.callback.extras.ExtraKeys;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.list.R;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.view.BtsMineOrderListNavigationBar;

public class BtsMineOrderListActivity extends BtsBaseActivity implements ExtraKeys.ResultCallback {
    /**
     * Tab indices from the navigation bar are compared directly against these role values, so tab
     * index 1 selects the passenger list and 2 the driver list.
     */
    public static final int ROLE_DRIVER = 0x02;
    public static final int ROLE_PASSENGER = 0x01;
    private static final String EXTRA_ROLE_TYPE = "role_type";
    private BtsMineOrderListNavigationBar navigationBar;
    private BtsMinePassengerOrderListFragment passengerFragment;
    private BtsMineDriverOrderListFragment driverFragment;
    private FragmentManager fragmentManager;
    /**
     * Fragment last shown by the tab listener; onResult checks its type to decide which fragment
     * receives a status update.
     */
    private BtsBaseFragment currentFragment;
    private int roleType = 1;
    /**
     * Fragments post delayed fetches on this handler; onDestroy removes all its pending callbacks
     * and sets it to null.
     */
    public Handler handler = new Handler();

    private BtsMineOrderListNavigationBar.TabClickListener tabSwitchListener = new BtsMineOrderListNavigationBar.TabClickListener() {
        @Override
        public void onTabSelected(int tabIndex) {
            // Fragments are looked up by tag on every switch rather than taken from the fields, so
            // instances the fragment manager restored are reused instead of a second copy being
            // added.
            passengerFragment = (BtsMinePassengerOrderListFragment) fragmentManager
                    .findFragmentByTag("passenger");
            driverFragment = (BtsMineDriverOrderListFragment) fragmentManager
                    .findFragmentByTag("driver");
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            switch (tabIndex) {
                case ROLE_PASSENGER:
                    // A fragment is added only on its first selection; later switches just toggle
                    // visibility, so each list keeps its loaded state.
                    if (null == passengerFragment) {
                        passengerFragment = BtsMinePassengerOrderListFragment.newInstance();
                        transaction.add(R.id.bts_mine_order_list_container, passengerFragment,
                                "passenger");
                    }
                    transaction.show(passengerFragment);
                    if (null != driverFragment) {
                        transaction.hide(driverFragment);
                    }
                    currentFragment = passengerFragment;
                    roleType = ROLE_PASSENGER;
                    break;
                case ROLE_DRIVER:
                    if (null == driverFragment) {
                        driverFragment = BtsMineDriverOrderListFragment.newInstance();

                        transaction.add(R.id.bts_mine_order_list_container, driverFragment,
                                "driver");
                    }
                    transaction.show(driverFragment);
                    if (null != passengerFragment) {
                        transaction.hide(passengerFragment);
                    }
                    currentFragment = driverFragment;
                    roleType = ROLE_DRIVER;
                    break;
                default:
                    break;
            }

            // Committing with state loss allowed lets a tab switch after state saving still go
            // through; a finishing activity skips the commit, and any exception from commit is
            // ignored.
            try {
                if (!isFinishing()) {
                    transaction.commitAllowingStateLoss();
                }
            } catch (Exception ex) {
            }
        }
    };

    public static void startWithRole(Context context, int role) {
        Intent starter = new Intent(context, BtsMineOrderListActivity.class);
        starter.putExtra(EXTRA_ROLE_TYPE, role);
        context.startActivity(starter);
    }

    public static void startWithNewTask(Context context, int role) {
        Intent starter = new Intent(context, BtsMineOrderListActivity.class);
        starter.putExtra(EXTRA_ROLE_TYPE, role);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Without a role extra, initRole falls back to the role saved in preferences.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BtsMineOrderListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_mine_order_activity);
        initRole();
        initViews();
        DetailListener listener = BtsServiceProvider.getService(DetailListener.class);
        if (null != listener) {
            listener.registerResultCallback(this);
        }
    }

    private void initRole() {
        Intent intent = getIntent();
        if (null == intent) {
            roleType = ROLE_PASSENGER;
        } else {
            // A value of 0 means no role was passed. Example: start(context) gives 0, the
            // preference holds 2, so the driver tab opens; if the preference is also 0, passenger
            // is used.
            roleType = intent.getIntExtra(EXTRA_ROLE_TYPE, 0);
            if (roleType == 0) {
                roleType = AppPrefs.getInstance(this).getMineOrderRole();
                if (roleType == 0) {
                    roleType = ROLE_PASSENGER;
                }
            }
        }
    }

    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        navigationBar = (BtsMineOrderListNavigationBar) findViewById(R.id.bts_mine_order_list_bar);
        navigationBar.setClickListener(tabSwitchListener);
        // initRole must run before this point so that roleType is already resolved.
        navigationBar.setInitTab(roleType);
        navigationBar
                .setBackClickListener(new BtsMineOrderListNavigationBar.BackClickListener() {
                    @Override
                    public void onBackClick() {
                        // Fast double taps are ignored, so one gesture does not call finish twice.
                        if (!Utils.isFastDoubleClick()) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (!Utils.isFastDoubleClick()) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DetailListener listener = BtsServiceProvider.getService(DetailListener.class);
        if (null != listener) {
            listener.unregisterResultCallback(this);
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public boolean isActivityValid() {
        return isViewValid();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the last shown role, so the next launch without a role extra reopens the same tab.
        AppPrefs.getInstance(this).setMineOrderRole(roleType);
    }

    @Override
    public String getPageTag() {
        return "/beatles/home/mytrip";
    }

    @Override
    public void onResult(String status_name, int pageFrom, @Nullable Bundle bundle) {
        if (null != bundle) {
            String statusText = bundle.getString("TEXT");
            String statusColor = bundle.getString("TEXT_COLOR");
            boolean canDelete = bundle.getBoolean("CAN_DELETE");
            // The bundle keys TEXT, TEXT_COLOR and CAN_DELETE carry the new status. Only the
            // fragment that currentFragment points to is updated.
            if (currentFragment instanceof BtsMineDriverOrderListFragment) {
                driverFragment.updateOrderStatus(status_name, canDelete, statusText, statusColor);
            } else if (currentFragment instanceof BtsMinePassengerOrderListFragment) {
                passengerFragment.updateOrderStatus(status_name, canDelete, statusText, statusColor);
            }
        }
    }
}
