/*
 * Builds a route title bar from an inflated layout: a left icon, a center route name with two
 * optional subtitles, and a right container. initMoreMenu fills the right container with a message
 * entry view, and tapping it opens a menu popup built from the list given to setMenuData, so that
 * list must be set before the first tap. An optional expand panel, usually the order info view
 * from getOrderInfoView, lies behind the bar inside a container. Tapping the center title slides
 * the panel in or out by animating its top margin, and the flags expanded and animating track that
 * state between taps. Several setters store a value and also pass it to the order info view if
 * that view already exists.
 */
package com.didi.theonebts.business.list.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.beatles.im.access.exportUI.MessageEnterView;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.MoreMenuPopup;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.list.model.BtsListTitleMenuItem;
import com.didi.theonebts.business.list.view.BtsListOrderInfoView;
import com.didi.theonebts.business.list.view.BtsTitleMenuPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BtsCommonRouteTitleBar extends FrameLayout {
    /**
     * Given to the popup only when createMenuPopup builds it; setting it afterwards does not reach
     * an existing popup.
     */
    MoreMenuPopup.OnMenuItemClickListener menuClickListener;
    private ImageView leftImg;
    private LinearLayout centerLayout;
    private ViewGroup subTitleLayout;
    private TextView routeName, subTitle1, subTitle2;
    private ImageView subTitleImg;
    public static final int UNSET_MASK = 0x0FFFFFFF;
    public FrameLayout rightContainer;
    private TextView rightText;
    private ImageView bottomShadow;
    private LinearLayout expandContainer;
    private View expandView;
    /**
     * Height of the expand view, read on its first global layout; it stays 0 until that layout
     * happens.
     */
    private int expandHeight;
    private ImageView expandShadow;
    /**
     * Bottom shadow visibility restored after a collapse; its default of 0 equals View.VISIBLE.
     */
    private int shadowVisibility;
    /**
     * True between the start and end of an expand animation, and animateExpand ignores calls while
     * it is set.
     */
    private boolean animating;
    private OnAnimStateListener animStartListener;
    private BtsTitleMenuPopup menuPopup;
    private OnMoreMenuShowListener moreMenuShowListener;
    private MessageEnterView messageEnterView = null;
    /**
     * Gates refreshMessage only; clickMessage and the red point checks do not read it.
     */
    private boolean showRedPoint = true;
    private int from = 0;
    private int source;
    private int role;
    private int model = -1;
    private List<BtsMenuModel.Item> menuItems = new ArrayList<>();
    private BtsListOrderInfoView orderInfoView;
    /**
     * Reports the state from before the toggle to animStartListener, then toggles the panel. At
     * the end of the animation it tracks 1 for an expand and 2 for a collapse. The listener is
     * notified even when the toggle is ignored because an animation is running.
     */
    View.OnClickListener titleClickListener = new OnClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (animStartListener != null) {
                animStartListener.onAnimState(expanded);
            }
            animateExpand(new OnExpandStateListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onExpand() {
                    if (orderInfoView != null) {
                        orderInfoView.trackClick(1);
                    }
                }

                @Override
                public void onCollapse() {
                    if (orderInfoView != null) {
                        orderInfoView.trackClick(2);
                    }
                }
            });
        }
    };

    /**
     * setFrom, setModel and setRole keep the value here and pass it on only if the order info view
     * exists. getOrderInfoView does not copy these values when it creates the view later.
     */
    public void setFrom(int from) {
        this.from = from;
        if (orderInfoView != null) {
            orderInfoView.setFrom(from);
        }
    }

    public void setSource(int s) {
        this.source = s;
    }

    /**
     * The route id is not stored, so it is dropped when the order info view does not exist yet.
     */
    public void setRouteId(String routeId) {
        if (orderInfoView != null) {
            orderInfoView.setRouteId(routeId);
        }
    }

    public void setModel(int model) {
        this.model = model;
        if (orderInfoView != null) {
            orderInfoView.setStationMode(model);
        }
    }

    public int getModel() {
        return model;
    }

    public void setRole(int role) {
        this.role = role;
        if (orderInfoView != null) {
            orderInfoView.setRole(role);
        }
    }


    public BtsCommonRouteTitleBar(Context paramContext) {
        super(paramContext);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public BtsCommonRouteTitleBar(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initViews();
    }

    public BtsCommonRouteTitleBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BtsCommonRouteTitleBar(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2) {
        super(paramContext, paramAttributeSet, paramInt1, paramInt2);
        initViews();
    }

    public void setAnimStartListener(OnAnimStateListener l) {
        animStartListener = l;
    }

    /**
     * 显示更多菜单时回调
     */
    public void setMoreMenuShowListener(OnMoreMenuShowListener l) {
        moreMenuShowListener = l;
    }

    /**
     * Every constructor calls this. The center click listener is installed at once, but
     * animateExpand does nothing until an expand view has been set.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bts_common_route_title_bar, this, true);

        leftImg = findViewById(R.id.bts_common_title_bar_left_img);
        centerLayout = findViewById(R.id.center_ll);
        subTitleLayout = findViewById(R.id.center_line2);
        routeName = findViewById(R.id.common_title_bar_route_name);
        subTitle1 = findViewById(R.id.common_title_bar_sub_title_1);
        subTitle2 = findViewById(R.id.common_title_bar_sub_title_2);
        subTitleImg = findViewById(R.id.common_sub_title_img);
        rightContainer = findViewById(R.id.bts_title_bar_customer_img_btn_right_container);
        rightText = findViewById(R.id.bts_title_bar_right_txt);
        bottomShadow = findViewById(R.id.bts_bottom_shadow);
        routeName.getPaint().setFakeBoldText(true);
        centerLayout.setOnClickListener(titleClickListener);
    }

    public void refreshMessage() {
        // showRedPoint and a live message view are both required; otherwise the call is ignored.
        if (showRedPoint && messageEnterView != null) {
            messageEnterView.refresh();
        }
    }

    public void clickMessage() {
        if (messageEnterView != null) {
            messageEnterView.onClick();
        }
        if (messageEnterView != null) {
            Map<String, Object> state = messageEnterView.getStateMap();
            // The red point and number values come from the message view's state map and are
            // reported unchanged, together with from and the current model.
            OmegaTracker.createEventBuilder("beat_p_lst_im_ck").add("redpoint", state.get("redpoint"))
                    .add("number", state.get("number"))
                    .add("from", from)
                    .add("mode", model)
                    .report();
        }
    }

    public boolean hasNotify() {
        return hasRedPoint() || hasNumber();
    }

    public boolean hasRedPoint() {
        // Needs a live messageEnterView, which exists only between initMoreMenu and
        // destroyMessage. The state map value is unboxed as an int, and any positive value counts.
        Object p = messageEnterView.getStateMap().get("redpoint");
        return p != null && (int) p > 0;
    }

    public boolean hasNumber() {
        Object p = messageEnterView.getStateMap().get("number");
        return p != null && (int) p > 0;
    }

    public void setRightBtnVisibility(int visible) {
        if (rightContainer != null) {
            rightContainer.setVisibility(visible);
        }
    }

    public void setShowRedPoint(boolean show) {
        this.showRedPoint = show;
    }

    public void setTitle(String name) {
        // An empty name leaves the previous route name in place and hides the subtitle row.
        if (!TextUtils.isEmpty(name)) {
            setTextOf(routeName, name);
        } else {
            subTitleLayout.setVisibility(GONE);
        }
        // The subtitle row is hidden whenever the first subtitle holds no text, even if a name was
        // given.
        if (TextUtils.isEmpty(subTitle1.getText())) {
            subTitleLayout.setVisibility(GONE);
        }
    }

    /**
     * Both parts must be non-empty, or nothing changes. Text longer than 8 characters is cut to 8
     * and followed by "…". For example "ABCDEFGHI" becomes "ABCDEFGH…".
     */
    public void setSubTitles(String ts1, String ts2) {
        if (!TextUtils.isEmpty(ts1) && !TextUtils.isEmpty(ts2)) {
            String subTitleText1 = ts1;
            String subTitleText2 = ts2;
            if (ts1.length() > 8) {
                subTitleText1 = ts1.substring(0, 8) + "…";
            }
            if (ts2.length() > 8) {
                subTitleText2 = ts2.substring(0, 8) + "…";
            }
            subTitle1.setText(subTitleText1);
            subTitle2.setText(subTitleText2);
            showView(subTitleLayout);
            // The listener is set again here because resetTitle removes it.
            centerLayout.setOnClickListener(titleClickListener);
        }
    }

    public void resetTitle() {
        // An expanded panel is collapsed with no expand listener, so this collapse is not tracked.
        if (expanded) {
            animateExpand(null);
        }
        centerLayout.setOnClickListener(null);
        subTitle1.setText("");
        subTitle2.setText("");
        subTitleLayout.setVisibility(GONE);
    }

    /**
     * 设置顶部标题
     *
     * @param origin    线路名称
     * @param isConfig  是否是路线设置
     * @param isDriver  是否是车主
     * @param isTimeout 是否是超时
     */
    public void setTitleWithState(String origin, boolean isConfig, boolean isDriver, boolean isTimeout) {
        // Configuration mode always shows the fixed route config title, whatever origin holds.
        if (isConfig) {
            if ("常用".equals(origin)) {
            }
            setTextOf(routeName, ResourceStrings.getString2(R.string.bts_list_route_config_title));
            showView(routeName);
        } else {
            // Outside configuration mode the title is chosen in this order: a non-empty origin,
            // then the timeout title, then the driver title, then the passenger title.
            if (!TextUtils.isEmpty(origin)) {
                setTextOf(routeName, origin);
            } else if (isTimeout) {
                setTextOf(routeName, ResourceStrings.getString2(R.string.bts_temp_list_timeout_title));
            } else if (isDriver) {
                setTextOf(routeName, ResourceStrings.getString2(R.string.bts_driver_temp_list_title));
            } else {
                setTextOf(routeName, ResourceStrings.getString2(R.string.bts_psg_temp_list_title));
            }
            showView(routeName);
        }
    }

    public void destroyMessage() {
        if (messageEnterView != null) {
            // After this, refreshMessage, clickMessage and setRightIcon do nothing until
            // initMoreMenu creates a new message view.
            messageEnterView.onDestory();
            messageEnterView = null;
        }
    }


    private SpannableStringBuilder buildLeftTimeText(long seconds) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Values under a minute are raised to 60 seconds, so the text always has at least one
        // part.
        if (seconds < 60L) {
            seconds = 60L;
        }
        // Each part holds only the remainder left by the larger unit, and zero parts are left out.
        // For 90061 seconds: 90061 / 86400 = 1 day, 90061 / 3600 = 25, and 25 % 24 = 1 hour, 90061
        // / 60 = 1501, and 1501 % 60 = 1 minute.
        long days = seconds / 86400L;
        long hours = seconds / 3600L % 24L;
        long minutes = seconds / 60L % 60L;
        String prefix = ResourceStrings.getString2(R.string.bts_auto_match_left_time1);
        String duration = "";
        if (days > 0L) {
            duration = "" + ResourceStrings.getFormattedString(R.string.bts_m_days, new Object[]{Long.valueOf(days)});
        }
        if (hours > 0L) {
            duration = duration + ResourceStrings.getFormattedString(R.string.bts_m_hours, new Object[]{Long.valueOf(hours)});
        }
        if (minutes > 0L) {
            duration = duration + ResourceStrings.getFormattedString(R.string.bts_m_minutes, new Object[]{Long.valueOf(minutes)});
        }
        builder.append(prefix);
        int durationStart = prefix.length();
        int durationEnd = duration.length() + durationStart;
        builder.append(duration);
        // The role 0 suffix is appended after the span end durationEnd, so it keeps the default
        // color.
        if (role == 0) {
            builder.append(ResourceStrings.getString2(R.string.bts_auto_match_left_time3));
        }
        // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE. It colors only the duration part, from durationStart
        // to durationEnd.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bts_cm_fc9153)), durationStart, durationEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * 设置返回键监听器
     * @param l 监听器
     */
    public void setLeftBackListener(OnClickListener l) {
        // -1 fails the res >= 0 test in setLeftIcon, so the current image is kept and only the
        // listener changes.
        setLeftIcon(-1, l);
    }

    public void setLeftIcon(int res, OnClickListener l){
        // A null listener keeps the existing one, a negative resource keeps the current image, and
        // the icon is shown in every case.
        if (l != null) {
            leftImg.setOnClickListener(l);
        }
        if (res >= 0) {
            leftImg.setImageResource(res);
        }
        showView(leftImg);
    }

    public void setRightText(String txt) {
        rightText.setText(txt);
    }

    public void setRightClickListener(OnClickListener l) {
        rightContainer.setOnClickListener(l);
    }

    public void setRightIcon(@DrawableRes int res) {
        // Works only after initMoreMenu, because the icon belongs to the inflated message view.
        if (messageEnterView != null) {
            ImageView icon = messageEnterView.findViewById(R.id.message_icon);
            icon.setImageResource(res);
        }
    }

    public void setOnMenuClickListener(MoreMenuPopup.OnMenuItemClickListener listener) {
        menuClickListener = listener;
    }

    public void initMoreMenu() {
        // Each call inflates a new message view and replaces whatever the right container held
        // before.
        messageEnterView = (MessageEnterView) LayoutInflater.from(getContext())
                .inflate(R.layout.bts_list_more_menu, null);
        if (rightContainer != null && messageEnterView != null) {
            rightContainer.removeAllViews();
            rightContainer.addView(messageEnterView);
            rightContainer.setVisibility(VISIBLE);
        }
        rightContainer.setOnClickListener(new SafeClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSafeClick(View v) {
                // The popup is created on the first tap that has menu items. Later taps toggle it
                // between shown and dismissed, and the show listener fires only when the popup is
                // shown.
                if (menuItems != null && !menuItems.isEmpty()) {
                    if (menuPopup == null) {
                        createMenuPopup();
                        menuPopup.show();
                        if (moreMenuShowListener != null) { moreMenuShowListener.onMoreMenuShow(); }
                    } else {
                        if(menuPopup.isShowing()) {
                            menuPopup.dismiss();
                        } else {
                            menuPopup.show();
                            if (moreMenuShowListener != null) { moreMenuShowListener.onMoreMenuShow(); }
                        }
                    }
                    // Role 1 selects the first event name and any other role the second. The red
                    // point and number flags are sent as ints from the booleans.
                    OmegaTracker.createEventBuilder(role == 1
                                    ? "beat_d_nova_tmp_more_ck" : "beat_p_nova_tmp_more_ck")
                            .add("from", from)
                            .add("source", source)
                            .add("redpoint", BtsUtils.boolToInt(hasRedPoint()))
                            .add("number", BtsUtils.boolToInt(hasNumber()))
                            .add("mode", getModel())
                            .report();
                } else {
                    LogUtils2.error("menuData is not Initialization。Please call " +
                            "setMenuData after titlebar init.");
                }
            }
        });
    }

    private void createMenuPopup() {
        // Wraps the current item list in a new menu model anchored to the right container.
        if (menuItems != null && !menuItems.isEmpty()) {
            BtsMenuModel data = new BtsMenuModel();
            data.items = menuItems;
            menuPopup = new BtsTitleMenuPopup(getContext(), data, rightContainer);
            if (menuClickListener != null) {
                menuPopup.setListener(menuClickListener);
            }
        } else {
            LogUtils2.error("menuData is not Initialization。" +
                    "Please call setMenuData after titlebar init.");
        }
    }

    public void setMenuData(List<BtsMenuModel.Item> menuData) {
        // Only stores the list; unlike setMenuItems, it does not update a popup that already
        // exists.
        this.menuItems = menuData;
    }

    private boolean isMenuEmpty() {
        return menuItems == null || menuItems.isEmpty();
    }

    public void filterMenuItems() {
        // The popup is built first if needed, because the items are filtered from what it builds.
        if (!isMenuEmpty()) {
            if (menuPopup == null) {
                createMenuPopup();
            }
            BtsMenuModel menuData = menuPopup.buildMenu();
            if (menuData != null && menuData.items != null && !menuData.items.isEmpty()) {
                BtsMenuModel model = new BtsMenuModel();
                model.items = new ArrayList<>();
                for (BtsMenuModel.Item i : menuData.items) {
                    // Every built item must be a BtsListTitleMenuItem, because each one is cast
                    // before its id is checked.
                    BtsListTitleMenuItem item = (BtsListTitleMenuItem) i;
                    if (item.id != 2) {
                        model.items.add(i);
                    }
                }
                // If every item had id 2, the right button is hidden and the popup keeps its old
                // model.
                if (model.items.isEmpty()) {
                    setRightBtnVisibility(GONE);
                } else {
                    menuPopup.setMenuModel(model);
                }
            }
        }
    }

    public void refreshMenu() {
        // Pushes the stored item list into the popup, creating the popup first if needed.
        if (!isMenuEmpty()) {
            if (menuPopup == null) {
                createMenuPopup();
            }
            BtsMenuModel data = new BtsMenuModel();
            data.items = menuItems;
            menuPopup.setMenuModel(data);
        }
    }

    public void setMenuItems(List<BtsMenuModel.Item> items) {
        menuItems = items;
        // A null list is stored but not pushed, so the popup keeps showing its previous items.
        if (menuPopup != null && items != null) {
            BtsMenuModel data = new BtsMenuModel();
            data.items = items;
            menuPopup.setMenuModel(data);
        }
    }

    public void dismissMenu() {
        if (menuPopup != null) {
            BtsMenuModel data = menuPopup.buildMenu();
            // The popup is dismissed only when its built menu has at least one item.
            if (data != null && data.items != null && !data.items.isEmpty()) {
                menuPopup.dismiss();
            }
        }
    }

    private void setTextOf(TextView paramTextView, String paramString) {
        paramTextView.setText(paramString);
    }

    private void showView(View paramView) {
        paramView.setVisibility(View.VISIBLE);
    }

    public void setBottomShadowVisible(boolean visible) {
        // The value is remembered so that a collapse can restore it after an expand has hidden the
        // shadow.
        shadowVisibility = visible ? VISIBLE : GONE;
        bottomShadow.setVisibility(shadowVisibility);
    }

    public void setTabLayoutVisiable(boolean visiable){
        // The flag is inverted: showing the tab layout hides the center title area, and hiding it
        // shows that area again.
        if(visiable){
            centerLayout.setVisibility(GONE);
        }else {
            centerLayout.setVisibility(VISIBLE);
        }
    }
    public void setCustomTitle(View v) {
        // Every current child of the center layout is removed before the custom view, if any, is
        // added.
        centerLayout.removeAllViews();
        if (v != null) {
            centerLayout.addView(v);
        }
    }


    public BtsListOrderInfoView getOrderInfoView() {
        // The view is created once and the same instance is returned on later calls.
        if (orderInfoView != null) {
            return orderInfoView;
        }

        centerLayout.setOnClickListener(titleClickListener);
        int hPadding = ViewUtils2.dp2px(getContext(), 16f);
        int vPadding = ViewUtils2.dp2px(getContext(), 9f);
        orderInfoView = new BtsListOrderInfoView(getContext());
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        orderInfoView.setLayoutParams(p);
        orderInfoView.setBackgroundColor(Color.WHITE);
        // Horizontal padding is 16 dp and top padding 9 dp, with no bottom padding.
        orderInfoView.setPadding(hPadding, vPadding, hPadding, 0);
        // BtsListOrderInfoView inflates its views in its constructor
        orderInfoView.setOnClickListener(titleClickListener);
        // Installing the view as the expand panel makes title taps slide it in and out.
        setExpandView(orderInfoView);
        return orderInfoView;
    }

    public void setExpandView(View v) {
        if (v == null) {
            return;
        }

        // The bar must already have layout params, because their height is changed here.
        // MATCH_PARENT lets the bar cover the area the panel slides into.
        ViewGroup.LayoutParams lParams = getLayoutParams();
        lParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lParams);
        expandView = v;
        expandView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onGlobalLayout() {
                // Read once: the listener removes itself, so later size changes are not picked up.
                expandHeight = expandView.getHeight();
                expandView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // An unspecified measure gives the bar's natural height, which sizes the blank spacer
        // below.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
                0, MeasureSpec.UNSPECIFIED));
        expandContainer = new LinearLayout(getContext());
        expandContainer.setOrientation(LinearLayout.VERTICAL);
        expandContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View blankView = new View(getContext());
        ViewGroup.LayoutParams blankParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The spacer starts the panel below the visible title content inside the full-height
        // container.
        blankParams.height = getMeasuredHeight();
        blankView.setLayoutParams(blankParams);
        expandContainer.addView(blankView);
        expandContainer.addView(expandView);
        expandShadow = new ImageView(getContext());
        ViewGroup.LayoutParams shadowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dp2px(5));
        expandShadow.setLayoutParams(shadowParams);
        expandShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        expandShadow.setClickable(false);
        expandShadow.setImageResource(R.drawable.bts_common_titlebar_shadow);
        expandContainer.addView(expandShadow);
        expandContainer.setOnClickListener(titleClickListener);
        // The container takes clicks only while the panel is expanded, and a tap then collapses it
        // through titleClickListener.
        expandContainer.setClickable(false);
        // INVISIBLE keeps the panel in layout, so its height can be read on the next global
        // layout.
        expandView.setVisibility(View.INVISIBLE);
        expandShadow.setVisibility(View.INVISIBLE);
        // Index 0 puts the container before the inflated title views, so FrameLayout draws it
        // behind them.
        addView(expandContainer, 0);
    }

    public View getExpandView() {
        return expandView;
    }

    private boolean expanded = false;

    private void animateExpand(@Nullable final OnExpandStateListener listener) {
        // Calls are ignored while an animation runs or when no expand panel is set.
        if (expandView != null && !animating) {
            //展开
            if (expandView.getVisibility() != VISIBLE) {
                expandView.setVisibility(VISIBLE);
                expandShadow.setVisibility(VISIBLE);
            }
            final int bottomMargin = ScreenUtils.dp2px(5);
            // The top margin moves between -expandHeight - 5 dp and -5 dp, in the direction set by
            // the current state. With expandHeight 200 px and 5 dp = 15 px, expanding goes from
            // -215 to -15 and collapsing goes from -15 to -215.
            ValueAnimator animator = ValueAnimator.ofInt(
                    expanded ? -bottomMargin : -expandHeight - bottomMargin,
                    expanded ? -expandHeight - bottomMargin : -bottomMargin);
            animator.setDuration(300).setTarget(expandContainer);
            animator.addListener(new Animator.AnimatorListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    // Hidden only when an expand starts; a collapse leaves it until the end, where
                    // shadowVisibility is applied again.
                    if (!expanded) {
                        bottomShadow.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The state flips only at the end, so a title tap during the animation sees
                    // the old state and is ignored by the animating guard.
                    expanded = !expanded;
                    animating = false;
                    subTitleImg.setVisibility(expanded ? INVISIBLE : VISIBLE);
                    if (expanded) {
                        if (listener != null) { listener.onExpand(); }
                        expandContainer.setClickable(true);
                    } else {
                        if (listener != null) { listener.onCollapse(); }
                        expandContainer.setClickable(false);
                        bottomShadow.setVisibility(shadowVisibility);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The panel sits in a LinearLayout container, so its layout params carry
                    // margins.
                    MarginLayoutParams params = (MarginLayoutParams) expandView
                            .getLayoutParams();
                    params.topMargin = (int) animation.getAnimatedValue();
                    expandView.setLayoutParams(params);
                }
            });
            animator.start();
        }
    }

    public interface OnAnimStateListener {
        /**
         * Receives the expanded state from before the tap's toggle.
         */
        void onAnimState(boolean expanded);
    }

    /**
     * 更多按钮弹出回调
     */
    public interface OnMoreMenuShowListener {
        void onMoreMenuShow();
    }

    private interface OnExpandStateListener {
        void onExpand();

        void onCollapse();
    }
}
