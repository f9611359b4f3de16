/*
 * Stand-in for the IM SDK's chat member (com.didi.beatles.im.module.entity.IMUser).
 */
package com.didi.beatles.im.module.entity;

public class IMUser {
    private long uid;
    private String nickName;
    private String avatarUrl;

    public IMUser(long uid, String nickName, String avatarUrl) {
        this.uid = uid;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
    }

    public long getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
