/*
 * A drop-down filter control: a title row shows the current choice and, when tapped, opens a
 * full-width popup list of filter snapshots that drops down below the spinner. setFilterData turns
 * provider items into snapshots in itemList, which the popup's adapter reads, and selects the
 * first item. Picking a row updates the adapter selection, the title and the arrow icon, then
 * reports the snapshot to UpdateSortListener. Every popup dismissal goes through dismissListener,
 * which notifies the listener and collapses the arrow. Touches inside the popup are also posted on
 * the EventBus with spinnerTag.
 */
package com.didi.theonebts.business.social.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.social.R;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.theonebts.business.social.BtsMatchListActivity;
import com.didi.theonebts.business.social.entity.BtsSocialFilterItem;
import com.didi.theonebts.business.social.entity.BtsSocialFilterSnapshot;
import com.didi.theonebts.business.social.entity.ItemListProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;

public class BtsSocialCommonRouteSpinner extends LinearLayout {
    public RelativeLayout titleLayout;
    public BtsSocialSpinnerItemView spinnerItemView;
    private PopupWindow popupWindow;
    private ImageView titleImage;
    private SocialSpinnerAdapter adapter;
    private UpdateSortListener updateSortListListener;
    private RotateAnimation expandAnimation;
    private RotateAnimation collapseAnimation;
    /**
     * Only sent with touch events so receivers can tell which spinner the touch came from; 0 until
     * setSpinnerTag is called.
     */
    private int spinnerTag = 0;
    /**
     * Shared with the adapter, which is built on this same list, so changes show after
     * notifyDataSetChanged.
     */
    private final List<BtsSocialFilterSnapshot> itemList = new ArrayList<>();
    private OnClickListener popupClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            hidePopup();
        }
    };
    private OnClickListener titleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs the listener callback after the popup is toggled, so the listener is told on
            // both opening and closing.
            if (popupWindow == null || titleLayout == null) {
                return;
            }
            if (popupWindow.isShowing()) {
                hidePopup();
            } else {
                showPopup();
            }

            if (updateSortListListener != null) {
                updateSortListListener.onSortListUpdated();
            }
        }
    };
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (updateSortListListener != null) {
                updateSortListListener.onSortListUpdated();
            }

            collapseArrow();
        }
    };
    /**
     * The position indexes itemList directly, but the adapter selection is set by the snapshot's
     * key, not by the position.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BtsSocialFilterSnapshot item = itemList.get(position);
            if (item != null) {
                adapter.setSelectedIndex(item.key);
                spinnerItemView.bindItem(item, item.key);
                // Only the first row gets the plain arrow; any other row marks the title with the
                // selected arrow.
                if (position != 0) {
                    titleImage.setBackgroundResource(R.drawable.bts_evaluation_down_sel);
                } else {
                    titleImage.setBackgroundResource(R.drawable.bts_evaluation_down);
                }

                updateSortListListener.onItemSelected(item);

                hidePopup();
            }
        }
    };

    /**
     * Each constructor calls init, so the title views, popup and animations exist before any
     * public method runs.
     */
    public BtsSocialCommonRouteSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BtsSocialCommonRouteSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BtsSocialCommonRouteSpinner(Context context) {
        super(context);
        init();
    }

    private void init() {
        initTitleView();
        initPopupWindow();
        initAnimations();
    }

    private void initTitleView() {
        View spinnerInitView = LayoutInflater.from(getContext()).inflate(R.layout.bts_cr_spinner_view, this);
        titleLayout = (RelativeLayout) spinnerInitView.findViewById(R.id.bts_spinner_title_layout);
        spinnerItemView = (BtsSocialSpinnerItemView) spinnerInitView.findViewById(R.id.bts_spinner_item);
        spinnerItemView.setHighlighted();
        titleImage = (ImageView) spinnerInitView.findViewById(R.id.bts_spinner_title_img);
        titleImage.setVisibility(VISIBLE);
        titleLayout.setOnClickListener(titleClickListener);
    }

    public void setTitleShortFormat(boolean short_format) {
        spinnerItemView.setTitleShortFormat(short_format);
    }

    public void setSpinnerTag(int tag) {
        spinnerTag = tag;
    }

    private void initPopupWindow() {
        // Inflated without a parent because it becomes the popup's content, not part of this
        // layout; tapping its empty area closes the popup.
        View popupInitView = LayoutInflater.from(getContext()).inflate(R.layout.bts_cr_spinner_popu_view, null);
        popupInitView.setOnClickListener(popupClickListener);
        popupWindow = new PopupWindow(getContext());
        BtsSocialSpinnerPopupWindowListView listView = (BtsSocialSpinnerPopupWindowListView) popupInitView.findViewById(R.id.bts_spinner_popup_list);
        popupWindow.setContentView(popupInitView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x666666));
        // -1 is the MATCH_PARENT value; showPopup later swaps the height for the space below the
        // spinner.
        popupWindow.setHeight(-1);
        popupWindow.setWidth(-1);
        // A focusable popup takes key and touch input while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.BtsSpinnerAnim);
        popupWindow.setOnDismissListener(dismissListener);
        adapter = new SocialSpinnerAdapter(getContext(), itemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // Report touches on the popup so the activity can react to taps in its special zone
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BtsMatchListActivity.TouchZoneEvent event = new BtsMatchListActivity.TouchZoneEvent(motionEvent, spinnerTag);
                EventBus.getDefault().post(event, "social_touch_on_special_zone");
                // Returning false lets the popup handle the touch as usual after the event is
                // posted.
                return false;
            }
        });
    }

    /**
     * The adapter selection is updated even when itemList is empty; only the title and the arrow
     * need a matching item.
     */
    public void setItemSelected(int position) {
        adapter.setSelectedIndex(position);
        if (itemList == null || itemList.size() <= 0) {
            return;
        }

        for (BtsSocialFilterSnapshot item : itemList) {
            // position is matched against item.key. The arrow depends on flag, the item's index in
            // the source list. For example, key 5 at index 2 gives flag 2, so the selected arrow
            // is shown.
            if (position == item.key) {
                spinnerItemView.bindItem(item, item.key);
                if (item.flag != 0) {
                    titleImage.setBackgroundResource(R.drawable.bts_evaluation_down_sel);
                } else {
                    titleImage.setBackgroundResource(R.drawable.bts_evaluation_down);
                }

                break;
            }
        }
    }

    /**
     * Items are added to whatever itemList already holds; clearItems is the only way to empty it.
     * A null item list is treated as empty, so nothing is selected.
     */
    public void setFilterData(ItemListProvider itemsProvider) {
        List<BtsSocialFilterItem> items = itemsProvider.getItems();

        if (items == null) {
            items = new ArrayList<>();
        }

        addItems(items);

        selectFirstItem(items);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clearItems() {
        itemList.clear();
    }

    private void addItems(List<BtsSocialFilterItem> items) {
        if (items == null) {
            return;
        }
        BtsSocialFilterSnapshot item;
        for (int i = 0; i < items.size(); i++) {
            BtsSocialFilterItem filterItem = items.get(i);
            if (filterItem == null) {
                continue;
            }
            item = new BtsSocialFilterSnapshot(filterItem);
            // flag keeps the index in the source list, not in itemList. Null entries are skipped,
            // so for [A, null, B], B is stored second with flag 2.
            item.flag = i;
            itemList.add(item);
        }
    }

    /**
     * Only entry 0 is considered; if it is null, nothing is selected, even when later entries
     * exist.
     */
    private void selectFirstItem(List<BtsSocialFilterItem> items) {
        if (items.size() <= 0) {
            return;
        }
        BtsSocialFilterItem itemSelected = items.get(0);
        if (itemSelected == null) {
            return;
        }
        // A new snapshot is built for the title rather than reusing the one in itemList; flag 0
        // marks it as the first entry.
        BtsSocialFilterSnapshot selectedItem = new BtsSocialFilterSnapshot(itemSelected);
        selectedItem.flag = 0;
        spinnerItemView.bindItem(selectedItem, selectedItem.key);
        adapter.setSelectedIndex(itemSelected.key);
    }

    private void showPopup() {
        expandArrow();
        int[] location = new int[2];
        getLocationInWindow(location);
        // The height fills the space from the spinner's bottom edge to the screen bottom. For
        // example, a screen height of 1920, a top at 300 and a height of 120 give a popup 1500
        // pixels high.
        popupWindow.setHeight(ScreenUtils.getScreenHeight() - location[1] - getHeight());
        popupWindow.showAsDropDown(titleLayout);
    }

    private void hidePopup() {
        // dismiss also fires dismissListener, which notifies the listener and starts the collapse
        // animation.
        collapseArrow();
        popupWindow.dismiss();
    }

    private void initAnimations() {
        // Rotates the arrow 180 degrees about its centre; fillAfter keeps it at the end angle once
        // the 300 ms run ends.
        expandAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        expandAnimation.setDuration(300);
        expandAnimation.setFillAfter(true);
        // Going from 180 to 360 puts the arrow back to its resting orientation, starting from
        // where the expand rotation stopped.
        collapseAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setDuration(300);
        collapseAnimation.setFillAfter(true);
    }

    private void expandArrow() {
        ViewUtils2.setViewBackground(titleLayout, ResourcesHelper.getDrawable(getContext(), R.drawable.bts_spinner_bg_duck_selector));
        // Clearing first stops any running rotation so the new one starts cleanly even on quick
        // repeated taps.
        titleImage.clearAnimation();
        titleImage.startAnimation(expandAnimation);
    }

    private void collapseArrow() {
        ViewUtils2.setViewBackground(titleLayout, ResourcesHelper.getDrawable(getContext(), R.drawable.bts_spinner_bg_selector));
        titleImage.clearAnimation();
        titleImage.startAnimation(collapseAnimation);
    }

    /**
     * Changes only the shown title; the adapter selection and the arrow icon stay as they were.
     */
    public void updateTitle(BtsSocialFilterSnapshot timeItem) {
        spinnerItemView.bindItem(timeItem, timeItem.key);
    }

    public void setUpdateSortListListener(UpdateSortListener listener) {
        updateSortListListener = listener;
    }

    public interface UpdateSortListener {
        void onSortListUpdated();

        void onItemSelected(BtsSocialFilterSnapshot snapShot);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When the spinner or an ancestor stops being visible, the popup is closed so it does not
        // remain over other content.
        if (visibility != VISIBLE) {
            if (null != popupWindow) {
                popupWindow.dismiss();
            }
        }
    }
}
