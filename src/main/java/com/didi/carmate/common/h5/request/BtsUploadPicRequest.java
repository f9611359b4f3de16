/*
 * Describes an image upload call to the "uploadImage" service on the API base URL, holding the
 * file and its extension as public fields.
 */
package com.didi.carmate.common.h5.request;

import com.didi.carmate.common.net.request.BtsRequest;
import com.didi.galrotra.common.net.service.ICommonService;
import com.didi.carmate.common.utils.FileUtils2;
import com.didi.galrotra.framework.config.FwEnvironment;

import java.io.File;

public class BtsUploadPicRequest implements BtsRequest<ICommonService> {

    public File file;
    public String ext;

    @Override
    public String getServiceName() {
        return "uploadImage";
    }

    @Override
    public String getBaseUrl() {
        return FwEnvironment.apiBaseUrl;
    }

    @Override
    public String getPathParameter() {
        return null;
    }

    /**
     * With a null file, both file and ext are left null.
     */
    public BtsUploadPicRequest(File f) {
        if (f != null) {
            this.file = f;
            ext = FileUtils2.getFileExtension(f.getName());
        }
    }

}
