/*
 * Declares the remote calls for saved common addresses: update, fetch and delete. Each call is a
 * POST with a form-encoded body, and each method's path sits under the interface-level /fav path.
 * Results come back through a Callback on the main thread, so handlers can touch UI directly.
 * Update returns the raw response text, while fetch and delete are parsed by Gson into typed
 * entities. Every call is tied to the PEM certificate held in CERT through the Transportation
 * annotation.
 */
package com.didi.sdk.address.address.net;

import com.didi.sdk.address.address.entity.DeleteHomeAndCompanyAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Transportation;

import java.util.HashMap;

/**
 * The Transportation annotation names CERT, so the certificate constant must stay a compile-time
 * constant string.
 */
@Path("/fav")
@Transportation(cert = RpcCommonAddressService.CERT)
public interface RpcCommonAddressService extends RpcService {
    /**
     * Saves an address from the given params. The response is passed to the callback unparsed, as
     * a plain String.
     */
    @Post
    @Path("/update")
    @Serialization(FormSerializer.class)
    @Deserialization(StringDeserializer.class)
    void setCommonAddress(@BodyParameter("")HashMap<String,Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);

    /**
     * Fetches saved addresses. It is the only call that sends one map as query parameters and a
     * second map as the form body, and its JSON reply is parsed into RpcCommonAddress.
     */
    @Post
    @Path("/gets")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void getCommonAddress(@QueryParameter("")HashMap<String,Object> params0,
                          @BodyParameter("")HashMap<String,Object> params1,
                          @TargetThread(ThreadType.MAIN) Callback<RpcCommonAddress> callback);

    /**
     * Deletes a saved address described by params. The JSON reply is parsed into
     * DeleteHomeAndCompanyAddress.
     */
    @Post
    @Path("/delete")
    @Serialization(FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void deleteAddress(@BodyParameter("")HashMap<String,Object> params,@TargetThread(ThreadType.MAIN) Callback<DeleteHomeAndCompanyAddress> callback);

    /**
     * PEM-encoded certificate text referenced by the interface's Transportation annotation. Its
     * BEGIN/END markers and line breaks are part of the PEM format, so the string must keep them
     * when edited.
     */
    static final String CERT = "-----BEGIN CERTIFICATE-----\n" +
            "MIIEYzCCA0ugAwIBAgILBAAAAAABRE7wPiAwDQYJKoZIhvcNAQELBQAwVzELMAkG\n" +
            "A1UEBhMCQkUxGTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jv\n" +
            "b3QgQ0ExGzAZBgNVBAMTEkdsb2JhbFNpZ24gUm9vdCBDQTAeFw0xNDAyMjAxMDAw\n" +
            "MDBaFw0yNDAyMjAxMDAwMDBaMGAxCzAJBgNVBAYTAkJFMRkwFwYDVQQKExBHbG9i\n" +
            "YWxTaWduIG52LXNhMTYwNAYDVQQDEy1HbG9iYWxTaWduIERvbWFpbiBWYWxpZGF0\n" +
            "aW9uIENBIC0gU0hBMjU2IC0gRzIwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEK\n" +
            "AoIBAQCp3cwOs+IyOd1JIqgTaZOHiOEM7nF9vZCHll1Z8syz0lhXV/lG72wm2DZC\n" +
            "jn4wsy+aPlN7H262okxFHzzTFZMcie089Ffeyr3sBppqKqAZUn9R0XQ5CJ+r69eG\n" +
            "ExWXrjbDVGYOWvKgc4Ux47JkFGr/paKOJLu9hVIVonnu8LXuPbj0fYC82ZA1ZbgX\n" +
            "qa2zmJ+gfn1u+z+tfMIbWTaW2jcyS0tdNQJjjtunz2LuzC7Ujcm9PGqRcqIip3It\n" +
            "INH6yjfaGJjmFiRxJUvE5XuJUgkC/VkrBG7KB4HUs9ra2+PMgKhWBwZ8lgg3nds4\n" +
            "tmI0kWIHdAE42HIw4uuQcSZiwFfzAgMBAAGjggElMIIBITAOBgNVHQ8BAf8EBAMC\n" +
            "AQYwEgYDVR0TAQH/BAgwBgEB/wIBADAdBgNVHQ4EFgQU6k581IAt5RWBhiaMgm3A\n" +
            "mKTPlw8wRwYDVR0gBEAwPjA8BgRVHSAAMDQwMgYIKwYBBQUHAgEWJmh0dHBzOi8v\n" +
            "d3d3Lmdsb2JhbHNpZ24uY29tL3JlcG9zaXRvcnkvMDMGA1UdHwQsMCowKKAmoCSG\n" +
            "Imh0dHA6Ly9jcmwuZ2xvYmFsc2lnbi5uZXQvcm9vdC5jcmwwPQYIKwYBBQUHAQEE\n" +
            "MTAvMC0GCCsGAQUFBzABhiFodHRwOi8vb2NzcC5nbG9iYWxzaWduLmNvbS9yb290\n" +
            "cjEwHwYDVR0jBBgwFoAUYHtmGkUNl8qJUC99BM00qP/8/UswDQYJKoZIhvcNAQEL\n" +
            "BQADggEBANdFnqDc4ONhWgt9d4QXLWVagpqNoycqhffJ7+mG/dRHzQFSlsVDvTex\n" +
            "4bjyqdKKEYRxkRWJ3AKdC8tsM4U0KJ4gsrGX3G0LEME8zV/qXdeYMcU0mVwAYVXE\n" +
            "GwJbxeOJyLS4bx448lYm6UHvPc2smU9ZSlctS32ux4j71pg79eXw6ImJuYsDy1oj\n" +
            "H6T9uOr7Lp2uanMJvPzVoLVEgqtEkS5QLlfBQ9iRBIvpES5ftD953x77PzAAi1Pj\n" +
            "tywdO02L3ORkHQRYM68bVeerDL8wBHTk8w4vMDmNSwSMHnVmZkngvkA0x1xaUZK6\n" +
            "EjxS1QSCVS1npd+3lXzuP8MIugS+wEY=\n" +
            "-----END CERTIFICATE-----";
}
