/*
 * Builds the passenger's end-of-order card from a FinishCard model: an optional banner, rows of
 * tip text and tappable action links, a price line and a row of action buttons. The constructor
 * inflates the layout once and caches its child views, and bindCard then shows, hides or refills
 * each section from the model, so it can be called again on the same card. Taps on links and
 * buttons are handed to the listener set through setActionListener and also passed to the
 * activity's ActionClickEvent view model, which requires the view's context to be a
 * FragmentActivity.
 */
package com.didi.carmate.detail.base.v.v;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.galrotra.common.widget.BtsNetworkImageView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.detail.cm.ActionListener;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.widget.ui.DrawableBuilder;

import java.util.List;

/**
 * 乘客结单卡片
 */
public class BtsFinishCard extends LinearLayout {

    private BtsNetworkImageView bannerView; // banner
    private LinearLayout tipsLayout; // tips集合
    private BtsTextView priceView; // 价格
    private LinearLayout buttonsLayout; // 按钮集合
    private ActionListener actionListener; // 按钮监听
    private LinearLayout priceLayout; // 价格布局
    private LinearLayout priceWholeLayout; // 价格及按钮整体布局

    public BtsFinishCard(Context context) {
        this(context, null);
    }

    public BtsFinishCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsFinishCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Runs once from the constructor, so every field below is set before bindCard can be called;
     * the layout is inflated into this view itself, which is why the children are found on this.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setPadding(ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(16f), ScreenUtils.dpToPx(16f));

        inflate(getContext(), R.layout.bts_finish_card, this);
        setClipToPadding(false);

        bannerView = (BtsNetworkImageView) findViewById(R.id.finish_banner);
        tipsLayout = (LinearLayout) findViewById(R.id.finish_tips);
        buttonsLayout = (LinearLayout) findViewById(R.id.finish_btns);
        priceView = (BtsTextView) findViewById(R.id.finish_price);
        priceLayout = (LinearLayout) findViewById(R.id.finish_price_layout);
        priceWholeLayout = (LinearLayout) findViewById(R.id.finish_price_whole_layout);
    }

    /**
     * A null card returns at once and leaves every section as it was from the last bind.
     */
    public void bindCard(final BtsDetailModelV3.FinishCard card) {
        if (card == null) {
            return;
        }
        // A banner counts only when its image address is non-empty; then the tips block gets a
        // 16dp gap above it, and without a banner the gap is reset to 0 so a rebind doesn't keep
        // an old margin.
        if (card.banner != null && !TextUtils.isEmpty(card.banner.img)) {
            // banner
            ((LayoutParams) tipsLayout.getLayoutParams()).topMargin = ScreenUtils.dpToPx(16f);
            ViewUtils.show(bannerView);

            bannerView.loadImage(card.banner.img, -1);
            bannerView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // A banner with an image but no link is shown yet does nothing on tap.
                    if (TextUtils.isEmpty(card.banner.url)) {
                        return;
                    }
                    Dispatcher.getInstance().dispatch(getContext(), card.banner.url);
                }
            });
        } else {
            ViewUtils.hide(bannerView);
            ((LayoutParams) tipsLayout.getLayoutParams()).topMargin = 0;
        }

        // tips & actionLink
        if (ListUtils.isEmpty(card.tips) && ListUtils.isEmpty(card.actionLinks)) {
            ViewUtils.hide(tipsLayout);
        } else {
            ViewUtils.show(tipsLayout);
            tipsLayout.removeAllViews();
            if (!ListUtils.isEmpty(card.tips)) {
                for (BtsRichInfo tip : card.tips) {
                    // Tips with an empty message add no view, so a list of only empty tips can
                    // still leave the block visible but empty.
                    if (TextUtils.isEmpty(tip.message)){
                        continue;
                    }
                    BtsTextView tipsView = new BtsTextView(getContext());
                    tipsView.setTextColor(getResources().getColor(R.color.bts_palette_text_minor));
                    tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    tip.bindView(tipsView);
                    tipsLayout.addView(tipsView);
                }
            }

            if (!ListUtils.isEmpty(card.actionLinks)) {
                // Each inner list becomes one flow row, with its links laid out side by side and
                // wrapping as needed.
                for (List<BtsUserAction> actionLink : card.actionLinks) {
                    BtsFlowLayout actionLinkLayout = new BtsFlowLayout(getContext());
                    for (int i = 0; i < actionLink.size(); i++) {
                        final BtsUserAction action = actionLink.get(i);
                        // Entries lacking a title, a type or a title message are skipped, but
                        // their index still counts for the separator check below.
                        if (action == null || action.title == null || action.type == null
                                || TextUtils.isEmpty(action.title.message)) {
                            continue;
                        }
                        BtsTextView tipsView = new BtsTextView(getContext());
                        tipsView.setTextColor(getContext().getResources()
                                .getColor(R.color.bts_palette_text_light));
                        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        LayoutParams tipViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT);
                        tipViewLp.topMargin = ScreenUtils.dpToPx(8f);
                        tipsView.setLayoutParams(tipViewLp);
                        action.title.bindView(tipsView);
                        tipsView.setCompoundDrawablePadding(ScreenUtils.dpToPx(4f));
                        tipsView.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View view) {
                                if (actionListener != null) {
                                    actionListener.onActionBtnClick(action);
                                }
                                // The cast assumes the card sits directly in a FragmentActivity
                                // context; the listener, if any, is told first, then the action
                                // goes to the shared ActionClickEvent view model.
                                FragmentActivity fragmentActivity = (FragmentActivity) getContext();
                                ViewModelProviders.of(fragmentActivity)
                                        .get(ActionClickEvent.class)
                                        .getActionData()
                                        .b(action);
                            }
                        });
                        // MeasureSpec.getMode(0) yields 0, an unspecified spec, so the measured
                        // height is the link's natural one-line height, used to place the
                        // separator.
                        tipsView.measure(MeasureSpec.getMode(0), MeasureSpec.getMode(0));
                        int mHeight = tipsView.getMeasuredHeight();

                        // Links with a non-empty icon get a small 5x10dp tinted drawable on their
                        // right instead of the icon itself.
                        if (!TextUtils.isEmpty(action.icon)) {
                            tipsView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    new DrawableBuilder(getContext())
                                            .setWidth(5f, true)
                                            .setHeight(10f, true)
                                            .setColor(R.color.bts_color_128BCB)
                                            .build(), null);
                        }
                        actionLinkLayout.addView(tipsView);
                        View separatorView = new View(getContext());
                        separatorView.setBackgroundColor(getContext().getResources()
                                .getColor(R.color.bts_lable_normal_color));
                        LayoutParams separatorViewLp =
                                new LayoutParams(ViewUtils.dpToPx(getContext(), 0.5f),
                                        ViewUtils.dpToPx(getContext(), 10f));
                        separatorViewLp.leftMargin = ScreenUtils.dpToPx(15f);
                        separatorViewLp.rightMargin = ScreenUtils.dpToPx(15f);
                        // Centres the 10dp separator on the link text: half the link height, plus
                        // the link's own 8dp top margin, minus half the separator height; for a
                        // 20dp-tall link that is 10 + 8 - 5 = 13dp.
                        separatorViewLp.topMargin = ViewUtils.dpToPx(getContext(), ViewUtils.pxToDp(getContext(), mHeight) / 2 + 8 - 5f);
                        separatorViewLp.gravity = Gravity.CENTER_VERTICAL;
                        separatorView.setLayoutParams(separatorViewLp);
                        // Only the entry at the list's last index adds no separator after itself.
                        if (i != actionLink.size() - 1) {
                            actionLinkLayout.addView(separatorView);
                        }
                    }
                    tipsLayout.addView(actionLinkLayout);
                }

            }
        }

        // 价格栏 & 按钮栏
        if (card.price == null && ListUtils.isEmpty(card.buttons)) {
            ViewUtils.hide(priceWholeLayout);
        } else {
            ViewUtils.show(priceWholeLayout);
            if (card.price != null) {
                ViewUtils.show(priceLayout);
                TextViewUtils.bindRichInfo(priceView, card.price);
            } else {
                ViewUtils.hide(priceLayout);
            }

            if (!ListUtils.isEmpty(card.buttons)) {
                ViewUtils.show(buttonsLayout);
                buttonsLayout.removeAllViews();

                // A button is drawn only when it has non-empty text or a non-empty title message;
                // others are skipped without a view.
                for (final BtsUserAction button : card.buttons) {
                    if (!TextUtils.isEmpty(button.text)
                            || (button.title != null
                            && !TextUtils.isEmpty(button.title.message))) {
                        Button btn;
                        // btnStyle 0 gives the minor small style and 1 the focused one; any other
                        // value falls back to a plain platform button and logs an error.
                        if (button.btnStyle == 0) {
                            btn = new Button(new ContextThemeWrapper(getContext(),
                                    R.style.BtsButton_Small_Minor), null, 0);
                        } else if (button.btnStyle == 1) {
                            btn = new Button(new ContextThemeWrapper(getContext(),
                                    R.style.BtsButton_Small_Focus), null, 0);
                        } else {
                            btn = new Button(getContext());
                            Logger.get().error("BtsFinishCard", "button.btnStyle error");
                        }

                        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        // Widens the style's own horizontal padding by 5dp on each side rather
                        // than replacing it.
                        btn.setPadding(btn.getPaddingLeft() + ScreenUtils.dpToPx(5f), btn.getPaddingTop(),
                                btn.getPaddingRight() + ScreenUtils.dpToPx(5f), btn.getPaddingBottom());
                        btn.setGravity(Gravity.CENTER);

                        // Plain text wins over the rich title when both are present.
                        if (!TextUtils.isEmpty(button.text)) {
                            btn.setText(button.text);
                        } else if (button.title != null && !TextUtils.isEmpty(button.title.message)) {
                            button.title.bindView(btn);
                        }

                        // Gravity is set again after the title is bound, so centring holds even if
                        // binding the title changed it.
                        btn.setGravity(Gravity.CENTER);

                        // Buttons are a fixed 46dp tall, wrap their width and sit 3dp apart.
                        LayoutParams btnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(46f));
                        btnLayoutParams.leftMargin = ScreenUtils.dpToPx(3f);
                        buttonsLayout.addView(btn, btnLayoutParams);

                        btn.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View view) {
                                if (actionListener != null) {
                                    actionListener.onActionBtnClick(button);
                                }

                                FragmentActivity fragmentActivity = (FragmentActivity) getContext();
                                ViewModelProviders.of(fragmentActivity)
                                        .get(ActionClickEvent.class)
                                        .getActionData()
                                        .b(button);
                            }
                        });
                    }
                }
            } else {
                ViewUtils.hide(buttonsLayout);
            }
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
