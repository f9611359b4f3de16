/*
 * Shows a panel of suggested chat replies driven by a BtsRecomMsg, whose status picks the layout:
 * 0 shows only a disabled bottom bar, 1 lists questions, and 2 lists answers plus one extra row
 * that switches to the question list. QuestionAdapter reads the shared recomMsg on every getCount
 * call, so writing recomMsg.status and calling notifyDataSetChanged is how the list changes mode.
 * Tapping a plain question or an answer sends a message through the MessageSender and collapses
 * the panel to the disabled bar. Tapping a question of type 1 slides in a BtsIMTimeView, and its
 * TimePickerCallback sends the chosen option. While a slide animation runs, the animating flag
 * stops shrinkView from collapsing the panel.
 */
package com.didi.carmate.common.im;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.im.model.BtsDownStreamMsg;
import com.didi.galrotra.common.im.model.BtsRecomMsg;
import com.didi.galrotra.common.im.model.BtsRecomQuestions;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.common.widget.GuideTooltip;
import com.didi.carmate.common.widget.SimpleAnimationListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.Utils;

public class BtsIMStructView extends FrameLayout {

    private ListView listView;
    private QuestionAdapter adapter;

    private View bottomView;
    private TextView bottomText;

    /**
     * Set only by markTimeCancelled and never cleared here. It suppresses the delayed guide and
     * makes a pending time-picker slide-out finish without showing the picker.
     */
    private boolean timeCancelled = false;
    private BtsIMTimeView timeView;
    private TimePickerCallback timeListener;

    /**
     * Shared with QuestionAdapter, which reads status, questions and answers from it on every
     * getCount. showQuestions writes status 1 back into it.
     */
    private BtsRecomMsg recomMsg;
    private MessageSender messageSender;
    private ExpandListener expandListener;

    private GuideTooltip guideDialog;

    private long orderId;
    private long routeId;
    /**
     * True from the start to the end of each slide animation. While it is set, shrinkView returns
     * without collapsing.
     */
    private boolean animating;

    /**
     * Receives the content text and the ext payload of the message the user picked.
     */
    public interface MessageSender {
        void onSend(String title, Object data);
    }

    /**
     * Fired every time the list is made visible through showList, including when the panel is
     * reopened from the collapsed bar.
     */
    public interface ExpandListener {
        void onExpand();
    }

    public BtsIMStructView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BtsIMStructView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BtsIMStructView(@NonNull Context context, @Nullable AttributeSet attrs,
                           @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.bts_im_struct_view, this);
        listView = (ListView) findViewById(R.id.bts_im_list_view);
        bottomView = findViewById(R.id.bts_im_bottom);
        bottomText = (TextView) findViewById(R.id.bts_im_bottom_tv);
        adapter = new QuestionAdapter();
        listView.setAdapter(adapter);
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    /**
     * A null msg is ignored and the previous state stays on screen. Otherwise the message and
     * sender are stored before the layout is chosen, because the adapter and the click handlers
     * read them later.
     */
    public void setData(BtsRecomMsg msg, MessageSender sender) {
        if (msg != null) {
            LogUtils2.info(ReusableStringBuilder.getInstance().append("BtsIMStructView setData->")
                    .append(msg.status).toString());
            recomMsg = msg;
            messageSender = sender;

            // Dropping the attached picker means the next type 1 tap builds a fresh BtsIMTimeView
            // and TimePickerCallback in showTimeView.
            if (timeView != null && timeView.getParent() != null) {
                removeView(timeView);
                timeView = null;
            }
            // Resetting animating together with clearing the animation keeps shrinkView from being
            // blocked by an animation that is abandoned here.
            listView.clearAnimation();
            animating = false;

            // Status 0 shows a disabled bar without an arrow icon. When disableTxt is empty, the
            // bar keeps whatever text it showed before.
            if (msg.status == 0) {
                ViewUtils2.hide(listView);
                ViewUtils2.show(bottomView);
                bottomView.setEnabled(false);
                bottomText.setSelected(false);
                bottomText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (msg.word != null && !TextUtils.isEmpty(msg.word.disableTxt)) {
                    bottomText.setText(msg.word.disableTxt);
                }
            } else if (msg.status == 1) {
                showList();
                ViewUtils2.hide(bottomView);
                adapter.notifyDataSetChanged();

                // The guide is tried after 200 ms, and only if the list is still visible and the
                // time flow was not cancelled. A panel collapsed within that delay therefore shows
                // no tooltip.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!timeCancelled && listView != null
                                && listView.getVisibility() == VISIBLE) {
                            showGuide();
                        }
                    }
                }, 200);
            } else if (msg.status == 2) {
                showList();
                ViewUtils2.hide(bottomView);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Every path that reveals the list goes through here, so the expand listener hears about each
     * reveal.
     */
    private void showList() {
        ViewUtils2.show(listView);
        if (expandListener != null) {
            expandListener.onExpand();
        }
    }

    /**
     * Collapses the list into an enabled bar with an up arrow. hideGuide runs before the early
     * returns, so the tooltip closes even when nothing collapses. The method returns early when
     * there is no message, during an animation, when the bar is already visible (status 0 or after
     * a send), or while the picker is showing.
     */
    public void shrinkView() {
        LogUtils2.info("BtsIMStructView shrinkView");
        hideGuide();
        if (recomMsg == null || animating) {
            return;
        }

        if (bottomView != null && bottomView.getVisibility() == VISIBLE) {
            return;
        }
        if (timeView != null && timeView.getVisibility() == VISIBLE) {
            return;
        }

        ViewUtils2.hide(listView);
        ViewUtils2.show(bottomView);
        bottomView.setEnabled(true);
        bottomText.setSelected(true);
        bottomText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.bts_cart_array_up, 0);
        if (recomMsg != null && recomMsg.word != null
                && !TextUtils.isEmpty(recomMsg.word.packTxt)) {
            bottomText.setText(recomMsg.word.packTxt);
        }

        // Reopening does not touch recomMsg.status, so the list returns in the same question or
        // answer mode it had before collapsing.
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils2.info("BtsIMStructView unshrinkView");
                showList();
                ViewUtils2.hide(bottomView);
            }
        });
    }

    /**
     * The display limit comes from dynamic config with a default of 1 and is reapplied before
     * every canShow check. recordShow counts each display against that limit.
     */
    private void showGuide() {
        AppPrefs.getInstance(null).imStructGuide.setLimit(BtsDynamicConfig.getInstance()
                .getValue("bts_driver_im_guide_num", "order_max", 1));
        if (AppPrefs.getInstance(getContext()).imStructGuide.canShow()) {
            guideDialog = new GuideTooltip.Builder(getContext())
                    .setCancelable(true)
                    .setAnchorView(this)
                    .setText(ResourceStrings.getString2(R.string.bts_im_struct_guide))
                    .setOffset(0)
                    .setPosition(2)
                    .build();
            guideDialog.show();
            AppPrefs.getInstance(getContext()).imStructGuide.recordShow();
            LogUtils2.info("BtsIMStructView showGuide");
        }
    }

    /**
     * Nulling the tooltip after dismissing it makes repeated calls harmless no-ops.
     */
    public void hideGuide() {
        if (guideDialog != null && guideDialog.isShowing()) {
            LogUtils2.info("BtsIMStructView hideGuide");
            guideDialog.dismiss();
            guideDialog = null;
        }
    }

    public void markTimeCancelled() {
        timeCancelled = true;
    }

    /**
     * Started from the header row in answer mode. The list slides out, and while it is hidden
     * status becomes 1 so the adapter rebuilds as the question list. The list then slides back in.
     * A fast double tap is ignored.
     */
    private void showQuestions() {
        LogUtils2.info("BtsIMStructView showQuestions");
        if (Utils.isFastDoubleClick()) {
            return;
        }

        Animation slideOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.bts_slide_left_out);
        slideOut.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewUtils2.hide(listView);
                recomMsg.status = 1;
                adapter.notifyDataSetChanged();

                // The slide-in runs on a later pass of the message loop rather than inside the
                // slide-out's end callback. The animating flag is cleared only after the list is
                // shown again.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Animation slideIn = AnimationUtils.loadAnimation(getContext(),
                                R.anim.bts_right_slide_in);
                        listView.startAnimation(slideIn);
                        showList();
                        animating = false;
                    }
                });
            }
        });
        listView.startAnimation(slideOut);
    }

    /**
     * Reports an analytics event for the tapped question, then slides the list out. When the
     * slide-out ends, the picker is shown in the list's place unless the time flow has been
     * cancelled.
     */
    private void showTimeView(final BtsRecomQuestions.BtsRecomQuestionItem item) {
        LogUtils2.info("BtsIMStructView showTimeView");
        hideGuide();
        OmegaTracker.createEventBuilder("beat_d_nova_im_altertime_sw")
                .addParam("name", item.name)
                .addParam("route_id", routeId)
                .addParam("order_id", orderId)
                .report();

        Animation slideOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.bts_slide_left_out);
        slideOut.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When cancelled, the list stays visible and no picker is created.
                if (timeCancelled) {
                    animating = false;
                    return;
                }
                ViewUtils2.hide(listView);
                // The picker and its callback are created once and reused for later type 1 items.
                // Order and route ids are copied into it only at creation.
                if (timeView == null) {
                    timeView = new BtsIMTimeView(getContext());
                    LayoutParams param = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    addView(timeView, param);
                    timeView.setOrderId(orderId);
                    timeView.setRouteId(routeId);

                    timeListener = new TimePickerCallback();
                }
                // The item is set before setData so that onSend indexes into the same list the
                // wheel was built from.
                timeListener.setItem(item);
                timeView.setData(item, timeListener);

                Animation slideIn = AnimationUtils.loadAnimation(getContext(),
                        R.anim.bts_right_slide_in);
                timeView.startAnimation(slideIn);
                ViewUtils2.show(timeView);
                animating = false;
            }
        });
        listView.startAnimation(slideOut);
    }

    /**
     * The message is dropped on a fast double tap, a null msg or a null body. Otherwise body.cont
     * goes out as the title and body.ext as the data, and the panel falls back to the disabled
     * bar.
     */
    private void sendMessage(BtsDownStreamMsg msg) {
        if (!Utils.isFastDoubleClick() && msg != null && msg.body != null) {
            hideGuide();
            LogUtils2.info(ReusableStringBuilder.getInstance().append("BtsIMStructView sendMessage->")
                    .append(msg.body.ext).toString());
            messageSender.onSend(msg.body.cont, msg.body.ext);
            resetBottom();
        } else {
            LogUtils2.warn("BtsIMStructView sendMessage check fail");
        }
    }

    /**
     * Produces the same disabled bar as status 0 and also hides the picker. Because the bar stays
     * visible, shrinkView keeps returning early until setData changes the state.
     */
    private void resetBottom() {
        ViewUtils2.hide(timeView);
        ViewUtils2.hide(listView);
        ViewUtils2.show(bottomView);
        bottomView.setEnabled(false);
        bottomText.setSelected(false);
        bottomText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (recomMsg != null && recomMsg.word != null
                && !TextUtils.isEmpty(recomMsg.word.disableTxt)) {
            bottomText.setText(recomMsg.word.disableTxt);
        }
    }

    /**
     * getCount is the only place that refreshes questionMode and withHeader, and getItem and
     * getView depend on both flags.
     */
    private class QuestionAdapter extends BaseAdapter {

        private boolean questionMode;
        private boolean withHeader;

        @Override
        public int getCount() {
            // Example: status 2 with 3 answers and a non-null question list gives 4 rows, where
            // rows 0 to 2 are answers and row 3 is the header. Status 1 with 5 questions gives 5
            // rows. Any other status gives 0 rows.
            int count = 0;
            if (recomMsg != null) {
                if (recomMsg.status == 1) {
                    questionMode = true;
                    if (recomMsg.questions != null && recomMsg.questions.list != null) {
                        count = recomMsg.questions.list.size();
                    }
                } else if (recomMsg.status == 2) {
                    questionMode = false;
                    if (recomMsg.answers != null && recomMsg.answers.list != null) {
                        if (recomMsg.questions != null && recomMsg.questions.list != null) {
                            withHeader = true;
                            count = recomMsg.answers.list.size() + 1;
                        } else {
                            withHeader = false;
                            count = recomMsg.answers.list.size();
                        }
                    }
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            if (recomMsg != null) {
                if (questionMode) {
                    return recomMsg.questions.list.get(position);
                }

                // Any position at or past answers.size(), which is only the trailing header row,
                // yields null.
                if (position < recomMsg.answers.list.size()) {
                    return recomMsg.answers.list.get(position);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated without a parent. A recycled view without a holder tag is treated
            // like a new row.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.bts_im_struct_list_item, null);
                holder.arrowView = convertView.findViewById(R.id.bts_im_item_arrow);
                holder.textView = (TextView) convertView.findViewById(R.id.bts_im_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // getItem returns null only for the header row, which sits at index answers.size(),
            // after all the answers.
            Object item = getItem(position);
            // With an empty answer list, row 0 is the header.
            if (item == null && withHeader) {
                if (recomMsg != null && recomMsg.word != null
                        && !TextUtils.isEmpty(recomMsg.word.unpackTxt)) {
                    holder.textView.setText(recomMsg.word.unpackTxt);
                }
                ViewUtils2.show(holder.arrowView);
                // Each branch sets a new click listener on every bind, because recycled rows would
                // otherwise keep the action of their previous item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showQuestions();
                    }
                });
            } else if (item != null
                    && item instanceof BtsRecomQuestions.BtsRecomQuestionItem) {
                final BtsRecomQuestions.BtsRecomQuestionItem questionItem =
                        (BtsRecomQuestions.BtsRecomQuestionItem) item;
                // Type 1 questions show an arrow and open the time picker. Other questions send
                // the first message of their list, and any exception raised while sending is
                // swallowed.
                if (questionItem.type == 1) {
                    ViewUtils2.show(holder.arrowView);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTimeView(questionItem);
                        }
                    });
                } else {
                    ViewUtils2.hide(holder.arrowView);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (questionItem.list != null && questionItem.list.size() > 0) {
                                try {
                                    sendMessage(questionItem.list.get(0));
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    });
                }
                holder.textView.setText(questionItem.name);
            } else if (item != null && item instanceof BtsDownStreamMsg) {
                final BtsDownStreamMsg msg = (BtsDownStreamMsg) item;
                ViewUtils2.hide(holder.arrowView);
                holder.textView.setText(msg.body.cont);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMessage(msg);
                    }
                });
            }

            return convertView;
        }

        /**
         * Holds the row's arrow and text views in the row's tag, so a recycled row skips the
         * findViewById lookups.
         */
        private class ViewHolder {
            public View arrowView;
            public TextView textView;
        }
    }

    /**
     * One instance lives as long as the picker does, and showTimeView swaps in the current item
     * before each display.
     */
    private class TimePickerCallback implements BtsIMTimeView.TimePickerListener {

        private BtsRecomQuestions.BtsRecomQuestionItem selectedItem;

        public void setItem(BtsRecomQuestions.BtsRecomQuestionItem item) {
            selectedItem = item;
        }

        @Override
        public void onCancel() {
            LogUtils2.info("BtsIMStructView showTimeView onClickCancel");
            // Reverses the showTimeView transition: the picker slides out to the right, then the
            // list slides in from the left and the expand listener fires.
            Animation slideOut = AnimationUtils.loadAnimation(getContext(),
                    R.anim.bts_right_slide_out);
            slideOut.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtils2.hide(timeView);
                    Animation slideIn = AnimationUtils.loadAnimation(getContext(),
                            R.anim.bts_slide_left_in);
                    listView.startAnimation(slideIn);
                    showList();
                    animating = false;
                }
            });
            timeView.startAnimation(slideOut);
        }

        @Override
        public void onSend(int index) {
            LogUtils2.info("BtsIMStructView showTimeView onClickSend");
            try {
                // The wheel index maps straight onto the item's message list. For example, with 3
                // messages an index of 3 only logs a warning and sends nothing.
                if (selectedItem != null && selectedItem.list != null
                        && selectedItem.list.size() > index) {
                    sendMessage(selectedItem.list.get(index));
                } else {
                    LogUtils2.warn("BtsIMStructView showTimeView onClickSend list fail");
                }
            } catch (Exception e) {
                LogUtils2.error("BtsIMStructView showTimeView onClickSend error");
            }
        }
    }
}
