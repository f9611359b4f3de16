/*
 * Drives the home feed's header card: background image, network error bar, message entry,
 * passenger/driver tabs, start and end address fields, an action list, and a floating "guess"
 * destination card. Outward actions go to cardListener as numbered events: 1 for a tab switch, 2
 * for a destination request, 3 for the guess-card position array and 5 for a retry. bindData
 * applies a BtsHomePubAreaModel, swaps the native publish area for a web register card on the
 * driver tab when a register URL is present, resolves the start address and then measures the
 * action title to report event 3. The start address comes from the global start address or a
 * reverse-geocoded location, or is pushed in through setStartAddress, which also writes it to
 * OrderStore. The guess card's expiry time is static and so shared by every instance.
 */
package com.didi.theonebts.business.main.blord.view.card;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.beatles.im.access.exportUI.IMMessageEnterView;
import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.h5.H5RoleWebManager;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.location.AddressReverser;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.carmate.common.map.util.CoordUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.galrotra.common.widget.BtsBlordNetErrorBar;
import com.didi.carmate.common.widget.BtsForkView;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.home.R;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.main.blord.model.ActionItem;
import com.didi.theonebts.business.main.blord.view.BtsHomeActionsView;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomePubAreaModel;

import java.util.HashMap;
import java.util.Map;

public class HeaderViewHolder extends BaseCardViewHolder implements View.OnClickListener,
        BtsHomeActionsView.ActionListener {

    private ImageView topBgView;
    private BtsBlordNetErrorBar netErrorBar;
    private IMMessageEnterView imEnterView;

    private TextView psgTabText;
    private TextView drvTabText;
    private View psgTabIndicator;
    private View drvTabIndicator;

    private RelativeLayout guessFloatLayout;
    private TextView guessText;
    private RelativeLayout guessForkContainer;

    private ViewGroup pubContainer;
    private ViewGroup pubAreaContainer;
    private View dividerLine;
    private TextView startAddressView;
    private TextView endAddressView;
    private BtsHomeActionsView actionsView;

    /**
     * Only shown when isValidAddress accepts it; filled by adaptStartAddress or setStartAddress.
     */
    private Address startAddress;
    private String guessContent;
    private Address guessAddress;
    /**
     * Set by markPending, read by the next bindData as the register card's show flag, and cleared
     * once the reverse lookup in updateRegisterCard answers.
     */
    private boolean addressPending;
    /**
     * True while the native publish area is detached for the web register card; it forces
     * guessLocation[3] to 0.
     */
    private boolean pubAreaRemoved;

    private static final int TAB_PASSENGER = 1;
    private static final int TAB_DRIVER = 2;

    private int tabType = TAB_PASSENGER;
    /**
     * Set only in setStartAddress; isSourceFixed reports whether it is 3.
     */
    private int addressSource;
    private int routeType = 1;  // 2 when an action has routes, else 1

    private BtsHomePubAreaModel pubAreaModel;

    /**
     * Static, so one dismissal's expiry applies to every header instance in the process; starting
     * at 0 means a guess counts as expired until the first dismissal.
     */
    private static long guessExpireTime = 0;
    private boolean guessDismissed = false;
    /**
     * Holds left, top, routeType and a show flag. The same array is sent with every event 3, so a
     * listener that keeps it sees later writes.
     */
    private int[] guessLocation = new int[4];

    private H5RoleWebManager addressCardHelper;
    private String registerUrl;

    public HeaderViewHolder(ViewGroup parent, int tab) {
        super(parent, R.layout.bts_blord_home_head_card_layout);
        tabType = tab;
        addressCardHelper = new H5RoleWebManager();
        topBgView = (ImageView) itemView.findViewById(R.id.bts_blord_home_top_bg);
        netErrorBar = (BtsBlordNetErrorBar) itemView.findViewById(R.id.bts_blord_home_top_tip);
        netErrorBar.setListener(new BtsBlordNetErrorBar.RetryListener() {
            @Override
            public void onRetry() {
                if (cardListener != null) {
                    // A retry is raised as event 5 with no payload.
                    cardListener.onEvent(5, null);
                }
            }
        });
        imEnterView = (IMMessageEnterView) itemView.findViewById(R.id.bts_blord_home_im);
        imEnterView.setContentDescription(ResourceStrings.getString(
                R.string.content_description_msg_center));
        imEnterView.setIMEnterViewCallBack(new IMMessageEnterView.IMEnterViewCallBack() {
            @Override
            public boolean isUserHasLogin() {
                // Tracked on every login check, before the check runs.
                OmegaTracker.createEventBuilder("beat_p_home_im_ck").report();

                if (LoginFacade.isLoginNow()) {
                    return true;
                }
                // Not logged in: opens login and returns false so the message entry goes no
                // further.
                LoginUtils.goToLogin(context);
                return false;
            }
        });
        psgTabText = (TextView) itemView.findViewById(R.id.bts_blord_home_tab_psg_txt);
        drvTabText = (TextView) itemView.findViewById(R.id.bts_blord_home_tab_drv_txt);
        psgTabIndicator = itemView.findViewById(R.id.bts_blord_home_tab_psg_ind);
        drvTabIndicator = itemView.findViewById(R.id.bts_blord_home_tab_drv_ind);
        psgTabText.setOnClickListener(this);
        drvTabText.setOnClickListener(this);

        guessFloatLayout = (RelativeLayout) cardView.findViewById(R.id.bts_guess_float_layout);
        guessText = (TextView) cardView.findViewById(R.id.bts_home_guess_tv);
        BtsForkView forkView = (BtsForkView) cardView.findViewById(R.id.guess_forkview);
        guessForkContainer = (RelativeLayout) cardView.findViewById(R.id.guess_forkview_container);

        // The fork gets the white color only when a current activity exists; otherwise it keeps
        // the layout's color.
        if (BtsActivityCallback.getCurrentActivity() != null) {
            forkView.setViewColor(BtsActivityCallback.getCurrentActivity().getResources().getColor(R.color.white));
        }


        pubContainer = (ViewGroup) itemView.findViewById(R.id.bts_blord_home_pub);
        pubAreaContainer = (ViewGroup) itemView.findViewById(R.id.bts_blord_home_pub_area);
        dividerLine = itemView.findViewById(R.id.bts_divider_line_2);
        startAddressView = (TextView) itemView.findViewById(R.id.btn_blord_publish_start_address_view);
        endAddressView = (TextView) itemView.findViewById(R.id.btn_blord_publish_end_address_view);
        startAddressView.setOnClickListener(this);
        endAddressView.setOnClickListener(this);
        actionsView = (BtsHomeActionsView) itemView.findViewById(R.id.bts_blord_home_action_list);

        // callBack false only paints the tab views: no event 1 is sent and tabType stays as passed
        // to the constructor.
        switchTab(tabType, false);
    }

    @Override
    protected void bindData(BtsBaseItemModel model) {
        // Expects a BtsHomePubAreaModel; another model type fails this cast.
        BtsHomePubAreaModel pubModel = (BtsHomePubAreaModel) model;
        pubAreaModel = pubModel;

        // Only hides the guess card when login has expired; it never turns it back on here.
        if (LoginUtils.isLoginExpired()) {
            guessFloatLayout.setVisibility(View.GONE);
        }

        if (pubModel.topBgImg != null) {
            if (!TextUtils.isEmpty(pubModel.topBgImg.color)) {
                // The color must be a string Color.parseColor accepts, such as "#RRGGBB", or it
                // throws.
                topBgView.setBackgroundColor(Color.parseColor(pubModel.topBgImg.color));
            }
            if (!TextUtils.isEmpty(pubModel.topBgImg.image)) {
                ImageLoaderFactory.getLoader(context).load(pubModel.topBgImg.image, new ImageLoadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Drops the top 310 pixel rows: a 1080x900 bitmap becomes 1080x590
                        // starting at row 310. The source must be taller than 310 pixels for
                        // createBitmap to succeed.
                        Bitmap newBmp = Bitmap.createBitmap((bitmap),
                                0,
                                310,
                                bitmap.getWidth(),
                                bitmap.getHeight() - 310);

                        topBgView.setImageBitmap(newBmp);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }

        // Reads addressPending before the asynchronous lookup can clear it.
        updateRegisterCard(addressPending);
        actionsView.setData(pubModel.actionList);
        actionsView.setActionListener(this);

        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) pubContainer.getLayoutParams();
        int marginDp;

        // With no actions, the list and divider are hidden and the publish container gets an 11dp
        // bottom margin; otherwise it gets a negative 1dp margin. These visibilities override what
        // switchTab last set until the next tab switch.
        if (pubModel.actionList == null || pubModel.actionList.size() == 0) {
            actionsView.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            marginDp = 11;
        } else {
            actionsView.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            marginDp = -1;
        }

        layoutParams.bottomMargin = ViewUtils2.dp2px(cardView.getContext(), marginDp);
        pubContainer.setLayoutParams(layoutParams);

        // The start address is resolved before the action layout is measured for the guess card.
        adaptStartAddress();
        updateActionLayout();

        // pageShown makes the page exposure event fire once per holder, not on every bind.
        if (!pageShown) {
            OmegaTracker.createEventBuilder("beat_p_home_page_sw").add("user_tab", 0).report();
            pageShown = true;
        }
    }

    public Address getStartAddress() {
        return startAddress;
    }

    public void refreshMessageEntry() {
        if (imEnterView != null) {
            imEnterView.refresh();
        }
    }

    public void markPending() {
        addressPending = true;
    }

    public void hideNetErrorBar() {
        if (netErrorBar != null) {
            netErrorBar.hide();
        }
    }

    public void showNetErrorBar() {
        if (netErrorBar != null) {
            netErrorBar.showError();
        }
    }

    @Override
    protected int[] getCornerDrawables() {
        return null;
    }

    private void updateRegisterCard(boolean show) {
        // On the driver tab with a register URL, the native publish area is detached and a web
        // register card is shown in pubContainer after a reverse lookup. The success and failure
        // callbacks both show it, the failure one with a null address, and both clear
        // addressPending. Without a URL, the area is reattached if needed and the web card is
        // hidden.
        registerUrl = getRegisterUrl();

        if (!TextUtils.isEmpty(registerUrl)) {
            pubContainer.removeView(pubAreaContainer);
            AddressReverser.reverse(context, "", new FetchCallback() {
                @Override
                public void onSuccess(Object result) {
                    onResolved((Address) result);
                }

                public void onResolved(Address result) {
                    HeaderViewHolder.this.addressCardHelper.buildAddressQuery(result);
                    HeaderViewHolder.this.addressCardHelper.show(
                            HeaderViewHolder.this.activity,
                            HeaderViewHolder.this.pubContainer,
                            HeaderViewHolder.this.registerUrl,
                            220,
                            show
                    );
                    HeaderViewHolder.this.addressPending = false;
                }

                @Override
                public void onFail(int error) {
                    HeaderViewHolder.this.addressCardHelper.buildAddressQuery((Address) null);
                    HeaderViewHolder.this.addressCardHelper.show(
                            HeaderViewHolder.this.activity,
                            HeaderViewHolder.this.pubContainer,
                            HeaderViewHolder.this.registerUrl,
                            220,
                            show
                    );
                    HeaderViewHolder.this.addressPending = false;
                }
            });
            // Set at once, before the asynchronous callback has shown the web card.
            pubAreaRemoved = true;
        } else {
            // The getParent check stops the area being added twice; addView throws if the view
            // already has a parent.
            if (pubAreaContainer.getParent() == null) {
                pubContainer.addView(pubAreaContainer);
            }

            addressCardHelper.hide(activity);
            pubAreaRemoved = false;
        }
    }

    private String getRegisterUrl() {
        // Only the driver tab can have a register URL; the passenger tab always gets null.
        if (tabType != TAB_DRIVER) {
            return null;
        }
        if (pubAreaModel != null
                && pubAreaModel.userInfo != null
                && !TextUtils.isEmpty(pubAreaModel.userInfo.registerUrl)) {
            return pubAreaModel.userInfo.registerUrl;
        }
        return null;
    }

    public boolean isSourceFixed() {
        return addressSource == 3;
    }

    private void showStartAddress() {
        // An invalid address leaves the previous text on screen.
        if (isValidAddress(startAddress)) {
            String addressName = startAddress.getDisplayName();

            startAddressView.setText(addressName);
        }
    }

    private void updateActionLayout() {
        // Without a listener nothing is reported, and routeType is not recomputed.
        if (cardListener == null) {
            return;
        }

        if (pubAreaModel.actionList != null) {
            // routeType becomes 2 at the first action with routes and stops there, otherwise 1.
            // Route counts [0, 3, 0] give 1 and then 2 before the break. An empty or null list
            // leaves the earlier value.
            for (ActionItem item : pubAreaModel.actionList) {
                if (item.routeCount > 0) {
                    routeType = 2;
                    break;
                } else {
                    routeType = 1;
                }
            }
        }

        final View titleView = actionsView.findViewById(R.id.bts_blord_home_action_com_title);
        if (titleView != null) {
            ViewTreeObserver vto = titleView.getViewTreeObserver();

            // The layout listener is only registered on API 16 and up, so on older versions no
            // event 3 is sent while a title view exists.
            if (Build.VERSION.SDK_INT >= 16) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= 16) {
                            try {
                                // The listener removes itself on its first layout pass, so each
                                // registration sends event 3 once. The catch falls back to the
                                // older method name.
                                titleView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            } catch (NoSuchMethodError ex) {
                                titleView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                        }

                        Rect rect = new Rect();

                        // view 和 window 有重叠的部分会返回true ;如果 view 没有和 window一点
                        // 重叠, 会返回false
                        titleView.getGlobalVisibleRect(rect);

                        // Shifts the reported point 2dp right and 3dp down from the title's
                        // on-screen corner: at density 3, a left of 30px becomes 36px.
                        guessLocation[0] = rect.left + ViewUtils2.dp2px(context, 2.0F);
                        guessLocation[1] = rect.top + ViewUtils2.dp2px(context, 3.0F);
                        guessLocation[2] = routeType;

                        // The flag is 1 only when the title is visible, the driver tab is active
                        // and the native publish area is attached.
                        if (titleView.getVisibility() == View.VISIBLE
                                && tabType == TAB_DRIVER && !pubAreaRemoved) {
                            guessLocation[3] = 1;
                        } else {
                            guessLocation[3] = 0;
                        }
                        cardListener.onEvent(3, guessLocation);
                    }
                });
            }
        } else {
            // Without a title view only the flag is reset; the position slots keep their earlier
            // values.
            guessLocation[3] = 0;
            cardListener.onEvent(3, guessLocation);
        }
    }

    private void switchTab(int type, boolean callBack) {
        // The selected tab gets the first color and the other tab the second.
        psgTabText.setTextColor(Color.parseColor(type == TAB_PASSENGER ? "#3A82FF" : "#C3C4CD"));
        drvTabText.setTextColor(Color.parseColor(type == TAB_DRIVER ? "#3A82FF" : "#C3C4CD"));

        psgTabIndicator.setVisibility(type == TAB_PASSENGER ? View.VISIBLE : View.INVISIBLE);
        drvTabIndicator.setVisibility(type == TAB_DRIVER ? View.VISIBLE : View.INVISIBLE);

        actionsView.setVisibility(type == TAB_PASSENGER ? View.GONE : View.VISIBLE);
        dividerLine.setVisibility(type == TAB_PASSENGER ? View.GONE : View.VISIBLE);
        endAddressView.setHint(ResourceStrings.getString(
                type == TAB_PASSENGER ? R.string.bts_blord_home_pub_start_psg_hint :
                        R.string.bts_blord_home_pub_start_drv_hint));

        // tabType is updated and event 1 sent only for user switches with a listener present. With
        // no listener the views change but tabType does not.
        if (cardListener != null && callBack) {
            tabType = type;
            cardListener.onEvent(1, type);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // 切换乘客模式
        if (id == R.id.bts_blord_home_tab_psg_txt) {
            switchTab(TAB_PASSENGER, true);
        }

        // 切换车主模式
        else if (id == R.id.bts_blord_home_tab_drv_txt) {
            switchTab(TAB_DRIVER, true);
        }

        // 选择起点
        else if (id == R.id.btn_blord_publish_start_address_view) {
            openAddressPicker(true, false, startAddress, false);
        }

        // 选择终点
        else if (id == R.id.btn_blord_publish_end_address_view) {
             // For the end field the address argument is not used; the request goes out through
             // event 2.
             openAddressPicker(false, false, startAddress, false);
        }
    }

    @Override
    public void onActionClick(int routeCount, String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            // A cross-city scheme opens the destination request flagged as cross-city and skips
            // the tap tracking; any other scheme is opened as a URL. Empty schemes do nothing.
            if (scheme.contains("publish_cross_city")) {
                openAddressPicker(false, true, startAddress, true);
            } else {
                DispatchRouter.getInstance().openUrl(context, scheme);
            }
        }
    }

    private void openAddressPicker(boolean isStart, boolean isCrossCity, Address address, boolean isHistoryAction) {
        // Tap events are tracked only for direct field taps, not for action-list calls.
        if (!isHistoryAction) {
            OmegaTracker.createEventBuilder(isStart ? "beat_*_home_trip_from_ck" :
                    "beat_p_home_trip_to_ck")
                    .add("from_sw", 1)
                    .add("from_source", 1)
                    .report();

            OmegaTracker.createEventBuilder(isStart ? "beat_*_nova_tmp_from_ck" : "beat_*_nova_tmp_to_ck").report();
        }

        // Login is checked first: a logged-out user is sent to login and no picker or event
        // follows.
        if (!LoginFacade.isLoginNow()) {
            LoginUtils.goToLogin(context);

        } else if (isStart) {
            // The start field opens the suggestion picker with request code 1, seeded with the
            // current start address.
            new BtsSugLauncher()
                    .setActivity(activity)
                    .setCrossCity(false)
                    .setAddressType(1)
                    .setAddress(address)
                    .setUseSugActivity(true)
                    .setFallbackToLocation(false)
                    .setRequestCode(1)
                    .launch();

        } else if (cardListener != null) {
            // The destination request carries an "address" key with a null value plus the
            // cross-city flag.
            Map<String, Object> data = new HashMap<>(2);
            data.put("address", null);
            data.put("isCrossCity", isCrossCity);
            cardListener.onEvent(2, data);
        }
    }

    private void resetGuessTimer() {
        // The config value is in seconds and is turned into a millisecond deadline: the default
        // 72000 gives now plus 72,000,000 ms, which is 20 hours.
        guessExpireTime = BtsDynamicConfig.getInstance().getValue("bts_home_guess_info_config",
                "guess_info_show_period", 72000)
                .intValue() * 1000 + System.currentTimeMillis();
    }

    private boolean isGuessExpired() {
        // With the static deadline still at 0, this is true until some instance dismisses a guess.
        return System.currentTimeMillis() > guessExpireTime;
    }

    private void showGuessCard() {
        // Hidden when the text is empty, the start address is not ready, the guess is invalid, or
        // the two addresses' city ids differ. For example, a guess in city 2 with a start in city
        // 1 stays hidden.
        if (TextUtils.isEmpty(guessContent) || !isStartAddressReady() || !isValidAddress(guessAddress)
                || guessAddress.getCityId() != startAddress.getCityId()) {
            guessFloatLayout.setVisibility(View.GONE);
            return;
        }

        this.guessText.setText(guessContent);
        // The text is always updated, but the card becomes visible only if shouldShowGuess allows
        // it.
        showGuessIfNeeded();

        guessFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guessAddress is read here before clearGuessInfo nulls it, so this order is
                // required.
                onGuessSelected(guessAddress, true);
                clearGuessInfo();

                dismissGuess();

                Map<String, Object> param = new HashMap<>();
                param.put("tab_op", 1);
                OmegaTracker.forwardEvent("beat_p_home_to_pop_ck", param);
            }
        });

        guessForkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearGuessInfo();
                dismissGuess();

                Map<String, Object> param = new HashMap<>();
                param.put("tab_op", 1);
                OmegaTracker.forwardEvent("beat_p_home_to_popclose_ck", param);
            }
        });
        // The exposure event is sent whenever the checks pass, even if the card stays hidden.
        Map<String, Object> param = new HashMap<>();
        param.put("tab_op", 1);
        param.put("pop_to_lng", guessAddress.getLng());
        param.put("pop_to_lat", guessAddress.getLat());
        OmegaTracker.forwardEvent("beat_p_home_to_pop_sw", param);
    }

    private void onGuessSelected(Address address, boolean guessed) {
        // Invalid addresses are ignored and leave the card as it was.
        if (!isValidAddress(address)) {
            return;
        }

        this.guessFloatLayout.setVisibility(View.GONE);

        // A guessed address is sent as a non-cross-city destination request through event 2.
        if (guessed && cardListener != null) {
            Map<String, Object> data = new HashMap<>(2);
            data.put("address", address);
            data.put("isCrossCity", false);
            cardListener.onEvent(2, data);
        }
    }

    public void setGuessInfo(Address address, String content) {
        this.guessAddress = address;
        this.guessContent = content;
        // Re-evaluates the card at once with the new address and text.
        showGuessCard();
    }

    private void clearGuessInfo() {
        this.guessAddress = null;
        this.guessContent = null;
    }

    private void dismissGuess() {
        // The dismissed flag belongs to this instance, while the timer it resets is shared.
        guessDismissed = true;
        guessFloatLayout.setVisibility(View.GONE);

        resetGuessTimer();
    }

    private boolean shouldShowGuess() {
        // Shown if this holder never dismissed a guess or the shared deadline has passed. After a
        // dismissal the card stays hidden for the configured period and then shows again, even
        // though guessDismissed stays true.
        return isGuessExpired() || !guessDismissed;
    }

    private void showGuessIfNeeded() {
        if (shouldShowGuess()) {
            guessFloatLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isStartAddressReady() {
        // Needs both visible text in the start field and a valid stored address.
        return !TextUtils.isEmpty(startAddressView.getText()) && isValidAddress(startAddress);
    }

    private void adaptStartAddress() {
        // Prefers the global start address. Otherwise it reverse-geocodes the current location;
        // with no location nothing changes.
        Address address = Address.getStartAddress();
        LogUtils2.debug("adaptStartAddress:" + address);

        if (!isValidAddress(address)) {
            DIDILocation location = LocationHelper.getLocation();

            if (location != null) {
                new AddressReverser(AppServiceProvider.getAppContext())
                        .setLocation(location)
                        .setRecommend(true)
                        .setModule("HomeAbsPubVHolder")
                        .reverse(new AddressReverser.Callback() {
                            @Override
                            public void onResult(@Nullable Address address) {
                                // The result may be null. It still replaces startAddress, and
                                // showStartAddress then leaves the displayed text as it was.
                                startAddress = address;
                                showStartAddress();
                            }
                        });
            }
        } else {
            startAddress = address;
            showStartAddress();
        }
    }

    public void setStartAddress(Address address, int source) {
        // Ignores invalid addresses and ones CoordUtils treats as the same, so repeated pushes do
        // not rewrite the global start.
        if (!isValidAddress(address) || CoordUtils.isSameAddress(startAddress, address)) {
            return;
        }
        startAddress = address;
        addressSource = source;
        showStartAddress();

        // 更新全局起点
        OrderStore store = FrameworkServiceCache.loadImpl(OrderStore.class);
        // The OrderStore is loaded on each call, after the new address is shown.
        store.setFromAddress(address.toSdkAddress());
    }

    // 以下为HomeFeedAdapter调用的名字

    /** 同setStartAddress */
    public void setAddress(Address address, int source) {
        setStartAddress(address, source);
    }

    /** 猜测的目的地及文案，同setGuessInfo */
    public void setAddressText(Address address, String addressText) {
        setGuessInfo(address, addressText);
    }

    /** 同getStartAddress */
    public Address getAddress() {
        return getStartAddress();
    }

    /** 页面回到前台：重新读取全局起点，刷新消息入口 */
    public void reset() {
        adaptStartAddress();
        refreshMessageEntry();
    }

    /** 开始加载：收起网络错误条 */
    public void stop() {
        hideNetErrorBar();
    }

    /** 数据已展示：起点未就绪时重新读取 */
    public void start() {
        if (!isStartAddressReady()) {
            adaptStartAddress();
        }
    }

    /** 加载结束：刷新消息入口 */
    public void refresh() {
        refreshMessageEntry();
    }

    /** 起点已展示且有效 */
    public boolean isEnabled() {
        return isStartAddressReady();
    }

    private boolean isValidAddress(Address address) {
        // A zero latitude or longitude counts as invalid: (0, 116.4) is rejected.
        return address != null && address.getLat() != 0 && address.getLng() != 0;
    }
}
