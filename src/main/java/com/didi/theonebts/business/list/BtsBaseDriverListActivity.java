/*
 * Driver-side route list screen: it reads a BtsRoutePassBean and a route type from the launching
 * intent, or takes the bean saved before the activity was recreated, hands the bean to the
 * presenter, and finishes when either value is missing. The base class creates the presenter and
 * forwards lifecycle calls to it. This class adds analytics page attributes, the EventBus
 * subscription for IM updates, face-verification result handling and the view callbacks the
 * presenter invokes. Both onCreate and onNewIntent run initRouteInfo first, so routeType and
 * routePassBean are set before getPageSource, getPageTag or the nearby and fix checks read them.
 */
package com.didi.theonebts.business.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.store.BtsFaceDetectStore;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.galrotra.framework.utils.LogUtils;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.controller.SolidRouteListPresenter;
import com.didi.theonebts.business.list.model.BtsHomeTagInfo;
import com.didi.theonebts.business.list.model.BtsRoutePassBean;
import com.didi.theonebts.business.list.view.BtsListViewPager;
import com.didi.theonebts.business.list.widget.BtsCommonRouteTitleBar;
import com.didi.theonebts.business.main.api.BtsHomeTagModel;
import com.didichuxing.diface.core.DiFaceResult;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 司机经常跑的单程页/顺路找人列表页/一次搭，一次错
 */
public abstract class BtsBaseDriverListActivity<T extends SolidRouteListPresenter, U extends SolidRouteListPresenter.SolidRouteListView> extends
        BtsBaseListActivity<SolidRouteListPresenter<U>, U>
        implements SolidRouteListPresenter.SolidRouteListView {

    protected TabPagerAdapter tabHelper;
    //驾车人脸弹层
    public BtsDriverListView faceVerifier;
    public BtsNetStateView netStateView;
    protected BtsCommonRouteTitleBar routeTitleBar;
    protected TabLayout tabLayout;
    protected BtsListViewPager viewPager;

    /**
     * Casts the base controller, which is declared as SolidRouteListPresenter<U>, to the subclass
     * presenter type T without a check; the cast holds only if createController returned a T.
     */
    protected T getTypedController() {
        return (T) getController2();
    }

    /**
     * Route data from saved state or the intent; it stays null until initRouteInfo finds a bean,
     * and getPageSource returns 0 while it is null.
     */
    public BtsRoutePassBean routePassBean;
    //路线类型：司机，单程
    public int driverFlag;
    /**
     * One of the TYPE_ constants from the type_key extra, or -1 when that extra is absent, in
     * which case the screen finishes.
     */
    public int routeType;
    protected String listTag2;
    protected String tagRemark2;
    public BtsHomeTagModel tagModel2;
    public int lastPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onNewIMMessage gets tagged events
        // while the activity is alive.
        EventBus.getDefault().register(this);
        if (!initRouteInfo(savedInstanceState)) {
            finish();
        }
        // getPageSource reads routeType and routePassBean, so this line must come after
        // initRouteInfo.
        OmegaSDK.putPageAttr(this, "page_from", getPageSource());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.info(getClass().getSimpleName() + " *******onNewIntent*******");
        // setIntent makes getIntent inside initRouteInfo return the new intent; passing null skips
        // saved state, so the bean comes from the new intent's extra.
        this.setIntent(intent);
        if (!initRouteInfo(null)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (routeTitleBar != null) {
            routeTitleBar.refreshMessage();
            routeTitleBar.dismissMenu();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current bean under routeInfoKey so initRouteInfo can restore it when the
        // activity is recreated. super is left out: the pager's fragments take their bean from
        // this activity, and fragments that the framework rebuilt from saved state have none.
        outState.putSerializable(routeInfoKey, this.routePassBean);
    }


    @Override
    public void onBackPressed() {
        // Repeated taps inside the double-click window are ignored; any other tap finishes the
        // activity directly instead of using the default back handling.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        finish();
    }

    private boolean initRouteInfo(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        // This calls the base version directly, so it fills listTag, tagRemark and tagModel (the
        // fields getSelectedTag falls back on) and not this class's listTag2 fields.
        super.applyTagExtras(intent);

        BtsRoutePassBean bean = null;
        // A bean from saved state wins over the intent extra, which is used only when no saved
        // bean is found.
        if (savedInstanceState != null) {
            bean = (BtsRoutePassBean) savedInstanceState.getSerializable(routeInfoKey);
        }
        if (bean == null) {
            bean = (BtsRoutePassBean) intent.getSerializableExtra(ROUTE_PASS_KEY);
        }

        if (bean == null) {
            finish();
            return false;
        }
        this.routePassBean = bean;
        // A missing extra gives -1; the default branch below still records "-1" as the route
        // attribute before the check after the switch finishes the screen.
        routeType = intent.getIntExtra(TYPE_KEY_EXTRA, -1);
        switch (routeType) {
            case TYPE_FIX:
                OmegaSDK.putPageAttr(this, "route", "" + "fix");
                break;
            case TYPE_TEMP:
                OmegaSDK.putPageAttr(this, "route", "" + "tmp");
                break;
            case TYPE_ONCE_AGAIN:
                OmegaSDK.putPageAttr(this, "route", "" + "cpl");
                break;
            case TYPE_NEARBY_IN_CITY:
                OmegaSDK.putPageAttr(this, "route", "" + "neary_by_in_city");
                break;
            case TYPE_NEARBY_CROSS_CITY:
                OmegaSDK.putPageAttr(this, "route", "" + "neary_by_cross_city");
                break;
            default:
                OmegaSDK.putPageAttr(this, "route", "" + routeType);
                break;
        }
        OmegaSDK.putPageAttr(this, "page_source", routePassBean.from);
        if (routeType == -1) {
            finish();
            return false;
        }
        LogUtils.info(getClass().getSimpleName() + " *******mRouteInfo*******" + routePassBean.from + ":" + routeType);
        // This runs only with a non-null bean and a type other than -1, and the presenter gets the
        // same bean that is stored in routePassBean.
        getController2().setRoutePass(bean);
        return true;
    }

    /**
     * Works like the base version but writes listTag2, tagRemark2 and tagModel2. A non-empty
     * list_tag builds a tag model with pos 100, an empty one sets only the from_tag attribute, and
     * a missing one does neither.
     */
    @Override
    protected void applyTagExtras(Intent intent) {
        if (intent != null) {
            listTag2 = intent.getStringExtra(LIST_TAG_KEY);
            tagRemark2 = intent.getStringExtra(TAG_REMARK_KEY);
            if (listTag2 != null) {
                OmegaSDK.putPageAttr(this, "from_tag", listTag2);
            }
            if (!TextUtils.isEmpty(listTag2)) {
                tagModel2 = new BtsHomeTagModel();
                tagModel2.tag = new BtsRichInfo();
                tagModel2.tag.message = listTag2;
                tagModel2.tagRemark = tagRemark2;
                tagModel2.pos = 100;
            }
        }
    }

    private int getPageSource() {
        // Nearby routes report a fixed source of 41 whatever the bean holds; other routes report
        // the bean's from value, or 0 before a bean is loaded.
        if (isNearbyRoute()) {
            return 41;
        }
        if (routePassBean == null) {
            return 0;
        }
        return routePassBean.from;
    }

    public boolean isFixRoute() {
        return routeType == TYPE_FIX;
    }

    public boolean isNearbyRoute() {
        return routeType == TYPE_NEARBY_IN_CITY || routeType == TYPE_NEARBY_CROSS_CITY;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 121 为人脸识别的请求码
        if (data != null && faceVerifier != null && faceVerifier.hasMore() && requestCode == 121) {
            data.putExtra("update_is_new_face", 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 121) {
            // A result code of 0 from the face store counts as success and loads station details
            // for the store's current session id; a null result or any other code does nothing
            // more.
            DiFaceResult.ResultCode resultCode1 = BtsFaceDetectStore.getInstance().handleResult(data);
            if (resultCode1 != null) {
                if (resultCode1.getCode() == 0) {
                    getController2().loadStationDetail(BtsFaceDetectStore.getInstance().getSessionId());
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The base onDestroy has already called the presenter's onDestroy and set its view to
        // null, so reset runs after both.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getController2().reset();
        if (routeTitleBar != null) {
            routeTitleBar.destroyMessage();
        }
    }

    @Override
    public String getPageTag() {
        String tag = null;
        // Types without their own path (fix, temp, two-way or any unknown value) leave tag null
        // and fall back to the one-way path; for example, routeType 3 returns
        // /beatles/driver_onewaylist.
        switch (routeType) {
            case TYPE_ONE_WAY:
                tag = "/beatles/driver_onewaylist";
                break;
            case TYPE_FIX:
                break;
            case TYPE_TEMP:
                break;
            case TYPE_ONCE_AGAIN:
                tag = "/beatles/driver_onceagainlist";
                break;
            case TYPE_TWO_WAY:
                break;
            case TYPE_NEARBY_IN_CITY:
                tag = "/beatles/driver_nearorderlist";
                break;
            case TYPE_NEARBY_CROSS_CITY:
                tag = "/beatles/driver_crosscitylist";
                break;
        }
        if (null == tag) {
            tag = "/beatles/driver_onewaylist";
        }
        return tag;
    }

    @Subscriber(tag = "im_message_for_update")
    @Keep
    public void onNewIMMessage(Long version) {
        // 司机接单点击私信时触发的消息更新事件
        routeTitleBar.dismissMenu();
    }

    /**
     * 顺路，一次搭，一次错最基本的网络错误
     */
    @Override
    public void showNetworkError() {
        netStateView.showDefaultError();
    }

    @Override
    public void showLoading() {
        netStateView.showLoading();
    }

    @Override
    public BtsHomeTagInfo getRouteListModel() {
        // Wraps the spinner's selected tag, or the intent-derived tagModel when there is no
        // spinner.
        return new BtsHomeTagInfo(getSelectedTag());
    }

    @Override
    public void refreshStationDetail() {
        // When a face layer exists, its route date is reset to zero values.
        if (faceVerifier != null) {
            faceVerifier.setRouteDate(0, 0L);
        }
    }

    @Override
    public void setLoading2(boolean isLoading) {
    }

    /**
     * Title-bar back clicks go through onBackPressed, so the same double-click guard applies.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
}
