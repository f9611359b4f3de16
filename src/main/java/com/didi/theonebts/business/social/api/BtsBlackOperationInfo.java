/*
 * Carries a user id together with whether that user is in the black list. The constructor sets
 * both public fields, and callers can still change them afterwards.
 */
package com.didi.theonebts.business.social.api;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;

public class BtsBlackOperationInfo implements BaseModel2 {
    public boolean isInBlack;
    public String uid;


    public BtsBlackOperationInfo(String uid, boolean isInBlack) {
        this.uid = uid;
        this.isInBlack = isInBlack;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
