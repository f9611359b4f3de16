/*
 * Runs the social home page: a header of group-entry rows (same-route people, phone contacts,
 * followers) sits above a paged friend list whose groups live in BtsSocialHomePageStore. onCreate
 * reads the contacts config flag, registers with EventBus and calls initViews, which builds the
 * title bar, header, list, empty view and footer in that order before the first loadData(2). Each
 * store response updates the header badges, title and list state, then notifies the adapter.
 * EventBus subscribers keep header counts and list entries in step with changes made on other
 * screens. Entries they remove are parked in pendingEntities so a later follow event can put them
 * back; when that lookup misses, hasPendingUpdate makes the next onResume reload.
 */
package com.didi.theonebts.business.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.common.widget.BezelImageView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.social.R;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.theonebts.business.social.api.BtsBlackOperationInfo;
import com.didi.theonebts.business.social.entity.BtsSocialFriendItemEntity;
import com.didi.theonebts.business.social.entity.BtsSocialHomePageResult;
import com.didi.theonebts.business.social.entity.GroupItem;
import com.didi.theonebts.business.social.request.BtsSocialCommonRequest;
import com.didi.theonebts.business.social.widget.BtsPinHeaderListWidget;
import com.didi.theonebts.business.social.widget.BtsPullRefreshListView;
import com.didi.theonebts.business.social.widget.BtsSocialListItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BtsSocialHomePageActivity extends BtsBaseActivity implements AdapterView.OnItemClickListener,
        BtsPullRefreshListView.RefreshListener {

    /**
     * Starts the page from the caller's context with no extra flags; use startHomePageNewTask when
     * the context is not an Activity, since Android needs FLAG_ACTIVITY_NEW_TASK there.
     */
    public static void startHomePage(Context context) {
        Intent intent = new Intent(context, BtsSocialHomePageActivity.class);
        context.startActivity(intent);
    }

    public static void startHomePageNewTask(Context context) {
        Intent intent = new Intent(context, BtsSocialHomePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private BtsPullRefreshListView listView;
    private FriendListAdapter adapter;

    private View loadingLayout;//loading视图
    private View netErrorLayout;//无网络视图
    private View footerView;//页尾视图

    /**
     * Runs the delayed retry in loadDataWhenReady; onDestroy clears its queue and sets it to null.
     */
    private Handler handler = new Handler();
    /**
     * Set when a request is sent and cleared in both onSuccess and onFail, so overlapping online
     * calls to loadData return early instead of sending a second request.
     */
    private boolean loading;//正在加载数据
    /**
     * Created in initListView; loadData and every event handler read and edit the friend groups
     * through it.
     */
    private BtsSocialHomePageStore store;

    /**
     * Copied into every request's filter field; the shown code never assigns it, so it stays 0.
     */
    private int filterType;
    private View noContentLayout;
    private TextView noContentTipText1;
    private TextView noContentTipText2;
    private List<BtsSocialFriendItemEntity> pendingEntities = new ArrayList<>();//从列表移除后暂存的条目
    /**
     * Set when a follow event names a user found neither in the list nor in pendingEntities;
     * onResume then clears it and reloads with type 2.
     */
    boolean hasPendingUpdate = false;

    private CommonTitleBar titleBar;
    private LinearLayout headerContainer;
    /**
     * Holds one item per header type in order 1, 2, 3, so groupItems.get(type - 1) maps a server
     * group type to its item.
     */
    List<GroupItem> groupItems;
    /**
     * 185 dp in pixels, set by the first global layout pass; it stays 0 until then.
     */
    int headerTopMargin;

    /**
     * Read once in onCreate before initViews, because rebuildHeaderViews and every badge update
     * use it to skip type 2.
     */
    private boolean showContactsPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_social_home_page);

        // When false, the contacts row is never inflated, so type 2's view fields stay unset and
        // each update path must skip that type.
        showContactsPhone = BtsDynamicConfig.getInstance().getValue("bts_social_contacts_v5",
                "socialIsShowContactsPhone", false);

        EventBus.getDefault().register(this);
        initViews();
        //埋点，首页展现
        OmegaTracker.createEventBuilder("bts_social_virtual_event")
                .putParam("ac_show", 1)
                .send();

        if (!SocialFollowHelper.readContactFlag(this)) {
            SocialFollowHelper.markContactFlagSet(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the footer state and redraws, since event handlers may have changed the groups
        // while the page was in the background.
        refreshAdapter();
        // Reloads when an event could not be applied locally, or when the last attempt ended on
        // the network-error view.
        if (hasPendingUpdate || netErrorLayout.getVisibility() == View.VISIBLE) {
            hasPendingUpdate = false;
            loadData(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // Drops any delayed loadData posted by loadDataWhenReady so it cannot run after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void initViews() {
        //初始化标题栏
        initTitleBar();
        //初始化页头
        initHeaderView();
        //初始化列表
        initListView();
        //初始化空视图
        initEmptyView();
        //初始化页尾
        initFooterView();
        // The header is only measured after the first layout, so the error and loading views are
        // moved below it in a listener that removes itself after one run.
        headerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The offset is a fixed 185 dp, not the header's measured height.
                headerTopMargin = ViewUtils2.dp2px(BtsSocialHomePageActivity.this, 185.0F);
                setViewTopMargin(netErrorLayout, headerTopMargin);
                setViewTopMargin(loadingLayout, headerTopMargin);

                // Level 16 added removeOnGlobalLayoutListener; older platforms only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    headerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    headerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        loadData(2);
    }

    // refreshType: 0 下拉刷新, 1 加载更多, 2 重新加载
    private void loadData(final int refreshType) {
        //无网络
        if (!Utils.isNetworkConnected(this)) {
            // Offline: show the error view and stop whichever pull or footer animation started
            // this call. Type 2 has no list animation to stop.
            ViewUtils2.hide(loadingLayout);
            ViewUtils2.show(netErrorLayout);
            if (refreshType == 0) {
                listView.finishHeadRefresh();
            } else if (refreshType == 1) {
                listView.finishFootLoading();
            }
            // Clears the groups the store holds so the list does not show stale friends behind the
            // error view.
            if (store.getFriendGroups() != null && store.getFriendGroups().size() > 0) {
                store.getFriendGroups().clear();
                refreshAdapter();
            }
        } else {
            // The in-flight check comes after the offline branch, so an offline call still updates
            // the views even while a request is pending.
            if (loading) {
                return;
            }
            loading = true;
            ViewUtils2.hide(netErrorLayout);
            if (refreshType == 2) {
                ViewUtils2.show(loadingLayout);
            }

            BtsSocialCommonRequest request = new BtsSocialCommonRequest(0);
            request.filter = filterType;
            request.refreshType = refreshType;
            // Load-more sends the last uid and the current friend count as the paging cursor. For
            // example, with 20 friends loaded, start is 20.
            if (refreshType == 1) {
                request.lastuid = store.getLastUid();
                request.start = store.getFriendCount();
            }
            //请求前清除暂存的条目
            pendingEntities.clear();
            store.requestFriendList(request, new FetchCallback<BtsSocialHomePageResult>() {
                @Override
                public void onSuccess(BtsSocialHomePageResult r) {
                    handleResult(r);
                }

                public void handleResult(BtsSocialHomePageResult r) {
                    loading = false;
                    // isViewValid() gates every view change; loading is reset before the check, so
                    // a late response never leaves the flag stuck.
                    if (isViewValid()) {
                        updateGroups(r.groups);
                        // Tells the list how tall the header is, measured after updateGroups may
                        // have changed the badge rows.
                        listView.setActionViewOffset(headerContainer.getMeasuredHeight());

                        if (r.totalRedCount > 0) {
                            // Posts the server's total badge count under the shared message tag; a
                            // zero or negative total is not posted here.
                            EventBus.getDefault().post(r.totalRedCount, "new_social_message");

                        }

                        if (!TextUtils.isEmpty(r.title)) {
                            titleBar.setTitle(r.title);
                        }
                        // The branch uses the refreshType carried in the result, not the captured
                        // parameter. Type 2 and any other value hide the spinner and jump to the
                        // first row.
                        if (r.refreshType == 0) {
                            listView.finishHeadRefresh();
                        } else if (r.refreshType == 1) {
                            listView.finishFootLoading();
                        } else {
                            ViewUtils2.hide(loadingLayout);
                            listView.setSelection(0);
                        }
                        refreshAdapter();
                    }
                }

                @Override
                public void onFail(int i) {
                    loading = false;
                    // The failing request's type is not checked here, so both list animations are
                    // stopped.
                    listView.finishHeadRefresh();
                    listView.finishFootLoading();
                    ViewUtils2.hide(loadingLayout);
                    // Only code -1 is treated as a network failure and clears the list. Any other
                    // code hides the error view and leaves the current list as it is.
                    if (i == -1) {//网络异常
                        if (store.getFriendGroups() != null && store.getFriendGroups().size() > 0) {
                            store.getFriendGroups().clear();
                            refreshAdapter();
                        }
                        ViewUtils2.show(netErrorLayout);
                    } else {
                        ViewUtils2.hide(netErrorLayout);
                    }
                }
            });
        }
    }

    private void hideFooter() {
        if (footerView.getVisibility() != View.GONE) {
            // Collapses the footer with a negative top padding equal to its measured height before
            // marking it GONE. The visibility check makes repeat calls do nothing.
            ViewUtils2.measureView(footerView);
            int footHeight = footerView.getMeasuredHeight();
            footerView.setPadding(0, -footHeight, 0, 0);
            footerView.setVisibility(View.GONE);
        }
    }

    private void initFooterView() {
        // Reuses the pull-refresh row layout as a fixed "no more" footer, with its timestamp and
        // arrow hidden.
        footerView = LayoutInflater.from(this).inflate(R.layout.bts_pull_refresh_view, listView, false);
        TextView textView = (TextView) footerView.findViewById(R.id.head_title);
        textView.setText(ResourceStrings.getStringFromContext(this, R.string.bts_order_listview_foot_text_no_more));
        footerView.findViewById(R.id.head_lastUpdate).setVisibility(View.GONE);
        footerView.findViewById(R.id.pull_listview_arrow).setVisibility(View.GONE);
        // The footer is collapsed before it is added, so it never shows on first draw.
        hideFooter();
        listView.addFooterView(footerView, null, true);
    }

    private void initEmptyView() {
        // Inflated without a parent and handed to the list as its empty view, with the page's own
        // image and two tip strings.
        noContentLayout = LayoutInflater.from(this).inflate(R.layout.bts_no_content_layout, null, false);
        ImageView img = (ImageView) noContentLayout.findViewById(R.id.tips_im_2);
        img.setImageResource(R.drawable.bts_tongluren);
        noContentTipText1 = (TextView) noContentLayout.findViewById(R.id.tv_no_content_tips1);
        noContentTipText1.setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_home_page_empty_tip1));
        noContentTipText2 = (TextView) noContentLayout.findViewById(R.id.tv_no_content_tips2);
        noContentTipText2.setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_home_page_empty_tip2));
        listView.setEmptyView(noContentLayout);
    }

    private void initListView() {
        loadingLayout = findViewById(R.id.bts_loading_layout);
        netErrorLayout = findViewById(R.id.bts_order_list_net_error_layout);
        netErrorLayout.setOnClickListener(netErrorClickListener);
        getImageLoader().load(R.drawable.bts_xexception_nowifi, findViewById(R.id.bts_net_error_img));

        // headerContainer must already exist here, so initHeaderView has to run before this
        // method.
        BtsPinHeaderListWidget pinnedHeaderListWidget =
                (BtsPinHeaderListWidget) findViewById(R.id.bts_common_route_list_view);
        listView = pinnedHeaderListWidget.getListView();
        listView.setCacheColorHint(0);
        pinnedHeaderListWidget.addHeaderView(headerContainer);
        pinnedHeaderListWidget.enableScrollTracking();
        listView.setDivider(null);
        listView.setOnRefreshListener(this);
        // Head pull is off, so new data arrives only from the first load, onResume, a tap on the
        // error view or onLoadMore.
        listView.setEnableHeadPull(false);
        store = new BtsSocialHomePageStore();
        // The adapter gets the store's group list when it is built; later edits reach the screen
        // through refreshAdapter.
        adapter = new FriendListAdapter(this, store.getFriendGroups(), 0);
        pinnedHeaderListWidget.setAdapter(adapter);
    }

    private void initHeaderView() {
        groupItems = createGroupItems();
        headerContainer = new LinearLayout(getBaseContext());
        // Uses AbsListView.LayoutParams because the container is added to the list as a header
        // view.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(layoutParams);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        // Fills the container with one row per group item allowed by showContactsPhone.
        rebuildHeaderViews(groupItems);
    }

    private List<GroupItem> createGroupItems() {
        List<GroupItem> groups = new ArrayList<>();
        // Builds types 1, 2 and 3 at indices 0, 1 and 2; the type - 1 lookups elsewhere rely on
        // this order.
        for (int i = 1; i < 4; i++) {
            GroupItem item = new GroupItem();
            item.type = i;
            groups.add(item);
        }
        return groups;
    }

    private void initTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.bts_common_title_bar);
        titleBar.setTitle(ResourceStrings.getStringFromContext(this, R.string.bts_social_home_page_title));
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText(ResourceStrings.getStringFromContext(this, R.string.bts_social_phone_contact_setting));
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click before opening the contacts settings screen.
                OmegaTracker.trackEvent("beat_*_x_cts_set_ck");
                BtsPhoneContactsSettingActivity.launch(BtsSocialHomePageActivity.this);
            }
        });
    }

    public LinearLayout rebuildHeaderViews(List<GroupItem> groups) {
        // Removes all rows before adding them again, so calling this a second time gives no
        // duplicate rows; a null list leaves the header empty.
        headerContainer.removeAllViews();
        if (groups != null) {
            for (GroupItem g : groups) {
                // The contacts row is left out when the config flag is off.
                if (g.type == 2 && !showContactsPhone) {
                    continue;
                }
                headerContainer.addView(createGroupItemView(g));
            }
        }
        return headerContainer;
    }

    private void updateGroups(List<BtsSocialHomePageResult.GroupsEntity> updateGroups) {
        if (updateGroups != null) {
            for (BtsSocialHomePageResult.GroupsEntity g : updateGroups) {

                if (g.type == 1) {//匹配到线路的
                    // Each type's item is found by index type - 1. Types outside 1 to 3, and type
                    // 2 with the flag off, fall through every branch and are ignored.
                    GroupItem item = groupItems.get(g.type - 1);
                    item.count = g.count;
                    item.avatarUrl = g.avatarUrl;
                    //未发布线路或者资料不全
                    if (!BtsUserInfoStore.getInstance().hasRoute() || BtsUserInfoStore.getInstance().isProfileIncomplete()) {
                        if (item.count <= 0 && item.count != -1) {
                            ViewUtils2.show(item.emptyTipView);
                            ViewUtils2.hide(item.msgNum);
                            ViewUtils2.hide(item.friendIcon);
                            ViewUtils2.hide(item.redPoint);
                        } else {
                            ViewUtils2.hide(item.emptyTipView);
                            updateGroupItemView(item);
                        }
                    } else {
                        ViewUtils2.hide(item.emptyTipView);
                        updateGroupItemView(item);
                    }
                } else if (g.type == 2 && showContactsPhone) {
                    GroupItem item = groupItems.get(g.type - 1);
                    item.count = g.count;
                    item.avatarUrl = g.avatarUrl;
                    updateGroupItemView(item);
                } else if (g.type == 3) {//关注我的
                    GroupItem item = groupItems.get(g.type - 1);
                    item.count = g.count;
                    item.avatarUrl = g.avatarUrl;
                    updateGroupItemView(item);
                }
            }
            // The total is recomputed from all three items after every group in the response is
            // applied, not once per group.
            updateTotalMsgCount();
        }
    }

    private void updateTotalMsgCount() {
        // Sums positive counts and notes any -1 red-dot marker. For example, counts {3, -1, 0}
        // post 3, {0, -1, 0} post -1 and {0, 0, 0} post 0.
        int specialCount = 0;
        int count = 0;
        for (GroupItem item : groupItems) {
            if (item.count > 0) {
                count += item.count;
            } else if (item.count == -1) {
                specialCount = item.count;
            }
        }
        // A positive sum wins over the red-dot marker; -1 is posted only when no item has a
        // positive count.
        if (count > 0 || specialCount != -1) {
            EventBus.getDefault().post(count, "new_social_message");
        } else if (specialCount == -1) {
            EventBus.getDefault().post(specialCount, "new_social_message");
        }
    }

    private void updateGroupItemView(GroupItem g) {
        // A positive count shows the avatar and number, -1 shows only a red dot, and any other
        // value hides all three.
        if (g.count > 0) {
            ViewUtils2.hide(g.redPoint);
            ViewUtils2.show(g.friendIcon);
            ViewUtils2.show(g.msgNum);
            ImageUtils.loadImage(g.avatarUrl, g.friendIcon);
            // Counts above 99 show dots instead of digits. For example, 120 shows "···" and 7 goes
            // through the bts_num_format string.
            if (g.count > 99) {
                g.msgNum.setText("···");
            } else {
                g.msgNum.setText(String.format(ResourceStrings.getStringFromContext(this, R.string.bts_num_format), g.count));
            }
            g.msgNum.setBackgroundResource(R.drawable.im_dots_with_number);
        } else if (g.count == -1) {
            ViewUtils2.hide(g.friendIcon);
            ViewUtils2.hide(g.msgNum);
            ViewUtils2.show(g.redPoint);
        } else {
            ViewUtils2.hide(g.friendIcon);
            ViewUtils2.hide(g.msgNum);
            ViewUtils2.hide(g.redPoint);
        }
    }

    /**
     * Takes a list of group entities posted under the message tag and feeds it through the same
     * path as a server response.
     */
    @Subscriber(tag = "new_social_message")
    @Keep
    public void refreshMsgCount(List<BtsSocialHomePageResult.GroupsEntity> updateGroups) {
        updateGroups(updateGroups);
    }

    @NonNull
    private View createGroupItemView(final GroupItem item) {
        View view = getLayoutInflater().inflate(R.layout.bts_social_home_friend_group_item, null);
        ImageView iconImg = (ImageView) view.findViewById(R.id.group_icon);
        TextView groupNameTxt = (TextView) view.findViewById(R.id.group_name);
        final TextView msgCountTxt = (TextView) view.findViewById(R.id.social_msg_count_notify);
        BezelImageView fIcon = (BezelImageView) view.findViewById(R.id.group_friend_avatar_icon);
        final ImageView redPoint = (ImageView) view.findViewById(R.id.bts_red_point);
        // Keeps the row's badge views on the item so later updates can reach them without looking
        // them up again.
        item.msgNum = msgCountTxt;
        item.friendIcon = fIcon;
        item.redPoint = redPoint;
        ViewUtils2.hide(msgCountTxt);
        ViewUtils2.hide(fIcon);
        ViewUtils2.hide(redPoint);

        TextView emptyTip;
        switch (item.type) {
            // Only type 1 gets the route icon, the empty-tip view and the route entry; types 2 and
            // 3 both take the default branch.
            case 1:
                iconImg.setImageResource(R.drawable.bts_cm_icon_route_match);
                groupNameTxt.setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_same_route_people_txt));
                emptyTip = (TextView) view.findViewById(R.id.empty_tip);
                item.emptyTipView = emptyTip;
                emptyTip.setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_find_same_route_peo));
                view.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // The click is logged with status 3 when a visible badge shows a count,
                        // and with status 1 otherwise.
                        if(item.msgNum.getText() != null && item.msgNum.getText().length() > 0 && item.msgNum.getVisibility() == View.VISIBLE){
                            trackClick("beat_*_x_cts_fepa_ck", 3);
                        }else{
                            trackClick("beat_*_x_cts_fepa_ck", 1);
                        }
                        openSocialEntry(BtsSocialHomePageActivity.this);
                    }
                });
                break;
            default:
                // The default branch hides the divider line and uses the followers text and icon.
                View line = view.findViewById(R.id.line);
                line.setVisibility(View.INVISIBLE);
                groupNameTxt.setText(ResourceStrings.getStringFromContext(this, R.string.bts_social_attention_me_txt));
                iconImg.setImageResource(R.drawable.bts_cm_icon_follow);
                view.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if(item.msgNum.getText() != null && item.msgNum.getText().length() > 0 && item.msgNum.getVisibility() == View.VISIBLE){
                            trackClick("beat_*_x_cts_folby_ck", 3);
                        }else{
                            trackClick("beat_*_x_cts_folby_ck", 1);
                        }
                        // Clears the type-3 badge and recomputes the total before the followers
                        // list opens.
                        handleRedCount(3);
                        BtsFollowedMeListActivity.start(BtsSocialHomePageActivity.this);
                    }
                });
                break;
        }
        return view;
    }

    private void trackClick(String key, int status) {
        // Sends the click status as the single "status" parameter of the event.
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        OmegaTracker.trackEventWithParams(key, map);
    }

    /**
     * Static so other screens can use the same routing: users with no route go to the guide
     * screen, users with an incomplete profile go to a web page whose address comes from dynamic
     * config with a built-in default, and everyone else goes to the match list.
     */
    public static void openSocialEntry(Activity activity) {
        SocialFollowHelper.trackStatus("beat_*_x_nghome_fepa_ck");
        if (!BtsUserInfoStore.getInstance().hasRoute()) {//没有匹配线路
            BtsSocialGuideTwoActivity.start(activity, 0);
        } else if (BtsUserInfoStore.getInstance().isProfileIncomplete()) {//资料不全的
            SocialFollowHelper.openWebPage(activity,
                    BtsDynamicConfig.getInstance().getValue("bts_social_contacts_v5",
                            "userRegisterUrl",
                            "https://wap.carpool.example/pinche/saverb/userinfo_index?show_gender=1&together=1"));
        } else {
            BtsMatchListActivity.start(activity);
        }
    }

    /**
     * Required by the interface; list item clicks are not handled here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Required by RefreshListener; head pull is turned off in initListView, so this method does
     * nothing.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Load-more goes through the same request path with type 1.
        loadData(1);
    }

    private View.OnClickListener netErrorClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            // Sets the loading view's margin again before showing it, for a tap that comes before
            // the first layout callback has set headerTopMargin.
            setViewTopMargin(loadingLayout, headerTopMargin);
            loadDataWhenReady(2);
        }
    };

    private void loadDataWhenReady(final int refreshType) {
        // Shows the spinner at once. When offline, it waits 1000 ms and then calls loadData, which
        // checks the network again and brings the error view back if the device is still offline.
        ViewUtils2.show(loadingLayout);
        ViewUtils2.hide(netErrorLayout);
        if (!Utils.isNetworkConnected(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData(refreshType);
                }
            }, 1000);
        } else {
            loadData(refreshType);
        }
    }

    /**
     * 设置视图的TopMargin
     *
     * @param view      视图对象
     * @param topMargin TopMargin具体值
     */
    private void setViewTopMargin(View view, int topMargin) {
        // The cast throws if the view's layout params are not MarginLayoutParams; the loading and
        // error views are expected to have them.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = topMargin;
        view.setLayoutParams(lp);
    }

    /**
     * Public access to the store's groups; the event handlers below edit this list in place.
     */
    public List<BtsSocialHomePageResult.FriendGroup> getFriendGroups() {
        return store.getFriendGroups();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            // Load-more is turned off only when the store reports no more pages and the list has
            // rows. An empty list keeps it on.
            if (!store.hasMore() && adapter.getCount() > 0) {
                listView.setFootEnable(false);
                hideFooter();
            } else {
                listView.setFootEnable(true);
                hideFooter();
            }
            adapter.notifyDataSetChanged();
        }
    }

    private BtsSocialHomePageResult.FriendGroup createFriendGroup(int followStatus, List<BtsSocialHomePageResult.FriendGroup> groups) {
        BtsSocialHomePageResult.FriendGroup group = new BtsSocialHomePageResult.FriendGroup();
        group.follow = followStatus;
        group.data = new ArrayList<>();

        // Groups with follow status 4 go to the front of the list; every other status is appended.
        // The returned group starts with an empty data list.
        if (followStatus == 1) {
            groups.add(group);
        } else if (followStatus == 4) {
            groups.add(0, group);
        } else {
            groups.add(group);
        }
        return group;
    }

    private BtsSocialHomePageResult.FriendGroup findFriendGroup(int followStatus, List<BtsSocialHomePageResult.FriendGroup> groups) {
        // Returns the first group whose follow status matches, or null when there is none.
        for (BtsSocialHomePageResult.FriendGroup friendGroup : groups) {
            if (followStatus == friendGroup.follow) {
                return friendGroup;
            }
        }
        return null;
    }

    @Subscriber(tag = "BTS_USER_BLACK_IN_OUT_EVENT")
    @Keep
    public void onUserBlackStatusListener(BtsBlackOperationInfo eventInfo) {
        // Blacklisting is recast as a status-0 status event, so the user is removed and parked in
        // pendingEntities. Events for users taken off the blacklist are ignored.
        if(eventInfo != null && eventInfo.isInBlack){
            onListUpdateItemStatusListener(new BtsSocialListItemView.FollowEvent(
                    0, eventInfo.uid));
        }
    }

    @Subscriber(tag = "social_update_list_item")
    @Keep
    public void onListUpdateItemListener(BtsSocialListItemView.FollowEvent followEvent) {
        if (followEvent == null) {
            return;
        }
        int status = followEvent.followStatus;
        List<BtsSocialHomePageResult.FriendGroup> friendGroups = getFriendGroups();
        if (friendGroups != null) {
            // Statuses 1 and 4 add the event's entity to the head of its group, creating the group
            // if needed. Any other status removes the matching uid.
            if (status == 1 || status == 4) {
                //新产生的数据放到分组第一个
                BtsSocialHomePageResult.FriendGroup findGroup = findFriendGroup(status, friendGroups);
                if (findGroup == null) {
                    findGroup = createFriendGroup(status, friendGroups);
                }
                // isNew is reset to 0 before the entity is inserted.
                followEvent.friendEntity.isNew = 0;
                findGroup.data.add(0, followEvent.friendEntity);
            } else {
                groupLoop:
                for (BtsSocialHomePageResult.FriendGroup friendGroup : friendGroups) {
                    if (friendGroup.data != null) {
                        for (BtsSocialFriendItemEntity entity : friendGroup.data) {
                            if (entity.uid.equals(followEvent.friendEntity.uid)) {
                                friendGroup.data.remove(entity);
                                if (friendGroup.data.size() == 0) {//删除时如果一个分组没有成员了，就删除这个分组
                                    friendGroups.remove(friendGroup);
                                }
                                // The labeled break leaves both loops right after the remove,
                                // because continuing a for-each over a list that was just changed
                                // would throw ConcurrentModificationException.
                                break groupLoop;
                            }
                        }
                    }
                }
            }
            refreshAdapter();
        }
    }

    @Subscriber(tag = "social_update_list_item_status")
    @Keep
    public void onListUpdateItemStatusListener(BtsSocialListItemView.FollowEvent followEvent) {
        if (followEvent == null) {
            return;
        }
        int status = followEvent.followStatus;
        List<BtsSocialHomePageResult.FriendGroup> friendGroups = getFriendGroups();
        if (friendGroups != null) {
            // For statuses 1 and 4, a user already in the list only has their follow status
            // updated. Otherwise the entity is taken back from pendingEntities into its group. If
            // neither holds the user, a reload is marked for the next resume.
            if (status == 1 || status == 4) {
                //列表中已有该用户时只更新状态
                for (BtsSocialHomePageResult.FriendGroup friendGroup : friendGroups) {
                    if (friendGroup.data != null) {
                        for (BtsSocialFriendItemEntity entity : friendGroup.data) {
                            if (entity.uid.equals(followEvent.uid)) {
                                entity.follow = status;
                                refreshAdapter();
                                return;
                            }
                        }
                    }
                }
                //否则从暂存的条目中找回并插入分组
                BtsSocialHomePageResult.FriendGroup findGroup = findFriendGroup(status, friendGroups);
                for (BtsSocialFriendItemEntity friendEntity : pendingEntities) {
                    if (friendEntity.uid.equals(followEvent.uid)) {
                        friendEntity.follow = status;
                        friendEntity.isNew = 0;
                        // Returns right after removing from pendingEntities, which keeps the
                        // for-each from going on over a changed list.
                        pendingEntities.remove(friendEntity);
                        if (findGroup == null) {
                            findGroup = createFriendGroup(status, friendGroups);
                        }
                        findGroup.data.add(0, friendEntity);
                        refreshAdapter();
                        return;
                    }
                }
                hasPendingUpdate = true;
            } else {//从列表移除并暂存
                for (BtsSocialHomePageResult.FriendGroup friendGroup : friendGroups) {
                    if (friendGroup.data != null) {
                        for (BtsSocialFriendItemEntity entity : friendGroup.data) {
                            if (entity.uid.equals(followEvent.uid)) {
                                friendGroup.data.remove(entity);
                                pendingEntities.add(entity);
                                if (friendGroup.data.size() == 0) {//删除时如果一个分组没有成员了，就删除这个分组
                                    friendGroups.remove(friendGroup);
                                }
                                refreshAdapter();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called directly by the followers row and also subscribed to this tag with an int argument.
     * It zeroes the given type's badge and recomputes the total. Type 2 is ignored when the
     * contacts flag is off, and unknown types are ignored.
     */
    @Subscriber(tag = "social_update_same_route_peo")
    @Keep
    public void handleRedCount(int type) {
        GroupItem item = null;
        if (type == 1 || type == 3) {
            item = groupItems.get(type - 1);
        } else if (type == 2 && showContactsPhone) {
            item = groupItems.get(type - 1);
        }
        if (item != null) {
            item.count = 0;
            item.avatarUrl = "";
            if (type == 1) {
                //未发布线路或者资料不全
                if (!BtsUserInfoStore.getInstance().hasRoute() || BtsUserInfoStore.getInstance().isProfileIncomplete()) {
                    // count was just set to 0, so for a user with no route or an incomplete
                    // profile this always shows the empty tip.
                    if (item.count <= 0 && item.count != -1) {
                        ViewUtils2.show(item.emptyTipView);
                        ViewUtils2.hide(item.msgNum);
                        ViewUtils2.hide(item.friendIcon);
                        ViewUtils2.hide(item.redPoint);
                    } else {
                        ViewUtils2.hide(item.emptyTipView);
                        updateGroupItemView(item);
                    }
                } else {
                    ViewUtils2.hide(item.emptyTipView);
                    updateGroupItemView(item);
                }
            } else {
                updateGroupItemView(item);
            }
            updateTotalMsgCount();
        }
    }

    /**
     * Shares its tag with handleRedCount but takes a String, which goes unused. It applies the
     * current route and profile state to the first row without changing its count, then posts the
     * total again.
     */
    @Subscriber(tag = "social_update_same_route_peo")
    @Keep
    public void refreshSameRoutePeo(String routeMatchStatus) {
        GroupItem item = groupItems.get(0);
        if (item != null) {
            if (!BtsUserInfoStore.getInstance().hasRoute() ||//没有匹配线路
                    BtsUserInfoStore.getInstance().isProfileIncomplete()) {//资料不全的
                if (item.count <= 0 && item.count != -1) {
                    ViewUtils2.show(item.emptyTipView);
                    ViewUtils2.hide(item.msgNum);
                    ViewUtils2.hide(item.friendIcon);
                    ViewUtils2.hide(item.redPoint);
                } else {
                    ViewUtils2.hide(item.emptyTipView);
                    updateGroupItemView(item);
                }
            } else {
                ViewUtils2.hide(item.emptyTipView);
                updateGroupItemView(item);
            }
            updateTotalMsgCount();
        }
    }

    /**
     * Returns this page's fixed path string to the base activity.
     */
    @Override
    public String getPageTag() {
        return "/beatles/social_contacts";
    }
}
