package com.didi.sdk.sidebar;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginStore;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.sidebar.account.MyAccountNewActivity;
import com.didi.sdk.sidebar.adapter.AbsSideBarRender;
import com.didi.sdk.sidebar.manager.SideWebPageManager;
import com.didi.sdk.sidebar.model.SideBarEntranceItem;
import com.didi.sdk.webview.WebViewModel;

import java.util.List;

/**
 * The home's side bar, obtained through the service-provider lookup (ISidebarComponent
 * createNewSideBar, or AbsSideBar itself; SideBarImpl is the provider). The host calls
 * createView once, then onShow each time the side bar slides in and onHide when it goes. The base
 * keeps the user header (NewUserInfoView, id side_bar_user_view) and the fixed entries (list
 * side_bar_default_list, filled by the render); the subclass adds the configured grid.
 */
public abstract class AbsSideBar {

    protected Context mContext;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected ViewGroup rootView;
    /** True while the side bar is not showing. */
    protected boolean isClose = true;
    protected NewUserInfoView mUserView;
    protected ListView defaultListView;

    /** The header's click while the drawer is closed: the signed-in user's account page, else login. */
    protected final View.OnClickListener myAccountCommand = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LoginFacade.isLoginNow()) {
                mContext.startActivity(new Intent(mContext, MyAccountNewActivity.class));
            } else {
                LoginFacade.go2LoginActivity(mContext, "sidebar", null);
            }
        }
    };

    /** The member-level click: the level page that the user's profile names. */
    protected final View.OnClickListener levelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            com.didi.one.login.model.UserInfo info = LoginStore.getUserInfo();
            if (info != null && !TextUtils.isEmpty(info.getUserLevelURL())) {
                WebViewModel model = new WebViewModel();
                model.url = info.getUserLevelURL();
                SideWebPageManager.getInstance().openDefaultWebActivity(mContext, model);
            }
        }
    };

    /** The header's clicks while the drawer is open close the drawer. */
    protected final View.OnClickListener myUserClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeDrawerIfOpened();
        }
    };

    private BusinessContext businessContext;
    private AbsSideBarRender render;

    protected abstract int getLayoutId();

    abstract void initViews(ViewGroup rootView);

    public abstract void onCreate();

    abstract void refresh();

    abstract void closeDrawerIfOpened();

    abstract void closeDrawer();

    public abstract void setCfgData(List<SideBarEntranceItem> entrances);

    abstract void refreshAdapter(boolean hasGridViewNotice);

    abstract AbsSideBarRender createRender();

    public abstract boolean hasRedPoint();

    public void setBusinessContext(BusinessContext businessContext) {
        this.businessContext = businessContext;
    }

    public BusinessContext getBusinessContext() {
        return businessContext;
    }

    /** Inflates the side bar into parent's layout parameters (not attached) and sets it up. */
    public View createView(Context context, ViewGroup parent) {
        mContext = context;
        onCreate();
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        mUserView = (NewUserInfoView) rootView.findViewById(R.id.side_bar_user_view);
        mUserView.setDefaultHeadResId(R.drawable.sidebar_icn_head);
        mUserView.setUserListener(myAccountCommand);
        mUserView.setUserLevelListener(levelListener);
        defaultListView = (ListView) rootView.findViewById(R.id.side_bar_default_list);
        render = createRender();
        render.render(defaultListView);
        initViews(rootView);
        mUserView.initView(context, LoginStore.getUserInfo());
        return rootView;
    }

    public View getView() {
        return rootView;
    }

    /** The side bar slides in: the header shows the current user and the grid refreshes. */
    public void onShow() {
        isClose = false;
        if (mUserView != null) {
            mUserView.initView(mContext, LoginStore.getUserInfo());
        }
        refresh();
    }

    /** The side bar goes: its drawer closes and the shake hint stops. */
    public void onHide() {
        isClose = true;
        closeDrawerIfOpened();
    }

    /** Opens a configured entrance's page; an entrance without a url opens nothing. */
    protected void jump2CfgPage(SideBarEntranceItem entranceItem) {
        if (entranceItem == null || TextUtils.isEmpty(entranceItem.getUrl())) {
            return;
        }
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.url = entranceItem.getUrl();
        webViewModel.title = entranceItem.getName();
        SideWebPageManager.getInstance().openDefaultWebActivity(mContext, webViewModel);
    }
}
