/*
 * A drop-down filter control. Tapping the title row builds a PopupWindow on first use, holding a
 * recycler list that is either a single column or a three-column grid, and toggles it open or
 * closed while the title arrow rotates. setData loads ItemAdapter, or hides the whole control when
 * the list is empty. The chosen id lives in selectedId, which the Callback exposes to rows and
 * getCurrentSelectType returns. Picking a row updates the title text and style, forwards the
 * choice to the UpdateSortListener, then dismisses the popup, whose dismiss listener turns the
 * arrow back down.
 */
package com.didi.carmate.list.common.widget.spinner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.list.GridSpaceDecoration;
import com.didi.carmate.common.widget.list.LinearSpaceDecoration;
import com.didi.carmate.common.widget.solidlist.adapter.SolidAdapterBuilder;
import com.didi.carmate.common.widget.solidlist.adapter.SolidListAdapter;
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.common.widget.spinner.item.SpinnerTagItem;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.trace.TraceEventAdder;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BtsSpinner extends BtsAbstractSpinner {

    // region ------------------- 成员变量 ----------------------------------------

    /**
     * 当前选择的id
     */
    private long selectedId;

    /**
     * Read only when the popup is built, and only for the grid layout.
     */
    private int spanCount = 3; //每行多少个 item
    /**
     * Sent as the source field of the filter-open trace event; nothing in this class changes it
     * from 0.
     */
    private int sourceType = 0;
    /**
     * When MATCH_PARENT, the popup root fills its width and list data is flagged match-parent. Any
     * other value makes the root wrap its width.
     */
    private int popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Null until createPopup runs; toggle only uses it after that call.
     */
    private SolidAdapterBuilder.AutoNotifyAdapter solidAdapter;

    /**
     * Created in init, before any popup exists, so setData can load items before the first tap.
     */
    ItemAdapter adapter;

    // endregion

    // region ------------------- 配置项 ----------------------------------------

    //是否显示默认标题
    private boolean showDefaultTag;
    //布局类型: 1 为 LinearLayout, 其他为 GridLayout
    private int layoutType;
    //item背景色
    private int itemBgColor;
    //popup 方向: 1 为向下弹出
    private int dropDownMode;

    private ColorStateList selectTextColor;
    private int selectedTitleImgRes;
    private int selectedLeftImgRes;
    private int unselectedLeftImgRes;
    //pop自适应高度
    private boolean adjustHeight;
    private boolean focusable;

    // endregion

    public BtsSpinner(Context context) {
        super(context);
        // Any value other than 1 selects the grid layout in createPopup.
        layoutType = 2;
        init();
    }

    public BtsSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BtsSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Settings are copied before init because initViews reads showDefaultTag. The XML constructors
     * leave that flag false.
     */
    public BtsSpinner(Builder builder) {
        super(builder.context);
        this.showDefaultTag = builder.showDefaultTag;
        this.layoutType = builder.layoutType;
        this.dropDownMode = builder.dropDownMode;
        this.popupWidth = builder.width;
        this.popupHeight = builder.height;
        this.itemBgColor = builder.itemBgColor;
        this.selectedTitleImgRes = builder.selectedTitleImgRes;
        this.adjustHeight = builder.adjustHeight;
        this.focusable = builder.focusable;
        this.selectTextColor = builder.selectTextColor;
        init();
    }

    /**
     * Runs after the field initializers, so toggleClickListener and callback already exist when
     * initViews and createPopup use them.
     */
    private void init() {
        adapter = new ItemAdapter();
        initViews();
        initAnimations();
    }

    // region ------------------- 组件初始化 ----------------------------------------

    private void initViews() {
        inflate(getContext(), ListResources.Layouts.bts_spinner_view_wrap, this);

        titleLayout = findViewById(ListResources.Ids.bts_spinner_title_layout);
        titleText = findViewById(ListResources.Ids.bts_spinner_title_txt);
        // Caps the title at half the screen width, for example 540 px on a 1080 px screen.
        titleText.setMaxWidth(ScreenUtils.getScreenWidth() / 2);
        if (showDefaultTag) {
            titleText.setText(ResUtils.getString(ListResources.Strings.bts_list_spinner_default_tag));
        }
        titleImg = findViewById(ListResources.Ids.bts_spinner_title_img);
        leftImg = findViewById(ListResources.Ids.bts_spinner_left_img);
        titleLayout.setOnClickListener(toggleClickListener);
    }
    // endregion

    // region ------------------- 创建 popupWindow 代码编写 ----------------------------------------

    public void setSelectTextColor(final ColorStateList selectTextColor) {
        this.selectTextColor = selectTextColor;
    }

    public void setTitleSelectImg(final int selectImgResId) {
        this.selectedTitleImgRes = selectImgResId;
    }

    public void setItemBgColor(int colorResId) {
        this.itemBgColor = colorResId;
    }

    @SuppressWarnings("deprecation")
    private void createPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so its layout params are set by hand below.
        View popupLayout = layoutInflater.inflate(ListResources.Layouts.bts_spinner_popu_view, null);

        if (popupWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            popupLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            popupLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A tap on the popup area outside the list rows closes it.
        popupLayout.setOnClickListener(dismissClickListener);

        popupWindow = new PopupWindow(popupLayout, popupWidth, popupHeight);
        // The popup needs a non-null background for outside touches to close it on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focus follows the focusable flag. The popup is always touchable and closes on outside touch.
        popupWindow.setFocusable(focusable);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(ListResources.Styles.BtsSpinnerAnim);
        // Every dismissal, whether by outside touch, a pick or a background tap, ends by turning
        // the arrow down.
        popupWindow.setOnDismissListener(dismissListener);

        final SolidRecyclerView recyclerView = popupLayout.findViewById(ListResources.Ids.bts_spinner_tag_list);

        RecyclerView.LayoutManager customLayout;
        // The layout manager and decoration are fixed here. Changing layoutType later affects only
        // what the callback reports to rows.
        if (layoutType == 1) {
            customLayout = new LinearLayoutManager(getContext());
            recyclerView.addItemDecoration(new LinearSpaceDecoration(0, false));
        } else {
            customLayout = new GridLayoutManager(getContext(), spanCount);
            recyclerView.addItemDecoration(new GridSpaceDecoration(3, 24, true));
        }

        recyclerView.setLayoutManager(customLayout);

        recyclerView.setAdapter(createAdapter());
    }

    private RecyclerView.Adapter createAdapter() {
        // Pairs the SpinnerTagItem row type with callback and wraps adapter. Data changes made
        // through adapter reach the list via this auto-notifying wrapper.
        solidAdapter = new SolidAdapterBuilder()
                .register(SpinnerTagItem.class, callback)
                .setListAdapter(adapter).build();
        return solidAdapter;
    }

    private final View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissPopup();
        }
    };

    // endregion

    /**
     * 弹出菜单点击选项回调
     */
    Callback callback = new Callback() {

        // 这里接收到的 Item 可能为空
        @Override
        public void onItemSelected(BtsSpinnerItem item, int layoutPosition) {
            if (item == null) {
                return;
            }
            BtsSpinner.this.onItemSelected(item, layoutPosition);
        }

        @Override
        public long getSelectedId() {
            return BtsSpinner.this.selectedId;
        }

        @Override
        public ColorStateList getSelectTextColor() {
            return selectTextColor;
        }

        @Override
        public int getItemBgColor() {
            return BtsSpinner.this.itemBgColor;
        }

        @Override
        public int getLayoutType() {
            return layoutType;
        }
    };

    // region ------------------- set data ----------------------------------------

    @Deprecated
    public void setItemSelected(final long id) {
        // Only closes the popup and changes the id the rows highlight; the title text and style
        // stay as they are.
        dismissPopup();
        selectedId = id;
    }

    /**
     * Loads rows first and then sets the id and title. The title style is left unchanged whatever
     * defaultId is.
     */
    public void setData(final SpinnerListData listData, final long defaultId, final String defaultTitle) {
        setListData(listData);
        selectedId = defaultId;
        titleText.setText(defaultTitle);
    }

    private SpinnerListData listData;

    private void setListData(final SpinnerListData listData) {
        this.listData = listData;
        // The width flag is written even when the list turns out empty, so listData must be
        // non-null.
        this.listData.setMatchParent(popupWidth == ViewGroup.LayoutParams.MATCH_PARENT);
        // A null or empty list hides the whole control. That change reaches onVisibilityChanged,
        // which closes any open popup.
        if (CollectionUtils.isEmpty(listData.getList())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        adapter.setData(listData.getList());
    }
    // endregion

    // region ------------------- 显示或隐藏list list选择回调 ----------------------------------------

    /**
     * 获取当前筛选条件的类型
     * @return 当前筛选条件的类型
     */
    @Override
    public long getCurrentSelectType() {
        return selectedId;
    }

    /**
     * 显示或隐藏 pop 菜单
     */
    private void toggle() {
        // Guards against a tap before the title row has been found.
        if (titleLayout == null) {
            return;
        }

        if (popupWindow == null) {
            createPopup();
        }

        // A second tap on the title closes an open popup; otherwise it opens.
        if (popupWindow.isShowing()) {
            dismissPopup();
        } else {
            showPopup();
            // Rebinding after showing makes every row reflect the current selectedId, including
            // one set by setData while the popup was closed.
            solidAdapter.notifyDataSetChanged();
            // The open event is reported only for controls built with the default tag.
            if (showDefaultTag) {
                TraceEventAdder adder = Logger.trace().event("beat_d_x_filter_page_ck");
                adder.add("source",sourceType);
                adder.report();
            }
        }
    }
    // endregion

    // region ------------------- listen ----------------------------------------

    private final View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is toggled first, so an external title listener sees it already opened or
            // closed.
            toggle();
            if (titleClickListener != null) {
                titleClickListener.onClick(v);
            }
        }
    };
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            startArrowDown();
        }
    };
    /**
     * 顶部标题栏点击事件
     */
    private OnClickListener titleClickListener;
    // endregion

    // region ------------------- pop shown dismiss ----------------------------------------

    private void showPopup() {

        Context context = getContext();
        if (context == null) {
            return;
        }
        // The arrow turns up before the window-token check, so it turns even when the popup cannot
        // be shown.
        startArrowUp();

        int[] location = new int[2];
        // Window-relative coordinates of this view's top-left corner; location[1] drives both
        // height formulas below.
        this.getLocationInWindow(location);
        // Without a window token the title is not attached, and nothing is shown.
        if (titleLayout.getWindowToken() != null) {
            if (dropDownMode == 1) {
                // The height fills the space below the title. For example, with a 1920 px screen,
                // a top at 300 px and a height of 120 px, it is 1920 - 300 - 120 = 1500 px.
                if (adjustHeight) {
                    popupWindow.setHeight(ScreenUtils.getScreenHeight() - location[1] - getHeight());
                }
                popupWindow.showAsDropDown(titleLayout);
            } else {
                // The popup covers the title instead of sitting under it, so the height runs from
                // the view's top plus 4 dp. At density 3 that is 1920 - 300 + 12 = 1632 px.
                if (adjustHeight) {
                    popupWindow.setHeight(ScreenUtils.getScreenHeight() - location[1] + ViewUtils.dip2px(context, 4));
                }
                // Shifted left and up by the background padding dimensions, relative to this
                // view's corner.
                popupWindow.showAtLocation(titleLayout, Gravity.NO_GRAVITY,
                        location[0] - getResources().getDimensionPixelSize(ListResources.Dimens.bts_spinner_bg_padding_left),
                        location[1] - getResources().getDimensionPixelSize(ListResources.Dimens.bts_spinner_bg_padding_top));
            }
        }
    }

    public void dismissPopup() {

        // Returns quietly when called before the popup is first built.
        if (popupWindow == null || titleLayout == null) {
            return;
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    // endregion

    // region ------------------- anim ----------------------------------------

    public void startArrowUp() {
        // Clearing first replaces any rotation still running, so quick repeated taps start the new
        // turn cleanly.
        titleImg.clearAnimation();
        titleImg.startAnimation(showArrowAnim);
    }

    public void startArrowDown() {
        titleImg.clearAnimation();
        titleImg.startAnimation(hideArrowAnim);
    }
    // endregion

    public void setUpdateSortListListener(SortCallbacks.UpdateSortListener updateSortListener) {
        this.updateSortListener = updateSortListener;
    }

    public void setTitleClickListener(OnClickListener onClickListener) {
        titleClickListener = onClickListener;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Whenever this view or an ancestor stops being visible, an open popup is closed so it
        // does not float over other content.
        if (visibility != View.VISIBLE) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    // region ------------------- 创建 popupWindow 收集数据 ----------------------------------------

    private void onItemSelected(final BtsSpinnerItem tag, final int position) {
        selectedId = tag.getId();
        titleText.setText(tag.getText());
        // Position 0 counts as the default choice and gets the plain style; any later row, such as
        // position 2, gets the highlighted style.
        if (position > 0) {
            applySelectedStyle();
        } else {
            applyUnselectedStyle();
        }

        // setUpdateSortListListener must have been called before the user can pick a row, since
        // this call has no null check.
        updateSortListener.onUpdateSort(tag, position);
        dismissPopup();
    }

    private void applySelectedStyle() {
        titleText.setSelected(true);
        titleText.setTextColor(selectTextColor);
        // A resource id of 0 means the image was not configured, so the current image is kept.
        if (selectedTitleImgRes > 0) {
            titleImg.setImageResource(selectedTitleImgRes);
        }
        if (selectedLeftImgRes > 0) {
            leftImg.setImageDrawable(getResources().getDrawable(selectedLeftImgRes));
        }
    }

    private void applyUnselectedStyle() {
        titleText.setSelected(false);
        titleImg.setImageResource(ListResources.ListDrawables.bts_evaluation_down);
        // This branch is guarded by the selected-image id but loads the unselected image.
        if (selectedLeftImgRes > 0) {
            leftImg.setImageDrawable(getResources().getDrawable(unselectedLeftImgRes));
        }
    }

    /**
     * The bridge between the popup rows and this spinner: rows read the selection, colours and
     * layout type through it and report taps back through onItemSelected.
     */
    public interface Callback {

        long getSelectedId();

        void onItemSelected(BtsSpinnerItem tag, int position);

        ColorStateList getSelectTextColor();

        int getItemBgColor();

        int getLayoutType();
    }

    // endregion

    public final static class ItemAdapter extends SolidListAdapter<List<BtsSpinnerItem>> {

        {
            // Starts with an empty list so the adapter holds data before setData is first called.
            data = new ArrayList<>();
        }
    }

    /**
     * Unset options keep Java defaults: layoutType 0 gives a grid, dropDownMode 0 overlays the
     * title, and focusable is false.
     */
    public final static class Builder {

        //是否显示默认标题
        private boolean showDefaultTag;
        //布局类型: 1 为 LinearLayout, 其他为 GridLayout
        private int layoutType;
        //item背景色
        private int itemBgColor;
        //pop自适应高度
        private boolean adjustHeight;
        //popup 方向
        private int dropDownMode;

        private ColorStateList selectTextColor;
        private int selectedTitleImgRes;
        private Context context;
        /**
         * These match the spinner's own defaults, so a builder that never sets them yields a
         * full-width popup with content height.
         */
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable;

        public Builder context(final Context context) {
            this.context = context;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder dropDownMode(int mode) {
            dropDownMode = mode;
            return this;
        }

        public Builder layoutType(int layoutType) {
            this.layoutType = layoutType;
            return this;
        }

        public Builder itemBgColor(int itemBgColor) {
            this.itemBgColor = itemBgColor;
            return this;
        }

        public Builder selectTextColor(ColorStateList selectTextColor) {
            this.selectTextColor = selectTextColor;
            return this;
        }

        public Builder selectedTitleImg(final int selectedImgResId) {
            this.selectedTitleImgRes = selectedImgResId;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public BtsSpinner build() {
            // context must be set first, because it is handed straight to the view's super
            // constructor.
            return new BtsSpinner(this);
        }
    }
}
