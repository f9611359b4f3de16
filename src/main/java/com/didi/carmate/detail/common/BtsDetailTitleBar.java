/*
 * Implements the order-detail title bar as a RelativeLayout inflated from one layout. It works in
 * two modes: setTitle shows a single centred title, while setCarpoolTitle builds a row of
 * BtsDetailTitleItem tabs, one per carpooler plus an optional trailing CarpoolTitle tab. In both
 * modes, a non-null user-action list switches to safe mode: a white title with an icon, the safe
 * bar filled with one button per action, and the safe-mode background. Clicks are passed on to two
 * callbacks set from outside: CarpoolDetailListener handles back and tab clicks, and
 * DetailInfoBizCallback handles user-action clicks. selectUser highlights a tab by matching the
 * userId stored as its tag.
 */
package com.didi.carmate.detail.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.detail.common.CarpoolDetailListener;
import com.didi.galrotra.detail.common.DetailInfoBizCallback;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ToastHelper;

import java.util.ArrayList;

public class BtsDetailTitleBar extends RelativeLayout {

    /**
     * safeBar hosts the user-action buttons; layoutAbove is the top area whose background drawable
     * switches between the safe-mode and normal title bar backgrounds.
     */
    private TextView titleView;
    private LinearLayout safeBar;
    private View layoutAbove;

    public final static String EVENT_TITLE_FRONT = "event_title_front";
    public BtsDetailTitleBar(Context context) {
        super(context);
        initView();
    }

    public BtsDetailTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BtsDetailTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Holds the carpool tabs. selectUser and setCarpoolTitle cast every child to
     * BtsDetailTitleItem, which holds only as long as children are added through setCarpoolTitle.
     */
    private LinearLayout midLayout;
    private View middleTvLayout;
    private View middleImageView;
    private ImageView leftImage;
    private ImageView moreImage;
    private TextView tipView;
    private View carpoolView;

    private void initView() {
        inflate(getContext(), R.layout.bts_detail_title_bar, this);
        titleView = (TextView) findViewById(R.id.detail_title_middle_tv);
        middleImageView = findViewById(R.id.detail_title_middle_iv);
        middleTvLayout = findViewById(R.id.detail_title_middle_tv_layout);
        midLayout = (LinearLayout) findViewById(R.id.detail_title_mid_layout);
        leftImage = (ImageView) findViewById(R.id.detail_title_left_img);
        moreImage = (ImageView) findViewById(R.id.detail_title_more);
        tipView = (TextView) findViewById(R.id.detail_title_item_tip);
        carpoolView = findViewById(R.id.title_bar_carpool);
        safeBar = (LinearLayout) findViewById(R.id.title_bar_safe_bar);
        layoutAbove = findViewById(R.id.title_bar_layout_above);


        // Pads the top area by the status bar height when status-bar compat applies, so the bar's
        // content is drawn below the status bar instead of under it.
        if (ScreenUtils.shouldUseStatusBarCompat()) {
            layoutAbove.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        }


        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a biz set, back is handed to biz.onPageShow. Without one, the view's
                // context is cast to Activity and finished, so it must be an Activity context in
                // that case.
                if (biz != null) {
                    biz.onPageShow();
                } else {
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }
            }
        });
    }

    /**
     * 提供 "..." 控件给外部使用
     */
    public ImageView getMoreView() {
        return moreImage;
    }

    public static class TitleState {
        public String text;
        public boolean enabled = false;
        public boolean visible = false;
    }

    private CarpoolDetailListener biz;

    public void setBiz(CarpoolDetailListener biz) {
        this.biz = biz;
    }

    public void setInfoBiz(DetailInfoBizCallback infoBiz) {
        this.infoBiz = infoBiz;
    }

    private DetailInfoBizCallback infoBiz;

    /**
     * 选择用户
     */
    public final void selectUser(String userId) {
        LogUtils2.info("BtsDetailTitleBar", ReusableStringBuilder.getInstance()
                .append("selectUser->").append(userId).toString());
        // An empty id returns after logging, leaving the current selection untouched.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (midLayout == null || midLayout.getVisibility() != View.VISIBLE || midLayout.getChildCount() <= 0) {
            return;
        }
        int count = midLayout.getChildCount();
        View view = null;

        for (int i = 0; i < count; ++i) {
            view = midLayout.getChildAt(i);
            BtsDetailTitleItem titleItem = (BtsDetailTitleItem) view;
            // A tab with a null tag is selected and the loop stops at once, so later tabs keep
            // their old state. For example, with tags "u1", null, "u3" and userId "u3", u1 is
            // deselected, the second tab is selected, and u3 is never reached.
            if (titleItem.getTag() == null) {
                titleItem.setItemSelected(true);
                return;
            }

            // Carpooler tabs carry a String userId tag; the CarpoolTitle tab carries Boolean true,
            // so it falls to the else branch and is always deselected.
            if (titleItem.getTag() != null && titleItem.getTag() instanceof String) {
                if (TextUtils.equals(userId, (String) titleItem.getTag())) {
                    titleItem.setItemSelected(true);
                } else {
                    titleItem.setItemSelected(false);
                }
            } else {
                titleItem.setItemSelected(false);
            }
        }
    }

    /**
     * @return middleTvLayout is VISIBLE
     */
    public boolean isMiddleShown() {
        return middleTvLayout != null && middleTvLayout.getVisibility() == VISIBLE;
    }

    public boolean isTitleShown() {
        if (middleTvLayout != null && middleTvLayout.getVisibility() == View.VISIBLE) {
            // Unlike isMiddleShown, this also requires the title text to be non-empty.
            if (!TextUtils.isEmpty(titleView.getText())) {
                return true;
            }
        }

        return false;
    }

    private int getItemPadding(int itemNum) {
        // The more tabs there are, the less side padding each gets: more than 3 gives 8dp, exactly
        // 3 gives 16dp, and 1 or 2 gives 24dp. For example, 2 carpoolers plus a CarpoolTitle make
        // 3 tabs, so each gets 16dp.
        return itemNum > 3 ? ScreenUtils.dp2px(8) : itemNum > 2 ? ScreenUtils.dp2px(16) : ScreenUtils.dp2px(24);
    }

    public boolean isSafeBarShown() {
        return safeBar != null && safeBar.getVisibility() == VISIBLE;
    }

    private void renderUserActions(ArrayList<BtsDetailModel.UserAction> actions) {
        if (actions != null) {
            // The bar is cleared first so repeated calls replace the buttons instead of adding to
            // them. An empty but non-null list still shows the bar and the safe-mode background
            // with no buttons.
            safeBar.removeAllViews();
            ViewUtils2.show(safeBar);
            layoutAbove.setBackgroundResource(R.drawable.bts_safe_mode_bg);
            final int count = actions.size();
            for (int i = 0; i < count; i++) {
                final BtsDetailModel.UserAction action = actions.get(i);
                View v = LayoutInflater.from(getContext()).inflate(R.layout.bts_user_action_item, null);
                ImageView icon = (ImageView) v.findViewById(R.id.user_action_icon);
                TextView text = (TextView) v.findViewById(R.id.user_action_text);
                // Width 0 with weight 1 splits the bar width equally among the action buttons.
                LinearLayout.LayoutParams ltLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                ltLp.weight = 1f;
                ltLp.gravity = Gravity.CENTER_VERTICAL;
                safeBar.addView(v, ltLp);
                ImageLoaderFactory.getLoader(getContext()).load(action.icon, icon);
                // A non-null rich title takes precedence; the plain text is used only when title
                // is null.
                if (action.title != null) {
                    text.setText(new RichInfoText(action.title));
                } else {
                    text.setText(action.text);
                }

                // 分隔线
                if (i < count - 1) {
                    // A divider is added after every button except the last, so n actions give n -
                    // 1 dividers.
                    View line = new View(getContext());
                    line.setBackgroundColor(getResources().getColor(R.color.bts_transparent_10_white));
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(1, ScreenUtils.dp2px(16));
                    lineLp.gravity = Gravity.CENTER_VERTICAL;
                    safeBar.addView(line, lineLp);
                }

                v.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (infoBiz != null) {
                            // actionFrom is set to 2 on the shared action object before it is
                            // handed on, and the click is dropped if no infoBiz has been set.
                            action.actionFrom = 2;
                            infoBiz.handleUserAction(action);
                        }
                    }
                });
            }
        } else {
            // A null list is the only way to leave safe mode here: it hides the bar and restores
            // the normal background.
            ViewUtils2.hide(safeBar);
            layoutAbove.setBackgroundResource(R.drawable.bts_common_titlebar_bg);
        }
    }

    public void setWebTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            // Updates the text only while the middle title is visible and the new title is
            // non-empty; otherwise the call has no effect.
            if (middleTvLayout.getVisibility() == View.VISIBLE) {
                titleView.setText(title);
            }
        }
    }

    /**
     * Safe mode ignores any caller title and uses a fixed string. The title is 32dp tall and
     * aligned to the bottom, leaving room for the icon shown above it.
     */
    private void showSafeMode() {
        String title = ResourceStrings.getString2(R.string.bts_order_safe_mode_title);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(title);
        ViewUtils2.show(middleTvLayout);
        ViewUtils2.show(middleImageView);
        leftImage.setImageResource(R.drawable.bts_arrow_white);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        lp.height = ScreenUtils.dp2px(32);
        titleView.setGravity(Gravity.BOTTOM);
        titleView.setLayoutParams(lp);
    }

    public void setTitle(String title, ArrayList<BtsDetailModel.UserAction> actions) {
        if (actions != null) {
            showSafeMode();
        } else {
            // Normal mode undoes every change showSafeMode makes: text colour, back icon, 44dp
            // height, centre gravity and the hidden icon. It has to, because the same views are
            // reused between calls.
            titleView.setTextColor(getResources().getColor(R.color.bts_cm_333333));
            leftImage.setImageResource(R.drawable.common_title_bar_btn_back_selector);
            titleView.setText(title);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            lp.height = ScreenUtils.dp2px(44);
            titleView.setGravity(Gravity.CENTER);
            titleView.setLayoutParams(lp);
            ViewUtils2.hide(middleImageView);
        }
        ViewUtils2.show(middleTvLayout);

        renderUserActions(actions);
        // A plain title never shows the carpool tab row.
        ViewUtils2.hide(carpoolView);
    }

    public void setCarpoolTitle(BtsDetailModel.Carpoolers carpoolers, final BtsDetailModel.CarpoolTitle cpTitle, ArrayList<BtsDetailModel.UserAction> actions) {
        // init view
        {
            // The safe bar is rendered before the title state is chosen. Without actions, the
            // middle title is hidden so that only the tabs form the title.
            renderUserActions(actions);
            if (actions != null) {
                showSafeMode();
            } else {
                ViewUtils2.hide(middleTvLayout);
                leftImage.setImageResource(R.drawable.common_title_bar_btn_back_selector);
            }
        }

        // These defaults apply when there are no carpoolers: a single item counts for padding, and
        // isReset stays true so a CarpoolTitle tab is always newly created.
        int itemNum = 1;
        boolean isReset = true;

        if (carpoolers != null && carpoolers.orders != null && carpoolers.orders.size() > 0) {
            ViewUtils2.show(carpoolView);

            // For example, 2 carpoolers plus a non-null cpTitle give itemNum 3.
            itemNum = carpoolers.orders.size() + (cpTitle == null ? 0 : 1);

            // When the child count already matches, the existing tabs are reused in place and
            // rebound by position, with carpoolers first and the CarpoolTitle tab last. Any other
            // count clears the row and builds it again.
            if (midLayout != null && midLayout.getChildCount() == itemNum) {
                isReset = false;
            } else if (midLayout != null) {
                midLayout.removeAllViews();
            }
            LogUtils2.info("BtsDetailTitleBar", ReusableStringBuilder.getInstance()
                    .append("setTitle isReset->").append(isReset).toString());

            for (int i = 0; i < carpoolers.orders.size(); i++) {
                BtsDetailTitleItem titleItem = null;
                if (isReset) {
                    titleItem = new BtsDetailTitleItem(getContext());
                } else {
                    titleItem = (BtsDetailTitleItem) midLayout.getChildAt(i);
                }
                titleItem.setItemPadding(getItemPadding(itemNum));
                final BtsDetailModel.Carpooler carpooler = carpoolers.orders.get(i);
                titleItem.setData(carpooler);
                if (isReset) {
                    midLayout.addView(titleItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // The listener is set again even on reused tabs so that it captures the current
                // carpooler rather than the one from an earlier call.
                titleItem.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        BtsDetailTitleItem item = (BtsDetailTitleItem) v;
                        // an already selected item ignores the click
                        if (item.isTextSelected()) {
                            return;
                        }
                        // Selection is updated here before the listener is told, so the view state
                        // already reflects the click when showCarpooler runs.
                        selectUser(carpooler.userId);

                        if (biz != null) {
                            biz.showCarpooler(carpooler);
                        }
                    }
                });
            }
        } else if (midLayout != null) {
            midLayout.removeAllViews();
        }

        // The tip is hidden on every call and shown again only when the current cpTitle has extra
        // text.
        ViewUtils2.hide(tipView);
        if (cpTitle != null) {
            ViewUtils2.show(carpoolView);

            BtsDetailTitleItem titleItem = null;
            if (isReset) {
                titleItem = new BtsDetailTitleItem(getContext());
            } else {
                // On reuse the CarpoolTitle tab is assumed to be the last child, matching the
                // order in which the tabs are added.
                titleItem = (BtsDetailTitleItem) midLayout.getChildAt(midLayout.getChildCount() - 1);
            }
            titleItem.setItemPadding(getItemPadding(itemNum));
            titleItem.setData(cpTitle);

            // 额外信息
            if (!TextUtils.isEmpty(cpTitle.extraText)) {
                ViewUtils2.show(tipView);
                tipView.setText(cpTitle.extraText);
                MarginLayoutParams mlp = (MarginLayoutParams) tipView.getLayoutParams();
                // The negative margin pulls the tip left by the tab padding plus 10dp. For
                // example, with 3 tabs the margin is -(16 + 10) = -26dp.
                mlp.leftMargin = -getItemPadding(itemNum) - ScreenUtils.dp2px(10);
                tipView.setLayoutParams(mlp);
            }

            if (isReset) {
                midLayout.addView(titleItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            titleItem.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // A disabled title never reaches biz; it shows disableMsg as a toast, or does
                    // nothing if that message is empty.
                    if (cpTitle.enable) {
                        if (biz != null) {
                            biz.showTitle(cpTitle);
                        }
                    } else {
                        if (!TextUtils.isEmpty(cpTitle.disableMsg)) {
                            ToastHelper.showShortInfo(AppContext.getAppContext(), cpTitle.disableMsg);
                        }
                    }
                }
            });
        }

        {
            // place the carpool row below the safe bar when user actions are shown
            if (carpoolView.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams lp = (LayoutParams) carpoolView.getLayoutParams();
                if (actions != null) {
                    // With actions, the row is placed below the safe bar and gets the normal
                    // background so it reads as a separate strip.
                    lp.addRule(BELOW, R.id.title_bar_safe_bar);
                    carpoolView.setBackgroundResource(R.drawable.bts_common_titlebar_bg);
                } else {
                    // BELOW with anchor 0 clears the rule, putting the row back at its default
                    // position with no background.
                    lp.addRule(BELOW, 0);
                    carpoolView.setBackgroundResource(0);
                }
            }
        }
    }
}
