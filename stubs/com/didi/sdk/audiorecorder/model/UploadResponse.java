/*
 * Stand-in for the audio-recording SDK's upload answer (com.didi.sdk.audiorecorder.model.UploadResponse):
 * errno 0 means the server took the file or the words; errmsg tells why not.
 */
package com.didi.sdk.audiorecorder.model;

public class UploadResponse {

    public int errno = -1;
    public String errmsg;

    @Override
    public String toString() {
        return "UploadResponse{errno=" + errno + ", errmsg=" + errmsg + "}";
    }
}
