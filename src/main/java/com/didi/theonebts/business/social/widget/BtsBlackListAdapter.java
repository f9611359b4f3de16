/*
 * Shows blacklisted users, one row each with avatar, name and gender, and tag and travel info, and
 * drops rows when a user is removed by uid or when a delete request comes back successful. After
 * each removal the list is refreshed and the hosting activity is asked to check for an empty list,
 * so the adapter must be created with a BtsBlackListActivity as its context or the cast fails.
 */
package com.didi.theonebts.business.social.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.social.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.social.BtsBlackListActivity;
import com.didi.theonebts.business.social.entity.BtsBlackInfoListItem;

import java.util.List;

public class BtsBlackListAdapter extends BaseListAdapter<BtsBlackInfoListItem> {
    /**
     * -1 means no row is waiting to be removed; handleDeleteResult removes the row at this index
     * only when it is 0 or more, and resets it to -1 on both success and failure.
     */
    private volatile int pendingRemovePosition = -1;

    private class ViewHolder {
        public BtsBlackUserInfoView userInfoView;
    }

    public BtsBlackListAdapter(Context context, List<BtsBlackInfoListItem> blackInfoList) {
        super(context, blackInfoList);
    }

    @Override
    public View getView(int position, View reUseView, ViewGroup parent) {

        ViewHolder holder;
        if (reUseView != null && reUseView.getTag() != null) {
            holder = (ViewHolder) reUseView.getTag();
        } else {
            holder = new ViewHolder();
            reUseView = inflater.inflate(R.layout.bts_black_list_item_view, null);
            holder.userInfoView = (BtsBlackUserInfoView) reUseView.findViewById(R.id.bts_black_user_info_view);
        }

        // getItem returns null for an empty list, so this method must only be called for positions
        // the list actually holds.
        BtsBlackInfoListItem blackItem = getItem(position);
        holder.userInfoView.setAvatar(blackItem.headUrl);
        holder.userInfoView.setNameAndGender(blackItem.nickName, blackItem.gender);
        holder.userInfoView.setCommentAndTakeInfo(blackItem.userTag, blackItem.userTravel);
        return reUseView;
    }

    public void removeByUid(String uid) {
        if (getItems() == null || TextUtil.isEmpty(uid)) {
            return;
        }
        // 移除与只带uid的临时对象相等的条目
        BtsBlackInfoListItem temp = new BtsBlackInfoListItem();
        temp.uid = uid;
        // List.remove(Object) drops only the first entry that equals the temp item; if none
        // matches, the list is unchanged but it is still refreshed and checked for emptiness.
        getItems().remove(temp);
        notifyDataSetChanged();
        ((BtsBlackListActivity) getContext()).checkEmpty();
    }

    /**
     * 处理请求删除黑名单返回的结果
     */
    public void handleDeleteResult(BtsBaseObject baseObject) {
        if (null == baseObject) {
            return;
        }
        // Any non-zero errNo counts as failure: the server message is shown if present, otherwise
        // a generic network error, and the pending removal is dropped.
        if (baseObject.errNo != 0) {
            if (!TextUtils.isEmpty(baseObject.errMsg)) {
                ToastHelper.showShortError(getContext(), baseObject.errMsg);
            } else {
                ToastHelper
                        .showShortError(getContext(), ResourceStrings.getStringFromContext(getContext(), R.string.bts_common_no_net_error_tips2));
            }
            if (pendingRemovePosition != -1) {
                pendingRemovePosition = -1;
            }
        } else {
            if (pendingRemovePosition >= 0) {
                getItems().remove(pendingRemovePosition);
            }
            pendingRemovePosition = -1;
            notifyDataSetChanged();
            ((BtsBlackListActivity) getContext()).checkEmpty();
            // On success the server's errMsg text is shown as the info toast.
            ToastHelper.showShortInfo(getContext(), baseObject.errMsg);
        }
    }
}
