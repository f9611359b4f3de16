/*
 * Stand-in for the face SDK's appeal parameters (com.didichuxing.diface.biz.appeal.AppealParam): the guide
 * token and the identity under appeal, handed to the appeal screens (extra "appealParam").
 */
package com.didichuxing.diface.biz.appeal;

import java.io.Serializable;

public class AppealParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String token;
    public String faceSessionId;
    public String idCard;
    public String name;
}
