/*
 * Request fields for the appeal submit: the BaseParam fields plus the appeal id.
 */
package com.didichuxing.diface.biz.appeal.upload.M;

import com.didichuxing.diface.utils.http.BaseParam;

public class SubmitParam extends BaseParam {

    public String appealId;

    public String getAppealId() {
        return appealId;
    }
}
