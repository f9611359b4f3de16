/*
 * Shows a drop-down popup under an anchor view that lists the items of a BtsMenuModel, either as
 * plain text rows or as compact cards with icons and shaped backgrounds. show() builds the list,
 * wraps it in a focusable PopupWindow and opens it aligned to the anchor's right edge.
 * setMenuModel rebuilds the list in place while the popup is visible. buildMenu keeps one inflated
 * content view, refills its LinearLayout each time and skips items that isTypeAllowed rejects.
 * Clicking an item notifies the listener and then dismisses the popup.
 */
package com.didi.galrotra.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.Apollo;
import com.didi.carmate.common.widget.SafeClickListener;

public class MoreMenuPopup {

    protected final Context context;
    private final View anchorView;

    protected BtsMenuModel menuModel;
    protected OnMenuItemClickListener listener;
    /**
     * Created anew by each show() around the shared content view.
     */
    protected PopupWindow popupWindow;
    /**
     * Inflated once by the first buildMenu and reused afterwards.
     */
    private View contentView;
    private LinearLayout contentLayout;

    /**
     * Picks cards or text rows on every build and adds an 8 dp vertical offset in show(). Its
     * padding and background are set only at first inflation, so setCompact must come before the
     * first show().
     */
    private boolean compact;

    public MoreMenuPopup(Context context, BtsMenuModel menuModel, View anchor) {
        this.context = context;
        this.menuModel = menuModel;
        anchorView = anchor;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    public void show() {
        buildMenu();
        contentView.setContentDescription("More menu");

        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets outside touches dismiss the popup on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.btsMoreMenuAnim);

        int yOffset = compact ? ScreenUtils.dp2px(8) : 0;

        // A RuntimeException while showing is caught and only logged, noting whether the window
        // service lookup returned null.
        try {
            PopupWindowCompat.showAsDropDown(popupWindow, anchorView, 0, yOffset, Gravity.RIGHT | Gravity.TOP);
        } catch (RuntimeException e) {
            // WM 服务崩溃
            String text = context.getSystemService(Context.WINDOW_SERVICE) == null? "WM is null." : "WM works well.";
            LogUtils2.error("WM", text);
        }

    }

    public final boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * When the popup is hidden the model is only stored, and the next show() builds from it.
     */
    public final void setMenuModel(BtsMenuModel model) {
        this.menuModel = model;
        if (isShowing()) {
            buildMenu();
        }
    }

    private void buildMenu() {
        // The first build inflates and styles the content view; later builds only clear the old
        // rows.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.bts_more_menu_pop_layout, null);

            if (compact) {
                contentView.setPadding(0, 0, ScreenUtils.dp2px(4), 0);
            }

            contentView.setContentDescription("More menu");

            contentLayout = (LinearLayout) contentView.findViewById(R.id.popup_content);
            if (compact) {
                contentLayout.setBackgroundResource(R.drawable.bts_web_more_menu_bg);
            }
        } else {
            contentLayout.removeAllViews();
        }

        // With no model or no items, the list is left empty after clearing.
        if (menuModel == null || menuModel.items == null) {
            return;
        }

        // size and index both count only the allowed items. createCardItem uses both
        // to pick backgrounds.
        int size = 0;
        // E.g. items of types 0, 1 and 2 with the type 1 toggle off give size 2.
        for (BtsMenuModel.Item allowedItem : menuModel.items) {
            if (isTypeAllowed(allowedItem.type)) {
                size++;
            }
        }
        int index = 0;
        for (final BtsMenuModel.Item item : menuModel.items) {

            if (!isTypeAllowed(item.type)) {
                continue;
            }
            // Each row is followed by a divider, so n rows give 2n children and 2n - 1 once the
            // trailing divider is removed (3 rows give 5 children).
            if (compact) {
                contentLayout.addView(createCardItem(item, index, size));
                contentLayout.addView(createCompactDivider());
            } else {
                contentLayout.addView(createTextItem(item));
                contentLayout.addView(createDivider());
            }

            index++;
        }
        // 去掉最后的分割线
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
        }
    }

    /**
     * Type 1 items appear only while the Apollo toggle "Emergency_Help_v5" allows them; every
     * other type is shown. Subclasses may override this to filter more.
     */
    protected boolean isTypeAllowed(int type) {
        if (type == 1) {
            return Apollo.getToggle("Emergency_Help_v5").allow();
        }
        return true;
    }

    protected View createTextItem(final BtsMenuModel.Item item) {
        TextView view = new TextView(context);
        view.setText(item.msg);
        // Fixed 100 dp by 40 dp row with centred 14 dp text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(100), ViewUtils2.dp2px(context, 40));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        view.setTextColor(context.getResources().getColor(R.color.bts_cm_333333));
        view.setLayoutParams(layoutParams);
        view.setOnClickListener(new SafeClickListener() {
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
                // The listener is optional; the popup is dismissed after every item click either
                // way.
                if (listener != null) {
                    listener.onMenuItemClick(item);
                }
                dismiss();
            }
        });
        return view;
    }

    protected View createDivider() {
        View divider = new View(context);
        // 80 dp wide plus 10 dp margins on each side, matching the 100 dp text row width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(80), 1);
        layoutParams.leftMargin = ViewUtils2.dp2px(context, 10);
        layoutParams.rightMargin = ViewUtils2.dp2px(context, 10);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(context.getResources().getColor(R.color.bts_cm_f3f4f5));

        return divider;
    }

    public void dismiss() {
        // Does nothing before the first show().
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private View createCardItem(final BtsMenuModel.Item item, final int index, final int size) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(128), ScreenUtils.dp2px(50));
        LinearLayout view = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.bts_menu_popup_item_view, null);

        // A single row gets the full shape. With more rows, the first gets the top shape and a 9
        // dp top margin, the last gets the bottom shape and a 5 dp bottom margin, and the rest get
        // the middle shape, so size 3 gives up, mid, down.
        if (index == 0 && size == 1) {
            view.setBackgroundResource(R.drawable.bts_menu_item_bg_selector);
        } else if (index == 0 && size > 1) {
            view.setBackgroundResource(R.drawable.bts_menu_item_bg_up_selector);
            layoutParams.topMargin = ScreenUtils.dp2px(9);
        } else if (index == size - 1 && size > 1) {
            view.setBackgroundResource(R.drawable.bts_menu_item_bg_down_selector);

            layoutParams.bottomMargin = ScreenUtils.dp2px(5);
        } else {
            view.setBackgroundResource(R.drawable.bts_menu_item_bg_mid_selector);
        }

        TextView tvMenuContent = (TextView) view.findViewById(R.id.tv_menu_text);
        ImageView menuIcon = (ImageView) view.findViewById(R.id.iv_menu_icon);
        tvMenuContent.setText(item.msg);
        // With an icon URL the icon is shown and loaded into it; without one the text and the row
        // are centred horizontally.
        if (!TextUtils.isEmpty(item.icon)) {
            ViewUtils2.show(menuIcon);

            ImageLoaderFactory.getLoader(context)
                    .load(item.icon, menuIcon);

        } else {
            tvMenuContent.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        view.setOnClickListener(new SafeClickListener() {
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
                if (listener != null) {
                    listener.onMenuItemClick(item);
                }
                dismiss();
            }
        });

        // The 4 dp side margins match createCompactDivider, so cards and dividers line up at 128
        // dp.
        layoutParams.leftMargin = ScreenUtils.dp2px(4);
        layoutParams.rightMargin = ScreenUtils.dp2px(4);
        view.setLayoutParams(layoutParams);

        return view;
    }

    private View createCompactDivider() {
        View view = new View(context);
        // 1 px high line with the same 128 dp width and 4 dp margins as a card row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(128), 1);
        layoutParams.leftMargin = ScreenUtils.dp2px(4);
        layoutParams.rightMargin = ScreenUtils.dp2px(4);

        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(context.getResources().getColor(R.color.bts_transparent_10));

        return view;
    }

    /**
     * Receives the clicked item before the popup dismisses itself.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(BtsMenuModel.Item item);
    }
}
