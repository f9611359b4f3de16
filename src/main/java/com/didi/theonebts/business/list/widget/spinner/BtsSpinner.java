/*
 * Dropdown filter whose popup mode is fixed at construction. With showTags it shows a grid of home
 * tags backed by HomeTagAdapter; otherwise it shows a list of filter items backed by
 * SpinnerItemAdapter over the shared items list. In list mode, loadFilters fetches filters through
 * a FilterProvider, turns them into BtsSpinnerItem entries and selects the first; taps and
 * setItemSelected keep the adapter's selected id, title text and colours in step. In tag mode,
 * setTags, setInitTag, resetTag and tag taps change the adapter's selectedTag and then call
 * refreshTagText. Results go to tagListener, which setUpdateSortListListener must set before a
 * user picks anything.
 */
package com.didi.theonebts.business.list.widget.spinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.list.TopSpaceItemDecoration;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.main.api.BtsHomeTagModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BtsSpinner extends BtsAbstractSpinner {
    public static final int MAX_LIST_FIVE = 5;
    public static final int MAX_LIST_SIX = 6;

    private int spanCount = 3;
    private int pageFrom = 0;
    /**
     * Picks the popup mode; set only by the three-argument constructor, before init. Because
     * initPopup builds just one adapter, itemAdapter is null in tag mode and tagAdapter is null in
     * list mode.
     */
    private boolean showTags;

    private SpinnerItemAdapter itemAdapter;
    private HomeTagAdapter tagAdapter;

    public BtsSpinner(Context context) {
        super(context);
        init();
    }

    public BtsSpinner(Context context, int type) {
        super(context);
        init();
    }

    public BtsSpinner(Context context, int pageFrom, boolean showTags) {
        super(context);
        // Fields are assigned before init so that initViews and initPopup read the caller's mode
        // rather than the default.
        this.pageFrom = pageFrom;
        this.showTags = showTags;
        init();

        // 显示时记录
        if (this.showTags) {
            OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_*_x_filter_page_sw");
            builder.putParam("page_from", pageFrom);
            builder.send();
        }
    }

    public BtsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BtsSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViews();
        initPopup();
        initAnimations();
    }

    /**
     * 初始化Title视图
     */
    private void initViews() {
        inflate(getContext(), R.layout.bts_spinner_view_wrap, this);

        titleLayout = (RelativeLayout)findViewById(R.id.bts_spinner_title_layout);
        titleText = (TextView)findViewById(R.id.bts_spinner_title_txt);
        // Caps the title at half the screen width, e.g. 540 px on a 1080 px wide screen.
        titleText.setMaxWidth(ScreenUtils.getScreenWidth() / 2);
        if (showTags) {
            titleText.setText(ResourceStrings.getString2(R.string.bts_list_spinner_default_tag));
        }
        arrowImage = (ImageView)findViewById(R.id.bts_spinner_title_img);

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
        View popupView = inflater.inflate(R.layout.bts_spinner_popu_view, null);

        popupView.setOnClickListener(popupClickListener);

        popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置出现、消失动画
        popupWindow.setAnimationStyle(R.style.BtsSpinnerAnim);
        popupWindow.setOnDismissListener(dismissListener);

        if (showTags) {
            ViewUtils2.show(popupView.findViewById(R.id.bts_spinner_tag_line));
            ViewUtils2.show(popupView.findViewById(R.id.bts_spinner_tag_layout));
            RecyclerView tagList = (RecyclerView)popupView.findViewById(R.id.bts_spinner_tag_list);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            TopSpaceItemDecoration decoration = new TopSpaceItemDecoration(0);
            tagList.addItemDecoration(decoration);
            tagList.setLayoutManager(layoutManager);
            // Picking a tag refreshes the title before reporting to tagListener, so the title has
            // already changed when the listener runs. Clearing the selection only closes the popup
            // and leaves the title as it was.
            tagAdapter = new HomeTagAdapter(new HomeTagAdapter.TagListener() {
                @Override
                public void onTagSelected(BtsHomeTagModel tagModel) {
                    refreshTagText();
                    tagListener.showTag(tagModel);
                    dismissPopup();
                }

                @Override
                public void onSelectionCleared() {
                    dismissPopup();
                }
            });
            tagList.setAdapter(tagAdapter);
        } else {
            ViewUtils2.show(popupView.findViewById(R.id.bts_spinner_tag_line));
            ListView popupList = (ListView)popupView.findViewById(R.id.bts_spinner_popup_list);
            popupList.setVisibility(VISIBLE);
            // The adapter wraps the inherited items list, so addItems followed by
            // notifyDataSetChanged is enough to show new entries.
            itemAdapter = new SpinnerItemAdapter(getContext(), items);
            popupList.setAdapter(itemAdapter);
            itemAdapter.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Works only in list mode, because it calls itemAdapter unchecked. It scans items for the
     * first entry whose serverID equals the argument. A match with localID above 0 gets the orange
     * selected style; the entry with localID 0 gets the grey default. With no match, only the
     * adapter's selected id changes and the title keeps its old text.
     */
    public void setItemSelected(int serverId) {
        dismissPopup();
        itemAdapter.setSelectedId(serverId);

        if (items != null && items.size() > 0) {
            for (BaseModel2 item : items) {
                if (item instanceof BtsSpinnerItem) {
                    BtsSpinnerItem spinnerItem = (BtsSpinnerItem)item;
                    if (serverId == spinnerItem.serverID) {
                        titleText.setText(spinnerItem.message);
                        if (spinnerItem.localID > 0) {
                            titleText.setTextColor(getResources().getColor(R.color.bts_cm_fc9153));
                            arrowImage.setBackgroundResource(R.drawable.bts_evaluation_down_sel);
                        } else {
                            titleText.setTextColor(getResources().getColor(R.color.bts_cm_666666));
                            arrowImage.setBackgroundResource(R.drawable.bts_evaluation_down);
                        }
                        break;
                    }
                }
            }
        }
    }

    // 加载筛选列表回调
    public void loadFilters(FilterProvider provider) {
        // A null array hides the spinner. An empty array becomes one placeholder entry with key 0
        // and the default text. Otherwise each filter becomes an item. Entries are appended to the
        // existing items, so a second call lists them again, and failure only logs, leaving
        // current items in place.
        provider.loadFilters(new JsonUtils.JsonCallback<BtsConfiguration.BtsFilter[]>() {
            @Override
            public void onSuccess(@Nullable BtsConfiguration.BtsFilter[] filters) {
                List<BtsConfiguration.BtsFilter> filterItems = new ArrayList<>();
                if (filters != null) {
                    filterItems.addAll(Arrays.asList(filters));
                    if (filterItems.size() == 0) {
                        BtsConfiguration.BtsFilter defaultItem = new BtsConfiguration.BtsFilter();
                        defaultItem.key = 0;
                        defaultItem.value = ResourceStrings.getString2(R.string.bts_list_spinner_default);
                        filterItems.add(defaultItem);
                    }
                    addItems(filterItems);
                    selectFirst(filterItems);

                    // selectFirst above calls itemAdapter without this check, so loadFilters needs
                    // list mode.
                    if (itemAdapter != null) {
                        itemAdapter.notifyDataSetChanged();
                    }
                } else {
                    // 无数据时隐藏spinner
                    setVisibility(GONE);
                }
            }

            @Override
            public void onFailure() {
                LogUtils2.error("get spinnerItemData error");
            }
        });
    }

    /**
     * Each non-null filter becomes an item whose localID is its index in the list, so null entries
     * leave gaps rather than renumbering; for example, filters [A, null, C] give localIDs 0 and 2.
     */
    private void addItems(List<BtsConfiguration.BtsFilter> filters) {
        if (filters == null) return;

        for (int i = 0; i < filters.size(); i++) {
            BtsConfiguration.BtsFilter filter = filters.get(i);
            if (filter == null) continue;
            BtsSpinnerItem item = new BtsSpinnerItem(filter.value, filter.key, i);
            items.add(item);
        }
    }

    /**
     * Always takes the first filter; a null first entry leaves the title and selection unchanged.
     */
    private void selectFirst(List<BtsConfiguration.BtsFilter> filterItems) {
        if (filterItems.size() > 0) {
            BtsConfiguration.BtsFilter filter = filterItems.get(0);
            if (filter == null) return;

            String title = filter.value;
            int id = filter.key;
            titleText.setText(title);

            itemAdapter.setSelectedId(id);
        }
    }

    /**
     * Reads the id from the adapter and narrows it to int; returns 0 in tag mode.
     */
    public int getCurrentSelectType() {
        return itemAdapter != null ? (int)itemAdapter.getSelectedId() : 0;
    }

    public void setTags(List<BtsHomeTagModel> tags) {
        // Ignored for a null or empty list and in list mode.
        if (tags == null || tags.size() <= 0 || tagAdapter == null) {
            return;
        }

        tagAdapter.setTags(tags);
        refreshTagText();
    }

    public void resetTag() {
        if (tagAdapter != null) {
            tagAdapter.clearSelection();
            refreshTagText();
        }
    }

    public BtsHomeTagModel getSelTag() {
        return tagAdapter != null ? tagAdapter.selectedTag : null;
    }

    public boolean hasSelectedTag() {
        // A tag at position 0 counts as no real selection, matching the grey style refreshTagText
        // gives it.
        return getSelTag() != null && getSelTag().pos > 0;
    }

    /**
     * Writes the adapter's selection field directly and updates only the title; a model without a
     * tag payload is ignored.
     */
    public void setInitTag(BtsHomeTagModel tagModel) {
        if (tagAdapter == null || tagModel == null || tagModel.tag == null) {
            return;
        }

        tagAdapter.selectedTag = tagModel;
        refreshTagText();
    }

    /**
     * Callers reach this only where tagAdapter exists. Position above 0 gives the orange selected
     * style, position 0 the grey default, and a missing selection or tag leaves the title
     * untouched.
     */
    private void refreshTagText() {
        if (tagAdapter.selectedTag != null && tagAdapter.selectedTag.tag != null) {
            titleText.setText(tagAdapter.selectedTag.tag.message);
            if (tagAdapter.selectedTag.pos > 0) {
                titleText.setTextColor(getResources().getColor(R.color.bts_cm_fc9153));
                arrowImage.setBackgroundResource(R.drawable.bts_evaluation_down_sel);
            } else {
                titleText.setTextColor(getResources().getColor(R.color.bts_cm_666666));
                arrowImage.setBackgroundResource(R.drawable.bts_evaluation_down);
            }
        }
    }

    /**
     * Opening does not refresh the adapter here. After either opening or closing,
     * tagListener.setLoading receives showTags.
     */
    private void togglePopup() {
        if (popupWindow == null || titleLayout == null) return;
        if (popupWindow.isShowing()) {
            dismissPopup();
        } else {
            showPopup();
            if (showTags) {
                OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_*_x_filter_page_ck");
                builder.putParam("page_from", pageFrom);
                builder.send();
            }
        }

        if (tagListener != null) {
            tagListener.setLoading(showTags);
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
        if (titleLayout.getWindowToken() != null) {
            // The popup fills from the bottom of this view to the bottom of the screen; for
            // example, a 1920 px screen, top at 300 and height 120 give 1500 px.
            popupWindow.setHeight(ScreenUtils.getScreenHeight() - location[1] - getHeight());//设置popupWindow的高为屏幕高度-标题的高度-标题的top值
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
            // Runs on every dismiss, so dismissals that bypass togglePopup also pass showTags to
            // setLoading.
            if (tagListener != null) {
                tagListener.setLoading(showTags);
            }
            startCloseArrow();
        }
    };

    public void startOpenArrow() {
        arrowImage.clearAnimation();
        arrowImage.startAnimation(openAnimation);
    }

    public void startCloseArrow() {
        arrowImage.clearAnimation();
        arrowImage.startAnimation(closeAnimation);
    }

    /**
     * item点击监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // position indexes items directly, so the list view must show items in list order. The
            // adapter's selected id is set before reporting so the list reflects the choice on its
            // next draw. tagListener.showMessage is called unchecked.
            BtsSpinnerItem item = (BtsSpinnerItem)items.get(position);
            if (item != null) {
                // 改变AdapterView的状态值
                itemAdapter.setSelectedId(item.serverID);
                titleText.setText(item.message);
                if (item.localID > 0) {
                    titleText.setTextColor(getResources().getColor(R.color.bts_cm_fc9153));
                    arrowImage.setBackgroundResource(R.drawable.bts_evaluation_down_sel);
                } else {
                    titleText.setTextColor(getResources().getColor(R.color.bts_cm_666666));
                    arrowImage.setBackgroundResource(R.drawable.bts_evaluation_down);
                }
                tagListener.showMessage(item.message, item.serverID);
                dismissPopup();
            }
        }
    };

    public void setUpdateSortListListener(SpinnerCallbacks.DisplayCallback tagListener) {
        this.tagListener = tagListener;
    }

    public void setTitleClickListener(OnClickListener listener) {
        titleLayout.setOnClickListener(listener);
    }

    public void toggle() {
        togglePopup();
    }

    /**
     * 0 turns the arrow to closed and any other value opens it; the popup itself is neither shown
     * nor hidden.
     */
    public void updateArrow(int status) {
        if (status == 0) {
            startCloseArrow();
        } else {
            startOpenArrow();
        }
    }

    /**
     * 1 while the popup is showing, else 0, the same coding updateArrow accepts.
     */
    public int getImgStatus() {
        return popupWindow.isShowing() ? 1 : 0;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Closes the popup whenever this view or an ancestor stops being visible; dismissListener
        // still resets the arrow and loading state.
        if (visibility != VISIBLE && popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
