/*
 * Describes a call to the "passengerRegister" service on the common base URL, carrying a nickname
 * and gender and, optionally, a head image with its extension.
 */
package com.didi.carmate.common.h5.request;

import com.didi.carmate.common.net.request.BtsRequest;
import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.galrotra.framework.config.FwEnvironment;

import java.io.File;

public class BtsWxInfoSetRequest implements BtsRequest<ICommonService>{

    public String nick;
    public String gender;
    public String ext;
    /**
     * Tagged with the name "head_file".
     */
    @ParamName(name="head_file")
    public File headFile;

    /**
     * Full form, with a head image file and its extension.
     */
    public BtsWxInfoSetRequest(String nick, String gender, String ext, File headFile) {
        this.nick = nick;
        this.gender = gender;
        this.ext = ext;
        this.headFile = headFile;
    }

    /**
     * Leaves ext and headFile null, for a request without a head image.
     */
    public BtsWxInfoSetRequest(String nick, String gender){
        this.nick = nick;
        this.gender = gender;
    }

    @Override
    public String getServiceName() {
        return "passengerRegister";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.commonBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }
}
