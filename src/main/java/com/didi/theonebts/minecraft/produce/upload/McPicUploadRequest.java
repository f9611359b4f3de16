/*
 * Describes the uploadImage request of McUploadService, carrying the image as the multipart field
 * img_data together with its file extension. When the file is null, both fields stay null.
 */
package com.didi.theonebts.minecraft.produce.upload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.carmate.common.utils.FileUtils2;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

import java.io.File;

public class McPicUploadRequest extends McAbsRequest<McUploadService> implements ServiceSpec<McUploadService> {
    public McPicUploadRequest(File file) {
        if (file != null) {
            this.file = file;
            ext = FileUtils2.getFileExtension(file.getName());
        }
    }

    @Nullable
    @Override
    public String getPathParameter() {
        // There is no path parameter; the call uses only the path declared on the service.
        return null;
    }

    @NonNull
    @Override
    public String getServiceName() {
        // Matches the uploadImage method name in McUploadService.
        return "uploadImage";
    }

    @ParamName(name = "img_data")
    public File file;
    public String ext;
}
