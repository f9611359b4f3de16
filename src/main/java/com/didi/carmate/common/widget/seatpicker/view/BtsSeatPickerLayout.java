/*
 * Builds the driver-side seat picker: a horizontal car list, a row of seat-count radio buttons and
 * "have friend"/carpooling check boxes, all bound to one BtsSeatPickerInfo whose seatResult holds
 * the current choice. refreshView takes new data, puts back the earlier seatResult once the user
 * has interacted, then rebuilds the car list, check boxes and seat buttons for the selected car. A
 * car click goes through CarClickListener to selectCar, which switches the car in seatResult,
 * rebuilds the seat buttons and reports through SeatPickerListener and SeatTracker. User actions
 * write into pickerInfo.seatResult and set userChanged, and updateTitle recomputes the title pair
 * sent to the listener. onFinishInflate must run before refreshView, because it looks up every
 * child view that later code uses.
 */
package com.didi.carmate.common.widget.seatpicker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.ResIds.Color;
import com.didi.carmate.common.ResIds.Dimen;
import com.didi.carmate.common.ResIds.Id;
import com.didi.carmate.common.ResIds.Layout;
import com.didi.carmate.common.ResIds.StringRes;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.drawablebuilder.DrawableBuilder;
import com.didi.carmate.common.utils.drawablebuilder.DrawableBuilderGroup;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.common.widget.BtsScaleCheckBox;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.seatpicker.model.BtsCarInfo;
import com.didi.carmate.common.widget.seatpicker.model.BtsCarInfoNew;
import com.didi.carmate.common.widget.seatpicker.model.BtsSeatPickerData;
import com.didi.carmate.common.widget.seatpicker.repository.BtsSeatPickerInfo;
import com.didi.carmate.framework.utils.StringConcat;
import com.didi.carmate.gear.DebugConfig;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.util.ColorResolver;
import com.didi.carmate.widget.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BtsSeatPickerLayout extends LinearLayout {
    private static final String logTag = BtsSeatPickerLayout.class.getSimpleName();

    //view
    private TextView carListTitle;
    /**
     * Declared as a plain View but cast to RecyclerView everywhere, so the layout must supply a
     * RecyclerView under this id.
     */
    private View carListNew;

    private TextView carSeatTitle;
    private RadioGroup seatRadioGroup;

    private LinearLayout seatCbContainer;
    private BtsScaleCheckBox haveFriendBox;
    private View cbDivider;
    private BtsScaleCheckBox carpoolingBox;

    //listener
    private SeatPickerListener viewListener;
    /**
     * May be null; every tracking call then falls back to an empty order id and null trace params.
     */
    protected TraceAgent traceAgent;

    /**
     * Latest data passed to refreshView; null until the first accepted call, and the methods that
     * read seatResult assume it is set.
     */
    private BtsSeatPickerInfo pickerInfo;
    /**
     * Filled from the previous pickerInfo at the start of each refreshView, so a user's choice can
     * survive a data refresh.
     */
    private BtsSeatPickerData.SeatResult lastSeatResult;//用于记录之前的selectResult

    /**
     * Nothing in this class resets it, so once set, every later refreshView replaces the incoming
     * seatResult with the previous one.
     */
    private boolean userChanged = false;//标记用户是否操作过，如果操作过不要刷新selectResult，以用户操作为准

    private CarClickListener carClickListener = new CarClickListener() {
        @Override
        public void onCarClick(CarItemData item) {
            // Only an unselected car that isDisable() reports as enabled is marked; selectCar is
            // called either way and itself rejects a car whose disable flag is 1, showing its
            // toast.
            if (!item.selected && !item.carInfo.isDisable()) {
                ((CarListAdapter) ((RecyclerView) carListNew).getAdapter()).markSelected(item);//标记选中
            }

            selectCar(item.carInfo);
        }
    };

    private Context context;

    public BtsSeatPickerLayout(Context context) {
        super(context);
        this.context = context;
    }

    public BtsSeatPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BtsSeatPickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Looks up the child views by id and sets the fixed section titles and check box labels; bold
     * is faked through the paint, so the typeface itself is not changed.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        carListTitle = findViewById(Id.bts_car_list_title);
        carListNew = findViewById(Id.bts_car_list_new);

        carSeatTitle = findViewById(Id.bts_car_seat_title);
        seatRadioGroup = findViewById(Id.bts_seat_radio_group);

        seatCbContainer = findViewById(Id.bts_seat_cb_container);
        haveFriendBox = findViewById(Id.bts_seat_cb_have_friend);
        carpoolingBox = findViewById(Id.bts_seat_cb_carpooling);
        cbDivider = findViewById(Id.bts_seat_cb_divider);

        carListTitle.setText(ResUtils.getString(StringRes.bts_driver_seat_car_title));
        carListTitle.getPaint().setFakeBoldText(true);

        carSeatTitle.setText(ResUtils.getString(StringRes.bts_driver_seat_seat_title));
        carSeatTitle.getPaint().setFakeBoldText(true);

        haveFriendBox.setText(ResUtils.getString(StringRes.bts_driver_seat_have_friend));
        carpoolingBox.setText(ResUtils.getString(StringRes.bts_driver_seat_carpooling));
    }

    public void setTraceAgent(TraceAgent agent) {
        this.traceAgent = agent;
    }

    public void refreshView(BtsSeatPickerInfo info) {
        // A null car list hides the whole panel and leaves the previous pickerInfo and selection
        // as they were.
        if (info.seatItemInfoList == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        if (this.pickerInfo != null) {//记录之前的数据
            lastSeatResult = this.pickerInfo.seatResult;
        }

        this.pickerInfo = info;

        // Incoming server defaults are dropped once the user has edited anything, so a refresh
        // cannot undo the user's choice.
        if (userChanged) this.pickerInfo.seatResult = lastSeatResult;

        // seatResult must be non-null here. The car is found by seatResult.carId; with no match
        // the method stops after the panel was already made visible, leaving the old list and
        // buttons on screen.
        BtsCarInfo carInfo = info.getSeatItem(pickerInfo.seatResult.carId);
        if (carInfo == null) {
            Logger.get().error(logTag, "[refreshView] Null car info.");
            return;
        }

        if (pickerInfo.seatItemInfoList == null) {
            Logger.get().error(logTag, "[refreshView] Null car list.");
            return;
        }
        // The car list is shown only if at least one entry has a non-empty plate text or add-car
        // text. Example: entries [no text, plate "A1"]: the first pass hides the list, the second
        // shows it, fills the adapter and stops. An empty list hides it.
        int count = pickerInfo.seatItemInfoList.size();
        if (count == 0) {
            setCarListVisibility(GONE);
        } else {
            for (int i = 0; i < count; i++) {
                BtsCarInfoNew item = pickerInfo.seatItemInfoList.get(i);
                boolean show = (item.carNumRich != null && !TextUtils.isEmpty(item.carNumRich.message))
                        || (item.carAdd != null && !TextUtils.isEmpty(item.carAdd.message));
                if (show) {
                    setCarListVisibility(VISIBLE);
                    setupCarList();
                    break;
                } else {
                    setCarListVisibility(GONE);
                }
            }
        }

        // With carpooling enabled, both boxes share the row and the friend box takes the spare
        // width (width 0, weight 1); otherwise only the friend box shows, wrapping its content and
        // centered.
        if (pickerInfo.enableCarpool()) {
            seatCbContainer.setGravity(Gravity.TOP | Gravity.START);
            ViewUtils.show(haveFriendBox, cbDivider, carpoolingBox);
            ViewGroup.LayoutParams layoutParams = haveFriendBox.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                layoutParams.width = 0;
                ((LinearLayout.LayoutParams) layoutParams).weight = 1f;
                haveFriendBox.setLayoutParams(layoutParams);
            }

            // Syncs the carpooling box with seatResult.carpooling without firing its listener.
            refreshCarpooling(pickerInfo.isCarpooling());
        } else {
            seatCbContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            ViewUtils.show(haveFriendBox);
            ViewUtils.hide(new View[]{cbDivider, carpoolingBox});
            ViewGroup.LayoutParams layoutParams = haveFriendBox.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) layoutParams).weight = 0;
                haveFriendBox.setLayoutParams(layoutParams);
            }
        }

        // Seat buttons are rebuilt first, so that refreshHaveFriend can then move the checked
        // button if it lowers the seat count.
        refreshRadioGroup(carInfo);

        refreshHaveFriend(carInfo);
    }

    /**
     * The seat section title shares this visibility, so it is hidden whenever the car list is
     * hidden.
     */
    private void setCarListVisibility(int visibility) {
        ViewUtils.setVisibility(carListTitle, visibility);
        ViewUtils.setVisibility(carListNew, visibility);
        ViewUtils.setVisibility(carSeatTitle, visibility);
    }

    private interface CarClickListener {
        public void onCarClick(CarItemData data);
    }

    /**
     * One car-list row. viewType 1 is a normal car and 2 an add-car entry; index is the row's
     * position in the source list.
     */
    private static final class CarItemData {
        public boolean selected;
        public int index;
        public BtsCarInfoNew carInfo;
        public int viewType;
    }

    /**
     * Base holder whose bind does nothing; the subclasses override it to fill their views.
     */
    private class CarViewHolder<T> extends RecyclerView.ViewHolder {
        public CarViewHolder(View v) {
            super(v);
        }

        public void bind(T t) {
        }
    }

    /**
     * Row holder for a normal car. Its two plate backgrounds are built once per holder and swapped
     * in bind by the car's disabled state.
     */
    private final class CarItemViewHolder extends CarViewHolder<CarItemData> {
        private TextView carNumView;
        private TextView carModelView;
        private TextView carTagsView;
        private CheckBox checkBox;

        //car num background
        private Drawable disabledBg;
        private Drawable enabledBg;

        public CarItemViewHolder(View v, final CarClickListener listener) {
            super(v);

            final Context context = v.getContext();
            carNumView = v.findViewById(Id.car_num);
            carModelView = v.findViewById(Id.car_desc);
            carTagsView = v.findViewById(Id.car_limit);
            checkBox = v.findViewById(Id.car_checkbox);

            // The click reads the CarItemData from the view tag set in bind, so a recycled view
            // reports the item it shows at that moment.
            v.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View clickedView) {
                    if (listener == null) return;

                    Object tag = clickedView.getTag();
                    if (tag instanceof CarItemData) {
                        listener.onCarClick((CarItemData) tag);
                    }
                }
            });

            int carNumBgRadius = ColorResolver.getDimensionPixelSize(context, Dimen.bts_drv_car_item_bg_corner_small);
            int carLimitBgRadius = ColorResolver.getDimensionPixelSize(context, Dimen.bts_drv_car_item_bg_corner_small_s);

            DrawableBuilder.Gradient carNumBgColor = new DrawableBuilder.Gradient();
            carNumBgColor.setColors(Color.bts_car_limit_default_start_color, Color.bts_car_limit_default_end_color);
            enabledBg = new DrawableBuilder()
                    .setCorner(carNumBgRadius, false)
                    .setGradient(carNumBgColor)
                    .build();
            disabledBg = new DrawableBuilder()
                    .setCorner(carNumBgRadius, false)
                    .setSolidColor(Color.bts_car_limit_default_disable_color)
                    .build();

            int stroke = ColorResolver.getDimensionPixelSize(context, Dimen.bts_common_btn_border_width);
            carTagsView.setBackground(new DrawableBuilder()
                    .setCorner(carLimitBgRadius, false)
                    .setStroke(Color.bts_pub_seat_car_limit_color, stroke)
                    .build());

            int r = ColorResolver.getDimensionPixelSize(context, Dimen.bts_drv_car_item_bg_corner);
            Drawable drawableNormal = new DrawableBuilder()
                    .setCorner(r, false)
                    .setStroke(Color.bts_palette_text_unable, stroke)
                    .build();

            Drawable drawableSelected = new DrawableBuilder()
                    .setCorner(r, false)
                    .setStroke(Color.bts_palette_assist_positive, stroke)
                    .build();

            // The row outline changes color with the view's selected state, which bind sets from
            // data.selected.
            v.setBackground(new DrawableBuilderGroup()
                    .setNormal(drawableNormal)
                    .setSelected(drawableSelected)
                    .build());
        }

        @Override
        public void bind(CarItemData data) {
            super.bind(data);

            // A missing item (position past the end) or one without car info hides the row instead
            // of showing stale content.
            if (data == null || data.carInfo == null) {
                ViewUtils.hide(itemView);
                return;
            }

            itemView.setTag(data);
            ViewUtils.show(itemView);

            BtsCarInfoNew carInfo = data.carInfo;

            // A disabled car is never drawn as selected and loses its checkbox, even when
            // data.selected is true.
            if (carInfo.isDisable()) {
                itemView.setSelected(false);
                ViewUtils.hide(checkBox);
                carNumView.setBackground(disabledBg);
            } else {
                carNumView.setBackground(enabledBg);
                itemView.setSelected(data.selected);
                ViewUtils.show(checkBox);
                checkBox.setChecked(data.selected);
            }

            if (carInfo.carNumRich != null) {
                ViewUtils.show(carNumView);
                carInfo.carNumRich.bindView(carNumView);
            } else {
                ViewUtils.hide(carNumView);
            }

            if (carInfo.carModelRich != null) {
                ViewUtils.show(carModelView);
                carInfo.carModelRich.bindView(carModelView);
            } else {
                ViewUtils.hide(carModelView);
            }

            if (carInfo.carTags == null) {
                ViewUtils.hide(carTagsView);
            } else {
                ViewUtils.show(carTagsView);
                carInfo.carTags.bindView(carTagsView);
            }
        }
    }

    /**
     * Holder for the add-car entry. Its click is bound through carAdd.bindView, not the row click
     * listener, so it never reaches CarClickListener or changes the selection.
     */
    private final class AddCarViewHolder extends CarViewHolder<CarItemData> {

        public AddCarViewHolder(View v) {
            super(v);

            final Context context = v.getContext();
            int stroke = ColorResolver.getDimensionPixelSize(context, Dimen.bts_common_btn_border_width);
            int r = ColorResolver.getDimensionPixelSize(context, Dimen.bts_drv_car_item_bg_corner);
            Drawable drawableNormal = new DrawableBuilder()
                    .setCorner(r, false)
                    .setStroke(Color.bts_palette_text_unable, stroke)
                    .build();

            v.setBackground(drawableNormal);
        }

        @Override
        public void bind(CarItemData data) {
            super.bind(data);

            if (data == null || data.carInfo == null || data.carInfo.carAdd == null) {
                ViewUtils.hide(itemView);
                return;
            }

            itemView.setTag(data);
            ViewUtils.show(itemView);

            // Content and click are bound only when the inflated root is a BtsIconTextView;
            // otherwise the row is shown with neither.
            if (itemView instanceof BtsIconTextView) {
                data.carInfo.carAdd.bindView((BtsIconTextView)itemView, new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Dispatcher.getInstance().dispatch(v.getContext(), data.carInfo.carAdd.msgUrl);
                        // The add-car trace carries the currently selected car's report; with no
                        // selected car nothing is traced.
                        CarItemData carItemData = ((CarListAdapter) ((RecyclerView) carListNew).getAdapter()).getSelectedItem();
                        if (carItemData != null && carItemData.carInfo != null) {
                            com.didi.carmate.common.widget.seatpicker.view.SeatTracker.traceCarAdd(carItemData.carInfo.getCarReport(), traceAgent != null ? traceAgent.getTraceParams() : null);
                        }
                    }
                }, 0);
            }
        }
    }

    /**
     * Adapter for the horizontal car list. It holds its own CarItemData copies of the entries and
     * is the single place that tracks which car is selected.
     */
    private final class CarListAdapter extends RecyclerView.Adapter {
        private ArrayList<CarItemData> items = new ArrayList<>();
        private LayoutInflater inflater;
        private CarClickListener clickListener;

        public CarListAdapter(Context context, CarClickListener listener) {
            inflater = LayoutInflater.from(context);
            clickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((CarViewHolder) holder, position);
        }

        public CarViewHolder<CarItemData> createItemHolder(ViewGroup parent, int viewType) {
            CarViewHolder holder;
            // Type 1 gets the car layout; any other value, including the -1 returned for a missing
            // item, gets the add-car layout.
            if (viewType == 1) {
                View v = inflater.inflate(Layout.bts_driver_seat_car_list_new_item, parent, false);
                holder = new CarItemViewHolder(v, clickListener);
            } else {
                View v = inflater.inflate(Layout.bts_driver_seat_add_car_item, parent, false);
                holder = new AddCarViewHolder(v);
            }
            return holder;
        }

        public void bindItemHolder(CarViewHolder<CarItemData> holder, int position) {
            holder.bind(getItem(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            CarItemData item = getItem(position);
            return item == null ? -1 : item.viewType;
        }

        /**
         * A null or empty list keeps the old rows, so the list is never cleared through this
         * method. Each entry with carAdd becomes type 2, the rest type 1.
         */
        public void setCarList(List<BtsCarInfoNew> list) {
            if (list == null || list.isEmpty()) {
                return;
            }

            items.clear();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                BtsCarInfoNew source = list.get(i);
                CarItemData item = new CarItemData();
                // Selection comes from matching carId with seatResult. Example: seatResult.carId
                // "c2" and entries c1, c2 marks only the second; two entries with the same id
                // would both be marked.
                item.selected = pickerInfo.seatResult != null && TextUtils.equals(source.carId, pickerInfo.seatResult.carId);
                item.index = i;
                item.carInfo = source;
                item.viewType = source.carAdd != null ? 2 : 1;
                items.add(item);
            }

            notifyDataSetChanged();
        }

        /**
         * Compares by reference. It marks the given item and clears the other car rows, while
         * add-car rows keep their flag. It does not notify; selectCar redraws later with
         * notifyDataSetChanged.
         */
        public void markSelected(CarItemData data) {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                CarItemData item = items.get(i);
                if (item == data) {
                    item.selected = true;
                } else if (item.viewType == 1) {
                    item.selected = false;
                }
            }
        }

        /**
         * A position at or past the end gives null, which bind turns into a hidden row and
         * getItemViewType into -1.
         */
        private CarItemData getItem(int position) {
            if (position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        /**
         * Returns the first selected row in list order, or null when none is selected.
         */
        public CarItemData getSelectedItem() {
            int count = items.size();
            for (int i = 0; i < count; i++) {
                CarItemData data = items.get(i);
                if (data.selected) {
                    return data;
                }
            }
            return null;
        }
    }

    /**
     * The adapter and horizontal layout manager are created on the first call only; later calls
     * just reload the rows from pickerInfo.
     */
    private void setupCarList() {
        RecyclerView carList = (RecyclerView) carListNew;
        CarListAdapter adapter = (CarListAdapter) carList.getAdapter();
        if (adapter == null) {
            Context context = getContext();
            adapter = new CarListAdapter(context, carClickListener);
            carList.setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
            carList.setAdapter(adapter);
        }

        adapter.setCarList(pickerInfo.seatItemInfoList);
    }

    /**
     * 选择车辆
     */
    private void selectCar(BtsCarInfo carInfo) {
        if (carInfo == null) return;

        // A car whose disable flag is 1 only shows its toast, if it has one, and leaves seatResult
        // untouched.
        if (carInfo.disable == 1) {//不可选
            if (!TextUtils.isEmpty(carInfo.toast)) {
                ToastUtils.showToast(context, carInfo.toast);
            }
            return;
        }

        String orderId = traceAgent != null ? traceAgent.getOrderId() : "";

        SeatTracker.traceCarSelect(carInfo.carNum, orderId, carInfo.getCarReport(), traceAgent != null ? traceAgent.getTraceParams() : null);

        boolean needReselect = false;

        // The chosen seat count is kept if the new car has room, otherwise reset to 0, meaning no
        // seat chosen. Example: 4 chosen, switching to a 3-seat car gives 0 and the reselect
        // toast; 3 chosen stays 3.
        int curMaxSelectCount = pickerInfo.seatResult.selectSeatNum;
        if (curMaxSelectCount > carInfo.seatCount) {
            needReselect = true;
        }

        if (needReselect) {
            curMaxSelectCount = 0;
        }

        //车辆切换之前手动更新一下顶部标题
        updateTitle(curMaxSelectCount);

        pickerInfo.seatResult.switchCar(carInfo, curMaxSelectCount);

        // Marks the choice as the user's so later refreshes keep it, and redraws the rows with the
        // flags set by markSelected.
        userChanged = true;
        ((CarListAdapter) ((RecyclerView) carListNew).getAdapter()).notifyDataSetChanged();

        // Rebuilds the buttons for the new car's seatCount. refreshRadioGroup also calls
        // updateTitle and onSeatSelected, so the listener hears about the same switch twice.
        refreshRadioGroup(carInfo);

        refreshHaveFriend(carInfo);

        if (viewListener != null) {
            viewListener.onSeatSelected(carInfo.disable == 1, curMaxSelectCount);
        }

        if (needReselect) {
            ToastUtils.showToast(context, ResUtils.getString(StringRes.bts_driver_seat_toast_reselect));
        }
    }

    private void refreshRadioGroup(BtsCarInfo carInfo) {
        if (carInfo == null) {
            Logger.get().error(logTag, "[refreshRadioGroup] Null car info.");
            return;
        }

        if (seatRadioGroup == null) return;

        // The listener is detached while the buttons are cleared and rebuilt, so clearCheck and
        // the initial setChecked calls neither write to seatResult nor fire tracking; it is
        // attached again at the end.
        seatRadioGroup.setOnCheckedChangeListener(null);

        seatRadioGroup.clearCheck();
        seatRadioGroup.removeAllViews();

        updateTitle(pickerInfo.seatResult.selectSeatNum);
        if (viewListener != null) {
            viewListener.onSeatSelected(carInfo.disable == 1, pickerInfo.seatResult.selectSeatNum);
        }

        int max = carInfo.seatCount;
        Context context = getContext();
        // Screen width minus 48dp of side padding and 9dp for each gap, shared evenly and capped
        // at 78dp. Example at 1px per dp on a 360-wide screen: 4 seats give (360-48-27)/4 = 71; 2
        // seats give 151, capped to 78.
        int width = (ScreenUtils.getScreenWidth() - ViewUtils.dp2px(context, 24 + 12 * 2) - (max - 1) * ViewUtils.dp2px(context, 9)) / max;
        width = Math.min(width, ViewUtils.dp2px(context, 78));

        // Button ids run from 1 to seatCount, so the checked id in the listener is the number of
        // seats itself.
        for (int i = 1; i < max + 1; i++) {
            SeatRadioButton button = createSeatButton(i, String.format(ResUtils.getString(StringRes.bts_driver_seat_count), i), width);
            // Only the first button drops its left margin, leaving the 9dp spacing between buttons
            // only.
            if (i == 1) {
                RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) button.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                button.setLayoutParams(layoutParams);
            }

            //座位数为4、总座位数为5时，勾选带好友后第四个座位不可选
            if (max == 4 && i == max && carInfo.totalSeatCount == 5) {
                // While the friend box is checked, tapping this last button shows the limit toast
                // and leaves the check unchanged.
                button.setInterceptor(new ToggleInterceptor() {
                    @Override
                    public boolean shouldToggle() {
                        if (haveFriendBox.isChecked()) {
                            ToastUtils.showToast(getContext(), ResUtils.getString(StringRes.bts_driver_seat_limit_toast_txt));
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
            }

            seatRadioGroup.addView(button);
            // Checked after addView so the group tracks it; a selectSeatNum of 0 or above
            // seatCount leaves no button checked.
            button.setChecked(pickerInfo.seatResult.selectSeatNum == i);
        }

        seatRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // -1 means nothing is checked; it is ignored so selectSeatNum keeps its last
                // value.
                if (checkedId == -1) return;

                pickerInfo.seatResult.selectSeatNum = checkedId;
                userChanged = true;

                Logger.get().info(logTag, "radio change to: " + checkedId);

                updateTitle(checkedId);

                if (viewListener != null) {
                    viewListener.onSeatSelected(carInfo.disable == 1, checkedId);
                }

                SeatTracker.traceSeatSelected(checkedId, traceAgent != null ? traceAgent.getOrderId() : "", traceAgent != null ? traceAgent.getTraceParams() : null);
            }
        });
    }

    /**
     * Sets the box from seatResult.carpooling (1 means checked) with the listener detached, so
     * this sync neither marks userChanged nor fires tracking.
     */
    private void refreshCarpooling(boolean show) {
        if (carpoolingBox == null) return;

        carpoolingBox.setOnCheckedChangeListener(null);

        carpoolingBox.setChecked(pickerInfo.seatResult.carpooling == 1);

        carpoolingBox.setOnCheckedChangeListener(new BtsScaleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(BtsScaleCheckBox box, boolean checked) {
                userChanged = true;

                pickerInfo.seatResult.carpooling = checked ? 1 : 0;

                SeatTracker.traceCarpooling(checked, traceAgent != null ? traceAgent.getOrderId() : "", traceAgent != null ? traceAgent.getTraceParams() : null);
            }
        });
    }

    /**
     * Same detach-then-set pattern as the carpooling box. If friends are already on, the seat
     * count is clamped right away.
     */
    private void refreshHaveFriend(BtsCarInfo carInfo) {
        if (haveFriendBox == null) return;

        haveFriendBox.setOnCheckedChangeListener(null);

        haveFriendBox.setChecked(pickerInfo.seatResult.haveFriend == 1);

        if (pickerInfo.seatResult.haveFriend == 1) {
            clampSeatForFriend(carInfo);
        }

        haveFriendBox.setOnCheckedChangeListener(new BtsScaleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(BtsScaleCheckBox box, boolean checked) {
                if (checked) {
                    // The clamp runs before haveFriend is stored, so a 4-seat choice is cut to 3
                    // at the moment the box is ticked.
                    clampSeatForFriend(carInfo);
                }

                userChanged = true;
                pickerInfo.seatResult.haveFriend = checked ? 1 : 0;

                SeatTracker.traceHaveFriend(checked, traceAgent != null ? traceAgent.getOrderId() : "", traceAgent != null ? traceAgent.getTraceParams() : null);
            }
        });
    }

    /**
     * Acts only when the car has 4 seats, a total of 5, and all 4 are chosen; it then checks
     * button 3, stores 3 and shows the limit toast. When the radio listener is attached, check
     * also fires it, which updates the title, notifies the listener, traces and sets userChanged.
     */
    private void clampSeatForFriend(BtsCarInfo carInfo) {
        //座位数为4、总座位数为5时，勾选带好友后第四个座位不可选
        if (carInfo.seatCount != 4 || pickerInfo.seatResult.selectSeatNum != carInfo.seatCount || carInfo.totalSeatCount != 5)
            return;

        int max = carInfo.seatCount - 1;
        seatRadioGroup.check(max);
        pickerInfo.seatResult.selectSeatNum = max;
        ToastUtils.showToast(getContext(), ResUtils.getString(StringRes.bts_driver_seat_limit_toast_txt));
    }

    /**
     * Picks the title pair for the listener. The subtitle becomes the over-invite message when
     * maxInviteNumber is positive and the count is below it, and falls back to seatSubTitle
     * otherwise or when that message is null.
     */
    private void updateTitle(int curSelectCount) {
        if (pickerInfo == null) {
            return;
        }

        boolean hitOverInviteLimit = pickerInfo.maxInviteNumber > 0
                && curSelectCount < pickerInfo.maxInviteNumber;

        if (DebugConfig.debug) {
            Logger.get().info(logTag, StringConcat.concat("[notifyUpdateTitle] curSelectCount=", curSelectCount,
                    " |maxInviteNumber=", pickerInfo.maxInviteNumber,
                    " |hitOverInviteLimit=", hitOverInviteLimit));
        }

        BtsRichInfo title = pickerInfo.seatTitle;
        BtsRichInfo subTitle = null;
        if (hitOverInviteLimit) {
            subTitle = pickerInfo.overInviteLimitMsg;
            // The raw pattern is cached on first use because the replacement below overwrites
            // subTitle.message; without the cache a second call would find no "X" to replace.
            if (subTitle != null && TextUtils.isEmpty(pickerInfo.overInviteLimitMsgPatternText)) {
                pickerInfo.overInviteLimitMsgPatternText = subTitle.message;
            }

            String patternText = pickerInfo.overInviteLimitMsgPatternText;
            if (!TextUtils.isEmpty(patternText)) {
                // Example: maxInviteNumber 3 and count 1 puts "1" in place of "X"; a count of 3 is
                // not below the limit and gets seatSubTitle.
                patternText = patternText.replace("X", String.valueOf(curSelectCount));
                if (subTitle != null) {
                    subTitle.message = patternText;
                }
            }
        }
        if (subTitle == null) {
            subTitle = pickerInfo.seatSubTitle;
        }

        if (viewListener != null) {
            viewListener.onTitleChanged(title, subTitle);
        }
    }

    /**
     * Makes one seat button 32dp high with a 9dp left margin, its id equal to its seat count, with
     * no radio circle and with text and background driven by selector resources.
     */
    private SeatRadioButton createSeatButton(int id, String txt, int w) {
        SeatRadioButton button = new SeatRadioButton(context);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(w, ViewUtils.dp2px(context, 32));
        layoutParams.setMargins(ViewUtils.dp2px(context, 9), 0, 0, 0);
        button.setLayoutParams(layoutParams);
        button.setId(id);
        button.setText(txt);
        button.setTextSize(12);
        button.setButtonDrawable(null);
        button.setGravity(Gravity.CENTER);

        button.setTextColor(getResources().getColorStateList(Color.bts_driver_seat_txt_color_selector));
        button.setBackground(getResources().getDrawable(ResIds.Drawable.bts_driver_seat_txt_bg_selector));

        return button;
    }

    /**
     * Radio button whose toggle, which a click goes through, can be vetoed by an interceptor; with
     * none set it behaves like a normal radio button.
     */
    final class SeatRadioButton extends AppCompatRadioButton {
        public SeatRadioButton(Context context) {
            super(context);
        }

        ToggleInterceptor interceptor;

        public void setInterceptor(ToggleInterceptor interceptor) {
            this.interceptor = interceptor;
        }

        public void toggle() {
            if (interceptor != null) {
                if (interceptor.shouldToggle()) {
                    super.toggle();
                }
            } else {
                super.toggle();
            }
        }
    }

    /**
     * Decides whether a seat button may change its check; false keeps the current state.
     */
    interface ToggleInterceptor {
        boolean shouldToggle();
    }

    public void setViewListener(SeatPickerListener listener) {
        this.viewListener = listener;
    }

    /**
     * Returns the live seatResult, not a copy, so later user actions keep changing it; null before
     * the first accepted refreshView.
     */
    public BtsSeatPickerData.SeatResult getSeatPickerResult() {
        if (pickerInfo != null) {
            return pickerInfo.seatResult;
        }
        return null;
    }

    /**
     * 用于外层监听
     */
    interface SeatPickerListener {
        /**
         * Receives seatTitle and either seatSubTitle or the filled over-invite message chosen by
         * updateTitle.
         */
        void onTitleChanged(BtsRichInfo titleRich, BtsRichInfo subTitleRich);

        /**
         * tabPosition carries the chosen seat count, and is 0 after selectCar resets it for a car
         * with fewer seats.
         */
        void onSeatSelected(boolean isCarInvalid, int tabPosition);//true：车辆不可用
    }

}
