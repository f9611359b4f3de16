/*
 * Renders one order notice at a time inside a frame that holds two alternative layouts. One is a
 * driver-style row or card with icon, title, content, button, tip line and arrow. The other is a
 * rounded passenger pill with an icon and rich text. List data goes to a DetailMsgPresenter built
 * with this view, while bindMsg picks the layout from the notice's type and, for type 0, from the
 * presenter's role; it then fires the trace listener and sets the whole-view click. Touch handling
 * follows clickEnabled, which bindClick sets from canJump. Exposure of a jumpable notice is
 * reported at bind time if the view is already attached, or later in onAttachedToWindow.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.common.utils.ColorUtils;
import com.didi.carmate.common.utils.CollectionUtil;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsNetworkImageView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.detail.trace.OpContentTracer;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsTextView;

import java.util.List;

/**
* CM使用的信息播报、乘客需求、乘客消息通知控件
*/

public class BtsDetailMsgView extends FrameLayout implements DetailMsgView {

    /**
     * Driver-style layout; each bind method that picks a layout shows either this or psgMsgLayout
     * and hides the other.
     */
    private View drvMsgLayout;
    private LinearLayout container;
    private BtsNetworkImageView icon;
    private TextView title;
    private TextView content;
    private View btn;
    private BtsNetworkImageView btnIcon;
    private TextView btnText;
    private View tipLine;
    private ImageView goArrow;

    /**
     * 乘客需求，乘客消息通知
     */

    private View psgMsgLayout;
    private BtsNetworkImageView psgIcon;
    private BtsTextView psgContent;


    /**
     * Layout variant read only by bindTitleMsg: 1 gives the rounded card with no arrow, 2 the same
     * card with the go arrow. Other values leave the background as it was and the arrow hidden by
     * setCommonData.
     */
    private int style = 1;

    // 记录当前展示的msg
    private OrderNotice currentMsg;
    /**
     * Starts false, so onTouchEvent swallows every touch until a notice whose canJump is true is
     * bound.
     */
    private boolean clickEnabled = false;


    /**
     * Receives list data and role through bindList and clearMsg; bindMsg and the passenger paths
     * read the role back from it through getRole.
     */
    private final DetailMsgPresenter presenter = new DetailMsgPresenter(this);


    public BtsDetailMsgView(Context context) {
        super(context);
        initViews();
    }

    public BtsDetailMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsDetailMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.bts_detail_msg_view, this);
        drvMsgLayout = findViewById(R.id.bts_drv_msg_layout);
        container = (LinearLayout) findViewById(R.id.detail_msg_view_container);
        icon = (BtsNetworkImageView) findViewById(R.id.detail_message_icon);
        title = (TextView) findViewById(R.id.detail_message_title);
        content = (TextView) findViewById(R.id.detail_message_content);
        btn = findViewById(R.id.detail_msg_view_btn);
        btnIcon = (BtsNetworkImageView) findViewById(R.id.detail_msg_view_btn_icon);
        btnText = (TextView) findViewById(R.id.detail_msg_view_btn_text);
        tipLine = findViewById(R.id.detail_tip_line);
        goArrow = findViewById(R.id.detail_go_arrow);

        psgMsgLayout = findViewById(R.id.bts_psg_msg_layout);
        psgIcon = (BtsNetworkImageView) findViewById(R.id.bts_psg_msg_img);
        psgContent = (BtsTextView) findViewById(R.id.bts_psg_content);
    }


    /**
     * Only read while binding a type 1 notice, so it must be set before bindMsg to take effect.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void bindList(List<? extends OrderNotice> l, int role) {
        presenter.setData(l, role);
    }

    @Override
    public void clearMsg() {
        presenter.clear();
    }

    @Override
    public void bindMsg(OrderNotice msg) {
        // A null notice changes nothing: the previous notice, layout and click state all stay in
        // place.
        if (msg == null) {
            return;
        }
        currentMsg = msg;
        // Type 0 fills the shared parts and then picks the layout by role: 1 gives the driver row,
        // 0 the passenger pill, and any other role leaves the layouts unchanged. Type 1 is the
        // titled card, 2 the operational passenger pill without shared parts, and 3 the driver row
        // plus an arrow. Unknown types only trace and set the click.
        switch (msg.type) {
            case 0:
                setCommonData(msg);
                if (presenter.getRole() == 1) {
                    bindDidiMsg(msg);
                } else if (presenter.getRole() == 0) {
                    bindPsgMsg(msg);
                }
                break;
            case 1:
                setCommonData(msg);
                bindTitleMsg(msg);
                break;
            case 2:
                bindPsgMsg(msg);
                break;
            case 3:
                setCommonData(msg);
                bindCardMsg(msg);
                break;
            default:
                break;
        }

        // Fires after the views are bound for every non-null notice, including a rebind of the
        // same one.
        if (traceListener != null) {
            traceListener.onMsgShown(msg);
        }

        bindClick(msg);
    }

    /**
     * Shows the passenger pill. Its fill color comes from opContent.backgroundColor for type 2 and
     * from bgColor otherwise, falling back to a palette color when the string is empty.
     */
    private void bindPsgMsg(OrderNotice msg) {
        ViewUtils.hide(drvMsgLayout);
        ViewUtils.show(psgMsgLayout);
        setBackgroundResource(R.drawable.bts_detail_psnger_msg_view_bg);
        if (msg == null) {
            Logger.log().error("model is null");
            return;
        }

        // Reuses the layout's existing GradientDrawable and mutates it in place, creating a new
        // one only when there is none. The radius is 35dp and the alpha 0xCC, which is 204 of 255.
        Drawable bg = psgMsgLayout.getBackground();
        GradientDrawable gdrawable = (bg != null && bg instanceof GradientDrawable) ? (GradientDrawable) bg : null;
        if (gdrawable == null) {
            gdrawable = new GradientDrawable();
        }
        gdrawable.setCornerRadius(ViewUtils.dp2px(getContext(), 35));
        gdrawable.setAlpha(0xCC);

        if (msg.type == 2) {
            if (msg.opContent != null && !TextUtils.isEmpty(msg.opContent.backgroundColor)) {
                gdrawable.setColor(ColorUtils.parseColor(msg.opContent.backgroundColor));
            } else {
                gdrawable.setColor(getResources().getColor(R.color.bts_palette_bg_light));
            }
        } else {
            if (!TextUtils.isEmpty(msg.bgColor)) {
                gdrawable.setColor(ColorUtils.parseColor(msg.bgColor));
            } else {
                gdrawable.setColor(getResources().getColor(R.color.bts_palette_bg_light));
            }
        }

        psgMsgLayout.setBackground(gdrawable);

        if (msg.type == 0) {
            // Clears any listener left from an earlier type 2 bind, so a plain passenger notice is
            // not clickable through the pill.
            psgMsgLayout.setOnClickListener(null);
            // Without an icon URL the image view keeps whatever it showed before.
            if (msg.icon != null && !TextUtils.isEmpty(msg.icon.url)) {
                ImageLoader2.with(getContext()).load(msg.icon.url, psgIcon, R.drawable.bts_psg_msg_icon);
            }
            if (msg.desc != null) {
                msg.desc.bindView(psgContent);
            } else {
                psgContent.setText("");
                Logger.log().error("model content is null");
            }
            return;
        }
        if (msg.type == 2) {
            psgMsgLayout.setOnClickListener(null);
            if (msg.opContent == null) {
                Logger.log().error("op content is null");
                return;
            }

            // The opReported flag on the notice makes the show trace (code 2) go out once per
            // notice object, however often it is rebound; clicks trace with code 1.
            if (!msg.isOpReported()) {
                OpContentTracer.trace(msg.opContent, presenter.getRole(), 2);
                msg.opReported = true;
            }
            // The pill becomes clickable only when rich content exists; a click with an empty
            // opContent URL does nothing and fires no trace.
            if (msg.opContent.content != null) {
                msg.opContent.content.bindView(psgContent, psgIcon);
                psgMsgLayout.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (!TextUtils.isEmpty(msg.opContent.url)) {
                            Dispatcher.getInstance().dispatch(getContext(), msg.opContent.url);
                            OpContentTracer.trace(msg.opContent, presenter.getRole(), 1);
                            if (traceListener != null) {
                                traceListener.onPsgClick(msg);
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Replaces the whole-view listener on every bind. For a jumpable notice it reports exposure
     * now if the view is already attached, since isAttachedToWindow needs API 19; otherwise
     * onAttachedToWindow reports it later.
     */
    private void bindClick(final OrderNotice msg) {
        setOnClickListener(null);
        if (msg.canJump()) {
            clickEnabled = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isAttachedToWindow()) {
                trackExposure(msg);
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canJump alone does not guarantee a URL, so an empty one makes the click a
                    // no-op with no trace.
                    if (TextUtils.isEmpty(msg.url)) {
                        return;
                    }
                    Dispatcher.getInstance().dispatch(getContext(), msg.url);
                    // sub_tittle carries the description's message, or an empty string when there
                    // is no description.
                    Logger.trace().event("beat_d_notopapp_ck").putAll(TraceCommonParams.build(CollectionUtil.findActivity(getContext()))).put("sub_tittle", msg.desc == null ? "" : msg.desc.message).report();
                }
            });
        } else {
            clickEnabled = false;
        }
    }

    /**
     * Compact driver row: the container is fixed at 50dp high with 12dp side padding. Top and
     * bottom padding are copied from this outer frame. There is an 8dp gap after the icon, the
     * title is hidden, and the content is 12sp with up to two lines.
     */
    private void bindDidiMsg(OrderNotice msg) {
        ViewUtils.hide(psgMsgLayout);
        ViewUtils.show(drvMsgLayout);
        // 设置背景
        setBackgroundColorOrRes(msg.bgColor, getResources().getColor(R.color.bts_first_light_color));
        // 设置文字
        content.setMaxLines(2);
        // 设置高度
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The height changes only when params already exist; setLayoutParams is needed so the new
        // height triggers a layout.
        if (params != null) {
            params.height = ViewUtils.dp2px(getContext(), 50);
            container.setLayoutParams(params);
        }
        // 设置padding
        setContentPadding(ViewUtils.dp2px(getContext(), 12), getPaddingTop(), ViewUtils.dp2px(getContext(), 12), getPaddingBottom());
        setIconMargins(0, 0, ViewUtils.dp2px(getContext(), 8), 0);

        // Uses the message drawable as the loading placeholder; a missing icon URL hides the icon
        // instead.
        bindIcon(msg.icon, R.drawable.bts_detail_icon_msg);
        // 设置标题
        ViewUtils.hide(title);
        // 设置内容
        if (msg.desc != null) {
            ViewUtils.show(content);
            setTextStyle(content, getResources().getColor(R.color.bts_palette_text_major), 12);
            msg.desc.bindView(content);
        } else {
            ViewUtils.hide(content);
        }
    }

    /**
     * Shared by types 0, 1 and 3. It shows the tip line in lineColor when given and always hides
     * the arrow, which bindTitleMsg and bindCardMsg may show again. It also sets up the action
     * button.
     */
    private void setCommonData(OrderNotice msg) {
        if (!TextUtils.isEmpty(msg.lineColor)) {
            ViewUtils.show(tipLine);
            tipLine.setBackgroundColor(ColorUtils.parseColor(msg.lineColor));
        } else {
            ViewUtils.hide(tipLine);
        }
        ViewUtils.hide(goArrow);
        // 设置按钮
        if (msg.btn != null) {
            ViewUtils.show(btn);
            if (!TextUtils.isEmpty(msg.btn.icon)) {
                ViewUtils.show(btnIcon);
                btnIcon.loadImage(msg.btn.icon, -1);
            } else {
                ViewUtils.hide(btnIcon);
            }
            // The button label prefers plain text, then the rich title, and is hidden when both
            // are empty.
            if (!TextUtils.isEmpty(msg.btn.text)) {
                ViewUtils.show(btnText);
                btnText.setText(msg.btn.text);
            } else if (msg.btn.title == null || msg.btn.title.isEmpty()) {
                ViewUtils.hide(btnText);
            } else {
                ViewUtils.show(btnText);
                msg.btn.title.bindView(btnText);
            }
            btn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The view's context must be a FragmentActivity or this cast throws. The
                    // button model is passed through b to the activity-scoped ActionClickEvent,
                    // and then the trace listener is told.
                    ViewModelProviders.of((FragmentActivity) getContext()).get(ActionClickEvent.class).getClickAction().b(msg.btn);
                    if (traceListener != null) {
                        traceListener.onBtnClick(msg);
                    }
                }
            });
        } else {
            ViewUtils.hide(btn);
        }
    }

    private void bindTitleMsg(OrderNotice msg) {
        ViewUtils.hide(psgMsgLayout);
        ViewUtils.show(drvMsgLayout);
        content.setMaxLines(1);
        if (style == 1) {
            setBackgroundResource(R.drawable.bts_cm_round_card_bg);
            ViewUtils.hide(goArrow);
        } else if (style == 2) {
            setBackgroundResource(R.drawable.bts_cm_round_card_bg);
            ViewUtils.show(goArrow);
        }
        // 设置高度
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // WRAP_CONTENT undoes the fixed 50dp that an earlier driver-row bind may have set.
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.setLayoutParams(params);
        }
        container.setMinimumHeight(ViewUtils.dp2px(getContext(), 83));
        // 设置padding
        setContentPadding(ViewUtils.dp2px(getContext(), 16), getPaddingTop(), ViewUtils.dp2px(getContext(), 16), getPaddingBottom());
        setIconMargins(0, 0, ViewUtils.dp2px(getContext(), 13), 0);

        bindIcon(msg.icon, R.drawable.bts_detail_icon_didi);
        // 设置标题
        if (msg.title != null) {
            ViewUtils.show(title);
            setTextStyle(title, getResources().getColor(R.color.bts_palette_text_major), 16);
            msg.title.bindView(title);
        } else {
            ViewUtils.hide(title);
        }
        // 设置内容
        if (msg.desc != null) {
            ViewUtils.show(content);
            setTextStyle(content, getResources().getColor(R.color.bts_palette_text_minor), 14);
            msg.desc.bindView(content);
        } else {
            ViewUtils.hide(content);
        }
    }

    /**
     * Driver row plus a trailing arrow image loaded from arrowIcon at 8dp square; without
     * arrowIcon the arrow stays hidden.
     */
    private void bindCardMsg(OrderNotice msg) {
        bindDidiMsg(msg);
        if (msg.arrowIcon != null && !TextUtils.isEmpty(msg.arrowIcon)) {
            ViewUtils.show(goArrow);
            ImageLoader2.with(getContext()).load(msg.arrowIcon, goArrow);
            // The size is null here, so the 8dp default sets both width and height.
            setIconSize(null, goArrow, 8);
        } else {
            ViewUtils.hide(goArrow);
        }

    }

    /**
     * An empty color uses the default message drawable. A color string that the parser rejects
     * with IllegalArgumentException is logged and also falls back to that drawable.
     */
    private void setBackgroundColorOrRes(String bgColor, @SuppressWarnings("unused") int defaultBgColor) {
        if (TextUtils.isEmpty(bgColor)) {
            container.setBackgroundResource(R.drawable.bts_detail_msg_view_bg);
        } else {
            try {
                container.setBackgroundColor(ColorUtils.parseColor(bgColor));
            } catch (IllegalArgumentException e) {
                Logger.log().printException(e);
                container.setBackgroundResource(R.drawable.bts_detail_msg_view_bg);
            }
        }
    }

    private void setTextStyle(TextView textView, int textColor, float textSizeSp) {
        textView.setTextColor(textColor);
        // The size is in scaled pixels, so it follows the user's font scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    /**
     * Pads the inner container, not this frame.
     */
    private void setContentPadding(int left, int top, int right, int bottom) {
        container.setPadding(left, top, right, bottom);
    }

    private void setIconMargins(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // Margins apply only when the icon's params support them; otherwise the call does nothing.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, bottom);
            icon.setLayoutParams(params);
        }
    }

    /**
     * Hides the icon when there is no data or URL. Otherwise it sizes the icon from iconData.size,
     * or 20dp by default, and loads it with the given placeholder.
     */
    private void bindIcon(OrderNotice.Icon iconData, int defaultIconRes) {
        if (iconData == null ||
                TextUtils.isEmpty(iconData.url)) {
            ViewUtils.hide(icon);
            return;
        }
        ViewUtils.show(icon);
        setIconSize(iconData.size, icon, 20);
        ImageLoader2.with(getContext()).load(iconData.url, icon, defaultIconRes);
    }

    /**
     * A non-empty size is parsed as a float number of dp and used for both sides, so "24" gives a
     * 24dp square; a non-numeric string throws NumberFormatException. The params object is changed
     * in place without a setLayoutParams call.
     */
    private void setIconSize(String size, View icon, int defaultIconSize) {
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        if (!TextUtils.isEmpty(size)) {
            params.width = params.height = ViewUtils.dp2px(getContext(), Float.valueOf(size));
        } else {
            params.height = ViewUtils.dp2px(getContext(), defaultIconSize);
            params.width = ViewUtils.dp2px(getContext(), defaultIconSize);
        }
    }

    /**
     * Trace callbacks: onMsgShown runs after every non-null bindMsg, onBtnClick after a button
     * click, and onPsgClick after an operational passenger click with a non-empty URL.
     */
    public interface TraceListener {
        void onMsgShown(OrderNotice currentMsg);

        void onBtnClick(OrderNotice currentMsg);

        void onPsgClick(OrderNotice currentMsg);
    }

    private TraceListener traceListener;

    @Override
    public void setTraceListener(TraceListener l) {
        traceListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so while clicks are disabled, touches neither reach
        // views behind this one nor trigger the click listener.
        if (!clickEnabled) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports exposure of the current notice on each attach, so detaching and reattaching
        // reports it again.
        trackExposure(currentMsg);
    }

    private void trackExposure(OrderNotice msg) {
        // Only jumpable notices are reported; a null notice, as before any bind, reports nothing.
        if (msg != null && msg.canJump()) {
            Logger.trace().event("beat_d_notopapp_sw").putAll(TraceCommonParams.build(CollectionUtil.findActivity(getContext()))).put("sub_tittle", msg.desc == null ? "" : msg.desc.message).report();
        }
    }

    @Override
    public int getVisibilityWhenNull() {
        return View.GONE;
    }

    @Override
    public boolean isSticky() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The last non-null notice passed to bindMsg, or null before the first one; once set, it is
     * never set back to null.
     */
    public OrderNotice getCurrentMsg() {
        return currentMsg;
    }

    public View getDrvMsgLayout() {
        return drvMsgLayout;
    }
}
