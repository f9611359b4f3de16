/*
 * Hosts the new detail page. onCreate reads the target extra, picks a business controller, lets
 * the controller's Vm initialise from this activity and intent, and registers the controller as a
 * lifecycle observer. An unknown target closes the page. Back presses reach the controller first.
 * The operation-slot methods and the driver-level-helper list let controllers use the host's
 * operation loading and keep helpers tied to the page.
 */
package com.didi.carmate.detail.view;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.didi.carmate.common.base.ui.BtsBaseOpActivity;
import com.didi.carmate.common.operation.DrvLevelHelper;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.action.BtsDetailLauncher;
import com.didi.carmate.detail.base.v.c.BtsBaseBizC;
import com.didi.carmate.detail.drv.v.c.BtsDrvDetailBizCTraceImpl;
import com.didi.carmate.detail.psg.v.c.BtsPsgDetailBizC;
import com.didi.carmate.detail.pre.drv.v.c.BtsDrvPreBizCTraceTimeImpl;
import com.didi.carmate.detail.pre.pack.v.c.BtsDrvPrePackBizC;
import com.didi.carmate.detail.pre.psg.v.c.BtsPsgPreBizCTraceTimeImpl;
import com.didi.theonebts.operation.model.BtsOpBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版详情页宿主: 按跳转参数 TARGET 建立页面的业务控制器(BizC), 控制器的 Vm 解析同一跳转参数后拉取详情.
 * TARGET 同 BtsDetailLauncher: 1 乘客订单, 2 车主订单, 3/7 确认邀请, 4/6 邀请, 5 车主行程.
 */
public class BtsDetailPageActivity extends BtsBaseOpActivity {

    /**
     * Null before onCreate, or when the target is unknown and the activity is finishing.
     */
    private BtsBaseBizC<?, ?, ?> biz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DetailResources.Layout.bts_detail_page_activity);
        // A missing extra defaults to 0, which hits the default case and closes the page.
        biz = createBizC(getIntent().getIntExtra(BtsDetailLauncher.KEY_TARGET, 0));
        if (biz == null) {
            finish();
            return;
        }
        // The Vm is initialised before the controller is observed, so the controller's lifecycle
        // callbacks find the intent already parsed.
        biz.getVm().init(this, getIntent());
        getLifecycle().addObserver(biz);
    }

    private BtsBaseBizC<?, ?, ?> createBizC(int target) {
        switch (target) {
            case 2:
                return new BtsDrvDetailBizCTraceImpl(this);
            case 1:
                return new BtsPsgDetailBizC(this);
            case 3:
            case 6:
                // 乘客前置页: 确认车主的邀请(3) / 邀请车主(6)
                return new BtsPsgPreBizCTraceTimeImpl(this);
            case 4:
                // 车主邀请: 打包单(一个包裹的乘客)
                if (getIntent().getBooleanExtra(BtsDetailLauncher.KEY_PACKAGE_ORDER, false)) {
                    return new BtsDrvPrePackBizC(this);
                }
                // 车主邀请: 单个乘客订单
                return new BtsDrvPreBizCTraceTimeImpl(this);
            default:
                return null;
        }
    }

    /** 页面的运营位: 进入页面时按 event 拉取, field 为详情答复控制的运营位 */
    public void addOpField(String event, String field) {
        sendOpEventWithArgs(event, field);
    }

    /** 详情答复(is_need_request_op)决定运营位是否拉取 */
    public void setOpFieldEnabled(String field, boolean enabled) {
        postOpEvent(field, enabled);
    }

    /**
     * A list with a contains check, so each helper is held once and removed by equality.
     */
    private final List<DrvLevelHelper> drvLevelHelpers = new ArrayList<>();

    /** 车主页面的等级弹窗控制, 页面在时由宿主持有 */
    public void addDrvLevelHelper(DrvLevelHelper helper) {
        // Null helpers and helpers already added are ignored.
        if (helper != null && !drvLevelHelpers.contains(helper)) {
            drvLevelHelpers.add(helper);
        }
    }

    public void removeDrvLevelHelper(DrvLevelHelper helper) {
        drvLevelHelpers.remove(helper);
    }

    /** 页面在前台 */
    public boolean isActivityResumed() {
        // True only while the lifecycle is at least RESUMED, that is between onResume and onPause.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /** 详情答复自带的运营内容 */
    public void showOperations(List<BtsOpBean> ops) {
        loadOps(ops);
    }

    @Override
    public void onBackPressed() {
        // A controller that returns true consumes the back press. With no controller, the default
        // back handling runs.
        if (biz == null || !biz.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
