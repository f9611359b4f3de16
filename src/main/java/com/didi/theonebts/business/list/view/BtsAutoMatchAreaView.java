/*
 * Renders a deprecated auto-match panel from a BtsAutoMatchInfoEntity and passes its button and
 * switch taps to an AutoMatchListener. setData and setDataNoTags store the entity. From its
 * canOpen and hasOpen codes they pick which one of the open, close and reopen buttons or the
 * switch stays visible, and they fill the title, the description and either a tag row or a single
 * description line. Taps do not change the display directly; it changes only when setOpened,
 * setClosed, setData or setDataNoTags runs next. A switch tap leaves switchClicked set, so that
 * next render records the new state in AppPrefs. The handler and timer are released when the view
 * leaves its window.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.list.BtsListMarker;
import com.didi.theonebts.business.list.model.BtsAutoMatchInfoEntity;

import java.util.List;
import java.util.Timer;

@Deprecated
public class BtsAutoMatchAreaView extends FrameLayout implements View.OnClickListener {

    private TextView descView;

    private TextView openBtn;

    private TextView closeBtn;

    private TextView reopenBtn;

    private ImageView flashImg;

    private ImageView switchBtn;

    BtsFlowLayout tagsLayout;

    /**
     * Checked only for the switch in onClick; the open, close and reopen buttons still reach the
     * listener when this is false.
     */
    private boolean canSwitch = true;

    /**
     * Set by an accepted switch tap and consumed by the next setData or setDataNoTags. That render
     * stores AppPrefs flag 1 when the entity says off and 2 when it says on, then clears it, so
     * the flag is written at most once per tap.
     */
    boolean switchClicked = false;

    /**
     * Last non-null entity rendered; setOpened, setClosed, refreshTags and the handler read it,
     * and setOpened and setClosed change its hasOpen in place.
     */
    BtsAutoMatchInfoEntity data;

    /**
     * Cancelled at the start of each render and on detach; only detach also drops the reference.
     */
    Timer timer;

    AutoMatchListener autoMatchListener;

    private static final int MSG_SET_DATA = 1;

    private TextView titleView;

    private static final int MSG_SECOND = 2;

    /**
     * A MSG_SET_DATA message re-renders the stored entity through setData on the Looper of the
     * thread that built this view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_DATA:
                    setData(data);
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    private Drawable loadDrawable(@DrawableRes int resId) {
        return ResourcesHelper.getDrawable(getContext(), resId);
    }

    private int getColorRes(@ColorRes int colorId) {
        return ResourcesHelper.getColor(getContext(), colorId);
    }

    /**
     * Uses setBackground from API 16 and the older setBackgroundDrawable below it; both get the
     * same drawable.
     */
    private void setBackgroundRes(View view, @DrawableRes int drawableId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(loadDrawable(drawableId));
        } else {
            view.setBackgroundDrawable(loadDrawable(drawableId));
        }
    }

    public BtsAutoMatchAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public BtsAutoMatchAreaView(Context context) {
        this(context, null);
    }

    public BtsAutoMatchAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Cancelling the timer and clearing queued messages keeps a pending MSG_SET_DATA from
     * re-rendering a detached view; the handler is then nulled.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Inflating with this as root attaches the layout's children to the frame. The three buttons
     * and the switch all share this view as their click listener, so onClick tells them apart by
     * id.
     */
    private void initViews() {
        inflate(getContext(), R.layout.bts_auto_match_area_view, this);
        titleView = (TextView) findViewById(R.id.bts_auto_match_title);
        descView = (TextView) findViewById(R.id.bts_auto_match_desc);
        openBtn = (TextView) findViewById(R.id.bts_auto_match_open_btn);
        openBtn.setText(ResourceStrings.getString2(R.string.bts_button_open));
        closeBtn = (TextView) findViewById(R.id.bts_auto_match_close_btn);
        closeBtn.setText(ResourceStrings.getString2(R.string.bts_button_close));
        reopenBtn = (TextView) findViewById(R.id.bts_auto_match_reopen_btn);
        reopenBtn.setText(ResourceStrings.getString2(R.string.bts_button_reopen));
        openBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        reopenBtn.setOnClickListener(this);
        flashImg = (ImageView) findViewById(R.id.bts_auto_match_flash_img);
        tagsLayout = (BtsFlowLayout) findViewById(R.id.detail_info_ll);

        switchBtn = (ImageView) findViewById(R.id.bts_auto_match_switch_btn);
        switchBtn.setOnClickListener(this);
    }

    public void setAutoMatchChangedListener(AutoMatchListener listener) {
        this.autoMatchListener = listener;
    }

    public void setSwitchSelected(boolean selected) {
        switchBtn.setSelected(selected);
    }

    public void setCanSwitch(boolean canSwitch) {
        this.canSwitch = canSwitch;
    }

    /**
     * Makes target VISIBLE and the others GONE, skipping nulls. Callers pass all four of open,
     * close, reopen and switch, so exactly one of them stays shown.
     */
    private void showOnly(final View target, View... others) {
        if (target != null) {
            target.setVisibility(VISIBLE);
        }
        for (View view : others) {
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Only targets[0] receives text. With two targets the second is hidden, which is how callers
     * choose between descView and titleView. Rich info wins when its message is non-empty, then
     * plain text, else the view is cleared. Example: canOpen 0 passes descView, titleView, so the
     * title text appears in descView while titleView is hidden.
     */
    private void setRichOrText(BtsRichInfo richInfo, String text, TextView... targets) {
        if (targets.length == 0) {
            return;
        }
        if (2 == targets.length) {
            targets[0].setVisibility(VISIBLE);
            targets[1].setVisibility(GONE);
        }
        if (richInfo != null && !TextUtils.isEmpty(richInfo.message)) {
            targets[0].setText(new RichInfoText(richInfo));
        } else if (!TextUtils.isEmpty(text)) {
            targets[0].setText(text);
        } else {
            targets[0].setText("");
        }
    }

    /**
     * Null data hides the whole panel and keeps the previous data. Otherwise the panel shows: canOpen 0 gives a
     * disabled open button. hasOpen 0 or 1 with canOpen 3 gives the switch; with other canOpen
     * values it gives buttons. Any other hasOpen shows reopen with the timeout title.
     */
    public void setData(BtsAutoMatchInfoEntity data) {
        // Returning before the assignment means null hides the panel but keeps the earlier entity
        // for setOpened and setClosed.
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.data = data;
        if (timer != null) {
            timer.cancel();
        }
        // All three buttons start hidden; each branch below re-shows the one it needs through
        // showOnly.
        openBtn.setVisibility(GONE);
        closeBtn.setVisibility(GONE);
        reopenBtn.setVisibility(GONE);
        // 标题
        LinearLayout textArea = (LinearLayout) findViewById(R.id.auto_match_text_area);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textArea
                .getLayoutParams();

        // With an icon, the image loads with bts_flash_enable as placeholder and the text area is
        // indented 50dp to clear it; without one, the indent is 10dp.
        if (!TextUtils.isEmpty(data.iconUrl)) {
            flashImg.setVisibility(VISIBLE);
            ImageLoaderFactory.getLoader(getContext()).load(data.iconUrl, flashImg, R.drawable.bts_flash_enable);
            params.leftMargin = ViewUtils2.dp2px(getContext(), 50);
        } else {
            flashImg.setVisibility(GONE);
            params.leftMargin = ViewUtils2.dp2px(getContext(), 10);
        }
        textArea.setLayoutParams(params);

        // Reset on every call because the hasOpen 0 branch drops the size to 14; without this a
        // later render would keep 14.
        titleView.setTextSize(16);
        tagsLayout.setVisibility(VISIBLE);
        // canOpen 0 is tested before hasOpen, so a disabled open button wins whatever hasOpen
        // holds.
        if (data.canOpen == 0) {
            showOnly(openBtn, closeBtn, reopenBtn, switchBtn);
            openBtn.setVisibility(VISIBLE);
            setRichOrText(data.richTitleOpen, data.title, descView, titleView);
            openBtn.setEnabled(false);
            openBtn.setTextColor(getColorRes(R.color.bts_cm_white));
            setBackgroundRes(openBtn, R.drawable.bts_auto_match_button_selector_disable_1);
        } else if (data.hasOpen == 0) {
            //自动代叫没开
            if (data.canOpen == 3) {//可以自动代叫
                showOnly(switchBtn, openBtn, closeBtn, reopenBtn);
                setSwitchSelected(false);
                // Reached after a switch tap that the entity now reports as off, so flag 1 is
                // stored.
                if (switchClicked) {
                    AppPrefs.getInstance(getContext()).setAutoMatchFlag(1);
                }
                // With hasOpen 0, refreshTags fills the tag row from the first row of
                // detailsClose.
                refreshTags();

            } else {//只手动代叫即可
                // Manual mode shows only the enabled orange open button, with no tags.
                tagsLayout.setVisibility(GONE);
                showOnly(openBtn, closeBtn, reopenBtn, switchBtn);
                openBtn.setEnabled(true);
                openBtn.setTextColor(getColorRes(R.color.bts_cm_white));
                setBackgroundRes(openBtn, R.drawable.bts_home_btn_bg_orange_selector);
            }
            titleView.setTextSize(14);
            setRichOrText(data.richTitleClose, data.title, descView, titleView);
        } else if (data.hasOpen == 1) {
            if (data.canOpen == 3) {//可以自动代叫
                showOnly(switchBtn, closeBtn, reopenBtn, openBtn);
                setSwitchSelected(true);
                if (switchClicked) {
                    AppPrefs.getInstance(getContext()).setAutoMatchFlag(2);
                }
            } else {//只手动代叫即可
                showOnly(closeBtn, reopenBtn, openBtn, switchBtn);
            }
            // Target order is reversed from the hasOpen 0 branch, so here the title shows and
            // descView is hidden.
            setRichOrText(data.richTitleOpen, data.title, titleView, descView);
            refreshTags();
        } else {
            // Any hasOpen other than 0 or 1 lands here. Only reopen and the timeout title remain;
            // the tag row is left visible and is not refreshed.
            showOnly(reopenBtn, openBtn, closeBtn, switchBtn);
            setRichOrText(null, ResourceStrings.getString2(R.string.bts_auto_match_timeout_title), titleView, descView);
            flashImg.setVisibility(GONE);
        }
        // Cleared on every non-null render, so a tap affects AppPrefs only on the render that
        // directly follows it.
        switchClicked = false;
    }

    /**
     * Same state handling as setData, but the tag row is always hidden. The first item of the
     * first row of detailsClose (hasOpen 0, canOpen 3) or detailsOpen (hasOpen 1) goes into
     * descView instead, so those lists must hold at least one non-empty row in those states.
     */
    public void setDataNoTags(BtsAutoMatchInfoEntity data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.data = data;
        if (timer != null) {
            timer.cancel();
        }
        openBtn.setVisibility(GONE);
        closeBtn.setVisibility(GONE);
        reopenBtn.setVisibility(GONE);
        // 标题
        LinearLayout textArea = (LinearLayout) findViewById(R.id.auto_match_text_area);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textArea
                .getLayoutParams();

        if (!TextUtils.isEmpty(data.iconUrl)) {
            flashImg.setVisibility(VISIBLE);
            ImageLoaderFactory.getLoader(getContext()).load(data.iconUrl, flashImg, R.drawable.bts_flash_enable);
            params.leftMargin = ViewUtils2.dp2px(getContext(), 50);
        } else {
            flashImg.setVisibility(GONE);
            params.leftMargin = ViewUtils2.dp2px(getContext(), 10);
        }
        textArea.setLayoutParams(params);

        titleView.setTextSize(16);
        tagsLayout.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);

        if (data.canOpen == 0) {
            showOnly(openBtn, closeBtn, reopenBtn, switchBtn);
            openBtn.setVisibility(VISIBLE);
            setRichOrText(data.richTitleOpen, data.title, descView, titleView);
            openBtn.setEnabled(false);
            openBtn.setTextColor(getColorRes(R.color.bts_cm_white));
            setBackgroundRes(openBtn, R.drawable.bts_auto_match_button_selector_disable_1);
        } else if (data.hasOpen == 0) {
            //自动代叫没开
            if (data.canOpen == 3) {//可以自动代叫
                showOnly(switchBtn, openBtn, closeBtn, reopenBtn);
                setSwitchSelected(false);
                if (switchClicked) {
                    AppPrefs.getInstance(getContext()).setAutoMatchFlag(1);
                }

                BtsRichInfo richInfo = data.detailsClose.get(0).get(0);
                descView.setText(new RichInfoText(richInfo));
                descView.setVisibility(View.VISIBLE);
            } else {//只手动代叫即可
                showOnly(openBtn, closeBtn, reopenBtn, switchBtn);
                openBtn.setEnabled(true);
                openBtn.setTextColor(getColorRes(R.color.bts_cm_white));
                setBackgroundRes(openBtn, R.drawable.bts_home_btn_bg_orange_selector);
                descView.setVisibility(View.GONE);
            }
            titleView.setTextSize(14);
            // With one target, setRichOrText leaves descView's visibility as the branch above set
            // it.
            setRichOrText(data.richTitleClose, data.title, titleView);
        } else if (data.hasOpen == 1) {
            if (data.canOpen == 3) {//可以自动代叫
                showOnly(switchBtn, closeBtn, reopenBtn, openBtn);
                setSwitchSelected(true);
                if (switchClicked) {
                    AppPrefs.getInstance(getContext()).setAutoMatchFlag(2);
                }
            } else {//只手动代叫即可
                showOnly(closeBtn, reopenBtn, openBtn, switchBtn);
            }
            setRichOrText(data.richTitleOpen, data.title, titleView);
            BtsRichInfo richInfo = data.detailsOpen.get(0).get(0);
            descView.setText(new RichInfoText(richInfo));
            descView.setVisibility(View.VISIBLE);
        } else {
            showOnly(reopenBtn, openBtn, closeBtn, switchBtn);
            // Two targets here, so descView is hidden and only the timeout title shows.
            setRichOrText(null, ResourceStrings.getString2(R.string.bts_auto_match_timeout_title), titleView, descView);
            flashImg.setVisibility(GONE);
        }
        switchClicked = false;
    }

    // 自动代叫开了 刷新标签
    public void setOpened() {
        // Changes hasOpen on the shared stored entity and re-renders through setData, which brings
        // back the tag row even if the last render came from setDataNoTags. Nothing happens before
        // the first non-null render.
        if (data != null) {
            data.hasOpen = 1;
            setData(data);
        }
    }

    // 自动代叫关了
    public void setClosed() {
        // Like setOpened but sets hasOpen 0, so with canOpen 3 the switch shows unselected.
        if (data != null) {
            data.hasOpen = 0;
            setData(data);
        }
    }

    // 更新标签
    private void refreshTags() {
        // Only the first row of the chosen list becomes tags. A hasOpen other than 0 or 1, or a
        // null or empty list, leaves the current tags untouched.
        if (data == null) {
            return;
        }
        List<List<BtsRichInfo>> details = null;
        if (data.hasOpen == 0) {
            details = data.detailsClose;
        } else if (data.hasOpen == 1) {
            details = data.detailsOpen;
        } else {
            return;
        }
        if (details != null && details.size() > 0) {
            tagsLayout.setTags(details.get(0));
        }
    }

    // 自动代叫 点击回调
    @Override
    public void onClick(View v) {
        // Fast repeated taps and taps made before a listener is set are dropped. Open and reopen
        // both request opening. The switch asks for the opposite of its current selected state but
        // does not toggle itself; it flips only when a later render runs.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (autoMatchListener == null) {
            return;
        }
        if (R.id.bts_auto_match_open_btn == v.getId()) {
            autoMatchListener.openAutoMatch(true);
        } else if (R.id.bts_auto_match_close_btn == v.getId()) {
            autoMatchListener.closeAutoMatch(true);
        } else if (R.id.bts_auto_match_reopen_btn == v.getId()) {
            autoMatchListener.openAutoMatch(true);
        } else if ((R.id.bts_auto_match_switch_btn == v.getId()) && canSwitch) {
            if (!switchBtn.isSelected()) {
                autoMatchListener.openAutoMatch(true);
            } else {
                autoMatchListener.closeAutoMatch(true);
            }
            switchClicked = true;
        }
    }

    /**
     * Every call made from this view passes true for triggerShare.
     */
    public interface AutoMatchListener extends BtsListMarker {
        void openAutoMatch(boolean triggerShare);

        void closeAutoMatch(boolean triggerShare);
    }
}
