/*
 * Drives a detail page for one reputation entry of either the rational or the sensible kind. It
 * reads the entry id and options from the launching Intent, loads the entry through
 * McReputationStore and binds it to a ReputationPageView, while a ReputationCommentController that
 * shares the same store runs the comment list. The view reports user actions through the
 * FeedViewCallback methods, which here close the page, offer delete or report, toggle follow and
 * praise, post comments, open linked pages and send tracking events. onCreate2 must run before
 * attachView, because attachView relies on kbId to decide whether to fetch. The destroyed flag,
 * set in onDestroy3 and cleared in onResume3, is checked by every callback object built here, so
 * late network results never touch the view.
 */
package com.didi.theonebts.minecraft.feed.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.im.BtsViewPositionActivity;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.lifecycle.LifecycleCallback;
import com.didi.carmate.information.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.minecraft.car.McPicPreviewActivity;
import com.didi.theonebts.minecraft.car.model.McPicPreviewData;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McKb;
import com.didi.theonebts.minecraft.common.model.McLocation;
import com.didi.theonebts.minecraft.common.model.McRationalKb;
import com.didi.theonebts.minecraft.common.model.McRelation;
import com.didi.theonebts.minecraft.common.model.McSensibleKb;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.ActionMenuDialog;
import com.didi.theonebts.minecraft.feed.callback.FeedNameHolder;
import com.didi.theonebts.minecraft.feed.callback.FeedViewCallback;
import com.didi.theonebts.minecraft.feed.model.McCommentInfo;
import com.didi.theonebts.minecraft.feed.model.McCommentWrapper;
import com.didi.theonebts.minecraft.feed.model.McPraiseStatusInfo;
import com.didi.theonebts.minecraft.feed.store.McReputationStore;
import com.didi.theonebts.minecraft.feed.store.callback.KbCallback;
import com.didi.theonebts.minecraft.feed.store.callback.RelationCallback;
import com.didi.theonebts.minecraft.feed.ui.view.ReputationPageView;
import com.didi.theonebts.minecraft.produce.launcher.McWebLauncher;
import com.didi.theonebts.minecraft.topic.McTopicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class ReputationDetailController implements LifecycleCallback, FeedViewCallback {
    protected Activity activity;
    private McReputationStore reputationStore;
    private ReputationCommentController commentPresenter;
    /**
     * Besides the kind of entry, this flag picks the rational or sensible store calls for load,
     * praise, comment and delete, and the status value sent with every tracking event.
     */
    private boolean reputationType; //true=理性，false=感性
    private String kbId, pageSource;
    /**
     * Read from the Intent; when true, each finished load asks the view to collapse and scroll.
     */
    private boolean scrollToComment;
    private boolean destroyed;
    /**
     * Only set from the Intent extra "reputation"; syncKbFromStore copies fresh counts into this
     * same object before posting it.
     */
    private McKb initialKb; // 缓存的口碑数据
    private ReputationPageView view;
    /**
     * Receives the outcome of either store load call started in fetchReputation.
     */
    private KbCallback kbCallback = new KbCallback() {
        @Override
        public void onKbLoaded(McKb item) {
            if (!destroyed) {
                // The runtime subclass decides which bind method runs; a null item or any other
                // subclass falls through to an error with a null message.
                if (item instanceof McRationalKb) {
                    view.bindRational((McRationalKb) item);
                } else if (item instanceof McSensibleKb) {
                    view.bindSensible((McSensibleKb) item);
                } else {
                    view.showErrorMessage(null);
                }
                // A null item passes false here, the same as an entry that has comments.
                if (scrollToComment) {
                    // 没有评论，则不能跳转到评论列表
                    view.collapseAndScrollTop(item != null && item.commentNum == 0);
                }
            }
        }


        @Override
        public void onResult(BtsBaseObject obj) {
            if (!destroyed) {
                // A server-supplied message is shown as is; otherwise the generic network message
                // goes through onError so the user also gets a retry button.
                if (obj != null && obj.errMsg != null) {
                    view.showErrorMessage(obj.errMsg);
                } else {
                    onError(0, ResourceStrings.getString(R.string.bts_common_net_fail_tip));
                }
            }
        }

        @Override
        public void onError(int code, String errmsg) {
            if (!destroyed) {
                // Retrying reloads both the entry and the comment list, because fetchReputation
                // refreshes both.
                view.showErrorWithRetry(errmsg, new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        fetchReputation();
                    }
                });
            }
        }
    };
    /**
     * Makes the picture-count exposure event fire at most once per controller.
     */
    private boolean pictureTracked;
    /**
     * The callback objects are held in fields until onDestroy3 sets them to null.
     */
    private ResponseCallback<McCommentWrapper> commentCallback;
    private ResponseCallback<McPraiseStatusInfo> praiseCallback;
    private RelationCallback followCallback;
    /**
     * Shared by the delete, follow and comment actions; each action replaces the reference with
     * its own progress dialog and dismisses it on completion.
     */
    private BtsDialog loadingDialog;
    private ResponseCallback<BtsBaseObject> deleteCallback;

    public ReputationDetailController(Activity activity) {
        this.activity = activity;
        this.reputationStore = new McReputationStore(activity);
        // The comment controller gets the same store, so comment counts it changes are seen by the
        // methods here.
        this.commentPresenter = new ReputationCommentController(activity, reputationStore, this);
    }

    @Override
    public void onCreate2() {
        // Null-checked because onDestroy3 sets commentPresenter to null.
        if (commentPresenter != null) {
            commentPresenter.onCreate2();
        }

        // All options come from Intent extras; a missing extra leaves kbId or pageSource null and
        // the booleans false, and the comment controller is only initialised when an Intent
        // exists.
        if (activity.getIntent() != null) {
            reputationType = activity.getIntent().getBooleanExtra("reputation_type", false);
            kbId = activity.getIntent().getStringExtra("kbid");
            initialKb = (McKb) activity.getIntent().getSerializableExtra("reputation");
            scrollToComment = activity.getIntent().getBooleanExtra("scroll_to_comment", false);
            pageSource = activity.getIntent().getStringExtra("page_source");
            commentPresenter.init(reputationType, kbId);
        }

        // Sent even without an Intent, in which case from_source is null.
        track("beat_mcf_content_detail_sw")
                .putParam("from_source", pageSource)
                .send();
    }

    public void attachView(ReputationPageView view) {
        this.view = view;
        this.view.setListener(this);

        // The comment controller drives the page's list view directly.
        commentPresenter.bindView(view.getPageList());

        // A null or empty id shows an id error and starts no request at all.
        if (!TextUtils.isEmpty(kbId)) {
            fetchReputation();
        } else {
            view.showErrorMessage(ResourceStrings.getString(R.string.mc_reputation_id_error));
        }
    }

    private void fetchReputation() {
        // The spinner is shown first; the entry load and the comment refresh then start together
        // and finish independently.
        view.showLoading();

        if (reputationType) {
            reputationStore.loadRationalReputation(kbId, kbCallback);
        } else {
            reputationStore.loadSensibleReputation(kbId, kbCallback);
        }

        commentPresenter.refresh();
    }

    /**
     * 将评论和点赞信息同步到feed中的item
     */
    public void syncKbFromStore() {
        // Posts only when the Intent supplied an entry with the same id and at least one of the
        // three fields differs. Example: initialKb has commentNum 3, the store has 4 after a
        // posted comment, so all three fields are copied and the updated object goes out on the
        // event bus under "mc_update_kb_item".
        McKb freshKb = reputationStore.getKb();
        if (freshKb != null && initialKb != null
                && TextUtils.equals(freshKb.id, initialKb.id)
                && (freshKb.commentNum != initialKb.commentNum
                || freshKb.praiseNum != initialKb.praiseNum
                || initialKb.praiseStatus != freshKb.praiseStatus)) {
            // 有变化需要通知feed
            initialKb.commentNum = freshKb.commentNum;
            initialKb.praiseNum = freshKb.praiseNum;
            initialKb.praiseStatus = freshKb.praiseStatus;
            EventBus.getDefault().post(initialKb, "mc_update_kb_item");
        }
    }

    @Override
    public void showLoading() {
        // Closes the page; no loading indicator is involved.
        activity.finish();
    }

    @Override
    public void hideLoading() {
        // Builds a two-action menu whose first label depends on isMaster: delete for the owner,
        // report for anyone else.
        final ActionMenuDialog dialog = new ActionMenuDialog(activity);
        String deleteStr = ResourceStrings.getString(R.string.mc_reputation_delete);
        String reportStr = ResourceStrings.getString(R.string.mc_reputation_report);
        String cancelStr = ResourceStrings.getString(R.string.mc_cancle);
        dialog.setActions(reputationStore.isMaster() ? deleteStr : reportStr, cancelStr, new ActionMenuDialog.ActionMenuListener() {
            @Override
            public void onAction(boolean first) {
                if (first) {
                    // isMaster is asked again at tap time, so the chosen action follows the
                    // current store state.
                    if (reputationStore.isMaster()) {
                        showDeleteConfirm();
                    } else {
                        reportReputation();
                    }
                }
                // Dismissed after either choice, including cancel.
                dialog.dismiss();
            }
        });
        dialog.show(view.getRootView());
    }

    private void showDeleteConfirm() {
        String deleteNotice = ResourceStrings.getString(R.string.mc_profile_delete_notice);
        String cancelStr = ResourceStrings.getString(R.string.mc_cancle);
        Spanned deleteStr = CommonUtils.redHtml(ResourceStrings.getString(R.string.mc_profile_delete));
        // Only the positive button deletes; the negative handler does nothing beyond closing the
        // dialog.
        BtsDialog dialog = BtsDialogFactory.showTwoButtonDialog(activity, deleteNotice, deleteStr, cancelStr, new BtsDialog.DialogActionListener() {
            @Override
            public void onPositive() {
                deleteReputation();
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.show("confirm_delete");
    }

    private void deleteReputation() {
        // On success the page tells feed listeners which id was removed via "mc_feed_delete",
        // shows a toast and closes; failures with or without a response object end up in onError
        // as a toast.
        deleteCallback = new ResponseCallback<BtsBaseObject>() {
            @Override
            public void onSuccess(BtsBaseObject obj) {
                if (!destroyed) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    EventBus.getDefault().post(new FeedNameHolder(kbId), "mc_feed_delete");
                    ToastHelper.showShortCompleted(
                            activity, R.string.mc_reputation_delete_success);
                    activity.finish();
                }
            }

            @Override
            public void onError(int code, String errmsg) {
                if (!destroyed) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastHelper.showShortInfo(activity, errmsg);
                }
            }

            @Override
            public void onFailure(@Nullable BtsBaseObject obj) {
                if (!destroyed) {
                    if (obj != null) {
                        onError(obj.errNo, obj.errMsg);
                    } else {
                        onError(0, ResourceStrings.getString(R.string.bts_common_net_fail_tip));
                    }
                }
            }
        };
        // The progress dialog is shown before the request starts and is dismissed by whichever
        // callback method runs.
        loadingDialog = BtsDialogFactory.showProgressDialogByRes(
                activity, R.string.mc_reputation_delete_ing, false);
        loadingDialog.show("loading_delete");
        reputationStore.deleteReputation(kbId, reputationType, deleteCallback);
    }

    private void reportReputation() {
        // Reporting is handed entirely to a web page keyed by kbId.
        McWebLauncher.openReportPage(activity, kbId);
    }

    @Override
    public void onAuthorClicked(McAuthor author) {
        // 车友信息页
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", author.uid);
        // The page_source value is chosen only by reputationType.
        map.put("page_source", reputationType ? "509_1" : "508_1");
        DispatchRouter.getInstance().redirect(activity, "/beatles/minecraft/profile", map);

        track("beat_mcf_content_detail_article_head_ck").send();
    }

    @Override
    public void showEmpty() {
        // Toggles follow on the entry's author; with no author or no first relation it only shows
        // a toast and opens no dialog.
        final McAuthor author = reputationStore.getAuthor();
        if (author == null || author.getFirstRelation() == null) {
            ToastHelper.showShortInfo(activity, R.string.mc_reputation_unknown);
            return;
        }

        // The current state picks both the progress text and the request. Example: followed is
        // true, so the dialog shows the unfollow text and followAuthor is called with false.
        boolean followed = author.getFirstRelation().hasFollowed();
        int tipRes = followed ? R.string.mc_reputation_unfollow_ing : R.string.mc_reputation_follow_ing;
        loadingDialog = BtsDialogFactory.showProgressDialogByRes(activity, tipRes, false);
        loadingDialog.show("loading_follow");

        followCallback = new RelationCallback() {
            @Override
            public void onRelationLoaded(McRelation relation) {
                if (!destroyed) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The view rebinds from the relation the server returned, not from a locally
                    // flipped value.
                    view.bindRelation(relation);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!destroyed) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastHelper.showShortInfo(activity, message);
                }
            }
        };
        reputationStore.followAuthor(author.uid, !followed, followCallback);
    }

    @Override
    public void showError() {
        //点击了关注车系(进入车系详情页)
        McCarSeriesInfo carSeries = reputationStore.getCarSeries();
        if (carSeries == null || carSeries.seriesId == null) {
            ToastHelper.showShortInfo(activity, R.string.mc_reputation_unknown_car);
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("series_id", carSeries.seriesId);
        // For the sensible kind the source stays empty; for the rational kind it depends on
        // whether the store holds a McRationalKb and on isFromAppSource.
        String source = "";
        if (reputationType) {
            McKb kb = reputationStore.getKb();
            if (kb != null && kb instanceof McRationalKb) {
                source = ((McRationalKb) kb).isFromAppSource() ? "509_3" : "509_4";
            } else {
                source = "509";
            }
        }
        map.put("page_source", source);
        DispatchRouter.getInstance().redirect(activity, "/beatles/minecraft/car_series_detail", map);

        // The series id is added to the tracking event on top of the common parameters.
        track("beat_mcf_content_detail_review_ck")
                .putParam("car_series_id", carSeries.seriesId)
                .send();
    }

    @Override
    public void onImagesUpdated(int position, McImg current, List<McImg> images) {
        // A null list neither sends the event nor sets the flag, so a later non-null list can
        // still be tracked.
        if (!pictureTracked && images != null) {
            track("beat_mcf_content_detail_picture_sw")
                    .putParam("picture_num", images.size())
                    .send();
            pictureTracked = true;
        }
    }

    @Override
    public void onImagesLoaded(int position, List<McImg> images) {
        // Opens the full-screen preview starting at the tapped position.
        McPicPreviewData data = McPicPreviewData.createUgcAlbum(images, position);
        McPicPreviewActivity.start(activity, data, true);

        // Same event key as the picture-count event, but here it carries the id of the tapped
        // image.
        track("beat_mcf_content_detail_picture_sw")
                .putParam("picture_id", images.get(position).resKey)
                .send();
    }


    @Override
    public void onRefresh() {
        //点赞
        final McKb kb = reputationStore.getKb();
        // The state is captured before the request so the success handler knows which way to
        // adjust the count.
        final boolean praised = kb.isPraiseMarked();
        praiseCallback = new ResponseCallback<McPraiseStatusInfo>() {
            @Override
            public void onSuccess(McPraiseStatusInfo info) {
                if (!destroyed && info != null) {
                    // The status comes from the response, but the count is adjusted locally by
                    // one. Example: praised is true and praiseNum is 5, so the request asks to
                    // unpraise and the count becomes 4.
                    kb.praiseStatus = info.praiseStatus;
                    if (praised) {
                        kb.praiseNum--;
                    } else {
                        kb.praiseNum++;
                    }
                    view.setPraiseState(kb.praiseStatus, true);
                    view.bindPraiseCount(kb.praiseNum);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!destroyed) {
                    ToastHelper.showShortInfo(activity, message);
                }
            }

            @Override
            public void onFailure(@Nullable McPraiseStatusInfo info) {
                if (!destroyed) {
                    if (info != null) {
                        onError(info.errNo, info.errMsg);
                    } else {
                        onError(0, ResourceStrings.getString(R.string.bts_common_net_fail_tip));
                    }
                }
            }
        };
        reputationStore.praiseReputation(kbId, !praised, reputationType, praiseCallback);
        // is_like is 2 when removing praise and 1 when adding it.
        track("beat_mcf_content_detail_bottom_like_ck")
                .putParam("is_like", praised ? 2 : 1)
                .send();
    }

    @Override
    public void onLoadMore() {
        // 点击评论图标Track
        track("beat_mcf_content_detail_bottom_comment_icon_ck").send();
    }

    @Override
    public void onScrollTop() {
        // 点击输入框Track
        track("beat_mcf_content_detail_bottom_input_ck").send();
    }

    @Override
    public void showMessage(String value) {
        // 点击评论Track
        track("beat_mcf_content_detail_issue_comment_ck").send();
        // Blank input only shows a toast; no dialog or request follows.
        if (CommonUtils.isBlank(value)) {
            ToastHelper.showShortInfo(activity, ResourceStrings.getString(R.string.mc_input_empty_adjust));
        } else {
            loadingDialog = BtsDialogFactory.showProgressDialogByRes(activity, R.string.mc_reputation_comment, false);
            loadingDialog.show("loading_comment");

            commentCallback = new ResponseCallback<McCommentWrapper>() {
                @Override
                public void onSuccess(McCommentWrapper wrapper) {
                    if (!destroyed) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastHelper.showShortInfo(activity, R.string.mc_reputation_comment_success);
                        view.resetCommentInput();
                        // The new comment is handed to the comment controller as a one-item list,
                        // and the store's entry count is incremented in place before binding,
                        // which is the change syncKbFromStore later detects.
                        if (wrapper != null) {
                            List<McCommentInfo> commentInfoList = new ArrayList<>();
                            commentInfoList.add(wrapper.comment);
                            commentPresenter.showComments(commentInfoList, true);
                            view.bindCommentCount(++reputationStore.getKb().commentNum);
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (!destroyed) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastHelper.showShortInfo(activity, message);
                    }
                }

                @Override
                public void onFailure(@Nullable McCommentWrapper wrapper) {
                    if (!destroyed) {
                        if (wrapper != null) {
                            onError(wrapper.errNo, wrapper.errMsg);
                        } else {
                            onError(0, ResourceStrings.getString(R.string.bts_common_net_fail_tip));
                        }
                    }
                }
            };
            reputationStore.postComment(kbId, value, reputationType, commentCallback);
        }
    }

    @Override
    public void onShare() {
        // Decrements the store's entry comment count in place and rebinds it.
        view.bindCommentCount(--reputationStore.getKb().commentNum);
    }

    @Override
    public void onCardClicked(McLocation location) {
        //打开地图页面
        BtsViewPositionActivity.start(activity, location.localName, location.localName, location.localLatitude, location.localLongitude, null, true);
    }

    @Override
    public void onTopicClicked(McTopic topic) {
        // A topic without an id only shows a toast; otherwise the topic page opens with a fixed
        // page_source.
        if (topic == null || topic.topicId == null) {
            ToastHelper.showShortInfo(activity, R.string.mc_reputation_unknown_topic);
        } else {
            Intent intent = new Intent(activity, McTopicActivity.class);
            intent.putExtra("topic_id", topic.topicId);
            intent.putExtra("page_source", "508");
            activity.startActivity(intent);
        }
    }

    @Override
    public void onRetry() {
        // Only sends a tracking event.
        track("beat_mcf_content_detail_expand_ck").send();
    }

    @Override
    public void onResume3() {
        // Clearing the flag here means callbacks delivered after a resume are handled again.
        destroyed = false;
        if (commentPresenter != null) {
            commentPresenter.onResume3();
        }

        if (view != null) {
            view.onResume();
        }

    }

    @Override
    public void onPause3() {
        if (commentPresenter != null) {
            commentPresenter.onPause3();
        }

        if (view != null) {
            view.onPause();
        }
    }

    /**
     * Not part of LifecycleCallback; the owner calls it directly to mark the comment controller
     * inactive and stop the view.
     */
    public void onStop() {
        if (commentPresenter != null) {
            commentPresenter.markInactive();
        }
        if (view != null) {
            view.onStop();
        }
    }

    @Override
    public void onDestroy3() {
        // Set first so callbacks that arrive during or after teardown return without touching the
        // view or activity.
        destroyed = true;
        if (commentPresenter != null) {
            commentPresenter.onDestroy3();
        }
        commentPresenter = null;
        kbCallback = null;
        if (reputationStore != null) {
            // Store listeners are cleared and every callback field is dropped; after this,
            // activity is null and this controller should not be used again.
            reputationStore.clearListeners();
        }
        commentCallback = null;
        praiseCallback = null;
        deleteCallback = null;
        followCallback = null;

        activity = null;
    }

    /**
     * Every event built here already carries card_id as the entry id and status 1 for rational or
     * 2 for sensible; callers add their own parameters and call send.
     */
    private OmegaTracker.EventBuilder track(String eventKey) {
        return OmegaTracker.newEvent(eventKey)
                .putParam("card_id", kbId)
                .putParam("status", reputationType ? "1" : "2");
    }

}
