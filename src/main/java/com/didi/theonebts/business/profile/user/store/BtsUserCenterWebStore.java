/*
 * Keeps a local copy of the user's profile and sends block-list changes. updateUserInfo copies
 * eight profile fields into the store's own UserInfo, which getUserInfo returns. blockUser builds
 * a BtsBlockUserRequest and hands the caller's callback to RpcManager through a
 * ResponseCallbackAdapter.
 */
package com.didi.theonebts.business.profile.user.store;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.one.login.model.UserInfo;
import com.didi.theonebts.business.profile.user.request.BtsBlockUserRequest;

public class BtsUserCenterWebStore extends BtsBaseStore {

  /**
   * Never null: it is created here and only changed in place, so callers holding the returned
   * object see later updates.
   */
  private UserInfo userInfo = new UserInfo();

  public BtsUserCenterWebStore() {
    super("BtsUserCenterWebStore");
  }

  public UserInfo getUserInfo() {
    return userInfo;
  }

  public void updateUserInfo(UserInfo userInfo) {
    // A null argument leaves the profile unchanged, and fields not listed below are never copied.
    if (userInfo != null) {
      this.userInfo.setAvatar(userInfo.getAvatar());
      this.userInfo.setNickname(userInfo.getNickname());
      this.userInfo.setGender(userInfo.getGender());
      this.userInfo.setAge(userInfo.getAge());
      this.userInfo.setPhone(userInfo.getPhone());
      this.userInfo.setSign(userInfo.getSign());
      this.userInfo.setTrade(userInfo.getTrade());
      this.userInfo.setEmploy(userInfo.getEmploy());
    }
  }

  public void blockUser(boolean add, String uid, ResponseCallback<BtsBaseObject> callback){
    BtsBlockUserRequest request = new BtsBlockUserRequest(add, uid);
    RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsBaseObject>(callback) {

    });
  }
}
