/*
 * Carries a tag message, its remark text and an expiry value, built either from explicit values or
 * from a home tag model.
 */
package com.didi.theonebts.business.list.model;

import com.didi.theonebts.business.main.api.BtsHomeTagModel;

public class BtsHomeTagInfo {
    public String message;
    public String remarkText;
    public long expireTime;

    public BtsHomeTagInfo(String msg, String remark, long expire) {
        message = msg;
        remarkText = remark;
        expireTime = expire;
    }

    /**
     * A null model leaves message and remarkText null. A model whose tag is null gives an empty
     * message. expireTime is never set on this path, so it stays 0.
     */
    public BtsHomeTagInfo(BtsHomeTagModel tagModel) {
        if (tagModel != null) {
            message = tagModel.tag == null ? "" : tagModel.tag.message;
            remarkText = tagModel.tagRemark;
        }
    }
}
