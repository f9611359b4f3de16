/*
 * Shared base for list screens. The constructor gets the presenter from createController, onCreate
 * initialises it and attaches the view from createListView, and the resume, pause and destroy
 * callbacks are forwarded to it; destroy also sets its view to null. The class also defines the
 * route-type and intent-key constants, static helpers that write filter type and tag extras into a
 * launching intent, and applyTagExtras, which reads the tag extras back into listTag, tagRemark
 * and tagModel for getSelectedTag.
 */
package com.didi.theonebts.business.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.galrotra.foundation.components.list.AdapterBuilder;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.list.controller.BasePresenter;
import com.didi.theonebts.business.list.view.BtsListSelectListener;
import com.didi.theonebts.business.list.view.BtsRoutePublishBar;
import com.didi.theonebts.business.list.widget.BtsCommonRouteTitleBar;
import com.didi.theonebts.business.list.widget.spinner.BtsSpinner;
import com.didi.theonebts.business.main.api.BtsHomeTagModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 列表页基类
 */
public abstract class BtsBaseListActivity<T extends BasePresenter<U>, U extends BtsListSelectListener> extends BtsBaseActivity implements
        BtsListSelectListener {

    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    /**
     * Source-retained IntDef, so lint can check that int values marked with BaseListMarker are one
     * of the three MODE_ constants.
     */
    @IntDef({
            MODE_NONE, MODE_SINGLE, MODE_DOUBLE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BaseListMarker {
    }
    /**
     * 单程
     */
    public static final int TYPE_ONE_WAY = 1;
    /**
     * 双程
     */
    public static final int TYPE_TWO_WAY = 2;
    /**
     * 固定点单程列表
     */
    public static final int TYPE_FIX = 3;
    /**
     * 一次性单程列表
     */
    public static final int TYPE_TEMP = 4;
    /**
     * 一次搭，一次错列表
     */
    public static final int TYPE_ONCE_AGAIN = 5;
    /**
     * 就近找城内人
     */
    public static final int TYPE_NEARBY_IN_CITY = 6;
    /**
     * 就近找跨城人
     */
    public static final int TYPE_NEARBY_CROSS_CITY = 7;

    protected static final String TYPE_KEY_EXTRA = "type_key";
    public static final String LIST_TAG_KEY = "list_tag";
    public static final String TAG_REMARK_KEY = "tag_remark";
    //类型
    public int filterType;
    //列表tag
    protected String listTag;
    //tag的附加说明
    protected String tagRemark;
    //标签存储
    public BtsHomeTagModel tagModel;

    protected static final String ROUTE_PASS_KEY = "route_pass_key";
    /**
     * Bundle key for the route bean in saved instance state, kept separate from ROUTE_PASS_KEY,
     * which names the intent extra.
     */
    protected String routeInfoKey = "route_info";
    public static final String FILTER_TYPE_KEY = "filter_type";
    protected BtsCommonRouteTitleBar titleBar;
    protected AdapterBuilder.SolidAdapter adapter;
    private T controller;
    protected BtsSpinner tagSpinner;
    //底部发布按钮栏
    protected BtsRoutePublishBar publishBar;

    public T getController2() {
        return controller;
    }

    protected abstract T createController();

    abstract U createListView();

    /**
     * createController runs inside the base constructor, before subclass field initialisers and
     * constructor bodies, so implementations must not depend on subclass instance fields.
     */
    protected BtsBaseListActivity() {
        controller = createController();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is initialised before it receives the view, and createListView is called
        // only after super.onCreate has run.
        controller.init();
        controller.setView(createListView());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    protected void onDestroy() {
        // Order is super first, then the presenter's onDestroy, then a null view, so subclasses
        // that call super first find the presenter already torn down.
        super.onDestroy();
        controller.onDestroy();
        controller.setView(null);
    }

    /**
     * A null intent is skipped. The filter type is written whenever the intent is non-null, but an
     * empty tag or remark is left out, so the reader gets null for it.
     */
    protected static void putListExtras(Intent intent, int type, String tag, String remark) {
        if (intent != null) {
            intent.putExtra(FILTER_TYPE_KEY, type);
            if (!TextUtils.isEmpty(tag)) {
                intent.putExtra(LIST_TAG_KEY, tag);
            }
            if (!TextUtils.isEmpty(remark)) {
                intent.putExtra(TAG_REMARK_KEY, remark);
            }
        }
    }

    /**
     * 从Intent中读取列表标签信息
     */
    protected void applyTagExtras(Intent intent) {
        if (intent != null) {
            this.listTag = intent.getStringExtra(LIST_TAG_KEY);
            this.tagRemark = intent.getStringExtra(TAG_REMARK_KEY);
            if (listTag != null) {
                OmegaSDK.putPageAttr(this, "from_tag", listTag);
            }
            // A null tag skips the from_tag attribute. An empty tag still sets that attribute but
            // builds no tagModel, so any earlier model stays. For example, list_tag "A" gives a
            // tagModel with message "A" and pos 100.
            if (!TextUtils.isEmpty(listTag)) {
                this.tagModel = new BtsHomeTagModel();
                this.tagModel.tag = new BtsRichInfo();
                this.tagModel.tag.message = listTag;
                this.tagModel.tagRemark = tagRemark;
                //最后
                this.tagModel.pos = 100;
            }
        }
    }

    /**
     * 把筛选类型与标签写进 intent, 页面打开后由 applyTagExtras 读回.
     */
    protected static void putFilterExtras(Intent intent, int filterType, String tag, String tagRemark) {
        // Unlike putListExtras, this needs a non-null intent and writes tag and remark as given,
        // even when they are null or empty.
        intent.putExtra(FILTER_TYPE_KEY, filterType);
        intent.putExtra(LIST_TAG_KEY, tag);
        intent.putExtra(TAG_REMARK_KEY, tagRemark);
    }

    protected BtsHomeTagModel getSelectedTag() {
        // The spinner's selection wins when a spinner exists; otherwise tagModel is returned,
        // which is null unless a non-empty list_tag extra was read.
        return (tagSpinner != null ? tagSpinner.getSelTag() : tagModel);
    }
}
