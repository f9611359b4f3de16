/*
 * Renders one friend row in a social list and handles following, unfollowing and opening the
 * friend's profile from it. bindData copies avatar, name, icons, car info and features into the
 * driver info view, rebuilds the interest-tag and match-info rows, and then trims them to the row
 * width. The trimming runs at once if widths are already known, or after the first global layout
 * otherwise. Tapping the follow icon changes it ahead of the reply, asks for confirmation when
 * unfollowing, and sends a focus request. The reply's status is written back into the entity, the
 * adapter is refreshed and a FollowEvent is posted. The adapter and page code given to bindData
 * are kept for those later callbacks, so bindData must run before any click.
 */
package com.didi.theonebts.business.social.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.list.order.BtsListOrderDriverInfoView;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.social.R;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.theonebts.business.social.SocialFollowHelper;
import com.didi.theonebts.business.social.entity.BtsSocialFocusResult;
import com.didi.theonebts.business.social.entity.BtsSocialFriendItemEntity;
import com.didi.theonebts.business.social.request.BtsSocialFocusRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Row view reused by an adapter: each bindData call rebuilds the dynamic children, while the
 * measured widths and layoutReady survive across rebinds.
 */
public class BtsSocialListItemView extends FrameLayout {

    /* 状态 */
    boolean layoutReady = false;
    /**
     * Entity from the last bindData; the click handlers read follow and uid from it, and
     * requestFollow writes the reply's status back into it.
     */
    private BtsSocialFriendItemEntity friendEntity;

    /* 子视图相关 */
    private View lineView;
    private RelativeLayout selectorLayout;
    private View splitterView;
    BtsListOrderDriverInfoView driverInfoView;
    ImageView newIconView;
    LinearLayout tagInfoLayout;
    LinearLayout matchInfoLayout;
    /**
     * Page code from bindData: 0 strips tag info, hides the new badge and skips the follow button
     * setup; it is also mapped for the follow request and the profile link.
     */
    private int fromPage;
    /**
     * Notified after every follow reply so the list rebinds its rows from the updated entities.
     */
    private BaseAdapter adapter;

    /* 视图的尺寸 */
    int tagInfoWidth; // 兴趣标签容器宽度
    /**
     * This width and the one above stay 0 until the first global layout sets them to the selector
     * width minus the container's left and right margins.
     */
    int matchInfoWidth; // 匹配信息容器宽度

    public BtsSocialListItemView(Context context) {
        super(context);
        initViews();
    }

    public BtsSocialListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsSocialListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by every constructor, so the cached child views are set before any bind; a tap
     * anywhere on the selector area opens the friend's home page.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.bts_social_my_watch_list_item, this);
        selectorLayout = (RelativeLayout) rootView.findViewById(R.id.bts_social_list_item_selector);
        splitterView = rootView.findViewById(R.id.bts_item_splitter);
        newIconView = (ImageView) rootView.findViewById(R.id.is_new_icon);
        driverInfoView = (BtsListOrderDriverInfoView) rootView.findViewById(R.id.friend_con);
        matchInfoLayout = (LinearLayout) rootView.findViewById(R.id.match_info);
        tagInfoLayout = (LinearLayout) rootView.findViewById(R.id.tag_info_con);
        lineView = rootView.findViewById(R.id.bts_item_line);
        selectorLayout.setOnClickListener(new UserHomeClickListener());
    }

    /**
     * friendItem and its carInfo are read without null checks, so both must be non-null.
     */
    public void bindData(final BtsSocialFriendItemEntity friendItem, int position,
                         BaseAdapter adapter, int fromPage) {
        this.adapter = adapter;
        this.fromPage = fromPage;
        this.friendEntity = friendItem;
        driverInfoView.loadAvatar(friendItem.avatarUrl);
        driverInfoView.setName(friendItem.nickName);
        driverInfoView.setDriverIcons(friendItem.iconList);
        driverInfoView.setCarInfo(friendItem.carInfo.icon, friendItem.carInfo.desc);
        driverInfoView.setFeatures(friendItem.featureList);

        // 过滤标签
        if (this.fromPage == 0) {
            // Done before fillTagInfo so the tag row is built from what is left after removal.
            friendItem.removeTagInfo();
        }
        fillTagInfo();
        fillMatchInfo();

        // 如果2个数据都为空，隐藏分割线
        if (friendItem.isTagAndMatchInfoEmpty()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        // “最新”图标
        if (friendItem.isNew == 1 && this.fromPage != 0) {
            newIconView.setVisibility(View.VISIBLE);
        } else {
            newIconView.setVisibility(View.GONE);
        }

        // 关注按钮
        driverInfoView.setImOrPraiseIcon(-1);
        // The icon is first reset with -1 for every page, so a reused row starts from the same
        // state; only pages other than 0 then set the real follow icon and its click handler.
        if (this.fromPage != 0) {
            updateFollowButton();
        }

        // 按容器宽度裁剪标签和匹配信息
        if (layoutReady) {
            // This view has been laid out before, so the stored widths are valid and trimming can
            // run now.
            adjustMatchInfo();
        } else {
            // First bind of this view: both widths are still 0, so trimming waits until the
            // selector has been laid out.
            waitForLayout();
        }

        // 分割线
        if (friendItem.getIsLastItem()) {
            ViewUtils2.show(splitterView);
        } else {
            ViewUtils2.hide(splitterView);
        }
    }

    /**
     * Registers a one-shot global layout listener on the selector. On the first pass it derives
     * both container widths, marks layoutReady, trims the rows and unregisters itself. Example: a
     * 1080 px selector with 48 px margins on each side gives 1080 - 48 - 48 = 984 px.
     */
    public void waitForLayout() {
        selectorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) matchInfoLayout.getLayoutParams();
                // The width comes from the selector, not from the container itself, minus only the
                // container's own horizontal margins.
                matchInfoWidth = selectorLayout.getWidth() - lp.leftMargin - lp.rightMargin;
                LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) tagInfoLayout.getLayoutParams();
                tagInfoWidth = selectorLayout.getWidth() - mlp.leftMargin - mlp.rightMargin;
                layoutReady = true;
                adjustMatchInfo();
                // removeOnGlobalLayoutListener exists only from API 16; older versions need the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    selectorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    selectorLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Drops tag views that do not fit on one line, then caps the text widths inside each match
     * row; a hidden match container is left untouched.
     */
    private void adjustMatchInfo() {
        trimOverflowViews(tagInfoLayout, tagInfoWidth);
        if (matchInfoLayout.getVisibility() == GONE) {
            return;
        }

        int count = matchInfoLayout.getChildCount();
        // 2个字之间的间隔占位宽度
        int dataGap = ViewUtils2.dp2px(getContext(), 16);
        // 预备给父容器对象使用的宽度
        int width = matchInfoWidth - dataGap;
        LinearLayout tmpLayout;
        // Each row gets matchInfoWidth minus a 16 dp gap minus one more pixel; for example 984 px
        // at density 3 gives 984 - 48 - 1 = 935 px for limitChildTextWidths.
        for (int i = 0; i < count; i++) {
            // The cast relies on each match item inflated by fillMatchInfo having a LinearLayout
            // root.
            tmpLayout = (LinearLayout) matchInfoLayout.getChildAt(i);
            ViewUtils2.limitChildTextWidths(tmpLayout, width - 1);
        }
    }

    /**
     * 去掉一行中超出给定宽度的子视图
     *
     * @param layout
     */
    public void trimOverflowViews(LinearLayout layout, int width) {
        // A hidden container is skipped, and a visible one with no children is hidden so it takes
        // no space.
        if (layout.getVisibility() == GONE) {
            return;
        }

        int count = layout.getChildCount();
        if (count == 0) {
            layout.setVisibility(GONE);
            return;
        }

        View child;
        int marginLeft, marginRight;
        int byteSize;// 大小
        int sum = 0;
        int index = 0;

        // Keeps the longest prefix of children whose widths plus margins stay strictly below
        // width, then removes the rest. Example: width 300 with children of 100, 120 and 90 keeps
        // two, since 220 + 90 = 310 reaches the limit. If even the first child does not fit, all
        // children are removed while the container stays visible.
        for (int i = 0; i < count; i++) {
            child = layout.getChildAt(i);
            // The casts rely on the children carrying LinearLayout.LayoutParams, as fillTagInfo
            // gives them.
            marginLeft = ((LinearLayout.LayoutParams) child.getLayoutParams()).leftMargin;
            marginRight = ((LinearLayout.LayoutParams) child.getLayoutParams()).rightMargin;
            // measureWidth measures without limits, so this is the child's natural single-line
            // width rather than its laid-out width.
            byteSize = marginLeft + marginRight + measureWidth(child);

            if (sum + byteSize >= width) {
                break;
            }
            sum += byteSize;
            index += 1; // 可以看到的子视图计数
        }

        int childCountToDelete = count - index;
        if (childCountToDelete > 0) {
            layout.removeViews(index, childCountToDelete);
        }
    }

    /**
     * 更新关注按钮
     */
    private void updateFollowButton() {
        // Follow codes, per the branch comments: 0 not following, 1 following, 2 followed by them
        // only, 4 mutual; any other code leaves the icon as bindData set it.
        int followStatus = friendEntity.follow;
        if (fromPage == 0) {
            if (followStatus == 0) {
                // 未关注
                driverInfoView.setImOrPraiseIcon(-1);
            } else if (followStatus == 1) {
                // 已关注
                driverInfoView.setImOrPraiseIcon(-1);
            } else if (followStatus == 2) {
                // 只是对方关注你
                driverInfoView.setImOrPraiseIcon(-1);
            } else if (followStatus == 4) {
                // 相互关注
                driverInfoView.setImOrPraiseIcon(-1);
            }
        } else {
            // Codes 0 and 2 share the not-followed icon because in both the current user does not
            // follow the friend.
            if (followStatus == 0) {
                // 未关注
                driverInfoView.setImOrPraiseIcon(R.drawable.bts_cm_icon_follow_not);
            } else if (followStatus == 1) {
                // 已关注
                driverInfoView.setImOrPraiseIcon(R.drawable.bts_cm_icon_followed);
            } else if (followStatus == 2) {
                // 只是对方关注你
                driverInfoView.setImOrPraiseIcon(R.drawable.bts_cm_icon_follow_not);
            } else if (followStatus == 4) {
                // 相互关注
                driverInfoView.setImOrPraiseIcon(R.drawable.bts_cm_icon_follow_both);
            }

            // The follow click handler is attached only on pages other than 0.
            driverInfoView.setImOrPraiseClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFollowClick();
                }
            });
        }
    }

    /**
     * Checks the network first. For status 0 or 2 it switches the icon to the expected new state
     * and sends a follow request at once; for 1 or 4 it asks for confirmation before unfollowing.
     * Any other code sends a follow request with the icon unchanged.
     */
    private void onFollowClick() {
        int followStatus = friendEntity.follow;

        // 先判断网络
        boolean netAvailable = Utils.isNetworkConnected(getContext());
        // Without a network nothing changes and only a toast is shown.
        if (!netAvailable) {
            ToastUtil.show(getContext(), ResourceStrings.getStringFromContext(getContext(),
                    R.string.bts_common_no_net_error_tips2));
            return;
        }

        boolean dialogShown = false;
        if (followStatus == 0) {
            dialogShown = false;
            // The icon is changed before the reply; the adapter refresh after the reply redraws it
            // from the stored status, reverting it on failure.
            driverInfoView.setImOrPraiseIcon(R.drawable.bts_cm_icon_followed);
        } else if (followStatus == 2) {
            dialogShown = false;
            driverInfoView.setImOrPraiseIcon(R.drawable.bts_cm_icon_follow_both);
        } else if (followStatus == 1
                || followStatus == 4) {
            dialogShown = true;
        }

        if (dialogShown) {
            showCancelFollowDialog(followStatus);
        } else {
            // Type 0 is the follow request; the confirmation dialog sends type 1 for unfollow.
            requestFollow(0);
        }
    }

    /**
     * 显示取消关注弹窗
     *
     * @param followStatus
     */
    private boolean showCancelFollowDialog(final int followStatus) {
        // Returns true once the dialog is shown, and false if building or showing it throws, for
        // example when the context is not an Activity.
        boolean result;
        try {
            String okString = ResourceStrings.getStringFromContext(getContext(),
                    R.string.bts_social_cancel_followed_ok);
            String cancelString = ResourceStrings.getStringFromContext(getContext(),
                    R.string.bts_social_cancel_followed_cancel);
            String message = ResourceStrings.getStringFromContext(getContext(),
                    R.string.bts_social_cancel_followed_title);
            BtsDialog dialog = BtsDialogFactory
                    .showTypedIconDialog((Activity) getContext(), AlertController.IconType.INFO,
                            message, okString, cancelString, new BtsDialog.DialogActionListener() {
                                @Override
                                public void onPositive() {
                                    // Both following and mutual switch to the not-followed icon
                                    // before the unfollow request; the reply then decides the
                                    // stored status.
                                    if (followStatus == 1) {
                                        // 已关注
                                        driverInfoView.setImOrPraiseIcon(R.drawable.bts_cm_icon_follow_not);
                                    } else if (followStatus == 4) {
                                        // 相互关注->只要关注你
                                        driverInfoView.setImOrPraiseIcon(R.drawable.bts_cm_icon_follow_not);
                                    }
                                    requestFollow(1);
                                }

                                // Cancelling leaves the icon and the stored status untouched.
                                @Override
                                public void onNegative() {
                                }
                            });
            dialog.show("social_cancel_follow_dialog");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * The old status and the entity are captured so the callbacks update the friend this call was
     * made for, even if the row is rebound to another friend before the reply.
     */
    private void requestFollow(int type) {
        final int oldFollow = friendEntity.follow;
        final BtsSocialFriendItemEntity entity = friendEntity;
        // Page codes 1 to 3 are sent unchanged; every other code is sent as 0.
        int fromPage = 0;
        if (this.fromPage == 1) {
            fromPage = 1;
        } else if (this.fromPage == 2) {
            fromPage = 2;
        } else if (this.fromPage == 3) {
            fromPage = 3;
        }
        BtsSocialFocusRequest request = new BtsSocialFocusRequest(type);
        request.herUid = friendEntity.uid;
        request.fromPage = fromPage;
        ResponseCallback<BtsSocialFocusResult> callback = new ResponseCallback<BtsSocialFocusResult>() {
            @Override
            public void onSuccess(BtsSocialFocusResult result) {
                LogUtils2.debug("BtsSocialListItemView focus result: " + result.toString());
                int newStatus;
                // A negative status from the result is not stored; the entity keeps the status it
                // had before the request.
                newStatus = result.getFollowStatus(entity.uid);
                if (newStatus < 0) {
                    entity.follow = oldFollow;
                } else {
                    entity.follow = newStatus;
                }
                // Refreshing rebinds rows from the entity, which replaces the icon set before the
                // request.
                adapter.notifyDataSetChanged();
                SocialFollowHelper.showFollowDialog(getContext(), newStatus, BtsSocialListItemView.this.fromPage);
                // Subscribers to the tag social_update_list_item receive the status and entity;
                // the raw value is posted even when it is negative.
                EventBus.getDefault().post(new FollowEvent(newStatus, entity), "social_update_list_item");
            }

            @Override
            public void onError(int errno, String msg) {
                // The entity keeps its old status, so the refresh reverts the icon; the toast
                // reports a failed unfollow when the old status was 1 or 4, otherwise a failed
                // follow.
                adapter.notifyDataSetChanged();
                int strId = R.string.bts_social_followed_fail;
                if (oldFollow == 1
                        || oldFollow == 4) {
                    strId = R.string.bts_social_cancel_followed_fail;
                }
                ToastUtil.show(getContext(), ResourceStrings.getStringFromContext(
                        getContext(), strId));
            }

            @Override
            public void onFailure(BtsSocialFocusResult bean) {
                adapter.notifyDataSetChanged();
                int strId = R.string.bts_social_followed_fail;
                if (oldFollow == 1
                        || oldFollow == 4) {
                    strId = R.string.bts_social_cancel_followed_fail;
                }
                // Same message choice as onError, but the string is read through getString2
                // without a context.
                ToastUtil.show(getContext(), ResourceStrings.getString2(strId));
            }

            @Override
            public void onFinish(@Nullable BtsSocialFocusResult result) {
                super.onFinish(result);
            }
        };

        // The callback is wrapped in an empty anonymous ResponseCallbackAdapter subclass before
        // the request is executed.
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsSocialFocusResult>(callback) {
        });
    }

    /**
     * Rebuilds one row per non-empty match item, each 17 dp high with a 7 dp top and 16 dp right
     * margin. The container is hidden when the list is null or empty, or when every item is empty.
     */
    private void fillMatchInfo() {
        List<BtsSocialFriendItemEntity.BtsSocialMatchItem> matchItems = friendEntity.matchInfoList;
        if (matchItems == null || matchItems.size() == 0) {
            ViewUtils2.hide(matchInfoLayout);
            return;
        } else {
            ViewUtils2.show(matchInfoLayout);
            matchInfoLayout.removeAllViews();
        }

        int topMargin = ViewUtils2.dp2px(getContext(), 7f);
        int rightMargin = ViewUtils2.dp2px(getContext(), 16f);
        int itemHeight = ViewUtils2.dp2px(getContext(), 17f);
        LinearLayout.LayoutParams linearLayoutParams;
        View child;

        // The first item's key0, or a default splitter string when it is empty, fills each row
        // whose key0 is empty; that view is then made INVISIBLE so it still takes space and the
        // later fields line up across rows.
        String leadingSplitter = matchItems.get(0).key0;
        if (TextUtils.isEmpty(leadingSplitter)) {
            leadingSplitter = ResourceStrings.getStringFromContext(getContext(), R.string.bts_social_feature_splitter);
        }

        for (BtsSocialFriendItemEntity.BtsSocialMatchItem matchItem : matchItems) {
            if (matchItem.isEmpty()) {
                continue;
            }

            linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.topMargin = topMargin;
            linearLayoutParams.rightMargin = rightMargin;
            linearLayoutParams.height = itemHeight;

            // Inflated without a parent and then added with the params built above, so the XML
            // root's own layout params are not used.
            child = LayoutInflater.from(getContext()).inflate(R.layout.bts_social_match_item_view, null);
            matchInfoLayout.addView(child, linearLayoutParams);

            TextView tmpTextView = (TextView) child.findViewById(R.id.bts_spinner_t0);
            if (!TextUtils.isEmpty(matchItem.key0)) {
                ViewUtils2.setTextOrHide(tmpTextView, matchItem.key0);
            } else {
                // 先隐藏
                tmpTextView.setText(leadingSplitter);
                tmpTextView.setVisibility(INVISIBLE);
            }
            ViewUtils2.setTextOrHide((TextView) child.findViewById(R.id.bts_spinner_t1), matchItem.key1);
            ViewUtils2.setTextOrHide((TextView) child.findViewById(R.id.bts_spinner_t2), matchItem.key2);
            // The t3 slot is an image separator shown only when key3 is non-empty; key3's text
            // itself is never displayed.
            ImageView splitView = (ImageView) child.findViewById(R.id.bts_spinner_t3);
            if (TextUtils.isEmpty(matchItem.key3)) {
                splitView.setVisibility(GONE);
            } else {
                splitView.setVisibility(VISIBLE);
            }
            ViewUtils2.setTextOrHide((TextView) child.findViewById(R.id.bts_spinner_t4), matchItem.key4);
        }

        if (matchInfoLayout.getChildCount() == 0) {
            ViewUtils2.hide(matchInfoLayout);
        }
    }

    /**
     * 填充兴趣标签
     */
    private void fillTagInfo() {
        List<String> tagInfos = friendEntity.tagInfo;
        if (tagInfos == null || tagInfos.size() == 0) {
            ViewUtils2.hide(tagInfoLayout);
            return;
        } else {
            ViewUtils2.show(tagInfoLayout);
            tagInfoLayout.removeAllViews();
        }

        LinearLayout.LayoutParams linearLayoutParams;
        int paddingLeft = ViewUtils2.dp2px(getContext(), 6f);
        int paddingTop = ViewUtils2.dp2px(getContext(), 3f);
        int paddingRight = ViewUtils2.dp2px(getContext(), 6f);
        int paddingBottom = ViewUtils2.dp2px(getContext(), 3f);
        int itemRightMargin = ViewUtils2.dp2px(getContext(), 6f);

        TextView tmpTextView;
        for (String tagInfo : tagInfos) {
            if (TextUtils.isEmpty(tagInfo)) {
                continue;
            }

            linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.rightMargin = itemRightMargin;

            tmpTextView = new TextView(getContext());
            tmpTextView.setText(tagInfo);
            tmpTextView.setSingleLine();
            tmpTextView.setTextColor(getResources().getColor(R.color.bts_cm_999999));
            tmpTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            tmpTextView.setIncludeFontPadding(false);
            tmpTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tmpTextView.setBackground(getDrawableById(R.drawable.bts_social_friend_tag_bg));
            } else {
                tmpTextView.setBackgroundDrawable(getDrawableById(R.drawable.bts_social_friend_tag_bg));
            }

            tagInfoLayout.addView(tmpTextView, linearLayoutParams);
        }

        if (tagInfoLayout.getChildCount() == 0) {
            ViewUtils2.hide(tagInfoLayout);
        }
    }

    private Drawable getDrawableById(int resId) {
        return ResourcesHelper.getDrawable(getContext(), resId);
    }

    /**
     * Measures with UNSPECIFIED specs in both directions, so the size argument 0 is ignored and
     * the result is the width the view wants with no limit.
     */
    private int measureWidth(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredWidth();
    }


    /**
     * Opens the friend's profile through the router with the uid and a page_from code: pages 1, 2
     * and 3 map to 4, 5 and 6, and page 0 or any other code maps to 7.
     */
    public class UserHomeClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            int fromPage = 7;
            if (BtsSocialListItemView.this.fromPage == 1) {
                fromPage = 4;
            } else if (BtsSocialListItemView.this.fromPage == 2) {
                fromPage = 5;
            } else if (BtsSocialListItemView.this.fromPage == 3) {
                fromPage = 6;
            } else if (BtsSocialListItemView.this.fromPage == 0) {
                fromPage = 7;
            }

            // Capacity 2 with load factor 1 holds the two entries without a resize.
            Map<String, Object> args = new HashMap<String, Object>(2, 1);
            args.put("userid", friendEntity.uid);
            args.put("page_from", fromPage);
            DispatchRouter.getInstance().redirect(getContext(), "/beatles/profile/userhomepage", args);
        }
    }

    /**
     * Payload posted on the event bus after a follow reply. This view uses the entity constructor,
     * so uid stays null and toString prints uid=null for those events.
     */
    public static class FollowEvent {
        public int followStatus = 0;
        public String uid;
        public BtsSocialFriendItemEntity friendEntity = null;

        public FollowEvent(int followStatus, BtsSocialFriendItemEntity friendEntity) {
            this.followStatus = followStatus;
            this.friendEntity = friendEntity;
        }

        public FollowEvent(int followStatus, String uid) {
            this.followStatus = followStatus;
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "follow status=" + followStatus + " uid=" + uid;
        }
    }

}
