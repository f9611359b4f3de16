/*
 * A RecyclerView holder for one list row that shows an auto-match switch card and, when auto-match
 * is on and can be changed, a panel for adding pick-up and drop-off stations to a route.
 * bindOrderList reads the bound ListState and picks which parts to show: the switch row, the add
 * link, the loading area, the station editor or the added-stations summary. The shared ListState
 * holds the flow's step in upIndex and the chosen stations, and grid taps, the text fields and
 * selectStation all write to it. One click dispatcher drives the flow: startAddStation sets
 * upIndex 1 and animates the loading area open, and the owner then calls setStateDone,
 * setStateFailed or setStateStopped. Confirm passes the chosen stations to AddStationListener,
 * while cancel collapses the panel and resets the state.
 */
package com.didi.theonebts.business.list.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.RecyclerView;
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
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.item.ListState;
import com.didi.theonebts.business.list.model.BtsAutoMatchInfoEntity;
import com.didi.theonebts.business.list.model.BtsDriverCommonRouteListInfo;
import com.didi.theonebts.business.list.model.BtsRecommendStationResult;
import com.didi.theonebts.business.list.model.BtsStationGeoModel;
import com.didi.theonebts.business.list.model.BtsStationPoint;
import com.didi.theonebts.business.list.widget.BtsLightGridWidget;
import com.didi.theonebts.business.list.widget.BtsScanAnimWidget;
import com.didi.theonebts.business.list.widget.BtsStationLimitTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动匹配加站控制view
 */
public class AutoMatchAddStationHolder extends BaseViewHolder {

    /**
     * Callbacks to the holder's owner, registered through setListener; the holder fires them when
     * the user submits stations, toggles auto-match, taps a station field or starts adding
     * stations.
     */
    public interface AddStationListener {

        /**
         * Fired by confirmAddStation with the route id and ListState's up and down station params,
         * only when at least one station field has text.
         */
        void onStationsSubmit(String rid, BtsStationPoint[] fromStationPoints, BtsStationPoint[] toStationPoints);

        /**
         * calledByUser is true on every call made from this holder's click handler.
         */
        void onAutoMatchOpen(boolean calledByUser);

        /**
         * Fired by startAddStation with the route id each time the add-station flow starts or is
         * reloaded.
         */
        void onTrackEvent(String rid);

        /**
         * Fired when a station text field is tapped, with the route key and a geo model that
         * ListState builds for that side.
         */
        void onStationGeoSelected(String routeId, @NonNull BtsStationGeoModel requestModel);

        void onAutoMatchClose(boolean calledByUser);

    }

    private Context context;

    private View addStationRootView;

    /**
     * Its top and height give the scroll distance after the loading area opens, and its height
     * gives the scroll back after a collapse; it is shown only while auto-match is open with
     * canOpen 3.
     */
    private BtsScanAnimWidget scanAnimWidget;

    private ConstraintLayout switchLayout;

    /**
     * Loaded from entity.iconUrl; hidden when there is no URL, when the service has expired, or
     * when the add-station part of the card is shown.
     */
    ImageView flashImage;

    private TextView autoMatchTitle;

    /**
     * Shows only the first row of detail tags for the current open or closed state.
     */
    BtsFlowLayout detailInfoLayout;

    /**
     * Its selected state marks auto-match as on, and the click handler reads it to choose between
     * the open and close callbacks.
     */
    private ImageView switchImage;

    private TextView switchText;

    /**
     * The link that starts adding stations; hidden when the loading expansion starts and shown
     * again when a collapse ends.
     */
    private LinearLayout addStationLayout;

    private TextView addStationText;

    /**
     * The station editor panel; its height is animated and set directly, and hint views are added
     * to it at runtime.
     */
    private ConstraintLayout addStationContainer;

    private TextView upAddText;

    private TextView upAddDescText;

    private TextView upRecommendText;

    private BtsLightGridWidget upStationGrid;

    private TextView downAddText;

    private TextView downAddDescText;

    private TextView downRecommendText;

    private BtsLightGridWidget downStationGrid;

    /**
     * Shows the chosen pick-up station; tapping it asks the owner for geo selection instead of
     * editing in place.
     */
    private BtsAutonomousTextView upStationEdit;

    private BtsAutonomousTextView downStationEdit;

    /**
     * Grey while both fields are empty and orange otherwise, matching the empty check in
     * confirmAddStation.
     */
    private TextView confirmText;

    private TextView cancelText;

    /**
     * Visible only while the up field shows a station name; tapping it clears that side.
     */
    private View upClearIcon;

    private View downClearIcon;

    /**
     * Supplies one station chip per recommended pick-up point; items are set in
     * bindRecommendStations.
     */
    private BtsLightGridWidget.LightGridAdapter upStationAdapter;

    private BtsLightGridWidget.LightGridAdapter downStationAdapter;

    /**
     * Its height is animated from 0 up to addStationHeight when adding starts; it holds either the
     * dot loader or the reload text.
     */
    private FrameLayout loadingContainer;

    private BtsDotLoadingView dotLoadingView;

    /**
     * Shown in failed state 3; a tap restarts the flow only while upIndex is still 3.
     */
    private TextView reloadText;

    /**
     * Summary of stations already added to the route, shown when the state is added or stopped.
     */
    private ConstraintLayout addCompleteContainer;

    private BtsStationLimitTextView addedUpStationText;

    private BtsStationLimitTextView addedDownStationText;

    /**
     * The item bound last; null until the first bind, so the methods that read it rely on onBind
     * having run.
     */
    private ListState listState;

    private AddStationListener listener;

    private RecyclerView recyclerView;

    /**
     * A copy of the editor panel's constraints taken in the constructor; the hint methods add
     * constraints for new views to it and apply it back.
     */
    private ConstraintSet constraintSet;

    /**
     * Worked out in startAddStation before the expansion starts and read when the expansion ends.
     */
    private int scrollDistance;

    /**
     * The editor's natural height, measured once in the constructor; it is the target of the
     * loading expansion and the fixed height given in state 2.
     */
    private int addStationHeight;

    /**
     * One dispatcher for every clickable view in the card, chosen by view id; SafeClickListener
     * wraps the raw click.
     */
    private SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
            int id = v.getId();
            // The add link starts the flow and reports its own click event.
            if(id == R.id.linear_add_station) {
                startAddStation();
                createTrackBuilder("beat_d_nova_add_station_ck").report();
            } else if(id == R.id.bts_up_station_edit) {
                onEditStation(true);
            } else if(id == R.id.bts_down_station_edit) {
                onEditStation(false);
            } else if(id == R.id.txt_add_station_cancel) {
                cancelAddStation();
            }  else if(id == R.id.txt_add_station_confirm) {
                confirmAddStation();
            } else if(id == R.id.bts_up_station_cross_icon) {
                clearStation(true);
            } else if(id == R.id.bts_down_station_cross_icon) {
                clearStation(false);
            } else if (id == R.id.txt_reload) {
                if (listState.getUpIndex() == 3) {
                    startAddStation();
                }
            } else if (id == R.id.img_auto_match_switch) {
                // An unselected switch means off, so the tap opens; a selected one closes.
                if (!switchImage.isSelected()) {
                    listener.onAutoMatchOpen(true);
                } else {
                    listener.onAutoMatchClose(true);
                }
                // Makes the next bindAutoMatchInfo record the user's new choice in AppPrefs.
                autoMatchChanged = true;
            } else if (id == R.id.txt_auto_match_switch) {
                // The text button's action follows hasOpen: 0 opens, 1 closes, and any other value
                // (the expired case) opens again. Nothing happens when there is no auto-match
                // info.
                BtsAutoMatchInfoEntity entity = listState.getAutoMatchInfo();
                if (entity != null) {
                    if (entity.hasOpen == 0) {
                        listener.onAutoMatchOpen(true);
                    } else if (entity.hasOpen == 1) {
                        listener.onAutoMatchClose(true);
                    } else {
                        listener.onAutoMatchOpen(true);
                    }
                }
            }
        }
    };

    /**
     * Shared by both station fields, so the confirm color depends on whether either field has
     * text, not only the one that changed.
     */
    BtsAutonomousTextView.TextChangeListener textWatcher = new BtsAutonomousTextView.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence text, int firstLength) {
            boolean hasText = !TextUtils.isEmpty(upStationEdit.getText()) || !TextUtils.isEmpty(downStationEdit.getText());
            if (!hasText) {
                // 文案输入框没有输入任何文本,点击确定按钮将收起文本输入框
                confirmText.setTextColor(context.getResources().getColor(R.color.bts_cm_999999));
            } else {
                confirmText.setTextColor(context.getResources().getColor(R.color.bts_cm_fc9153));
            }
        }
    };

    /**
     * Selects the tapped recommendation; both grids report the same event name, and op tells them
     * apart (1 up, 2 down).
     */
    private BtsLightGridWidget.OnItemClickListener upGridListener = new BtsLightGridWidget.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            highlightStation(position, true);
            trackStationClick("beat_d_nova_geton_recommend_ck", true, position);
        }
    };

    private BtsLightGridWidget.OnItemClickListener downGridListener = new BtsLightGridWidget.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            highlightStation(position, false);
            trackStationClick("beat_d_nova_geton_recommend_ck", false, position);
        }
    };

    /**
     * Finds all views, builds the two grid adapters, measures the editor height and wires the
     * listeners, all before any bind.
     */
    public AutoMatchAddStationHolder(ViewGroup parent) {
        super(parent, R.layout.bts_auto_match_add_station);
        context = itemView.getContext();
        addStationRootView = itemView.findViewById(R.id.auto_match_add_station_root_view);
        scanAnimWidget = itemView.findViewById(R.id.scan_anim_widget);
        switchLayout = itemView.findViewById(R.id.constraint_switch);
        flashImage = itemView.findViewById(R.id.auto_match_flash_img);
        autoMatchTitle = itemView.findViewById(R.id.automatch_rich_title);
        detailInfoLayout = itemView.findViewById(R.id.detail_info_ll);
        switchImage = itemView.findViewById(R.id.img_auto_match_switch);
        switchText = itemView.findViewById(R.id.txt_auto_match_switch);
        addStationLayout = itemView.findViewById(R.id.linear_add_station);
        addStationText = itemView.findViewById(R.id.txt_add_station);
        addStationContainer = itemView.findViewById(R.id.constraint_add_station);
        constraintSet = new ConstraintSet();
        // The clone records the layout's current constraints, so the later connect calls add to it
        // without losing the existing ones.
        constraintSet.clone(addStationContainer);
        upAddText = itemView.findViewById(R.id.txt_add_up_station);
        upAddDescText = itemView.findViewById(R.id.txt_add_up_station_desc);
        upRecommendText = itemView.findViewById(R.id.txt_recommend_up_station);
        upStationGrid = itemView.findViewById(R.id.num_divide_linear_up);
        downAddText = itemView.findViewById(R.id.txt_add_down_station);
        downAddDescText = itemView.findViewById(R.id.txt_add_down_station_desc);
        downRecommendText = itemView.findViewById(R.id.txt_recommend_down_station);
        downStationGrid = itemView.findViewById(R.id.num_divide_linear_down);
        upStationEdit = itemView.findViewById(R.id.bts_up_station_edit);
        downStationEdit = itemView.findViewById(R.id.bts_down_station_edit);
        confirmText = itemView.findViewById(R.id.txt_add_station_confirm);
        cancelText = itemView.findViewById(R.id.txt_add_station_cancel);
        upClearIcon = itemView.findViewById(R.id.bts_up_station_cross_icon);
        downClearIcon = itemView.findViewById(R.id.bts_down_station_cross_icon);
        // Each call builds a fresh chip and labels it with the station name at that position.
        upStationAdapter = new BtsLightGridWidget.LightGridAdapter<BtsStationPoint>(upStationGrid) {
            @Override
            protected View getView(int position) {
                TextView textView = createStationView();
                textView.setText(items.get(position).name);
                return textView;
            }

            @Override
            protected int getCount() {
                return items.size();
            }
        };
        upStationGrid.setLightGridAdapter(upStationAdapter);
        downStationAdapter = new BtsLightGridWidget.LightGridAdapter<BtsStationPoint>(downStationGrid) {
            @Override
            protected View getView(int position) {
                TextView textView = createStationView();
                textView.setText(items.get(position).name);
                return textView;
            }

            @Override
            protected int getCount() {
                return items.size();
            }
        };
        downStationGrid.setLightGridAdapter(downStationAdapter);
        loadingContainer = itemView.findViewById(R.id.container_loading_view);
        dotLoadingView = itemView.findViewById(R.id.dot_loading_view);
        reloadText = itemView.findViewById(R.id.txt_reload);
        addCompleteContainer = itemView.findViewById(R.id.constraint_add_complete);
        addedUpStationText = itemView.findViewById(R.id.txt_added_up_station);
        addedDownStationText = itemView.findViewById(R.id.txt_added_down_station);

        // Unspecified specs let the editor measure its full content height whatever the parent
        // allows; the result becomes addStationHeight.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        addStationContainer.measure(width, height);
        addStationHeight = addStationContainer.getMeasuredHeight();

        upStationEdit.setTextChangedListener(textWatcher);
        downStationEdit.setTextChangedListener(textWatcher);

        switchImage.setOnClickListener(clickListener);
        switchText.setOnClickListener(clickListener);
        addStationLayout.setOnClickListener(clickListener);
        reloadText.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
        confirmText.setOnClickListener(clickListener);
        upStationEdit.setOnClickListener(clickListener);
        downStationEdit.setOnClickListener(clickListener);
        upClearIcon.setOnClickListener(clickListener);
        downClearIcon.setOnClickListener(clickListener);
    }

    /**
     * Every event carries the page source and route id, so this reads listState and works only
     * after a bind.
     */
    private OmegaTracker.EventBuilder createTrackBuilder(String ev) {
        return OmegaTracker.createEventBuilder(ev)
                .add("from", listState.getPageSource())
                .add("route_id", listState.getRouteId());
    }

    /**
     * Position -1 leaves out the recommend field. is_text is 1 when that side's field has text,
     * and op is 1 for up and 2 for down. For example, tapping the third drop-off chip with an
     * empty field sends recommend=2, is_text=0, op=2.
     */
    private void trackStationClick(String ev, boolean up, int position) {

        TextView edit = up ? upStationEdit : downStationEdit;
        OmegaTracker.EventBuilder eventBuilder = createTrackBuilder(ev);
        if (position >= 0) {
            eventBuilder.add("recommend", position);
        }
        eventBuilder.add("is_text", TextUtils.isEmpty(edit.getText()) ? 0 : 1)
                .add("op", up ? 1 : 2)
                .report();
    }

    /**
     * on_text and off_text say whether the pick-up and drop-off fields hold text at reporting
     * time.
     */
    private void trackAutoMatchSwitch(String ev) {
        createTrackBuilder(ev)
                .add("on_text", TextUtils.isEmpty(upStationEdit.getText()) ? 0 : 1)
                .add("off_text", TextUtils.isEmpty(downStationEdit.getText()) ? 0 : 1)
                .report();
    }

    /**
     * The event goes out with position -1, and the geo request reaches the owner only if a
     * listener is set.
     */
    private void onEditStation(boolean up) {
        trackStationClick("beat_d_nova_geton_text_ck", up, -1);
        if (listener != null) {
            listener.onStationGeoSelected(listState.getRouteKey(), listState.buildStationGeoModel(up));
        }
    }

    /**
     * Empties the grids, hints and fields, then shrinks the editor to 0 over 400 ms;
     * listState.reset() runs after the collapse has started.
     */
    private void cancelAddStation() {
        clearStations();
        animateCollapse(400, 0);
        trackAutoMatchSwitch("beat_d_nova_tmp_auto_cancle_ck");

        listState.reset();
    }

    /**
     * The confirm event is reported before any branch. With both fields empty, confirm acts like
     * cancel; otherwise the owner gets the stations, and the holder changes no state of its own.
     */
    private void confirmAddStation() {

        trackAutoMatchSwitch("beat_d_nova_tmp_auto_sure_ck");

        if (TextUtils.isEmpty(upStationEdit.getText()) && TextUtils.isEmpty(downStationEdit.getText())) {
            // 文案输入框没有输入任何文本,点击确定按钮将收起文本输入框
            cancelAddStation();
        } else {
            if (listener != null) {
                listener.onStationsSubmit(listState.getRouteId(),
                        listState.getUpStationParams(), listState.getDownStationParams());
            }
        }
    }

    /**
     * Marks the state as loading (1), shows the dot loader and tells the owner; the later
     * setState* calls move it on.
     */
    private void startAddStation() {

        listState.setUpIndex(1);
        setState(1);
        if (listener != null && listState != null) {
            listener.onTrackEvent(listState.getRouteId());
        }
        // 加载区域展开后滚动的距离，可参考animateLoadingHeight
        scrollDistance = addStationRootView.getTop() + scanAnimWidget.getTop()
                + scanAnimWidget.getHeight();
        // Grows the loading area to the editor's measured height, so the editor can later replace
        // it without a jump.
        animateLoadingHeight(400, addStationHeight);
    }

    @Override
    protected void onBind(ListItem item) {
        // Assumes every item bound to this holder is a ListState; any other type throws
        // ClassCastException.
        bindOrderList((ListState) item);
    }

    /**
     * Set by a switch image click and cleared at the end of bindAutoMatchInfo, so each user toggle
     * writes the AppPrefs flag once.
     */
    boolean autoMatchChanged = false;

    /**
     * Rebinds the whole card from the state. When auto-match info is null, nothing is touched and
     * the views keep whatever they showed before.
     */
    protected void bindOrderList(ListState listState) {
        this.listState = listState;

        // 1 loading, 2 stations ready, 3 load failed, 4 stopped, as set by the methods below;
        // other values mean adding has not started.
        int upIndex = this.listState.getUpIndex();

        BtsAutoMatchInfoEntity autoMatchInfoEntity = this.listState.getAutoMatchInfo();
        if (autoMatchInfoEntity != null) {
            // Labels are set again on every bind, from ResourceStrings.
            addStationText.setText(ResourceStrings.getString2(R.string.bts_add_station_link));
            upAddText.setText(ResourceStrings.getString2(R.string.bts_add_up_station));
            upAddDescText.setText(ResourceStrings.getString2(R.string.bts_add_up_station_desc));
            upRecommendText.setText(ResourceStrings.getString2(R.string.bts_recommend_station));
            downAddText.setText(ResourceStrings.getString2(R.string.bts_add_down_station));
            downAddDescText.setText(ResourceStrings.getString2(R.string.bts_add_down_station_desc));
            downRecommendText.setText(ResourceStrings.getString2(R.string.bts_recommend_station));
            upStationEdit.setHint(ResourceStrings.getString2(R.string.bts_edit_up_station_hint));
            downStationEdit.setHint(ResourceStrings.getString2(R.string.bts_edit_down_station_hint));
            confirmText.setText(ResourceStrings.getString2(R.string.bts_confirm_txt));
            cancelText.setText(ResourceStrings.getString2(R.string.bts_cancel_txt));
            reloadText.setText(ResourceStrings.getString2(R.string.bts_click_reload));

            // Both clear icons start hidden; updateStationText shows them again when a field gets
            // a name.
            upClearIcon.setVisibility(View.GONE);
            downClearIcon.setVisibility(View.GONE);

            bindAutoMatchInfo(autoMatchInfoEntity);

            // In effect this is hasOpen == 1 and canOpen == 3: auto-match is on and the user can
            // change it.
            if (autoMatchInfoEntity.hasOpen != 0
                    && autoMatchInfoEntity.hasOpen == 1
                    && autoMatchInfoEntity.canOpen == 3) {
                flashImage.setVisibility(View.GONE);
                scanAnimWidget.setVisibility(View.VISIBLE);

                if (!this.listState.isAdded() && upIndex != 4) {
                    // Not yet added and not stopped: steps 1 to 3 show the editor with the
                    // recommendations bound again; any other step shows just the add link.
                    if (upIndex == 1 || upIndex == 2 || upIndex == 3) {
                        showOnly(addStationContainer, addStationLayout, loadingContainer, addCompleteContainer);
                        bindRecommendStations(this.listState);
                    } else {
                        showOnly(addStationLayout, loadingContainer, addStationContainer, addCompleteContainer);
                    }
                } else {
                    // Added or stopped: shows the summary filled from the route's stations.
                    showOnly(addCompleteContainer, addStationLayout, loadingContainer, addStationContainer);
                    bindRouteNames(this.listState.getStations());
                }
            } else {
                // In every other case only the switch row is shown, and the scan widget and all
                // add-station views are hidden.
                showOnly(switchLayout, scanAnimWidget, addCompleteContainer, addStationLayout, loadingContainer, addStationContainer);
            }
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Used only to scroll after animations; while null, the animations run without scrolling.
        this.recyclerView = recyclerView;
    }

    public void startScanAnim() {
        scanAnimWidget.start();
        // The dot loader is started too only in loading state 1.
        if(listState != null && listState.getUpIndex() == 1) {
            dotLoadingView.start();
        }
    }

    public void stopScanAnim() {
        scanAnimWidget.stop();

        if(listState != null && listState.getUpIndex() == 1) {
            dotLoadingView.stop();
        }
    }

    public void setStateDone() {
        // Moves to state 2, which shows the editor at its measured height.
        listState.setUpIndex(2);
        setState(2);
    }

    public void setStateFailed() {
        // Moves to state 3, which shows the reload text in the loading area.
        listState.setUpIndex(3);
        setState(3);
    }

    public void setStateStopped() {
        // Records state 4 and stops the dots without changing visibility; the next bind shows the
        // summary because upIndex is 4.
        dotLoadingView.stop();
        listState.setUpIndex(4);
    }

    public void updateScanAnim() {
        // Gives the scan widget the images cached in ListState.
        scanAnimWidget.setImages(listState.getBitmapCache());
    }

    public void dismissGuide() {
        // The dismiss listener then clears guidePopup.
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    public boolean toggleGuide(boolean isAddLink) {
        // Builds the tooltip once, anchored at the add link or the switch image. While it exists,
        // later calls reuse it even if isAddLink differs.
        if (guidePopup == null) {
            int graffitiArrow = isAddLink ? 2 : 3;
            guidePopup = new GuideTooltip.Builder(context)
                    .setText(ResourceStrings.getString2(isAddLink ? R.string.bts_add_station_link_guide
                            : R.string.bts_auto_match_area_guide))
                    .setDirection(2)
                    .setPosition(graffitiArrow)
                    .setCancelable(true)
                    .setOutsideTouchable(true)
                    .setOffset(15)
                    .setAnchorView(isAddLink ? addStationText : switchImage)
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Clearing the field on dismiss lets the next toggleGuide build a new
                            // tooltip for whichever anchor is asked for.
                            guidePopup = null;
                        }
                    })
                    .build();
        }

        // Returns true only when this call shows the tooltip; it returns false when the tooltip is
        // already showing and leaves it open.
        if (guidePopup.isShowing()) {
            return false;
        } else {
            guidePopup.show();
            return true;
        }
    }

    public void setListener(AddStationListener listener) {
        this.listener = listener;
    }

    public void selectStation(boolean start, @NonNull BtsStationPoint point) {
        // Removes any grid highlight, because the point may come from outside the recommendations.
        BtsLightGridWidget gridWidget = start ? upStationGrid : downStationGrid;
        for (int i = 0; i < gridWidget.getChildCount(); i++) {
            View view = gridWidget.getChildAt(i);
            view.setSelected(false);
        }
        listState.setSelectedStation(start, point);
        // Fills the field through the recommend path, so an empty name clears the field and hides
        // the clear icon.
        updateStationText(start, true);
    }

    public void selectStationByIndex(boolean start, int index) {
        // The same as tapping a grid chip, but with no tracking event.
        highlightStation(index, start);
    }

    //region 自动匹配状态

    public void bindAutoMatchInfo(BtsAutoMatchInfoEntity entity) {
        // The icon is shown whenever a URL exists; bindOrderList may hide it again after this
        // returns.
        if (!TextUtils.isEmpty(entity.iconUrl)) {
            flashImage.setVisibility(View.VISIBLE);
            ImageLoaderFactory.getLoader(context).load(entity.iconUrl, flashImage, R.drawable.bts_flash_enable_blue);
        } else {
            flashImage.setVisibility(View.GONE);
        }
        // canOpen 0: a disabled Open button with no tags, titled with the open-state rich title or
        // the plain title.
        if (entity.canOpen == 0) {
            //不可开启
            showOnly(switchText, switchImage);
            detailInfoLayout.setVisibility(View.GONE);
            autoMatchTitle.setTextSize(12);
            setRichText(autoMatchTitle, entity.richTitleOpen, entity.title);
            switchText.setText(ResourceStrings.getString2(R.string.bts_button_open));
            switchText.setEnabled(false);
            switchText.setTextColor(getColor(R.color.bts_cm_white));
            setBackgroundRes(switchText, R.drawable.bts_auto_match_button_selector_disable_1);
        } else if (entity.hasOpen == 0) {
            // Closed state: title in grey at 14sp from the closed-state rich title.
            autoMatchTitle.setTextSize(14);
            autoMatchTitle.setTextColor(getColor(R.color.bts_cm_666666));
            setRichText(autoMatchTitle, entity.richTitleClose, entity.title);

            // canOpen 3 gives the switch image; any other canOpen gives an enabled orange Open
            // button with no tags.
            if (entity.canOpen == 3) {
                //可以开启
                showOnly(switchImage, switchText);
                switchImage.setSelected(false);
                if (autoMatchChanged) {
                    // Only a user toggle writes the flag here: 1 after switching off.
                    AppPrefs.getInstance(context).setAutoMatchFlag(1);
                }
                bindDetailTags(entity);
            } else {
                detailInfoLayout.setVisibility(View.GONE);
                showOnly(switchText, switchImage);
                switchText.setEnabled(true);
                switchText.setText(ResourceStrings.getString2(R.string.bts_button_open));
                switchText.setTextColor(getColor(R.color.bts_cm_white));
                setBackgroundRes(switchText, R.drawable.bts_home_btn_bg_orange_selector);
            }
        } else if (entity.hasOpen == 1) {
            // Open state: the switch image when canOpen is 3, otherwise a grey Close button; in
            // both cases the title is 16sp with the open-state tags.
            if (entity.canOpen == 3) {
                //可以关闭
                showOnly(switchImage, switchText);
                switchImage.setSelected(true);
                if (autoMatchChanged) {
                    // Written only after a user toggle: 2 after switching on.
                    AppPrefs.getInstance(context).setAutoMatchFlag(2);
                }
            } else {
                showOnly(switchText, switchImage);
                switchText.setEnabled(true);
                setBackgroundRes(switchText, R.drawable.bts_btn_close_bg);
                switchText.setText(ResourceStrings.getString2(R.string.bts_button_close));
                switchText.setTextColor(getColor(R.color.bts_cm_666666));
            }
            autoMatchTitle.setTextSize(16);
            setRichText(autoMatchTitle, entity.richTitleOpen, entity.title);
            bindDetailTags(entity);
        } else {
            //服务单过期
            showOnly(switchText, switchImage);
            // Any hasOpen other than 0 or 1 is shown as expired, with a fixed title and a Reopen
            // button.
            autoMatchTitle.setTextSize(16);
            autoMatchTitle.setText(ResourceStrings.getString2(R.string.bts_auto_match_timeout_title));
            switchText.setEnabled(true);
            setBackgroundRes(switchText, R.drawable.bts_auto_match_button_selector);
            switchText.setText(ResourceStrings.getString2(R.string.bts_button_reopen));
            switchText.setTextColor(getColor(R.color.bts_cm_fc9153));
            flashImage.setVisibility(View.GONE);
        }
        // Cleared so that a later bind not caused by the user does not rewrite the flag.
        autoMatchChanged = false;
    }

    /**
     * The guide tooltip while it exists; set by toggleGuide and cleared in its dismiss listener.
     */
    GuideTooltip guidePopup;

    private Drawable getDrawable(int resId) {
        return ResourcesHelper.getDrawable(context, resId);
    }

    private int getColor(int resId) {
        return ResourcesHelper.getColor(context, resId);
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundRes(View view, int resId) {
        // setBackground exists only from API 16, so older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(getDrawable(resId));
        } else {
            view.setBackgroundDrawable(getDrawable(resId));
        }
    }

    /**
     * Uses rich info when its message is non-empty, then the plain text, and otherwise an empty
     * string so a reused view keeps no old title.
     */
    private void setRichText(TextView textView, BtsRichInfo richInfo, String defaultText) {
        if (richInfo != null && !TextUtils.isEmpty(richInfo.message)) {
            textView.setText(new RichInfoText(richInfo));
        } else if (!TextUtils.isEmpty(defaultText)){
            textView.setText(defaultText);
        } else {
            textView.setText("");
        }
    }

    /**
     * Picks the tag list for the current state. An expired state returns at once, and only the
     * first row of the list is shown.
     */
    private void bindDetailTags(BtsAutoMatchInfoEntity entity) {
        List<List<BtsRichInfo>> infoList;
        if (entity.hasOpen == 0) {
            infoList = entity.detailsClose;
        } else if (entity.hasOpen == 1){
            infoList = entity.detailsOpen;
        } else {
            return;
        }
        // With a null or empty list, the layout's visibility is left as it was.
        if (infoList != null && infoList.size() > 0) {
            detailInfoLayout.setVisibility(View.VISIBLE);
            detailInfoLayout.setTags(infoList.get(0));
        }
    }

    //endregion

    //region 推荐上下车点

    private void bindRecommendStations(ListState listState) {
        // Clears both grids, hints and fields first, then fills each side on its own; a missing
        // side gets a "no recommendation" hint.
        BtsRecommendStationResult result = listState.getRecommendResult();
        clearStations();
        if (result != null) {
            ArrayList<BtsStationPoint> upStations = result.upStations;
            if (upStations != null && upStations.size() > 0) {
                upStationAdapter.setItems(upStations);
                upStationAdapter.refreshViews();
                upStationGrid.setOnItemClickListener(upGridListener);
                // A saved index is restored only when it is in range; otherwise the field is
                // filled from the state's station name. For example, a saved index of 5 with three
                // stations falls back to the name.
                int upSelectIndex = listState.getSelectedIndex(true);
                if (upSelectIndex >= 0 && upSelectIndex < upStations.size()) {
                    highlightStation(upSelectIndex, true);
                } else {
                    updateStationText(true, true);
                }
            } else {
                showNoUpStationHint();
            }
            ArrayList<BtsStationPoint> downStations = result.downStations;
            if (downStations != null && downStations.size() > 0) {
                downStationAdapter.setItems(downStations);
                downStationAdapter.refreshViews();
                downStationGrid.setOnItemClickListener(downGridListener);
                int downSelectIndex = listState.getSelectedIndex(false);
                if (downSelectIndex >= 0 && downSelectIndex < downStations.size()) {
                    highlightStation(downSelectIndex, false);
                } else {
                    updateStationText(false, true);
                }
            } else {
                showNoDownStationHint();
            }
        } else {
            showNoUpStationHint();
            showNoDownStationHint();
        }
    }

    /**
     * Each summary line shows the route's start or end name, with the first added station after it
     * when there is one; nothing changes if stations or route info are null.
     */
    private void bindRouteNames(BtsDriverCommonRouteListInfo.Stations stations) {
        if (stations != null) {
            BtsOrderListRouteInfo routeInfo = listState.getOrderListRouteInfo();
            if (routeInfo != null) {
                String start = routeInfo.fromName;
                ArrayList<BtsStationPoint> upStationList = stations.upStations;
                if (upStationList != null && upStationList.size() > 0) {
                    addedUpStationText.setContents(start, upStationList.get(0).name);
                } else {
                    addedUpStationText.setStringContent(start);
                }

                String end = routeInfo.toName;
                ArrayList<BtsStationPoint> downStationList = stations.downStations;
                if (downStationList != null && downStationList.size() > 0) {
                    addedDownStationText.setContents(end, downStationList.get(0).name);
                } else {
                    addedDownStationText.setStringContent(end);
                }
            }
        }
    }

    private void showNoUpStationHint() {
        // Looked up by id so repeated binds add at most one hint.
        View hintView = addStationContainer.findViewById(R.id.bts_recommend_no_up_station);
        if (hintView == null) {
            hintView = createHintView();
            hintView.setId(R.id.bts_recommend_no_up_station);
            addStationContainer.addView(hintView);

            constraintSet.connect(hintView.getId(), ConstraintSet.LEFT, R.id.txt_recommend_up_station, ConstraintSet.LEFT);
            // Places the hint 10 dp under the pick-up recommend label, aligned to its left edge.
            constraintSet.connect(hintView.getId(), ConstraintSet.TOP, R.id.txt_recommend_up_station, ConstraintSet.BOTTOM, ScreenUtils.dp2px(10));
            constraintSet.constrainWidth(hintView.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
            constraintSet.constrainHeight(hintView.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
            constraintSet.applyTo(addStationContainer);
        }
    }

    private void showNoDownStationHint() {
        // Looked up by id so repeated binds add at most one hint.
        View hintView = addStationContainer.findViewById(R.id.bts_recommend_no_down_station);
        if (hintView == null) {
            hintView = createHintView();
            hintView.setId(R.id.bts_recommend_no_down_station);
            addStationContainer.addView(hintView);

            constraintSet.connect(hintView.getId(), ConstraintSet.LEFT, R.id.txt_recommend_down_station, ConstraintSet.LEFT);
            // Places the hint 10 dp under the drop-off recommend label, aligned to its left edge.
            constraintSet.connect(hintView.getId(), ConstraintSet.TOP, R.id.txt_recommend_down_station, ConstraintSet.BOTTOM, ScreenUtils.dp2px(10));
            constraintSet.constrainWidth(hintView.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
            constraintSet.constrainHeight(hintView.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
            constraintSet.applyTo(addStationContainer);
        }
    }

    private void clearStations() {
        // Removes every chip; they are built again when the adapters next refresh.
        upStationGrid.removeAllViews();
        downStationGrid.removeAllViews();
        // Removes the hint views, so the next bind can add them again if still needed.
        View noUpStation = addStationContainer.findViewById(R.id.bts_recommend_no_up_station);
        if (noUpStation != null) {
            addStationContainer.removeView(noUpStation);
        }
        View noDownStation = addStationContainer.findViewById(R.id.bts_recommend_no_down_station);
        if (noDownStation != null) {
            addStationContainer.removeView(noDownStation);
        }
        // Both fields end up empty.
        upStationEdit.setText("");
        downStationEdit.setTextAndCheck("");
    }

    private TextView createHintView() {
        ScreenUtils.dp2px(8);
        // Grey 16sp text telling the user there is no recommended station.
        TextView textView = new TextView(context);
        textView.setText(ResourceStrings.getString2(R.string.bts_no_recommend_station));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.bts_cm_cccccc));
        return textView;
    }

    private TextView createStationView() {
        // A single-line, ellipsized chip whose background and text color follow its selected
        // state, which highlightStation sets.
        int padding = ScreenUtils.dp2px(8);
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.bts_station_txt_bg_selector);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(context.getResources().getColorStateList(R.color.bts_station_txt_color_selector));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private void highlightStation(int selectPos, boolean isUp) {
        BtsLightGridWidget gridWidget = isUp ? upStationGrid : downStationGrid;
        // Only the chip at selectPos ends up selected; an out-of-range index leaves all of them
        // unselected but is still stored.
        for (int i = 0; i < gridWidget.getChildCount(); i++) {
            View view = gridWidget.getChildAt(i);
            if (selectPos == i) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
        listState.setSelectedIndex(isUp, selectPos);
        // Fills the field with the selected station's name; an empty name leaves the field as it
        // was.
        updateStationText(isUp, false);
    }

    private void clearStation(boolean isUp) {
        BtsAutonomousTextView edit = isUp ? upStationEdit : downStationEdit;
        View clearIcon = isUp ? upClearIcon : downClearIcon;
        BtsLightGridWidget gridWidget = isUp ? upStationGrid : downStationGrid;

        // Clears the field, hides its clear icon, unselects every chip on that side and removes
        // the stored selection.
        edit.setTextAndCheck("");
        clearIcon.setVisibility(View.GONE);
        for (int i = 0; i < gridWidget.getChildCount(); i++) {
            View view = gridWidget.getChildAt(i);
            view.setSelected(false);
        }
        if (isUp) {
            listState.clearSelectedUpStation();
        } else {
            listState.clearSelectedDownStation();
        }
    }

    private void updateStationText(boolean isUp, boolean fromRecommend) {
        String stationName;
        // The recommend path asks ListState for a name built with a format string; the other path
        // uses the plain selected name.
        if (fromRecommend) {
            stationName = listState.getStationName(isUp, ResourceStrings.getString2(R.string.bts_passenger_publish_city_name_format));
        } else {
            stationName = listState.getSelectedStationName(isUp);
        }
        // On the selection path an empty name returns here, keeping the current text; on the
        // recommend path an empty name clears the field.
        if (!fromRecommend && TextUtils.isEmpty(stationName)) {
            return;
        }
        BtsAutonomousTextView edit = isUp ? upStationEdit : downStationEdit;
        View clearIcon = isUp ? upClearIcon : downClearIcon;
        if (TextUtils.isEmpty(stationName)) {
            edit.setTextAndCheck("");
            clearIcon.setVisibility(View.GONE);
        } else {
            edit.setTextAndCheck(stationName);
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    //endregion

    //region 加站动画

    private void animateLoadingHeight(int duration, int targetHeight) {
        // Makes the loading area visible with the dots showing and the reload text hidden before
        // it starts growing.
        loadingContainer.setVisibility(View.VISIBLE);
        dotLoadingView.setVisibility(View.VISIBLE);
        reloadText.setVisibility(View.GONE);

        // The height param is set to 0 so the area grows from nothing as the update listener
        // applies new heights.
        loadingContainer.getLayoutParams().height = 0;
        loadingContainer.requestLayout();

        ValueAnimator animator = ValueAnimator.ofInt(loadingContainer.getHeight(), targetHeight);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The add link disappears as soon as expansion starts.
                addStationLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (recyclerView != null) {
                    // 此处完全展开loading，才进行滚动
                    // 滚动距离 = 指示扫描的顶部position + 指示扫描的动画高度
                    recyclerView.smoothScrollBy(0, scrollDistance);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the params and asks for layout.
                loadingContainer.getLayoutParams().height = (int) animation.getAnimatedValue();
                loadingContainer.requestLayout();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    private void animateCollapse(int duration, int targetHeight) {
        // Shrinks the editor from its current height to targetHeight and leaves that height in its
        // params; setState(2) later sets the measured height again.
        ValueAnimator animator = ValueAnimator.ofInt(addStationContainer.getHeight(), targetHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                addStationContainer.getLayoutParams().height = (int) animation.getAnimatedValue();
                addStationContainer.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // 向回滚动的距离为指示扫描动画的高度
                if (recyclerView != null) {
                    // Scrolls back by the scan widget's height, then hides the editor and shows
                    // the add link again.
                    recyclerView.smoothScrollBy(0, -scanAnimWidget.getHeight());
                }
                addStationContainer.setVisibility(View.GONE);
                addStationLayout.setVisibility(View.VISIBLE);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    private void setState(int state) {
        // Each case calls showOnly twice: the first call picks one of the three sections, and the
        // second picks the loader or the reload text inside the loading area. Values other than 1
        // to 3 do nothing.
        switch (state) {
            case 1:
                showOnly(loadingContainer, addStationContainer, addCompleteContainer);
                showOnly(dotLoadingView, reloadText);
                dotLoadingView.start();
                break;
            case 2:
                dotLoadingView.stop();
                showOnly(addStationContainer, loadingContainer, addCompleteContainer);
                // Sets the measured height again, because a previous collapse may have left the
                // params height at 0.
                addStationContainer.getLayoutParams().height = addStationHeight;
                addStationContainer.requestLayout();
                break;
            case 3:
                dotLoadingView.stop();
                showOnly(loadingContainer, addStationContainer, addCompleteContainer);
                showOnly(reloadText, dotLoadingView);
                break;
            default:
                break;
        }

    }

    /**
     * Makes the first view visible and hides every view in the array.
     */
    private void showOnly(View visible, View... invisible) {
        visible.setVisibility(View.VISIBLE);
        for (View view : invisible) {
            view.setVisibility(View.GONE);
        }
    }

    //endregion

}
