/*
 * Dropdown filter that shows a title row and, on tap, a popup grid of BtsSpinnerItem entries.
 * bindData moves the items of a BtsSpinnerData into the ItemStore behind the grid adapter and sets
 * the preselected id and title. A tap on a grid cell passes through itemListener to
 * onItemSelected, which records the id, restyles the title, notifies sortListener and closes the
 * popup. selectedId is the shared state: holders read it back through
 * ItemSelectCallback.getSelectedId, and togglePopup refreshes the adapter on each open so they
 * redraw against it. setUpdateSortListListener must run before any item is picked.
 */
package com.didi.theonebts.business.list.widget.spinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotra.foundation.components.list.AdapterBuilder;
import com.galrotra.foundation.components.list.DataStore;
import com.galrotra.foundation.components.view.SolidRecyclerView;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.widget.list.GridSpacingItemDecoration;
import com.didi.carmate.list.R;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.list.widget.spinner.holder.SpinnerItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @see com.didi.theonebts.business.list.widget.spinner.holder.SpinnerItemHolder
 */
public class BtsBlordSpinner extends BtsAbstractSpinner {
    /**
     * Column count of the popup grid; read once in initPopup, so changing it after construction
     * has no effect.
     */
    private int spanCount = 3;
    /**
     * Sent as the page_from parameter of both tracking events; only the three-argument constructor
     * sets it.
     */
    private int pageFrom = 0;
    /**
     * When true, the title starts with the default tag text, and both creating the spinner and
     * opening the popup send tracking events.
     */
    private boolean showPageTrack;

    /**
     * Id of the current choice; hasSelection treats only values above 0 as a choice, and reset
     * writes 0.
     */
    private long selectedId;
    private String selectedText;

    /**
     * Data source behind the grid adapter; created in init before initPopup wires it into the
     * adapter.
     */
    ItemStore store;

    private AdapterBuilder.SolidAdapter adapter;

    /**
     * Kept so reset can read the first item's text, which requires bindData to have run first.
     */
    private BtsSpinnerData listData;

    public BtsBlordSpinner(Context context) {
        super(context);
        init();

    }

    public BtsBlordSpinner(Context context, int pageFrom, boolean showTrack) {
        super(context);
        // Fields are assigned before init so that initViews reads the caller's showPageTrack
        // rather than the default false.
        this.pageFrom = pageFrom;
        this.showPageTrack = showTrack;
        init();

        // 显示时记录
        if (showPageTrack) {
            OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_*_x_filter_page_sw");
            builder.putParam("page_from", pageFrom);
            builder.send();
        }
    }

    public BtsBlordSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BtsBlordSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The store must exist before initPopup, because buildAdapter binds the adapter to it.
        store = new ItemStore();
        initViews();
        initPopup();
        initAnimations();
    }

    /**
     * 初始化Title视图
     */
    private void initViews() {
        // Inflates the wrapper layout into this view itself, so the findViewById calls below find
        // the title views among this spinner's children.
        inflate(getContext(), R.layout.bts_spinner_view_wrap, this);

        titleLayout = (RelativeLayout) findViewById(R.id.bts_spinner_title_layout);
        titleText = (TextView) findViewById(R.id.bts_spinner_title_txt);
        // Caps the title at half the screen width, e.g. 540 px on a 1080 px wide screen.
        titleText.setMaxWidth(ScreenUtils.getScreenWidth() / 2);

        if (showPageTrack) {
            titleText.setText(ResourceStrings.getString2(R.string.bts_list_spinner_default_tag));
        }

        arrowImage = (ImageView) findViewById(R.id.bts_spinner_title_img);

        // setTitleClickListener can later replace this listener, after which a title tap no longer
        // reaches togglePopup.
        titleLayout.setOnClickListener(titleClickListener);
    }

    public void hideTitle() {
        titleLayout.setVisibility(GONE);
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopup() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent because the popup window, not this view, hosts it.
        View popupView = inflater.inflate(R.layout.bts_blord_spinner_popu_view, null);

        popupView.setOnClickListener(popupClickListener);

        popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        // Placeholder height; showPopup sets the real height each time it opens.
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置出现、消失动画
        popupWindow.setAnimationStyle(R.style.BtsSpinnerAnim);
        // Every dismiss of this window runs dismissListener, which turns the arrow back to its
        // closed angle.
        popupWindow.setOnDismissListener(dismissListener);

        SolidRecyclerView tagList = (SolidRecyclerView) popupView.findViewById(R.id.bts_spinner_tag_list);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        // The decoration gets its own literal column count of 3 and a spacing of 24; it matches
        // spanCount's default, so changing one means changing the other.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, 24, true);
        tagList.addItemDecoration(decoration);
        tagList.setLayoutManager(layoutManager);

        tagList.setAdapter(buildAdapter());
    }


    private RecyclerView.Adapter buildAdapter() {
        // Registers SpinnerItemHolder as the only row type, gives it itemListener for taps and
        // selection lookups, and binds it to store. The adapter is kept in a field so togglePopup
        // can refresh it.
        adapter = new AdapterBuilder().add(SpinnerItemHolder.class, itemListener).withStore(store).build();
        return adapter;
    }


    /**
     * Contract between this spinner and its grid holders: onSelect reports a tapped item with its
     * position, and getSelectedId lets a holder ask which id is current.
     */
    public interface ItemSelectCallback {
        void onSelect(BtsSpinnerItem item, int cursor);
        long getSelectedId();
    }

    /**
     * Starts with an empty list, so the adapter has data to read before bindData supplies real
     * items.
     */
    public static class ItemStore extends DataStore<List<BtsSpinnerItem>> {
        public ItemStore() {
            super();
            data = new ArrayList<>();
        }
    }

    ItemSelectCallback itemListener = new ItemSelectCallback() {
        @Override
        public void onSelect(BtsSpinnerItem item, int cursor) {
            // A null item is ignored, so the selection, title and listener stay untouched.
            if (item != null) {
                onItemSelected(item, cursor);
            }
        }

        @Override
        public long getSelectedId() {
            return selectedId;
        }
    };


    /**
     * 点击PopupWindow之外的区域取消
     */
    private OnClickListener popupClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissPopup();
        }
    };

    /**
     * 点击标题栏
     */
    private OnClickListener titleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePopup();
        }
    };
    /**
     * PopupWindow消失监听
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            startCloseArrow();
        }
    };

    @Deprecated
    public void setItemSelected(long selectedId) {
        dismissPopup();
        this.selectedId = selectedId;
    }


    /**
     * Loads the items, then takes the given id and text as the current choice without calling
     * sortListener and without changing the title colours.
     */
    public void bindData(BtsSpinnerData data, long selectedId, String selectedText) {
        setListData(data);
        // 默认选中
        this.selectedId = selectedId;
        this.selectedText = selectedText;
        titleText.setText(selectedText);
    }


    private void setListData(BtsSpinnerData listData) {
        this.listData = listData;

        // An empty item list hides the whole spinner and leaves the store holding whatever it had;
        // nothing in this class makes the spinner visible again.
        if (CollectionUtil.isEmpty(listData.getItems())) {
            setVisibility(GONE);
        }
        else {
            store.setData(listData.getItems());
        }
    }


    public long getCurrentSelectType() {
        return selectedId;
    }

    /**
     * Clears the choice and shows the first item's text in the grey default style; sortListener is
     * not notified of the reset.
     */
    public void reset() {
        selectedId = 0;
        titleText.setText(listData.getText(0));
        applyDefaultStyle();
    }

    public boolean hasSelection() {
        return selectedId > 0;
    }

    /**
     * Opens the popup if it is closed, otherwise closes it. Only opening refreshes the adapter, so
     * each holder redraws against the latest selectedId, and only opening sends the click event.
     */
    private void togglePopup() {
        if (popupWindow == null || titleLayout == null) return;
        if (popupWindow.isShowing()) {
            dismissPopup();
            return;
        }
        showPopup();

        adapter.notifyDataSetChanged();

        if (showPageTrack) {
            OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_*_x_filter_page_ck");
            builder.putParam("page_from", pageFrom);
            builder.send();
        }
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void showPopup() {
        if (getContext() == null) {
            return;
        }
        startOpenArrow();//上箭头动画开始
        int[] location = new int[2];
        getLocationInWindow(location);
        // Without a window token the title is not attached to a window, so the popup is not shown;
        // the arrow animation above has already started by then.
        if (titleLayout.getWindowToken() != null) {
            // The popup fills from the bottom of this view to the bottom of the screen. For
            // example, a 1920 px screen with this view at y = 300 and 120 px tall gives a 1500 px
            // popup.
            popupWindow.setHeight(
                    ScreenUtils.getScreenHeight() - location[1] - getHeight());//设置popupWindow的高为屏幕高度-标题的高度-标题的top值
            popupWindow.showAsDropDown(titleLayout);
        }
    }

    public void dismissPopup() {
        if (popupWindow == null || titleLayout == null) return;
        if (popupWindow.isShowing()) {
            startCloseArrow();//下箭头动画开始
            popupWindow.dismiss();
        }
    }

    public void startOpenArrow() {
        arrowImage.clearAnimation();
        arrowImage.startAnimation(openAnimation);
    }

    public void startCloseArrow() {
        arrowImage.clearAnimation();
        arrowImage.startAnimation(closeAnimation);
    }


    public void setUpdateSortListListener(SpinnerCallbacks.ItemSelectListener listener) {
        sortListener = listener;
    }

    public void setTitleClickListener(OnClickListener listener) {
        titleLayout.setOnClickListener(listener);
    }

    public void toggle() {
        togglePopup();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Closes the popup whenever this view or an ancestor stops being visible, so the popup
        // does not linger over a hidden spinner; dismissListener still turns the arrow back.
        if (visibility != VISIBLE && popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    /**
     * Position 0 counts as the default entry and gets the grey style; any later position gets the
     * blue selected style. For example, choosing the third cell (position 2) turns the title blue.
     */
    private void onItemSelected(BtsSpinnerItem item, int position) {
        selectedId = item.getId();
        titleText.setText(item.getText());

        if (position > 0) {
            applySelectedStyle();
        }
        else {
            applyDefaultStyle();
        }

        // Called without a null check, so setUpdateSortListListener must have been called before
        // the first selection.
        sortListener.onItemSelected(item, position);

        dismissPopup();
    }

    private void applySelectedStyle() {
        titleText.setTextColor(getResources().getColor(R.color.bts_cm_3a82ff));
        arrowImage.setBackgroundResource(R.drawable.bts_evaluation_down_blue);
    }

    private void applyDefaultStyle() {
        titleText.setTextColor(getResources().getColor(R.color.bts_cm_666666));
        arrowImage.setBackgroundResource(R.drawable.bts_evaluation_down);
    }
}
