/*
 * Runs a paged comment list for one card inside a FeedPageView. bindView connects pull-to-refresh
 * and load-more to the store, and commentsCallback passes results to showComments, which builds
 * the adapter on the first batch and appends later batches. The commentCursor field links the
 * requests: "0" asks for the first page, and any other value is the id of the last comment shown.
 * Actions on a single comment from the adapter's delegate (like toggle, author tap, and the delete
 * or report menu) go through the same store and are tracked with shared event parameters. init and
 * bindView must run before refresh, and the detached flag, set by markInactive and onDestroy3,
 * makes late responses do nothing.
 */
package com.didi.theonebts.minecraft.feed.controller;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.carmate.information.R;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.widget.ActionMenuDialog;
import com.didi.theonebts.minecraft.feed.adapter.McCommentAdapter;
import com.didi.theonebts.minecraft.feed.callback.CommentListener;
import com.didi.theonebts.minecraft.feed.callback.FeedViewCallback;
import com.didi.theonebts.minecraft.feed.model.McCommentInfo;
import com.didi.theonebts.minecraft.feed.model.McPraiseStatusInfo;
import com.didi.theonebts.minecraft.feed.model.McReputationCommentList;
import com.didi.theonebts.minecraft.feed.store.McReputationStore;
import com.didi.theonebts.minecraft.feed.ui.delegate.CommentDelegate;
import com.didi.theonebts.minecraft.feed.ui.view.FeedPageView;
import com.didi.theonebts.minecraft.produce.launcher.McWebLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReputationCommentController implements LifecycleCallback, CommentListener {
    protected Activity activity;
    /**
     * 评论列表的页面
     */
    private FeedPageView feedView;
    /**
     * 司机还是乘客
     */
    private boolean isDriverRole;
    /**
     * 卡片id
     */
    private String cardId;
    /**
     * 消息评论适配器
     */
    private McCommentAdapter commentAdapter;
    /**
     * 评论数据接口
     */
    private McReputationStore reputationStore;
    /**
     * 评论拉取游标
     */
    private String commentCursor;
    /**
     * 评论拉取回调
     */
    private ResponseCallback<McReputationCommentList> commentsCallback = new ResponseCallback<McReputationCommentList>() {
        // When more pages exist, the comments are appended. On the first page ("0"), refresh is
        // turned back on and any no-more footer is hidden; on later pages, the refresh indicator
        // is stopped.
        @Override
        public void onSuccess(McReputationCommentList mcReputationCommentList) {
            if (detached) {
                return;
            }
            // A null result takes the end-of-list branch, the same as hasMore returning false.
            if (mcReputationCommentList != null && mcReputationCommentList.hasMore()) {
                showComments(mcReputationCommentList.comments, false);
                //重置刷新
                if ("0".equals(commentCursor)) {
                    feedView.autoRefresh();
                    feedView.setRefreshEnabled(true);
                    if (commentAdapter != null) {
                        commentAdapter.hideNoMore();
                    }
                } else {
                    feedView.finishRefresh();
                }
            } else {
                //重置刷新
                if ("0".equals(commentCursor)) {
                    feedView.autoRefresh();
                    feedView.getNetStateView().showEmptyType(1);
                } else {
                    feedView.finishRefresh();
                    feedView.setRefreshEnabled(false);
                    showNoMore();
                }
            }
        }

        // Waits 300 ms, then adds the footer and scrolls to the last row; the i >= 0 check skips
        // scrolling when the adapter has no rows.
        private void showNoMore() {
            // 显示没有更多的样式
            feedView.getRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (commentAdapter != null) {
                        commentAdapter.showFooter();
                        // 滚动到最后一个位置
                        int i = commentAdapter.getItemCount() - 1;
                        if (i >= 0) {
                            feedView.getRecyclerView().smoothScrollToPosition(i);
                        }
                    }
                }
            }, 300);
        }

        // Shows the message as a full-page error or as a toast, depending on whether comments are
        // already on screen, then stops the refresh indicator.
        @Override
        public void onError(int i, String s) {
            if (detached) {
                return;
            }

            showError(s);
            feedView.autoRefresh();
            feedView.finishRefresh();
        }

        // Uses the server's errMsg when a body came back: as a page error before any comments are
        // shown and as a toast after. With no body, it falls back to the generic network failure
        // text.
        @Override
        public void onFailure(@Nullable McReputationCommentList mcReputationCommentList) {
            if (detached) {
                return;
            }

            if (mcReputationCommentList != null) {
                if (!hasShownComments.get()) {
                    feedView.getNetStateView().showErrorMessage(mcReputationCommentList.errMsg);
                } else {
                    ToastHelper.showShortInfo(activity, mcReputationCommentList.errMsg);
                }
            } else {
                showError(null);
            }

            feedView.autoRefresh();
            feedView.finishRefresh();
        }
    };
    /**
     * 点赞接口的回调
     */
    private ResponseCallback<McPraiseStatusInfo> praiseCallback;
    /**
     * 删除回调
     */
    private ResponseCallback<BtsBaseObject> deleteCallback;
    /**
     * 监听评论列表数据的变化
     */
    private FeedViewCallback commentListener;
    /**
     * 删除提示的dialog
     */
    private BtsDialog deleteLoadingDialog;
    /**
     * 是否已经显示出来评论
     */
    private AtomicBoolean hasShownComments = new AtomicBoolean(false);
    /**
     * 是否销毁了
     */
    private boolean detached;

    /**
     * Package-private. The caller supplies the store used for loading, liking and deleting, and
     * the listener notified after a delete.
     */
    ReputationCommentController(Activity activity, McReputationStore store, FeedViewCallback commentListener) {
        this.activity = activity;
        this.reputationStore = store;
        this.commentListener = commentListener;
    }

    @Override
    public void onCreate2() {

    }


    /**
     * Must be called before any load, because every store request uses the role and card id set
     * here.
     */
    void init(boolean isDriverRole, String cardId) {
        this.isDriverRole = isDriverRole;
        this.cardId = cardId;

    }

    /**
     * 绑定view，并开启刷新及加载更多的监听
     *
     * @param feedView mc主界面的view引用
     */
    public void bindView(FeedPageView feedView) {
        this.feedView = feedView;
        // 设置刷新与加载更多的监听
        this.feedView.setController(new RefreshLoadListener() {
            @Override
            public void onRefresh() {
                commentCursor = "0";
                reputationStore.loadCommentList(cardId, commentCursor, isDriverRole, commentsCallback);
            }

            @Override
            public void onLoadMore() {
                if (commentAdapter.getItems() != null && !commentAdapter.getItems().isEmpty()) {
                    commentCursor = commentAdapter.getItems().get(commentAdapter.getItemCount() - 1).commentId;
                    reputationStore.loadCommentList(cardId, commentCursor, isDriverRole, commentsCallback);
                }
            }
        });
    }

    /**
     * 刷新积分评论列表
     */
    void refresh() {
        feedView.setContentVisible(false);
        feedView.getNetStateView().showLoading();
        // The cursor is reset to "0" inside the call, so the response is handled as a first page.
        reputationStore.loadCommentList(cardId, commentCursor = "0", isDriverRole, commentsCallback);
    }

    /**
     * 显示加载错误
     *
     * @param errorMessage 提示信息
     */
    private void showError(String errorMessage) {
        // A null message means the generic network failure text is used.
        if (errorMessage == null) {
            errorMessage = ResourceStrings.getString2(R.string.bts_common_net_fail_tip);
        }

        // Before any comments have been shown, an error takes over the page with a retry that
        // calls refresh(); after that, errors only show a toast so the list stays visible.
        if (!hasShownComments.get()) {
            // 没有显示评论的时候，显示出错页面
            feedView.getNetStateView().showErrorMessage((CharSequence) errorMessage);
            feedView.getNetStateView().setRetryListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    refresh();
                }
            });
        } else {
            // 显示评论的时候，显示toast提示
            ToastHelper.showShortInfo(activity, errorMessage);
        }
    }

    /**
     * 绑定消息列表
     *
     * @param commentList 消息列表
     */
    synchronized void showComments(List<McCommentInfo> commentList, boolean isPrepend) {
        // synchronized guards the lazy creation of the adapter; responses that arrive after
        // detaching are dropped so nothing touches the released view.
        if (detached) {
            return;
        }

        // Set even for an empty list, so later errors show a toast instead of replacing the page.
        hasShownComments.set(true);

        // The first batch creates and attaches the adapter and sets up refresh with load-more off
        // and a drag rate of 0; later batches are added to the existing adapter, passing isPrepend
        // through.
        if (commentAdapter == null) {
            commentAdapter = new McCommentAdapter(activity, commentList);
            commentAdapter.addItemViewDelegate(new CommentDelegate(this));
            // 显示正常内容的View
            feedView.setContentVisible(true);
            feedView.getRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
            // Zeroes the top, left and right offsets; the bottom offset keeps whatever value the
            // recycler view gave it.
            feedView.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.top = 0;
                    outRect.right = 0;
                    outRect.left = 0;

                }
            });
            feedView.getRecyclerView().setAdapter(commentAdapter);
            //设置刷新组件
            feedView.setupRefresh();

            feedView.setLoadMoreEnabled(false);
            feedView.setDragRate(0);
        } else {
            commentAdapter.addItems(commentList, isPrepend);
        }

        // An empty first batch leaves the net state view as it was.
        if (commentAdapter.getItemCount() > 0) {
            // 有消息的时候，不显示空视图
            feedView.getNetStateView().hide();
        }
    }

    /**
     * Toggles the like on one comment. The request asks for the opposite of the state captured
     * here, and the local count changes only after the server confirms.
     */
    @Override
    public void onCommentUpdated(final int position, final McCommentInfo commentInfo) {
        final boolean isPraised = commentInfo.isPraised();

        praiseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(BtsBaseObject btsBaseObject) {
                handlePraiseSuccess((McPraiseStatusInfo) btsBaseObject);
            }

            @Override
            public void onFailure(@Nullable BtsBaseObject btsBaseObject) {
                handlePraiseFailure((McPraiseStatusInfo) btsBaseObject);
            }

            @Override
            public void onError(int code, String message) {
                if (detached) {
                    return;
                }
                ToastHelper.showShortInfo(activity, message);
            }

            public void handlePraiseFailure(@Nullable McPraiseStatusInfo result) {
                if (detached) {
                    return;
                }

                if (result != null) {
                    onError(result.errNo, result.errMsg);
                } else {
                    onError(0, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                }
            }

            public void handlePraiseSuccess(McPraiseStatusInfo result) {
                if (detached || result == null) {
                    return;
                }

                // Example: praiseNum 5 and not praised sends true, and the count becomes 6 with
                // the animation flag set; if it was already praised, 5 becomes 4 with no
                // animation.
                commentInfo.praiseStatus = result.praiseStatus;
                if (isPraised) {
                    commentInfo.praiseNum--;
                } else {
                    commentInfo.praiseNum++;
                    commentInfo.praiseAnim = true;
                }

                // The position bound skips the redraw if the list has shrunk since the tap.
                if (commentAdapter != null && position < commentAdapter.getItemCount()) {
                    commentAdapter.notifyItemChanged(position);
                }
            }
        };

        // 保存点赞状态
        reputationStore.praiseComment(commentInfo.commentId, !isPraised, isDriverRole, praiseCallback);

        // 打点，is_like 1:点赞 2:取消点赞
        buildTrackEvent("beat_mcf_content_detail_comment_like_ck", commentInfo)
                .putParam("is_like", isPraised ? 2 : 1)
                .send();
    }

    /**
     * Opens the author's profile route with the author's uid and a page source chosen by role,
     * then tracks the tap.
     */
    @Override
    public void onCommentAuthorClicked(McCommentInfo commentInfo, McAuthor mcAuthor) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", mcAuthor.uid);
        params.put("page_source", isDriverRole ? "509_2" : "508_2");
        DispatchRouter.getInstance().redirect(activity, "/beatles/minecraft/profile", params);

        buildTrackEvent("beat_mcf_content_detail_comment_head_ck", commentInfo)
                .send();
    }

    /**
     * Opens an action menu instead of deleting directly. A comment in the master role gets delete
     * and any other gets report; delete asks for confirmation before calling deleteComment, report
     * opens the report web page, and the menu closes after any choice.
     */
    @Override
    public void onCommentDeleted(final int position, final McCommentInfo commentInfo) {
        final ActionMenuDialog menu = new ActionMenuDialog(activity);

        String delete = ResourceStrings.getString2(R.string.mc_reputation_delete);
        String report = ResourceStrings.getString2(R.string.mc_reputation_report);
        String cancel = ResourceStrings.getString2(R.string.mc_cancle);

        ActionMenuDialog.ActionMenuListener listener = new ActionMenuDialog.ActionMenuListener() {
            @Override
            public void onSelect(boolean isPrimaryAction) {
                if (isPrimaryAction) {
                    if (commentInfo.isMasterRole()) {
                        String title = ResourceStrings.getString2(R.string.mc_profile_delete_notice);
                        String cancel = ResourceStrings.getString2(R.string.mc_cancle);
                        Spanned ok = CommonUtils.redHtml(ResourceStrings.getString2(R.string.mc_profile_delete));
                        BtsDialogFactory.showTwoButtonDialog(activity, title, ok, cancel, new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                deleteComment(position, commentInfo);
                            }

                            @Override
                            public void onNegative() {

                            }
                        }).show("confirm_delete");
                    } else {
                        openReply(commentInfo);
                    }
                }

                menu.dismiss();
            }
        };

        if (commentInfo.isMasterRole()) {
            menu.setItems(delete, cancel, listener);
        } else {
            menu.setItems(report, cancel, listener);
        }

        menu.show(feedView.getRecyclerView());

        buildTrackEvent("beat_mcf_content_detail_comment_all_ck", commentInfo)
                .send();
    }

    /**
     * Shows a progress dialog, then asks the store to delete the comment; each response path
     * closes the dialog unless the controller is detached.
     */
    private void deleteComment(final int position, McCommentInfo commentInfo) {
        deleteCallback = new ResponseCallback<BtsBaseObject>() {
            @Override
            public void onSuccess(BtsBaseObject o) {
                if (detached) {
                    return;
                }

                if (deleteLoadingDialog != null) {
                    deleteLoadingDialog.dismiss();
                }
                ToastHelper.showShortCompleted(activity, R.string.mc_reputation_delete_success);

                // Removes the row at the position captured when the menu opened. If no data rows
                // remain, all items including the footer are cleared, and the empty state is shown
                // with refresh enabled.
                if (commentAdapter != null) {
                    commentAdapter.removeItem(position);
                    List<McCommentInfo> list = commentAdapter.getDataWithoutFooter();
                    if (CollectionUtil.isEmpty(list)) {
                        commentAdapter.getItems().clear();
                        commentAdapter.notifyDataSetChanged();
                        feedView.getNetStateView().showEmptyType(1);
                        feedView.setRefreshEnabled(true);
                    }
                }

                // Tells the page listener, through its onShare method, that the comment list has
                // changed.
                if (commentListener != null) {
                    commentListener.onShare();
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (detached) {
                    return;
                }

                if (deleteLoadingDialog != null) {
                    deleteLoadingDialog.dismiss();
                }

                ToastHelper.showShortInfo(activity, errmsg);
            }

            @Override
            public void onFailure(@Nullable BtsBaseObject mcReputationCommentResult) {
                if (detached) {
                    return;
                }

                // Both a failure body and the generic text are routed through onError, so the
                // dialog is closed in one place.
                if (mcReputationCommentResult != null) {
                    onError(mcReputationCommentResult.errNo, mcReputationCommentResult.errMsg);
                } else {
                    onError(0, ResourceStrings.getString2(R.string.bts_common_net_fail_tip));
                }
            }
        };

        deleteLoadingDialog = BtsDialogFactory.showProgressDialogByRes(activity, R.string.mc_reputation_delete_ing, false);
        deleteLoadingDialog.show("loading_delete");

        reputationStore.deleteComment(commentInfo.commentId, isDriverRole, deleteCallback);
    }

    /**
     * 乘客去举报事件
     *
     * @param commentInfo
     */
    private void openReply(McCommentInfo commentInfo) {
        McWebLauncher.openReportPage(activity, commentInfo.commentId);
    }

    /**
     * 开始使用ReputationController
     */
    @Override
    public void onResume3() {
        // Turns response handling back on after markInactive; it cannot undo onDestroy3, which has
        // already released the view and adapter.
        detached = false;
    }

    @Override
    public void onPause3() {

    }

    /**
     * Makes every response callback return early without releasing anything, unlike onDestroy3.
     */
    public void markInactive() {
        detached = true;
    }

    /**
     * 停止使用ReputationController
     */
    @Override
    public void onDestroy3() {
        // Set first, so responses still in flight stop before they touch the fields nulled below.
        detached = true;

        feedView.getRecyclerView().clearOnScrollListeners();

        commentsCallback = null;
        praiseCallback = null;
        deleteCallback = null;
        commentAdapter = null;

        feedView = null;
    }

    /**
     * Starts a tracking event with the card id, the role ("1" for driver, "2" for passenger) and
     * the comment id; callers add any extra parameters and send it.
     */
    private OmegaTracker.EventBuilder buildTrackEvent(String event, McCommentInfo commentInfo) {
        return OmegaTracker.newEvent(event)
                .putParam("card_id", cardId)
                .putParam("status", isDriverRole ? "1" : "2")
                .putParam("comment_id", commentInfo.commentId);
    }
}
