/*
 * Binds a ListState to an auto-match card: a switch row that opens or closes automatic matching
 * and, when matching is open with canOpen 3, an add-station area for choosing up and down
 * stations. bindView finds the views, binds the state and starts the scan animation. The state's
 * upIndex (1 loading, 2 recommendations, 3 reload, 4 added) and its isAdded flag decide which of
 * the button, loading, recommendation and completed sections is visible. Clicks go through one
 * SafeClickListener to the listener, which is cast to RouteListViewCallback for geo picking,
 * confirmation and list offsets. Selections are written back into the ListState, so a later bind
 * restores them.
 */
package com.didi.theonebts.business.list.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrotra.foundation.components.list.OriginHolder;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.widget.BtsAutonomousTextView;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.carmate.common.widget.GuideTooltip;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.widget.ui.BtsDotLoadingView;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.theonebts.business.list.api.BtsOrderListRouteInfo;
import com.didi.theonebts.business.list.item.ListState;
import com.didi.theonebts.business.list.model.BtsAutoMatchInfoEntity;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsRecommendStationResult;
import com.didi.theonebts.business.list.model.BtsStationGeoModel;
import com.didi.theonebts.business.list.model.BtsStationPoint;
import com.didi.theonebts.business.list.view.BtsAutoMatchAreaView;
import com.didi.theonebts.business.list.widget.BtsLightGridWidget;
import com.didi.theonebts.business.list.widget.BtsScanAnimWidget;
import com.didi.theonebts.business.list.widget.BtsStationLimitTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder typed to AutoMatchListener, but the station paths cast getListener() to
 * RouteListViewCallback, so a listener used for those paths must implement both interfaces or the
 * cast throws ClassCastException.
 */
public class AutoMatchStationModel extends OriginHolder<ListState, BtsAutoMatchAreaView.AutoMatchListener> {
    private TextView downStationDescView;
    private TextView recommendDownView;
    private BtsLightGridWidget downStationGrid;
    private BtsAutonomousTextView downStationEdit;
    private TextView confirmView;
    private TextView cancelView;
    private View upCrossIcon;
    private View downCrossIcon;
    private FrameLayout loadingContainer;
    private BtsDotLoadingView dotLoadingView;
    private TextView reloadView;
    private ConstraintLayout completeLayout;
    private BtsStationLimitTextView addedUpView;
    private BtsStationLimitTextView addedDownView;
    private BtsLightGridWidget.LightGridAdapter upAdapter;
    private BtsLightGridWidget.LightGridAdapter downAdapter;
    ImageView flashImage;
    BtsFlowLayout detailTagsLayout;
    GuideTooltip guideTooltip;
    /**
     * Natural height of addStationLayout, measured in findViews; it is the target height when the
     * loading container expands and the height restored when upIndex 2 shows the panel.
     */
    private int collapsedHeight;
    /**
     * Computed in showAddStation and handed to onListOffsetChanged when the loading expansion
     * ends.
     */
    private int listOffset;
    /**
     * Assigned in bindState; almost every method dereferences it, so they must run only after
     * bindView.
     */
    private ListState state;
    private View addStationRootView;
    private BtsScanAnimWidget scanAnimWidget;
    private ConstraintLayout switchLayout;
    private TextView richTitleView;
    private ImageView switchImage;
    private TextView switchTextView;
    private LinearLayout addStationButton;
    private TextView addStationLinkView;
    private ConstraintLayout addStationLayout;
    private TextView addUpView;
    private TextView addUpDescView;
    private TextView recommendUpView;
    private BtsLightGridWidget upStationGrid;
    private BtsAutonomousTextView upStationEdit;
    private TextView addDownView;
    /**
     * Set only by a tap on the switch image; the next bindAutoMatchInfo reads it to store the
     * auto-match preference flag and then clears it.
     */
    boolean switchClicked = false;
    /**
     * Replaced in findViews by a clone of addStationLayout's constraints; placeholder views added
     * later get their constraints through this set.
     */
    private ConstraintSet constraintSet = new ConstraintSet();
    /**
     * Dispatches every tappable view in the card by id; when no listener is attached, taps do
     * nothing.
     */
    private SafeClickListener safeClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            if (getListener() != null) {
                int id = view.getId();
                if (R.id.linear_add_station == id) {
                    showAddStation();
                    newTrackEvent("beat_d_nova_add_station_ck").report();
                } else if (R.id.bts_up_station_edit == id) {
                    editStation(true);
                } else if (R.id.bts_down_station_edit == id) {
                    editStation(false);
                } else if (R.id.txt_add_station_cancel == id) {
                    cancelAddStation();
                } else if (R.id.txt_add_station_confirm == id) {
                    confirmAddStation();
                } else if (R.id.bts_up_station_cross_icon == id) {
                    clearStation(true);
                } else if (R.id.bts_down_station_cross_icon == id) {
                    clearStation(false);
                } else if (R.id.txt_reload == id) {
                    // The reload text only restarts loading while the state is 3 (reload); in any
                    // other state a tap on it is ignored.
                    if (state.getUpIndex() == 3) {
                        showAddStation();
                    }
                } else if (R.id.img_auto_match_switch == id) {
                    // bindAutoMatchInfo selects the image only when hasOpen is 1 with canOpen 3,
                    // so an unselected image asks to open and a selected one asks to close.
                    if (!switchImage.isSelected()) {
                        getListener().openAutoMatch(true);
                    } else {
                        getListener().closeAutoMatch(true);
                    }
                    switchClicked = true;
                } else if (R.id.txt_auto_match_switch == id) {
                    // A tap on the text button does not set switchClicked, so it never causes the
                    // preference flag to be written. Nothing happens when the state has no
                    // auto-match info.
                    BtsAutoMatchInfoEntity autoMatchInfoEntity = state.getAutoMatchInfo();
                    if (autoMatchInfoEntity != null) {
                        if (autoMatchInfoEntity.hasOpen == 0) {
                            getListener().openAutoMatch(true);
                        } else if (autoMatchInfoEntity.hasOpen == 1) {
                            getListener().closeAutoMatch(true);
                        } else {
                            getListener().openAutoMatch(true);
                        }
                    }
                }
            }
        }
    };
    /**
     * Shared by both edits. It uses the grey colour only when both are empty, which matches
     * confirmAddStation treating two empty edits as a cancel.
     */
    BtsAutonomousTextView.TextChangeListener textChangeListener = new BtsAutonomousTextView.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence text, int viewId) {
            if (TextUtils.isEmpty(upStationEdit.getText()) && TextUtils.isEmpty(downStationEdit.getText())) {
                confirmView.setTextColor(getContext().getResources().getColor(R.color.bts_cm_999999));
            } else {
                confirmView.setTextColor(getContext().getResources().getColor(R.color.bts_cm_fc9153));
            }
        }
    };
    /**
     * A grid tap highlights the station and stores the index in the state, then reports the tapped
     * position as the recommend index.
     */
    private BtsLightGridWidget.OnItemClickListener upItemClickListener = new BtsLightGridWidget.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            selectIndex(position, true);
            trackStation("beat_d_nova_geton_recommend_ck", true, position);
        }
    };
    private BtsLightGridWidget.OnItemClickListener downItemClickListener = new BtsLightGridWidget.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            selectIndex(position, false);
            trackStation("beat_d_nova_geton_recommend_ck", false, position);
        }
    };

    public AutoMatchStationModel(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    /**
     * Every event carries the page source and route id read from state, so tracking requires a
     * bound state.
     */
    private OmegaTracker.Builder newTrackEvent(String eventId) {
        return OmegaTracker.newEvent(eventId).add("from", state.getPageSource()).add("route_id", state.getRouteId());
    }

    /**
     * The recommend key is added only for an index of 0 or more, and editStation passes -1 to
     * leave it out. For example, tapping the third down recommendation reports recommend=2, op=2,
     * with is_text taken from the down edit after selection.
     */
    private void trackStation(String eventId, boolean up, int recommendIndex) {
        TextView editView = up ? upStationEdit : downStationEdit;
        OmegaTracker.Builder builder = newTrackEvent(eventId);
        if (recommendIndex >= 0) {
            builder.add("recommend", recommendIndex);
        }
        builder.add("is_text", TextUtils.isEmpty(editView.getText()) ? 0 : 1)
                .add("op", up ? 1 : 2).report();
    }

    /**
     * on_text and off_text report whether the up and down edits are non-empty at the moment of the
     * call.
     */
    private void trackTextSwitch(String eventId) {
        newTrackEvent(eventId).add("on_text", TextUtils.isEmpty(upStationEdit.getText()) ? 0 : 1)
                .add("off_text", TextUtils.isEmpty(downStationEdit.getText()) ? 0 : 1).report();
    }

    /**
     * Reports the tap without a recommend index, then asks the callback to open geo picking for
     * that side. The model is built from state; selectStation is the public way a picked point is
     * written back.
     */
    private void editStation(boolean up) {
        trackStation("beat_d_nova_geton_text_ck", up, -1);
        if (getListener() != null) {
            ((RouteListViewCallback) getListener()).onStationGeoSelected(state.getRouteKey(), state.buildStationGeoModel(up));
        }
    }

    /**
     * The grids and edits are cleared first and the panel collapses over 400 ms to height 0.
     * state.reset runs last, after the tracking event has read the route id and page source from
     * state.
     */
    private void cancelAddStation() {
        resetStations();
        animateCollapse(400, 0);
        trackTextSwitch("beat_d_nova_tmp_auto_cancle_ck");
        state.reset();
    }

    /**
     * The event is reported before the listener check, so it is sent even when nothing else
     * happens.
     */
    private void confirmAddStation() {
        trackTextSwitch("beat_d_nova_tmp_auto_sure_ck");
        if (getListener() != null) {
            if (TextUtils.isEmpty(upStationEdit.getText()) && TextUtils.isEmpty(downStationEdit.getText())) {
                // none station selected, the same as cancel
                cancelAddStation();
            } else {
                ((RouteListViewCallback) getListener()).onConfirmStations(state.getRouteId(), state.getUpStationParams(), state.getDownStationParams());
            }
        }
    }

    /**
     * Moves the state to loading (1), shows the loading container with dots and tells the callback
     * that adding started. The offset is the bottom of the scan widget inside the row: for
     * example, root top 100 plus scan top 20 plus scan height 60 gives 180.
     */
    private void showAddStation() {
        if (getListener() != null) {
            state.setUpIndex(1);
            switchAddStationState(1);
            if (state != null) {
                ((RouteListViewCallback) getListener()).onAddStationStarted(state.getRouteId());
            }
            listOffset = addStationRootView.getTop() + scanAnimWidget.getTop() + scanAnimWidget.getHeight();
            // Grows the loading container to the panel's measured height over 400 ms; the offset
            // is reported when it finishes.
            animateLoading(400, collapsedHeight);
        }
    }

    @Override
    public void bindView(@Nullable ListState data, View dynamicContainer) {
        // Order matters: bindState uses the views found here, and startScan checks the upIndex of
        // the state bound just before.
        findViews();
        bindState(data);
        startScan();
    }

    /**
     * Runs on every bind, so the views are looked up again, the adapters are recreated,
     * collapsedHeight is re-measured and all listeners are re-attached each time.
     */
    private void findViews() {
        addStationRootView = itemView.findViewById(R.id.auto_match_add_station_root_view);
        scanAnimWidget = (BtsScanAnimWidget) itemView.findViewById(R.id.scan_anim_widget);
        switchLayout = (ConstraintLayout) itemView.findViewById(R.id.constraint_switch);
        flashImage = (ImageView) itemView.findViewById(R.id.auto_match_flash_img);
        richTitleView = (TextView) itemView.findViewById(R.id.automatch_rich_title);
        detailTagsLayout = (BtsFlowLayout) itemView.findViewById(R.id.detail_info_ll);
        switchImage = (ImageView) itemView.findViewById(R.id.img_auto_match_switch);
        switchTextView = (TextView) itemView.findViewById(R.id.txt_auto_match_switch);
        addStationButton = (LinearLayout) itemView.findViewById(R.id.linear_add_station);
        addStationLinkView = (TextView) itemView.findViewById(R.id.txt_add_station);
        addStationLayout = (ConstraintLayout) itemView.findViewById(R.id.constraint_add_station);
        constraintSet = new ConstraintSet();
        // Cloning captures the layout's existing constraints, so the later applyTo calls in the
        // placeholder methods add the new view without dropping the others.
        constraintSet.clone(addStationLayout);
        addUpView = (TextView) itemView.findViewById(R.id.txt_add_up_station);
        addUpDescView = (TextView) itemView.findViewById(R.id.txt_add_up_station_desc);
        recommendUpView = (TextView) itemView.findViewById(R.id.txt_recommend_up_station);
        upStationGrid = (BtsLightGridWidget) itemView.findViewById(R.id.num_divide_linear_up);
        addDownView = (TextView) itemView.findViewById(R.id.txt_add_down_station);
        downStationDescView = (TextView) itemView.findViewById(R.id.txt_add_down_station_desc);
        recommendDownView = (TextView) itemView.findViewById(R.id.txt_recommend_down_station);
        downStationGrid = (BtsLightGridWidget) itemView.findViewById(R.id.num_divide_linear_down);
        upStationEdit = (BtsAutonomousTextView) itemView.findViewById(R.id.bts_up_station_edit);
        downStationEdit = (BtsAutonomousTextView) itemView.findViewById(R.id.bts_down_station_edit);
        confirmView = (TextView) itemView.findViewById(R.id.txt_add_station_confirm);
        cancelView = (TextView) itemView.findViewById(R.id.txt_add_station_cancel);
        upCrossIcon = itemView.findViewById(R.id.bts_up_station_cross_icon);
        downCrossIcon = itemView.findViewById(R.id.bts_down_station_cross_icon);

        // Renders each BtsStationPoint as a one-line selectable pill showing its name; items are
        // supplied by bindRecommend.
        upAdapter = new BtsLightGridWidget.LightGridAdapter<BtsStationPoint>(upStationGrid) {
            @Override protected View getView(int index) {
                TextView textView = createStationView();
                textView.setText(items.get(index).name);
                return textView;
            }

            @Override protected int getCount() {
                return items.size();
            }
        };
        upStationGrid.setLightGridAdapter(upAdapter);
        downAdapter = new BtsLightGridWidget.LightGridAdapter<BtsStationPoint>(downStationGrid) {
            @Override protected View getView(int index) {
                TextView textView = createStationView();
                textView.setText(items.get(index).name);
                return textView;
            }

            @Override protected int getCount() {
                return items.size();
            }
        };
        downStationGrid.setLightGridAdapter(downAdapter);

        loadingContainer = (FrameLayout) itemView.findViewById(R.id.container_loading_view);
        dotLoadingView = (BtsDotLoadingView) itemView.findViewById(R.id.dot_loading_view);
        reloadView = (TextView) itemView.findViewById(R.id.txt_reload);
        completeLayout = (ConstraintLayout) itemView.findViewById(R.id.constraint_add_complete);
        addedUpView = (BtsStationLimitTextView) itemView.findViewById(R.id.txt_added_up_station);
        addedDownView = (BtsStationLimitTextView) itemView.findViewById(R.id.txt_added_down_station);

        // An UNSPECIFIED spec lets the panel report its full natural height whatever its parent
        // allows; that value becomes collapsedHeight.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        addStationLayout.measure(spec, spec);
        collapsedHeight = addStationLayout.getMeasuredHeight();

        upStationEdit.setTextChangedListener(textChangeListener);
        downStationEdit.setTextChangedListener(textChangeListener);

        switchImage.setOnClickListener(safeClickListener);
        switchTextView.setOnClickListener(safeClickListener);
        addStationButton.setOnClickListener(safeClickListener);
        reloadView.setOnClickListener(safeClickListener);
        cancelView.setOnClickListener(safeClickListener);
        confirmView.setOnClickListener(safeClickListener);
        upStationEdit.setOnClickListener(safeClickListener);
        downStationEdit.setOnClickListener(safeClickListener);
        upCrossIcon.setOnClickListener(safeClickListener);
        downCrossIcon.setOnClickListener(safeClickListener);
    }

    /**
     * Does nothing when the state has no auto-match info. Otherwise it reloads every label from
     * resources, hides both cross icons and then picks a section from hasOpen, canOpen, isAdded
     * and upIndex.
     */
    private void bindState(ListState state) {
        this.state = state;
        int upIndex = this.state.getUpIndex();
        BtsAutoMatchInfoEntity autoMatchInfoEntity = this.state.getAutoMatchInfo();
        if (null != autoMatchInfoEntity) {
            addStationLinkView.setText(ResourceStrings.getString(R.string.bts_add_station_link));
            addUpView.setText(ResourceStrings.getString(R.string.bts_add_up_station));
            addUpDescView.setText(ResourceStrings.getString(R.string.bts_add_up_station_desc));
            recommendUpView.setText(ResourceStrings.getString(R.string.bts_recommend_station));
            addDownView.setText(ResourceStrings.getString(R.string.bts_add_down_station));
            downStationDescView.setText(ResourceStrings.getString(R.string.bts_add_down_station_desc));
            recommendDownView.setText(ResourceStrings.getString(R.string.bts_recommend_station));
            upStationEdit.setHint(ResourceStrings.getString(R.string.bts_edit_up_station_hint));
            downStationEdit.setHint(ResourceStrings.getString(R.string.bts_edit_down_station_hint));
            confirmView.setText(ResourceStrings.getString(R.string.bts_confirm_txt));
            cancelView.setText(ResourceStrings.getString(R.string.bts_cancel_txt));
            reloadView.setText(ResourceStrings.getString(R.string.bts_click_reload));

            upCrossIcon.setVisibility(View.GONE);
            downCrossIcon.setVisibility(View.GONE);

            bindAutoMatchInfo(autoMatchInfoEntity);

            // The add-station area appears only when matching is open (hasOpen 1) and canOpen is
            // 3; otherwise only the switch layout stays visible.
            if (autoMatchInfoEntity.hasOpen == 1 && autoMatchInfoEntity.canOpen == 3) {
                flashImage.setVisibility(View.GONE);
                scanAnimWidget.setVisibility(View.VISIBLE);
                // An added state, or upIndex 4, takes priority over the loading, recommendation
                // and reload states.
                if (this.state.isAdded() || upIndex == 4) {
                    // show the added stations
                    showOnly(completeLayout, addStationButton, loadingContainer, addStationLayout);
                    bindAddedStations(this.state.getStations());
                } else if (upIndex == 1 || upIndex == 2 || upIndex == 3) {
                    // loading or complete or reload
                    showOnly(addStationLayout, addStationButton, loadingContainer, completeLayout);
                    bindRecommend(this.state);
                } else {
                    // Any other upIndex, such as the value left after a reset, shows only the
                    // add-station button.
                    showOnly(addStationButton, loadingContainer, addStationLayout, completeLayout);
                }
            } else {
                showOnly(switchLayout, scanAnimWidget, completeLayout, addStationButton, loadingContainer, addStationLayout);
            }
        }
    }

    public void startScan() {
        scanAnimWidget.start();
        // The dots run only in the loading state; in other states only the scan animation is
        // started.
        if (state != null && state.getUpIndex() == 1) {
            dotLoadingView.start();
        }
    }

    public void stopScan() {
        scanAnimWidget.stop();
        if (state != null && state.getUpIndex() == 1) {
            dotLoadingView.stop();
        }
    }

    /**
     * State 2 stops the dots and restores the panel to collapsedHeight. The recommendations
     * themselves are filled in by bindState, whose upIndex 2 branch calls bindRecommend.
     */
    public void showComplete() {
        state.setUpIndex(2);
        switchAddStationState(2);
    }

    /**
     * State 3 swaps the dots for the reload text inside the loading container; tapping that text
     * calls showAddStation again.
     */
    public void showReload() {
        state.setUpIndex(3);
        switchAddStationState(3);
    }

    /**
     * Stops the loading animation.
     */
    public void stopLoading() {
        // Also moves the state to 4 without changing any view; bindState then shows the completed
        // section on the next bind.
        dotLoadingView.stop();
        state.setUpIndex(4);
    }

    public void updateScanImages() {
        // Replaces the scan widget's images with the bitmaps cached in state.
        scanAnimWidget.setImages(state.getBitmapCache());
    }

    public void dismissGuide() {
        if (guideTooltip != null && guideTooltip.isShowing()) {
            guideTooltip.dismiss();
        }
    }

    /**
     * Returns true only when this call shows the tooltip, and false when it is already showing.
     */
    public boolean showGuide(boolean switchNotAdd) {

        // The tooltip is built only when none exists, so the first call's switchNotAdd fixes its
        // text and anchor; the dismiss listener clears the field, and the next call builds a new
        // one.
        if (guideTooltip == null) {
            // switchNotAdd true anchors the add-station link guide at the link view with position
            // 2; false anchors the area guide at the switch image with position 3.
            guideTooltip = new GuideTooltip.Builder(getContext()).setText(ResourceStrings.getString(switchNotAdd ? R.string.bts_add_station_link_guide : R.string.bts_auto_match_area_guide))
                    .setGravity(2)
                    .setPosition(switchNotAdd ? 2 : 3)
                    .setOutsideTouchable(true)
                    .setFocusable(true)
                    .setOffset(15)
                    .setAnchorView(switchNotAdd ? addStationLinkView : switchImage)
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override public void onDismiss() {
                            guideTooltip = null;
                        }
                    })
                    .build();
        }

        if (!guideTooltip.isShowing()) {
            guideTooltip.show();
            return true;
        }

        return false;
    }

    /**
     * The point comes from outside the grid, so every grid highlight is cleared. The point is
     * stored in state and the edit is filled through the city name format, with city set to true.
     */
    public void selectStation(boolean up, @NonNull BtsStationPoint selectedStation) {
        BtsLightGridWidget gridWidget = up ? upStationGrid : downStationGrid;
        for (int i = 0; i < gridWidget.getChildCount(); i++) {
            View child = gridWidget.getChildAt(i);
            child.setSelected(false);
        }

        state.setSelectedStation(up, selectedStation);

        refreshStationText(up, true);
    }

    /**
     * Only reorders the arguments into selectIndex's (index, up) order.
     */
    public void selectStationByIndex(boolean up, int index) {

        selectIndex(index, up);
    }

    /**
     * The icon URL loads into flashImage with a default drawable; an empty URL hides it. After
     * that, canOpen 0 means the feature cannot be opened, and otherwise hasOpen picks closed (0),
     * open (1) or the timeout case.
     */
    public void bindAutoMatchInfo(BtsAutoMatchInfoEntity autoMatchInfoEntity) {
        if (!TextUtils.isEmpty(autoMatchInfoEntity.iconUrl)) {
            flashImage.setVisibility(View.VISIBLE);
            ImageLoaderFactory.getLoader(getContext()).load(autoMatchInfoEntity.iconUrl, flashImage, R.drawable.bts_flash_enable_blue);
        } else {
            flashImage.setVisibility(View.GONE);
        }
        // With canOpen 0 the open text button is shown but disabled, with a disabled background,
        // no tags and a 12 sp title.
        if (autoMatchInfoEntity.canOpen == 0) {
            showOnly(switchTextView, switchImage);
            detailTagsLayout.setVisibility(View.GONE);
            richTitleView.setTextSize(12);
            setRichOrText(richTitleView, autoMatchInfoEntity.richTitleOpen, autoMatchInfoEntity.title);
            switchTextView.setText(ResourceStrings.getString(R.string.bts_button_open));
            switchTextView.setEnabled(false);
            switchTextView.setTextColor(getColor(R.color.bts_cm_white));
            setBackgroundRes(switchTextView, R.drawable.bts_auto_match_button_selector_disable_1);
        } else {
            if (autoMatchInfoEntity.hasOpen == 0) {
                richTitleView.setTextSize(14);
                richTitleView.setTextColor(getColor(R.color.bts_cm_666666));
                setRichOrText(richTitleView, autoMatchInfoEntity.richTitleClose, autoMatchInfoEntity.title);
                // canOpen 3 uses the image switch and shows tags; any other non-zero canOpen shows
                // an enabled open text button whose background comes from state.
                if (autoMatchInfoEntity.canOpen == 3) {
                    showOnly(switchImage, switchTextView);
                    switchImage.setSelected(false);
                    if (switchClicked) {
                        // Written only when this bind follows a tap on the switch image, with flag
                        // 1 for the closed case here and 2 for the open case below.
                        AppPrefs.getInstance(getContext()).setAutoMatchFlag(1);
                    }
                    bindTags(autoMatchInfoEntity);
                } else {
                    detailTagsLayout.setVisibility(View.GONE);
                    showOnly(switchTextView, switchImage);
                    switchTextView.setEnabled(true);
                    switchTextView.setText(ResourceStrings.getString(R.string.bts_button_open));
                    switchTextView.setTextColor(getColor(R.color.bts_cm_white));
                    setBackgroundRes(switchTextView, state.getBtnBackground());
                }
            } else if (autoMatchInfoEntity.hasOpen == 1) {
                // Open with canOpen 3 shows the selected image switch; other values show a close
                // text button on the close background.
                if (autoMatchInfoEntity.canOpen == 3) {
                    showOnly(switchImage, switchTextView);
                    switchImage.setSelected(true);
                    if (switchClicked) {
                        AppPrefs.getInstance(getContext()).setAutoMatchFlag(2);
                    }
                } else {
                    showOnly(switchTextView, switchImage);
                    setBackgroundRes(switchTextView, R.drawable.bts_btn_close_bg);
                    switchTextView.setText(ResourceStrings.getString(R.string.bts_button_close));
                    switchTextView.setTextColor(getColor(R.color.bts_cm_666666));
                }
                richTitleView.setTextSize(16);
                setRichOrText(richTitleView, autoMatchInfoEntity.richTitleOpen, autoMatchInfoEntity.title);
                bindTags(autoMatchInfoEntity);
            } else {
                showOnly(switchTextView, switchImage);
                richTitleView.setTextSize(16);
                richTitleView.setText(ResourceStrings.getString(R.string.bts_auto_match_timeout_title));
                setBackgroundRes(switchTextView, R.drawable.bts_auto_match_button_selector);
                switchTextView.setText(ResourceStrings.getString(R.string.bts_button_reopen));
                switchTextView.setTextColor(getColor(R.color.bts_cm_fc9153));
                flashImage.setVisibility(View.GONE);
            }
        }
        // Cleared on every bind, so a tap writes the flag at most once.
        switchClicked = false;
    }

    private Drawable getDrawable(int resId) {
        return ResourcesHelper.getDrawable(getContext(), resId);
    }

    private int getColor(int resId) {
        return ResourcesHelper.getColor(getContext(), resId);
    }

    private void setBackgroundRes(View view, int resId) {
        // setBackground exists from API 16 (JELLY_BEAN); older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(getDrawable(resId));
        } else {
            view.setBackgroundDrawable(getDrawable(resId));
        }
    }

    /**
     * Rich info wins when its message is non-empty; otherwise the plain text is used, and
     * otherwise the text is set to an empty string so a recycled view shows no stale title.
     */
    private void setRichOrText(TextView tv, BtsRichInfo richInfo, String text) {
        if (null != richInfo && !TextUtils.isEmpty(richInfo.message)) {
            tv.setText(new RichInfoText(richInfo));
        } else if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        } else {
            tv.setText("");
        }
    }

    /**
     * Only the first row of tags is shown. The timeout case, a null list or an empty list leave
     * the layout as it was, and visibility is never changed here.
     */
    private void bindTags(BtsAutoMatchInfoEntity autoMatchInfoEntity) {
        List<List<BtsRichInfo>> tags;
        if (autoMatchInfoEntity.hasOpen == 0) {
            tags = autoMatchInfoEntity.detailsClose;
        } else if (autoMatchInfoEntity.hasOpen == 1) {
            tags = autoMatchInfoEntity.detailsOpen;
        } else {
            return;
        }
        if (tags == null || tags.size() <= 0) {
            return;
        }
        detailTagsLayout.setTags(tags.get(0));
    }

    /**
     * Clears everything first, so grids and placeholders are rebuilt on each bind. A null result
     * shows the no-station placeholder on both sides.
     */
    private void bindRecommend(ListState state) {
        BtsRecommendStationResult recommendResult = state.getRecommendResult();
        resetStations();

        if (recommendResult != null) {
            ArrayList<BtsStationPoint> upStations = recommendResult.upStations;
            if (upStations != null && upStations.size() > 0) {
                upAdapter.setItems(upStations);
                upAdapter.refreshViews();
                upStationGrid.setOnItemClickListener(upItemClickListener);
                // A saved index is reapplied only when it is in range: a saved 2 with three
                // stations reselects the third pill, while a saved 5 falls back to the state's
                // station name in city format.
                int selectedIndex = state.getSelectedIndex(true);
                if (selectedIndex >= 0 && selectedIndex < upStations.size()) {
                    selectIndex(selectedIndex, true);
                } else {
                    refreshStationText(true, true);
                }
            } else {
                showNoUpStation();
            }

            ArrayList<BtsStationPoint> downStations = recommendResult.downStations;
            if (downStations != null && downStations.size() > 0) {
                downAdapter.setItems(downStations);
                downAdapter.refreshViews();
                downStationGrid.setOnItemClickListener(downItemClickListener);
                int selectedIndex = state.getSelectedIndex(false);
                if (selectedIndex >= 0 && selectedIndex < downStations.size()) {
                    selectIndex(selectedIndex, false);
                } else {
                    refreshStationText(false, true);
                }
            } else {
                showNoDownStation();
            }
        } else {
            showNoUpStation();
            showNoDownStation();
        }
    }

    /**
     * Each side shows the route's endpoint name plus only the first added station when there is
     * one. Nothing changes when stations or the route info is null.
     */
    private void bindAddedStations(BtsDriverCommonRouteListInfo.Stations stations) {
        if (stations != null) {
            BtsOrderListRouteInfo orderListRouteInfo = state.getOrderListRouteInfo();
            if (orderListRouteInfo != null) {
                String fromName = orderListRouteInfo.fromName;
                ArrayList<BtsStationPoint> upPoints = stations.upStations;
                if (upPoints != null && upPoints.size() > 0) {
                    addedUpView.setContents(fromName, upPoints.get(0).name);
                } else {
                    addedUpView.setStringContent(fromName);
                }

                String toName = orderListRouteInfo.toName;
                ArrayList<BtsStationPoint> downPoints = stations.downStations;
                if (downPoints != null && downPoints.size() > 0) {
                    addedDownView.setContents(toName, downPoints.get(0).name);
                } else {
                    addedDownView.setStringContent(toName);
                }
            }
        }
    }

    /**
     * Adds the placeholder only once, since the lookup finds any existing one. It is placed 10 dp
     * below the up recommend label, aligned to its left edge, with wrap-content size.
     */
    private void showNoUpStation() {
        View noStationView = addStationLayout.findViewById(R.id.bts_recommend_no_up_station);
        if (noStationView == null) {
            noStationView = createNoRecommendView();
            noStationView.setId(R.id.bts_recommend_no_up_station);
            addStationLayout.addView(noStationView);
            constraintSet.connect(noStationView.getId(), ConstraintSet.LEFT, R.id.txt_recommend_up_station, ConstraintSet.LEFT);
            constraintSet.connect(noStationView.getId(), ConstraintSet.TOP, R.id.txt_recommend_up_station, ConstraintSet.BOTTOM, ScreenUtils.dp2px(10.0F));
            constraintSet.constrainWidth(noStationView.getId(), ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainHeight(noStationView.getId(), ConstraintSet.WRAP_CONTENT);
            constraintSet.applyTo(addStationLayout);
        }
    }

    /**
     * Same as the up placeholder, anchored to the down recommend label.
     */
    private void showNoDownStation() {
        View noStationView = addStationLayout.findViewById(R.id.bts_recommend_no_down_station);
        if (noStationView == null) {
            noStationView = createNoRecommendView();
            noStationView.setId(R.id.bts_recommend_no_down_station);
            addStationLayout.addView(noStationView);
            constraintSet.connect(noStationView.getId(), ConstraintSet.LEFT, R.id.txt_recommend_down_station, ConstraintSet.LEFT);
            constraintSet.connect(noStationView.getId(), ConstraintSet.TOP, R.id.txt_recommend_down_station, ConstraintSet.BOTTOM,
                    ScreenUtils.dp2px(10.0F));
            constraintSet.constrainWidth(noStationView.getId(), ConstraintSet.WRAP_CONTENT);
            constraintSet.constrainHeight(noStationView.getId(), ConstraintSet.WRAP_CONTENT);
            constraintSet.applyTo(addStationLayout);
        }
    }

    /**
     * Removes grid children and both placeholders so that later show calls add fresh ones, then
     * empties both edits.
     */
    private void resetStations() {
        upStationGrid.removeAllViews();
        downStationGrid.removeAllViews();
        View noUpView = addStationLayout.findViewById(R.id.bts_recommend_no_up_station);
        if (noUpView != null) {
            addStationLayout.removeView(noUpView);
        }
        View noDownView = addStationLayout.findViewById(R.id.bts_recommend_no_down_station);
        if (noDownView != null) {
            addStationLayout.removeView(noDownView);
        }
        upStationEdit.setText("");
        downStationEdit.setTextAndCheck("");
    }

    /**
     * Grey 16 sp text; it has no padding or background.
     */
    private TextView createNoRecommendView() {
        int pa = ScreenUtils.dp2px(8);
        TextView textView = new TextView(getContext());
        textView.setText(ResourceStrings.getString(R.string.bts_no_recommend_station));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(getContext().getResources().getColor(R.color.bts_cm_cccccc));
        return textView;
    }

    /**
     * The selector background and colour list make setSelected in selectIndex change the pill's
     * look; text is one line, ellipsized at the end, with 8 dp padding.
     */
    private TextView createStationView() {
        int pa = ScreenUtils.dp2px(8);
        TextView textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.bts_station_txt_bg_selector);
        textView.setPadding(pa, pa, pa, pa);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getContext().getResources().getColorStateList(R.color.bts_station_txt_color_selector));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Highlights only the child at index. An out-of-range index clears every highlight but is
     * still stored in state.
     */
    private void selectIndex(int index, boolean up) {
        BtsLightGridWidget gridWidget = up ? upStationGrid : downStationGrid;

        for (int i = 0; i < gridWidget.getChildCount(); i++) {
            View child = gridWidget.getChildAt(i);
            if (index == i) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
        state.setSelectedIndex(up, index);

        // With city false, the edit changes only when the state yields a non-empty selected name.
        refreshStationText(up, false);
    }

    /**
     * Empties the side's edit, hides its cross icon, clears grid highlights and drops that side's
     * selection from state.
     */
    private void clearStation(boolean up) {
        BtsAutonomousTextView editText = up ? upStationEdit : downStationEdit;
        View clearView = up ? upCrossIcon : downCrossIcon;
        BtsLightGridWidget gridWidget = up ? upStationGrid : downStationGrid;

        editText.setTextAndCheck("");
        clearView.setVisibility(View.GONE);
        for (int i = 0; i < gridWidget.getChildCount(); i++) {
            View child = gridWidget.getChildAt(i);
            child.setSelected(false);
        }
        if (up) {
            state.clearSelectedUpStation();
        } else {
            state.clearSelectedDownStation();
        }
    }

    /**
     * With city true the edit is always rewritten, and emptied when no name exists. With city
     * false it is updated only for a non-empty name. Either way the cross icon is visible exactly
     * when text was written.
     */
    private void refreshStationText(boolean up, boolean city) {
        String stationName;
        if (city) {
            stationName = state.getStationName(up, ResourceStrings.getString(R.string.bts_passenger_publish_city_name_format));
        } else {
            stationName = state.getSelectedStationName(up);
        }

        if (city || !TextUtils.isEmpty(stationName)) {
            BtsAutonomousTextView editText = up ? upStationEdit : downStationEdit;
            View clearView = up ? upCrossIcon : downCrossIcon;
            if (TextUtils.isEmpty(stationName)) {
                editText.setTextAndCheck("");
                clearView.setVisibility(View.GONE);
            } else {
                editText.setTextAndCheck(stationName);
                clearView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Forces the container to height 0 and then animates from its current laid-out height to
     * endHeight with deceleration. The add button is hidden at the start and listOffset is
     * reported at the end.
     */
    private void animateLoading(int duration, int endHeight) {
        loadingContainer.setVisibility(View.VISIBLE);
        dotLoadingView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        loadingContainer.getLayoutParams().height = 0;
        loadingContainer.requestLayout();
        ValueAnimator animator = ValueAnimator.ofInt(loadingContainer.getHeight(), endHeight);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                addStationButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getListener() != null) {
                    ((RouteListViewCallback) getListener()).onListOffsetChanged(0, listOffset);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                loadingContainer.getLayoutParams().height = (int) animation.getAnimatedValue();
                loadingContainer.requestLayout();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Animates the panel from its current height to endHeight. The layout params keep the final
     * height (0 from cancel) until state 2 restores collapsedHeight.
     */
    private void animateCollapse(int duration, int endHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(addStationLayout.getHeight(), endHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                addStationLayout.getLayoutParams().height = (int) animation.getAnimatedValue();
                addStationLayout.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                if (getListener() != null) {
                    ((RouteListViewCallback) getListener()).onListOffsetChanged(0, -scanAnimWidget.getHeight());
                    addStationLayout.setVisibility(View.GONE);
                    addStationButton.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Applies the view side of states 1 to 3; any other value leaves the views untouched.
     */
    private void switchAddStationState(int upIndex) {
        switch (upIndex) {
            case 1: // loading
                showOnly(loadingContainer, addStationLayout, completeLayout);
                showOnly(dotLoadingView, reloadView);
                dotLoadingView.start();
                break;
            case 2:
                dotLoadingView.stop();
                showOnly(addStationLayout, loadingContainer, completeLayout);
                addStationLayout.getLayoutParams().height = collapsedHeight;
                addStationLayout.requestLayout();
                break;
            case 3: // reload again
                dotLoadingView.stop();
                showOnly(loadingContainer, addStationLayout, completeLayout);
                showOnly(reloadView, dotLoadingView);
                break;
        }
    }

    /**
     * Makes the first view visible and sets every other view to GONE; the same helper is used for
     * both sections and single views.
     */
    private void showOnly(View showView, View... gonesViews) {
        showView.setVisibility(View.VISIBLE);
        for (View view : gonesViews) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the holder's listener; the holder only calls it after a null check and a
     * cast.
     */
    public interface RouteListViewCallback {
        /**
         * This class always passes 0 for top; offsetY is listOffset after expansion and the
         * negative scan height after a collapse.
         */
        void onListOffsetChanged(int top, int offsetY);

        void onStationGeoSelected(String routeKey, @NonNull BtsStationGeoModel model);

        /**
         * The station arrays come from the state's selected up and down station parameters.
         */
        void onConfirmStations(String routeId, BtsStationPoint[] upStations, BtsStationPoint[] downStations);

        void onAddStationStarted(String routeId);
    }
}
