/*
 * Extends the followed-list page with a contact privacy switch, which stays 1 when the response
 * does not set it.
 */
package com.didi.theonebts.business.social.entity;

import com.didi.hotpatch.Hack;

/**
 * 社交 手机联系人返回实体
 */
public class BtsSocialPhoneContactsListResult extends BtsSocialFollowedMeListResult{
    public int contactPrivacySwitch = 1;

    public BtsSocialPhoneContactsListResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
