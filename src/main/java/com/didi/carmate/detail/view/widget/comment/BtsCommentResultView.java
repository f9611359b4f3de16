/*
 * Builds a comment result screen: a title image, two BtsCommentResultItemView cards (one for the
 * viewer, one for the other party) and an optional action link. bindResult loads the title and
 * binds each present comment into its card, with style 1 for the viewer's card and style 2 for the
 * other's, unless a card already holds a style. Clicking the anchor in either card toggles both
 * cards' styles and swaps their sizing: the card in style 1 gets a fixed height, and the card in
 * style 2 takes the remaining weight. The cards' layout params must be LinearLayout.LayoutParams,
 * because setItemLayout casts them.
 */
package com.didi.carmate.detail.view.widget.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsNetworkImageView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.detail.base.m.m.BtsCommentResultModel;
import com.didi.carmate.detail.base.m.m.BtsCommentResultModel.MyComment;
import com.didi.carmate.detail.cm.ActionListener;
import com.didi.carmate.widget.ui.DrawableBuilder;

public class BtsCommentResultView extends RelativeLayout {

    private BtsNetworkImageView titleImage;
    private BtsCommentResultItemView mineResultView;
    private BtsCommentResultItemView peerResultView;
    private TextView blacklistView;

    private OnClickListener myResultClickListener;
    private OnClickListener peerResultClickListener;
    private ActionListener actionListener;

    public BtsCommentResultView(Context context) {
        this(context, null);
    }

    public BtsCommentResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCommentResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.bts_comment_result_view, this);
        titleImage = (BtsNetworkImageView) findViewById(R.id.bts_comment_title_img);
        mineResultView = (BtsCommentResultItemView) findViewById(R.id.bts_mine_comment);
        peerResultView = (BtsCommentResultItemView) findViewById(R.id.bts_peer_comment);
        blacklistView = (TextView) findViewById(R.id.bts_comment_blacklist);
        // A 6 by 10 drawable in a fixed color is placed on the right of the link. Explicit bounds
        // are required because setCompoundDrawables uses the drawable's existing bounds.
        final Drawable tmp = new DrawableBuilder(getContext())
                .setWidth(6f, true)
                .setHeight(10f, true)
                .setColor(ResIds.Color.bts_color_172C37)
                .build();

        tmp.setBounds(0, 0, tmp.getMinimumWidth(), tmp.getMinimumHeight());
        blacklistView.setCompoundDrawables(null, null, tmp, null);

        // The fixed height is 124dp plus the card's original vertical padding; at density 3 with
        // zero padding, that is 372px.
        int recommendHeight = ScreenUtils.dp2px(124f)
                + mineResultView.getDrawablePaddingTop()
                + mineResultView.getDrawablePaddingBottom();
        setItemLayout(mineResultView, recommendHeight, 0);
    }

    /**
     * result must be non-null. A null myComment or peerComment leaves that card with its previous
     * content. For the option link, text is preferred, then a non-empty rich title; otherwise the
     * link is hidden.
     */
    public void bindResult(final BtsCommentResultModel result) {

        if (!TextUtils.isEmpty(result.titleImg)) {
            titleImage.loadImage(result.titleImg, R.drawable.bts_comment_title);
        } else {
            titleImage.setImageResource(R.drawable.bts_comment_title);
        }

        if (result.myComment != null) {
            bindMineComment(result.myComment);
        }

        if (result.peerComment != null) {
            bindPeerComment(result.peerComment);
        }

        if (result.option != null) {
            ViewUtils.show(blacklistView);
            if (!TextUtils.isEmpty(result.option.text)) {
                blacklistView.setText(result.option.text);
            } else if (result.option.title != null && !result.option.title.isEmpty()) {
                result.option.title.bindView(blacklistView);
            } else  {
                ViewUtils.hide(blacklistView);
            }

            // The click listener is attached only when the link ended up visible.
            if (blacklistView.getVisibility() == VISIBLE) {
                blacklistView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // The context must be a FragmentActivity for this cast to succeed. The
                        // option is first posted to the shared ActionClickEvent, and then the
                        // direct listener is notified.
                        ViewModelProviders.of((FragmentActivity) getContext())
                                .get(ActionClickEvent.class)
                                .getClickEvent().b(result.option);
                        if (actionListener != null) {
                            actionListener.onActionBtnClick(result.option);
                        }
                    }
                });
            }
        } else {
            ViewUtils.hide(blacklistView);
        }
    }


    private void bindMineComment(MyComment comment) {

        // resolveStyle keeps the style a card already has, so a rebind after the user toggled
        // preserves the toggled layout. The listener is replaced on every bind.
        mineResultView.bindComment(comment, resolveStyle(mineResultView, 1));
        mineResultView.setListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myResultClickListener != null) {
                    myResultClickListener.onClick(v);
                }
                // The viewer's card switches to style 2 and takes the remaining weight, while the
                // other card switches to style 1 with the fixed height.
                mineResultView.switchStyle();
                setItemLayout(mineResultView, 0, 1);
                peerResultView.switchStyle();
                int recommendHeight = ScreenUtils.dp2px(124f)
                        + peerResultView.getDrawablePaddingTop()
                        + peerResultView.getDrawablePaddingBottom();
                setItemLayout(peerResultView, recommendHeight, 0);
            }
        });
    }

    /**
     * Returns defaultStyle only while the card still reports -1, meaning nothing has been bound
     * yet.
     */
    private int resolveStyle(BtsCommentResultItemView resultView, int defaultStyle) {
        return resultView.getCurrentStyle() != -1 ? resultView.getCurrentStyle() : defaultStyle;
    }

    private void bindPeerComment(MyComment comment) {
        peerResultView.bindComment(comment, resolveStyle(peerResultView, 2));
        peerResultView.setListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (peerResultClickListener != null) {
                    peerResultClickListener.onClick(v);
                }

                // This mirrors the viewer's card click in reverse, returning the viewer's card to
                // style 1 at the fixed height and the other card to the weighted space.
                mineResultView.switchStyle();
                int recommendHeight = ScreenUtils.dp2px(124f)
                        + mineResultView.getDrawablePaddingTop()
                        + mineResultView.getDrawablePaddingBottom();
                setItemLayout(mineResultView, recommendHeight, 0);
                peerResultView.switchStyle();
                setItemLayout(peerResultView, 0, 1);
            }
        });
    }

    /**
     * A height of 0 with weight 1 makes the view fill the leftover space; a fixed height with
     * weight 0 keeps it at that size.
     */
    private void setItemLayout(View view, int height, int weight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.weight = weight;
        view.setLayoutParams(layoutParams);
    }

    public void setOnMyResultClickListener(OnClickListener listener) {
        this.myResultClickListener = listener;
    }

    public void setPeerResultClickListener(OnClickListener listener) {
        this.peerResultClickListener = listener;
    }

    public void dismissPopups() {
        if (mineResultView != null) {
            mineResultView.dismissPopups();
        }

        if (peerResultView != null) {
            peerResultView.dismissPopups();
        }
    }

    /**
     * Clears each card's bound flags so the next toggle rebinds from its stored comment.
     */
    public void resetItems() {
        if (mineResultView != null) {
            mineResultView.reset();
        }
        if (peerResultView != null) {
            peerResultView.reset();
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
