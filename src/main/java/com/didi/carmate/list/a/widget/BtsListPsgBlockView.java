/*
 * Shows a passenger block page made of a title bar with menu items, a title, a subtitle, an image,
 * rich content, a description and an action button. bindData fills these from an invite-intercept
 * model and keeps its type, which the action button passes back through BlockListener. When there
 * is button text, each bind starts a 4-second countdown that keeps the button disabled and shows
 * the time left. resetCountDown lets the host cancel the countdown.
 */
package com.didi.carmate.list.a.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.utils.BtsCountDownTask;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.framework.utils.StringUtils;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.model.BtsListAPsgPageModel;
import com.didi.carmate.list.common.model.BtsListTitleMenuItem;
import com.didi.carmate.list.common.widget.BtsListTitleBar;
import com.didi.carmate.widget.ui.BtsTextView;

import java.util.List;

public class BtsListPsgBlockView extends ConstraintLayout {

    private BtsListTitleBar titleBar;

    private BtsTextView titleView;
    private BtsTextView subtitleView;

    private ImageView imageView;
    private BtsTextView contentView;
    private BtsTextView contentDescView;
    private BtsTextView actionButton;

    /**
     * Holds the running countdown so that a new bind or resetCountDown can cancel it; it is null
     * when no countdown is held.
     */
    private BtsCountDownTask countDownTask;

    private BlockListener listener;
    /**
     * The type of the last bound invite, passed with action clicks: an empty string after a bind
     * with no invite info, and null before any bind.
     */
    private String inviteType;

    public BtsListPsgBlockView(Context context) {
        this(context, null);
    }

    public BtsListPsgBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListPsgBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(R.layout.bts_list_psg_block_view, this);

        titleBar = findViewById(R.id.bts_list_psg_block_titlebar);
        titleBar.setLeftClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    listener.onTitleBarLeftClick();
                }
            }
        });

        titleView = findViewById(R.id.bts_list_psg_block_title);
        subtitleView = findViewById(R.id.bts_list_psg_block_subtitle);

        imageView = findViewById(R.id.bts_list_psg_block_img);
        contentView = findViewById(R.id.bts_list_psg_block_txt);
        contentDescView = findViewById(R.id.bts_list_psg_block_subtxt);
        actionButton = findViewById(R.id.bts_list_psg_block_btn);
        actionButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (listener != null) {
                    // inviteType is read when the click happens, so the click uses the most recent
                    // bind.
                    listener.onActionClick(inviteType);
                }
            }
        });
    }

    public void setListener(BlockListener listener) {
        this.listener = listener;
    }

    public void setTitleBarClickListener(BtsListTitleBar.TitleBarClickListener titleBarClickListener) {
        // Passes straight to the title bar; this is separate from BlockListener's left-click
        // callback.
        titleBar.setTitleBarClickListener(titleBarClickListener);
    }

    public void bindData(List<BtsListTitleMenuItem> titleMenuItems,
                         BtsListAPsgPageModel.BtsInviteInterceptInfo inviteInfo) {
        // Menu items are applied even when inviteInfo is null.
        titleBar.setMenuItems(titleMenuItems);
        // With no invite info only the type is cleared; the old texts, image, button and any
        // running countdown stay as they were.
        if (inviteInfo == null) {
            inviteType = "";
            return;
        }

        inviteType = inviteInfo.type;
        titleView.setText(inviteInfo.title);
        subtitleView.setText(inviteInfo.subTitle);
        ImageLoader2.with(getContext()).load(inviteInfo.imgUrl, imageView);

        // When content is null, contentView keeps whatever it showed before.
        if (inviteInfo.content != null) {
            inviteInfo.content.bindView(contentView);
        }

        contentDescView.setText(inviteInfo.contentDesc);
        setBtnText(inviteInfo.btnText);
    }

    public void resetCountDown() {
        cancelCountDown();
    }

    private void setBtnText(final String text) {
        // With empty text the button keeps its old label and any running countdown continues.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // The previous countdown is cancelled first so that two tasks never write to the same
        // button.
        cancelCountDown();

        // 按钮倒计时结束前不可点击
        BtsCountDownTask.CountDownInfo info = new BtsCountDownTask.CountDownInfo();
        // The countdown runs 4000 ms over the label followed by the unit string; start is one past
        // the label's length, for example 3 for a two-character label.
        info.duration = 4000L;
        info.text = StringUtils.concat(text, ResUtils.getString(R.string.bts_psg_list_activate_count_down_unit));
        info.start = text.length() + 1;

        countDownTask = new BtsCountDownTask();
        countDownTask.setPattern("s");
        countDownTask.start2(info, new BtsCountDownTask.CountDownListener() {
            @Override
            public void onTick2(SpannableString str) {
                // Each tick disables the button and marks it selected, so it cannot be pressed
                // while the count runs.
                actionButton.setText(str);
                actionButton.setEnabled(false);
                actionButton.setSelected(true);
            }

            @Override
            public void onFinish2() {
                // At the end the plain label comes back and the button is enabled and unselected
                // again.
                actionButton.setText(text);
                actionButton.setEnabled(true);
                actionButton.setSelected(false);
            }
        });
    }

    private void cancelCountDown() {
        // Does nothing when no task is held, and clearing the field turns a second call into a
        // no-op.
        if (countDownTask != null) {
            countDownTask.cancel2();
            countDownTask = null;
        }
    }

    public interface BlockListener {

        void onTitleBarLeftClick();

        void onActionClick(String type);
    }
}
