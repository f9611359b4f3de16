/*
 * A card widget that shows an order's departure time, start and end addresses, notes, price and
 * fee notes, filled from several detail-model shapes. Three entry paths fill it: showCardDetail
 * for the ordinary and multi-passenger cards, showPackCard for pack cards, and showCarpoolCard for
 * carpool cards. showPackCard builds on showCardDetail. showCarpoolCard first restyles the time
 * and route rows by carpool status in applyTimeStyle and then fills the data in fillCarpoolCard.
 * All paths share the same child views, so each call resets or overrides what earlier calls set.
 * Price entries appended to the note flow row are built by createPriceLayout or inline, and a tap
 * on them notifies the caller and dispatches the detail link.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsAutoStriveView;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.net.model.BtsDetailModelV2;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.widget.ui.BtsTextView;

public class BtsOrderInfoBar extends RelativeLayout {

    /**
     * Row holding the start icon and address; its top margin is set per carpool status in
     * applyTimeStyle.
     */
    private LinearLayout startLayout;

    private LinearLayout endLayout;

    /**
     * Holds at most the one tag view added by showCardDetail; it is cleared before each add and
     * hidden on the multi-passenger and carpool paths.
     */
    private BtsSingleLineLayout autoTagLayout;

    private ImageView timeIcon;

    private TextView timeText;

    private TextView timeTag;
    // 拼车状态文本
    private TextView carpoolStatusText;

    private TextView startText;

    private TextView endText;

    /**
     * Wrapper of the note icon and note flow row; the fill methods show or hide it to match
     * whether there are notes or a price to show.
     */
    private View routeNoteStuff;

    /**
     * Flow row that holds note entries and, on some paths, a trailing price view appended after
     * the notes.
     */
    private BtsFlowLayout noteFlowLayout;

    private View noteIcon;

    /**
     * Vertical list of fee-note text views rebuilt on each carpool fill; its wrapper is
     * feeNoteContainer.
     */
    private LinearLayout feeNoteLayout;

    private View feeNoteContainer;

    /**
     * Icon next to the price; its visibility, image and size are controlled from outside or by the
     * isFree flag of a carpool card.
     */
    private ImageView freePriceIcon;

    private BtsOrderPriceView priceView;

    private View startIcon, endIcon;

    /**
     * Return value of onTouchEvent; starts true, so the card consumes touches by default.
     */
    private boolean canTouch = true;

    public BtsOrderInfoBar(Context context) {
        this(context, null);
    }

    public BtsOrderInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the bound views below exist only after the layout is inflated
     * into this view, so the lookups must follow the inflate call.
     */
    public BtsOrderInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The card draws nothing of its own, so its onDraw can be skipped; child views still draw.
        setWillNotDraw(true);
        inflate(context, R.layout.bts_order_info_bar_layout, this);

        startLayout = findViewById(R.id.order_start_layout);
        endLayout = findViewById(R.id.order_end_layout);
        autoTagLayout = findViewById(R.id.bts_pre_psg_auto_tag);
        timeIcon = findViewById(R.id.order_info_bar_time_icon);
        timeText = findViewById(R.id.order_time_tv);
        timeTag = findViewById(R.id.order_time_tag);
        carpoolStatusText = findViewById(R.id.order_carpool_status_text);
        startText = findViewById(R.id.order_start_tv);
        endText = findViewById(R.id.order_end_tv);
        routeNoteStuff = findViewById(R.id.route_note_stuff);
        noteFlowLayout = findViewById(R.id.order_note_tv);
        noteIcon = findViewById(R.id.order_note_icon);
        feeNoteLayout = findViewById(R.id.order_fee_note_tv);
        feeNoteContainer = findViewById(R.id.order_fee_note_layout);
        freePriceIcon = findViewById(R.id.order_free_price_icon);
        priceView = findViewById(R.id.price_stuff);
        startIcon = findViewById(R.id.order_start_icon);
        endIcon = findViewById(R.id.order_end_icon);

        // Seeds the width used to measure the tag row; if no margin params are set yet, the full
        // screen width is used.
        updateMeasureWidth();
    }

    public void setIconVisibility(int visibility) {
        freePriceIcon.setVisibility(visibility);
    }

    /** 另一版本的名字: 同 setIconResource. */
    public void setIconRes(int resourceId) {
        setIconResource(resourceId);
    }

    /** 另一版本的名字: 同 showCarpoolInfo. */
    public void bindInfo(int carpoolStatus, BtsDetailModelV3.CardInfo cardInfo, BtsOrderPriceView.PriceDetailListener bizCallback) {
        showCarpoolInfo(carpoolStatus, cardInfo, bizCallback);
    }

    public void setIconResource(int resourceId) {
        freePriceIcon.setImageResource(resourceId);
    }

    /**
     * Width and height are given in dp and converted to pixels; the cast requires the icon to sit
     * directly in a RelativeLayout.
     */
    public void setIconSize(float width, float height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) freePriceIcon
                .getLayoutParams();
        layoutParams.width = ViewUtils.dp2px(getContext(), width);
        layoutParams.height = ViewUtils.dp2px(getContext(), height);
        freePriceIcon.setLayoutParams(layoutParams);
    }

    /**
     * Computes screen width minus this view's own left and right margins, e.g. a 1080px screen
     * with 16px margins on each side gives 1048px. The result is stored in measureAutoStriveWidth
     * for the tag comparison in showCardDetail.
     */
    private void updateMeasureWidth() {
        int lm = 0, rm = 0;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            lm = lp.leftMargin;
            rm = lp.rightMargin;
        }
        int lrMargin = lm + rm;
        setMeasureAutoStriveWidth(ScreenUtils.getScreenWidth() - lrMargin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canTouch;
    }

    /**
     * Same as showCardDetail with striveShow set to true, so the auto tag goes through the width
     * check.
     */
    public void showCard(BtsDetailModelV2.Card.CardInfo card,
                         BtsRichInfo autoPsgTag, boolean isMultiPsg,
                         BtsOrderPriceView.PriceDetailListener bizCallback) {
        showCardDetail(card, autoPsgTag, true, isMultiPsg, bizCallback);
    }

    /**
     * Fills the ordinary card. The time, start and end texts come from the card. Notes are limited
     * to two rows, and they are laid out plainly for a single passenger or with "·" dividers for
     * several. For a single passenger, priceView shows the price and the auto tag is added. For
     * several passengers, priceView and the tag row are hidden, and the price is appended to the
     * note row instead.
     */
    public void showCardDetail(BtsDetailModelV2.Card.CardInfo card,
                               BtsRichInfo autoPsgTag, boolean striveShow, boolean isMultiPsg,
                               BtsOrderPriceView.PriceDetailListener bizCallback) {
        // These three are hidden before the null check, so even a null card clears the time icon,
        // free-price icon and fee notes left by a previous fill.
        ViewUtils.hide(timeIcon, freePriceIcon, feeNoteContainer);
        if (card == null) {
            return;
        }

        // Restores the tag size and bold style because applyTimeStyle may have changed them on
        // this shared view.
        timeTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        timeTag.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        TextViewUtils.setText(timeText, card.setupTimeTxt, false);
        TextViewUtils.setText(timeTag, card.setupTimeTag, false);
        TextViewUtils.setText(startText, card.fromName, false);
        TextViewUtils.setText(endText, card.toName, false);

        // Notes are shown with up to two rows and no divider for a single passenger; for several
        // passengers each note is separated by a "·" divider.
        if (!ListUtils.isEmpty(card.noteInfos)) {
            routeNoteStuff.setVisibility(VISIBLE);
            setNoteTopMargin(3f);
            //设置2行限制
            noteFlowLayout.setMaxRows(2);
            if (!isMultiPsg) {
                noteFlowLayout.setRichInfos(card.noteInfos, 8, 14,
                        R.color.bts_palette_text_major, true);
            } else {
                ListUtils.addRichInfosWithDivider(noteFlowLayout, card.noteInfos, 4,
                        14, R.color.bts_palette_text_major,
                        true, false, "·", 8);
            }
        } else {
            // With no notes the flow row is emptied and its wrapper hidden; the multi-passenger
            // branch below may show it again to hold only the price.
            noteFlowLayout.removeAllViews();
            routeNoteStuff.setVisibility(GONE);
        }
        if (!isMultiPsg) {
            ViewUtils.show(autoTagLayout);
            autoTagLayout.removeAllViews();
            priceView.updatePrice(card.isFree, card.displayPrice);
            priceView.setBizCallback(bizCallback);
            // No tag means the tag row stays visible but empty after removeAllViews above.
            if (autoPsgTag == null) {
                return;
            }
            if (striveShow) {
                // 先按固定宽度测量自身，再比较标签宽度
                measure(MeasureSpec.makeMeasureSpec(measureAutoStriveWidth, MeasureSpec.EXACTLY), 0);
                BtsAutoStriveView btsAutoStriveView = new BtsAutoStriveView(getContext());
                btsAutoStriveView.bindInfo(autoPsgTag);
                ViewUtils.measureView(btsAutoStriveView);
                if (btsAutoStriveView.getMeasuredWidth() > autoTagLayout.getMeasuredWidth()) {
                    btsAutoStriveView.showStriveStyle();
                }
                autoTagLayout.addView(btsAutoStriveView);
            } else {
                // Without the width check, the tag is shown as a simple rounded text chip.
                BtsTextView btsTagDisplay = createRichTextView(autoPsgTag);
                autoTagLayout.addView(btsTagDisplay);
            }
        } else {
            ViewUtils.hide(priceView);
            ViewUtils.hide(autoTagLayout);

            // The price is appended only when there is price text; when notes exist a "·" divider
            // goes first so the price reads as one more item after them.
            if (card.displayPrice != null
                    && !TextUtils.isEmpty(card.displayPrice.displayPrice)) {
                // Needed when there were no notes, since the branch above hid the wrapper.
                ViewUtils.show(routeNoteStuff);
                LinearLayout displayPriceLayout = createPriceLayout(R.color.bts_palette_text_light,
                        card.displayPrice, bizCallback);
                LinearLayout.LayoutParams priceLayoutLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                priceLayoutLp.gravity = Gravity.CENTER_VERTICAL;
                if (!ListUtils.isEmpty(card.noteInfos)) {
                    noteFlowLayout.addView(ListUtils.createDividerView(getContext(), "·",
                            14, R.color.bts_palette_text_major, true, 8));
                }
                noteFlowLayout.addView(displayPriceLayout, priceLayoutLp);
            }
        }
    }

    /**
     * Width in pixels used to measure the card before comparing the auto tag against the tag row;
     * set by updateMeasureWidth and setMeasureAutoStriveWidth.
     */
    private int measureAutoStriveWidth = 0;

    /**
     * Builds a rounded chip for a tag: 11dp text, a 15dp corner radius, and padding of 8dp on the
     * sides with a quarter of that (2dp) on top and bottom. The rich info sets its text last.
     */
    private BtsTextView createRichTextView(BtsRichInfo richInfo) {
        BtsTextView tv = new BtsTextView(getContext());
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(ColorUtils.parseColor("#1A0ABD8D"));
        gd.setCornerRadius(ViewUtils.dp2px(getContext(), 15));
        tv.setBackground(gd);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        int padding = ViewUtils.dp2px(getContext(), 8);
        int paddingV = padding / 4;
        tv.setPadding(padding, paddingV, padding, paddingV);
        tv.setTextColor(getResources().getColor(R.color.bts_palette_text_brand));
        richInfo.bindView(tv);
        return tv;
    }

    /**
     * Overrides the width computed at construction, e.g. once the real horizontal margins are
     * known; it only affects later showCardDetail calls.
     */
    public void setMeasureAutoStriveWidth(int w) {
        measureAutoStriveWidth = w;
    }

    /**
     * Writes the margin into the note icon's existing LinearLayout params in pixels; the cast
     * requires the icon's parent to be a LinearLayout.
     */
    public void setNoteTopMargin(float dp) {
        LinearLayout.LayoutParams noteIconLp = (LinearLayout.LayoutParams) noteIcon.getLayoutParams();
        noteIconLp.topMargin = ScreenUtils.dp2px(dp);
    }

    /**
     * Builds a clickable price entry. If a non-empty rich price is present, it is shown as one
     * view with a trailing page icon. Otherwise the plain amount is shown in normalTxtColor, a
     * color resource id, followed by a unit view that falls back to the default unit string when
     * unitDesc is empty. The click handler is attached only when detailUrl is non-empty.
     */
    private LinearLayout createPriceLayout(int normalTxtColor, final BtsDisplayPrice displayPrice, final BtsOrderPriceView.PriceDetailListener bizCallback) {
        LinearLayout priceLayout = new LinearLayout(getContext());
        priceLayout.setOrientation(LinearLayout.HORIZONTAL);
        BtsTextView priceTv = new BtsTextView(getContext());
        priceTv.setIncludeFontPadding(false);
        priceTv.setTextColor(getResources().getColor(R.color.bts_palette_text_light));
        priceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        if (displayPrice.displayPriceRich != null && !displayPrice.displayPriceRich.isEmpty()) {
            priceTv.setTextColor(getResources().getColor(R.color.bts_palette_text_major));
            displayPrice.displayPriceRich.bindView(priceTv);
            priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bts_cm_icon_page, 0);
            priceTv.setCompoundDrawablePadding(ScreenUtils.dp2px(4));
            priceLayout.addView(priceTv);
        } else {
            priceTv.setTextColor(getResources().getColor(normalTxtColor));
            priceTv.setText(displayPrice.displayPrice);
            priceLayout.addView(priceTv);

            BtsTextView priceUnitTv = new BtsTextView(getContext());
            priceUnitTv.setIncludeFontPadding(false);
            priceUnitTv.setTextColor(getResources().getColor(R.color.bts_palette_text_major));
            priceUnitTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            priceUnitTv.setText(TextUtils.isEmpty(displayPrice.unitDesc) ? ResUtils.getString(R.string.bts_price_unit)
                    : displayPrice.unitDesc);
            priceUnitTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bts_cm_icon_page, 0);
            priceUnitTv.setCompoundDrawablePadding(ScreenUtils.dp2px(4));
            priceLayout.addView(priceUnitTv);
        }
        if (!TextUtils.isEmpty(displayPrice.detailUrl)) {
            priceLayout.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (bizCallback != null) {
                        bizCallback.onPriceDetailClick(displayPrice);
                    }

                    Dispatcher.getInstance().dispatch(getContext(), displayPrice.detailUrl);
                }
            });
        }
        return priceLayout;
    }

    /**
     * Fills a pack card by reusing showCardDetail as a single-passenger card, then adjusting it:
     * both addresses keep one line, notes may wrap to any number of rows, the time tag uses the
     * light color, and any price moves from priceView into the note row.
     */
    public void showPackCard(BtsPackDetailModel.PackCard.PackInnerCard innerCard,
                             BtsRichInfo richTag,
                             boolean striveShow,
                             BtsOrderPriceView.PriceDetailListener bizCallback) {
        startText.setMaxLines(1);
        endText.setMaxLines(1);

        // Runs before the overrides below, because showCardDetail sets the two-row note limit and
        // the tag style that this method then replaces.
        showCardDetail(innerCard, richTag, striveShow, false, bizCallback);
        noteFlowLayout.setMaxRows(Integer.MAX_VALUE);
        int textColor = getResources().getColor(R.color.bts_palette_text_light);
        timeTag.setTextColor(textColor);

        // When a price is given, priceView (just filled by showCardDetail) is hidden and the price
        // entry is added to the end of the note row.
        if (innerCard.displayPrice != null) {
            ViewUtils.hide(priceView);
            ViewUtils.show(routeNoteStuff);

            int normalTxtColor = R.color.bts_palette_text_major;
            LinearLayout displayPriceLayout = createPriceLayout(normalTxtColor,
                    innerCard.displayPrice, bizCallback);

            LinearLayout.LayoutParams priceLayoutLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            priceLayoutLp.gravity = Gravity.CENTER_VERTICAL;

            // 有备注时给最后一个备注留出右边距
            if (!ListUtils.isEmpty(innerCard.noteInfos)) {
                // Puts an 8dp gap between the last note and the price; only views whose params
                // carry margins get it.
                if (noteFlowLayout.getChildCount() > 0) {
                    View lastView = noteFlowLayout.getChildAt(noteFlowLayout.getChildCount() - 1);
                    ViewGroup.LayoutParams layoutParams = lastView.getLayoutParams();
                    if (layoutParams instanceof MarginLayoutParams) {
                        ((MarginLayoutParams) layoutParams).rightMargin = ViewUtils.dp2px(getContext(), 8);
                    }
                    lastView.setLayoutParams(layoutParams);
                }
            } else {
                // With no notes showCardDetail emptied and hid the note row, so it is shown again
                // to hold only the price.
                ViewUtils.show(routeNoteStuff);
            }

            noteFlowLayout.addView(displayPriceLayout, priceLayoutLp);
        }
    }

    /**
     * Controls whether onTouchEvent consumes touches; takes effect on the next touch event.
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /**
     * Fills a carpool card with no carpool status line, so carpoolStatusText is hidden.
     */
    public void showCarpoolInfo(int carpoolStatus, BtsDetailModelV3.CardInfo cardInfo, BtsOrderPriceView.PriceDetailListener bizCallback) {
        showCarpoolCard(carpoolStatus, cardInfo, null, bizCallback);
    }

    /**
     * Order matters: applyTimeStyle sets sizes, colors and margins first, then fillCarpoolCard
     * sets the texts and views, so the data fill sees the restyled views.
     */
    public void showCarpoolCard(int carpoolStatus,
                                BtsDetailModelV3.CardInfo cardInfo,
                                BtsDetailPsngerModel.CarpoolCard carpoolCard,
                                BtsOrderPriceView.PriceDetailListener bizCallback) {
        applyTimeStyle(carpoolStatus);
        fillCarpoolCard(carpoolStatus, cardInfo, carpoolCard, bizCallback);
    }

    /**
     * Applies carpool styling. priceView is always hidden, the texts take the major color, and the
     * time tag becomes a brand-colored 12dp chip with a 14dp corner radius. Status 0 gives a
     * larger layout (bold 18dp time, 16dp addresses, 8dp row margins, no time icon). Status 1
     * gives a compact one (normal 14dp time, 14dp addresses, 7dp margins, time icon shown). Any
     * other status keeps the sizes and margins left by earlier calls.
     */
    private void applyTimeStyle(int carpoolStatus) {
        ViewUtils.hide(priceView);

        int colorGreyStd1 = getResources().getColor(R.color.bts_palette_text_major);
        timeText.setTextColor(colorGreyStd1);
        startText.setTextColor(colorGreyStd1);
        endText.setTextColor(colorGreyStd1);
        timeTag.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        timeTag.setTextColor(getResources().getColor(R.color.bts_palette_text_brand));

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getResources().getColor(R.color.bts_palette_bg_first_light));
        gd.setCornerRadius(ViewUtils.dp2px(getContext(), 14));
        timeTag.setBackground(gd);
        timeTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        // The margins are written straight into the existing params objects; the casts need each
        // view's params to carry margins.
        MarginLayoutParams startLayoutLp = (MarginLayoutParams) startLayout.getLayoutParams();
        MarginLayoutParams endLayoutLp = (MarginLayoutParams) endLayout.getLayoutParams();
        MarginLayoutParams noteStuffLp = (MarginLayoutParams) routeNoteStuff.getLayoutParams();
        MarginLayoutParams startIconLp = (MarginLayoutParams) startIcon.getLayoutParams();
        MarginLayoutParams endIconLp = (MarginLayoutParams) endIcon.getLayoutParams();

        switch (carpoolStatus) {
            case 0:
                ViewUtils.hide(timeIcon);
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                timeText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                startLayoutLp.topMargin = ScreenUtils.dp2px(8);
                endLayoutLp.topMargin = ScreenUtils.dp2px(8);
                noteStuffLp.topMargin = ScreenUtils.dp2px(8);
                startText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                endText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                startIconLp.topMargin = ScreenUtils.dp2px(5);
                endIconLp.topMargin = ScreenUtils.dp2px(5);
                break;
            case 1:
                ViewUtils.show(timeIcon);
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                timeText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                startLayoutLp.topMargin = ScreenUtils.dp2px(7);
                endLayoutLp.topMargin = ScreenUtils.dp2px(7);
                noteStuffLp.topMargin = ScreenUtils.dp2px(7);
                startText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                endText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                startIconLp.topMargin = ScreenUtils.dp2px(3);
                endIconLp.topMargin = ScreenUtils.dp2px(3);
            default:
        }

    }

    /**
     * 填充拼车详情卡片
     *
     * @param carpoolStatus 拼车详情卡片状态
     * @param cardInfo      卡片信息
     */
    private void fillCarpoolCard(int carpoolStatus,
                                 BtsDetailModelV3.CardInfo cardInfo,
                                 BtsDetailPsngerModel.CarpoolCard carpoolCard,
                                 BtsOrderPriceView.PriceDetailListener bizCallback) {
        // A null cardInfo leaves the styling from applyTimeStyle in place but changes no text, so
        // earlier content stays.
        if (cardInfo == null) {
            return;
        }

        ViewUtils.hide(autoTagLayout);

        TextViewUtils.setText(timeText, cardInfo.setupTimeTxt, false);
        TextViewUtils.setText(timeTag, cardInfo.setupTimeTag, false);

        // The status line appears only when a carpool card is given; showCarpoolInfo passes null,
        // so it is hidden there.
        if (carpoolCard != null) {
            ViewUtils.show(carpoolStatusText);
            TextViewUtils.setText(carpoolStatusText, carpoolCard.desc, false);
        } else {
            ViewUtils.hide(carpoolStatusText);
        }

        // 左右padding 6dp，上下padding 4.5dp
        timeTag.setPadding(ScreenUtils.dp2px(6), ScreenUtils.dp2px(4.5f), ScreenUtils.dp2px(6), ScreenUtils.dp2px(4.5f));

        startText.setMaxLines(1);
        TextViewUtils.setText(startText, cardInfo.fromName, false);
        endText.setMaxLines(1);
        TextViewUtils.setText(endText, cardInfo.toName, false);

        // Status 1 hides the note row entirely, even when there are notes or a price.
        if (carpoolStatus == 1) {
            ViewUtils.hide(routeNoteStuff);
        } else {
            if (!ListUtils.isEmpty(cardInfo.noteInfos)) {
                routeNoteStuff.setVisibility(VISIBLE);
                setNoteTopMargin(1.5f);
                //设置noteInfo文字,
                Paint textPaint = new Paint();
                textPaint.setTextSize(ScreenUtils.dp2px(12));
                float spaceWidth = textPaint.measureText("   ");
                // 三个空格的宽度
                int letterSpace = ScreenUtils.px2dp(spaceWidth);
                noteFlowLayout.setRichInfos(cardInfo.noteInfos, letterSpace, 14,
                        R.color.bts_palette_text_major, true);
                // 这个判断中往noteFlowLayout里面添加了TextView, 同时设置了noteFlowLayout上一个View的右边距
                if (cardInfo.displayPrice != null && !TextUtils.isEmpty(cardInfo.displayPrice.displayPrice)) {
                    // Copies the first note so the price inherits its rich style; the enclosing
                    // non-empty check guarantees that element exists. Only the message is
                    // replaced, with the amount followed by unitDesc or the default unit string.
                    BtsRichInfo displayPriceRich = cardInfo.noteInfos.get(0).copy();
                    displayPriceRich.message = StringUtils2.concat(cardInfo.displayPrice.displayPrice,
                            TextUtils.isEmpty(cardInfo.displayPrice.unitDesc)
                                    ? ResUtils.getString(R.string.bts_price_unit)
                                    : cardInfo.displayPrice.unitDesc);

                    BtsTextView priceTv = new BtsTextView(getContext());
                    priceTv.setIncludeFontPadding(false);
                    priceTv.setTextColor(getResources().getColor(R.color.bts_palette_text_major));
                    priceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    displayPriceRich.bindView(priceTv);
                    priceTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bts_cm_icon_page, 0);
                    priceTv.setCompoundDrawablePadding(ScreenUtils.dp2px(4));
                    // Like createPriceLayout, the click is wired only when a detail link exists,
                    // and the callback runs before dispatch.
                    if (!TextUtils.isEmpty(cardInfo.displayPrice.detailUrl)) {
                        priceTv.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                if (bizCallback != null) {
                                    bizCallback.onPriceDetailClick(cardInfo.displayPrice);
                                }

                                Dispatcher.getInstance().dispatch(getContext(), cardInfo.displayPrice.detailUrl);
                            }
                        });
                    }

                    LinearLayout.LayoutParams priceLayoutLp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    priceLayoutLp.gravity = Gravity.CENTER_VERTICAL;

                    // Sets the last note's right margin to the raw three-space pixel width so the
                    // price sits the same distance after the notes as the notes sit from each
                    // other.
                    if (noteFlowLayout.getChildCount() > 0) {
                        View lastView = noteFlowLayout.getChildAt(noteFlowLayout.getChildCount() - 1);
                        ViewGroup.LayoutParams layoutParams = lastView.getLayoutParams();
                        if (layoutParams instanceof MarginLayoutParams) {
                            ((MarginLayoutParams) layoutParams).rightMargin = (int) spaceWidth;
                        }
                        lastView.setLayoutParams(layoutParams);
                    }

                    noteFlowLayout.addView(priceTv, priceLayoutLp);
                }
            } else {
                routeNoteStuff.setVisibility(GONE);
            }
        }

        // The free icon is updated only when a price object exists; otherwise its visibility is
        // left as set before.
        if (cardInfo.displayPrice != null) {
            if (cardInfo.isFree) {
                ViewUtils.show(freePriceIcon);
            } else {
                ViewUtils.hide(freePriceIcon);
            }
        }
        // 费用提示
        feeNoteLayout.removeAllViews();
        if (!ListUtils.isEmpty(cardInfo.feeNotes)) {
            for (BtsRichInfo richInfo : cardInfo.feeNotes) {
                if (!TextUtils.isEmpty(richInfo.message)) {
                    BtsTextView tv = new BtsTextView(getContext());
                    tv.setTextColor(getResources().getColor(R.color.bts_palette_text_major));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    richInfo.bindView(tv);
                    feeNoteLayout.addView(tv);
                }
            }
            ViewUtils.show(feeNoteContainer);
        } else {
            ViewUtils.hide(feeNoteContainer);
        }
    }
}
