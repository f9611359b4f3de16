/*
 * Shows the tag-selection part of a comment form. The current star rating picks one comment
 * option, whose tag rows are built as multi-select labels and whose top and bottom tips are shown.
 * bindData stores the wait model, order id and rating, and must run before star or tag events
 * change anything. onSelect is called by the option layout when a star is picked; it swaps the
 * rating and rebuilds everything through refreshOptions. selectedTags is shared by the rebuild and
 * every label's click handler, and after each change ButtonCallback gets the button text, whether
 * enough tags are picked, the order id, the rating and the picked tag codes.
 */
package com.didi.carmate.detail.view.widget.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.collection.ArraySet;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.widget.ui.BtsCheckLable;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BtsCommentSubmitView extends FrameLayout implements BtsCommentOptionLayout.OptionSelectListener {

    private Context context;

    private BtsTextView titleView;
    private BtsTextView topTipView;
    private LinearLayout tagsContainer;
    private BtsCommentOptionLayout optionLayout;
    private BtsTextView bottomTipView;

    // 评价标签
    private Set<BtsDetailModelV3.CommentTag> selectedTags = new ArraySet<>();
    /**
     * Set only by bindData. onSelect ignores star picks while it is null, and tag taps skip the
     * button callback then.
     */
    private BtsDetailModelV3.CommentWait commentWait;
    private String orderId;
    /**
     * The star value that picks the active option: refreshOptions acts only on options whose
     * rateNum equals it, and onSelect replaces it.
     */
    private int rateNum;

    /**
     * May be null, and every notification checks it first, so a callback set after bindData only
     * hears about later changes.
     */
    private ButtonCallback buttonCallback;
    private BtsCommentFullScreenView.CommentTraceListener traceCallback;

    public BtsCommentSubmitView(Context context) {
        this(context, null);
    }

    public BtsCommentSubmitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCommentSubmitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View rootView = LayoutInflater.from(context).inflate(DetailResources.Layout.bts_comment_sumbit_view_layout, this);
        titleView = rootView.findViewById(DetailResources.Id.bts_comment_submit_title);
        topTipView = rootView.findViewById(DetailResources.Id.bts_comment_submit_top_tip);
        tagsContainer = rootView.findViewById(DetailResources.Id.bts_comment_submit_tags_container);
        optionLayout = rootView.findViewById(DetailResources.Id.bts_comment_submit_options_view);
        bottomTipView = rootView.findViewById(DetailResources.Id.bts_comment_submit_bottom_tip);
    }

    /**
     * Does nothing when commentWait is null, which leaves earlier data in place. A null rich title
     * hides the title view. The option layout is bound and listened to only when options exist,
     * but refreshOptions runs either way, so the selection is cleared even with no options.
     */
    public void bindData(BtsDetailModelV3.CommentWait commentWait, String orderId, int rateNum, BtsRichInfo btsRichInfo) {
        if (null == commentWait) {
            return;
        }

        this.commentWait = commentWait;
        this.orderId = orderId;
        this.rateNum = rateNum;
        if (null != btsRichInfo) {
            btsRichInfo.bindView(titleView);
        } else {
            ViewUtils.hide(titleView);
        }

        if (!CollectionUtils.isEmpty(commentWait.commentOptionList)) {
            optionLayout.bindOptions(commentWait.commentOptionList, this.rateNum);
            optionLayout.setOnSelectListener(this);
        }
        refreshOptions(commentWait);
    }

    /**
     * Clears the selection, then for each option whose rateNum matches, updates both tips,
     * rebuilds the tag rows and notifies the button callback. If two options match, the second
     * one's content is what stays on screen.
     */
    private void refreshOptions(BtsDetailModelV3.CommentWait commentWait) {
        selectedTags.clear();
        if (null == commentWait || CollectionUtils.isEmpty(commentWait.commentOptionList)) {
            return;
        }
        for (BtsDetailModelV3.CommentOption option : commentWait.commentOptionList) {
            if (null == option || option.rateNum != rateNum) {
                continue;
            }
            updateTopTip(option);
            renderTags(option);
            updateBottomTip(option);
            if (null != buttonCallback) {
                // The button is active once the selection reaches minTagNum. With minTagNum 2, one
                // tag gives false and two give true. With minTagNum 0 it is active with nothing
                // picked.
                buttonCallback.onStateChanged(option.buttonTxt, selectedTags.size() >= option.minTagNum, orderId, rateNum, getSubmitTags());
            }
        }
    }

    /**
     * Builds one horizontal, centred row for each inner list of option.commentTags, skipping empty
     * rows and nameless tags. With no tags it returns before touching the container, so old rows
     * stay unless the caller removed them, as onSelect does.
     */
    private void renderTags(final BtsDetailModelV3.CommentOption option) {
        if (null == context || null == tagsContainer || null == option || CollectionUtils.isEmpty(option.commentTags)) {
            return;
        }

        tagsContainer.removeAllViews();
        // New labels start unselected, so the shared selection must start empty to match them.
        selectedTags.clear();
        for (int i = 0; i < option.commentTags.size(); i++) {
            LinearLayout tagsLayout = new LinearLayout(context);
            tagsLayout.setOrientation(LinearLayout.HORIZONTAL);
            tagsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            List<BtsDetailModelV3.CommentTag> oneLineTagList = option.commentTags.get(i);
            if (CollectionUtils.isEmpty(oneLineTagList)) {
                continue;
            }

            tagsLayout.removeAllViews();
            for (final BtsDetailModelV3.CommentTag tag : oneLineTagList) {
                if (null == tag || TextUtils.isEmpty(tag.tagName)) {
                    continue;
                }

                final BtsCheckLable checkLable = new BtsCheckLable(context);
                checkLable.setIsMultiple(true);
                checkLable.setText(tag.tagName);
                checkLable.setPadding(ViewUtils.dp2px(context, 4), ViewUtils.dp2px(context, 7),
                        ViewUtils.dp2px(context, 4), ViewUtils.dp2px(context, 7));
                checkLable.setClickCallBack(new BtsCheckLable.ClickCallback() {
                    @Override
                    public void clickcb(BtsCheckLable.CheckLableState checkLableState) {
                        if (checkLableState == BtsCheckLable.CheckLableState.BTS_CHECKLABLE_SELECTED_MULTIPLE) {
                            // Caps the selection at maxTagNum. With a cap of 3 and three tags
                            // picked, a fourth tap flips that label back to unselected and shows a
                            // toast formatted with 3, and the set is unchanged.
                            if (selectedTags.size() < option.maxTagNum) {
                                selectedTags.add(tag);
                            } else {
                                checkLable.setCheckLableState(BtsCheckLable.CheckLableState.BTS_CHECKLABLE_UNSELECT);
                                String toastMsg = ResUtils.getString(DetailResources.StringRes.bts_comment_submit_outnumber_tip);
                                ToastUtils.show(getContext(), String.format(toastMsg, option.maxTagNum));
                            }
                        } else {
                            if (selectedTags.contains(tag)) {
                                selectedTags.remove(tag);
                            }
                        }
                        // The tip shows the picked count, so it is refreshed after every tap,
                        // including rejected ones.
                        updateTopTip(option);
                        if (null != commentWait && null != buttonCallback) {
                            buttonCallback.onStateChanged(option.buttonTxt, selectedTags.size() >= option.minTagNum, orderId, rateNum, getSubmitTags());
                        }
                    }
                });

                tagsLayout.addView(checkLable);
            }

            tagsContainer.addView(tagsLayout);
        }
        // After building, the tips and button are refreshed once, reporting the empty selection.
        updateTopTip(option);
        updateBottomTip(option);
        if (null != commentWait && null != buttonCallback) {
            buttonCallback.onStateChanged(option.buttonTxt, selectedTags.size() >= option.minTagNum, orderId, rateNum, getSubmitTags());
        }
    }

    /**
     * With nothing picked it shows option.topTip. Once tags are picked it shows a count from a
     * string resource, for example 2 and maxTagNum 5, but only while topTip is non-empty;
     * otherwise it hides the view in both states.
     */
    private void updateTopTip(BtsDetailModelV3.CommentOption option) {
        if (null == option) {
            return;
        }

        if (CollectionUtils.isEmpty(selectedTags)) {
            if (!TextUtils.isEmpty(option.topTip)) {
                ViewUtils.show(topTipView);
                topTipView.setText(option.topTip);
            } else {
                ViewUtils.hide(topTipView);
            }
        } else {
            if (!TextUtils.isEmpty(option.topTip)) {
                String topTip = ResUtils.getString(DetailResources.StringRes.bts_comment_submit_top_tip);
                topTip = String.format(topTip, selectedTags.size(), option.maxTagNum);
                ViewUtils.show(topTipView);
                topTipView.setText(topTip);
            } else {
                ViewUtils.hide(topTipView);
            }
        }
    }

    private void updateBottomTip(BtsDetailModelV3.CommentOption option) {
        if (null == option) {
            return;
        }

        if (!TextUtils.isEmpty(option.bottomTip)) {
            ViewUtils.show(bottomTipView);
            bottomTipView.setText(option.bottomTip);
        } else {
            ViewUtils.hide(bottomTipView);
        }
    }

    /**
     * Returns a fresh list of the picked tags' codes, skipping null entries, or an empty list when
     * nothing is picked.
     */
    private ArrayList<String> getSubmitTags() {
        ArrayList<String> tagList = new ArrayList<>();
        if (CollectionUtils.isEmpty(selectedTags)) {
            return tagList;
        }
        for (BtsDetailModelV3.CommentTag tag : selectedTags) {
            if (null == tag) {
                continue;
            }
            tagList.add(tag.tagCode);
        }
        return tagList;
    }


    public void setButtonCallback(ButtonCallback cb) {
        this.buttonCallback = cb;
    }

    public void setCommentTraceCb(BtsCommentFullScreenView.CommentTraceListener cb) {
        this.traceCallback = cb;
    }

    /**
     * 某星级被选中
     */
    @Override
    public void onSelect(int num) {
        // Runs when a star is picked. The option layout is updated first so its highlight follows
        // num. The rating and tags change only once bindData has supplied options, and the
        // container is cleared here because renderTags keeps old rows when the new option has no
        // tags.
        if (null != optionLayout) {
            optionLayout.updateSelection(num);
        }
        if (null != commentWait && !CollectionUtils.isEmpty(commentWait.commentOptionList)) {
            rateNum = num;
            if (null != tagsContainer) {
                tagsContainer.removeAllViews();
            }
            refreshOptions(commentWait);
        }

        // The trace listener hears every star pick, even before any data is bound.
        if (null != traceCallback) {
            traceCallback.onCancel(orderId, num);
        }
    }

    /**
     * Receives the state after each rebuild or tag tap; isButtonActive compares the picked count
     * with the option's minTagNum.
     */
    public interface ButtonCallback {
        void onStateChanged(String buttonTxt, boolean isButtonActive, String order_id, int num, ArrayList<String> tags);
    }
}
