/*
 * Declares the login module's HTTP endpoints as annotated RPC interfaces grouped in one holder
 * class. The interfaces hold no logic, so the annotations alone set each request's verb, path,
 * body or query encoding, response decoding and callback thread. Most calls send one typed
 * parameter object as the form field "q" through GsonFormSerializer and parse a ResponseInfo with
 * GsonDeserializer. The captcha call decodes an image instead, and KDService sends JSON and
 * returns raw text. Every method returns void, so results reach the caller only through its
 * Callback argument.
 */
package com.didi.one.login.net;

import com.didi.one.login.model.CaptchaVerifyParam;
import com.didi.one.login.model.ContryListResponse;
import com.didi.one.login.model.CountryRequseParam;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetKeeperParam;
import com.didi.one.login.model.GetOttParam;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.GetServerCode4Test;
import com.didi.one.login.model.GetTokenParamV2;
import com.didi.one.login.model.PasswordParam;
import com.didi.one.login.model.PostChangePhoneNumber;
import com.didi.one.login.model.PostChangePhoneNumberVerify;
import com.didi.one.login.model.PostCheckChangePhoneNumber;
import com.didi.one.login.model.ResponseCheckChangePhoneNumber;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.SetPasswordParam;
import com.didi.one.login.model.SmsVerifyParam;
import com.didi.one.login.model.TicketRefreshParam;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.model.UserWithdrawParam;
import com.didi.one.login.model.WanderParam;
import com.didi.one.login.utils.io.BitmapDeserializer;
import com.didi.one.login.utils.io.KDJsonSerializer;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonFormSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;

import java.util.Map;

/**
 * Serves only as a namespace for the nested service interfaces and has no fields or methods of its
 * own.
 */
public class LoginNet {

    public interface CaptchaService extends RpcService {
        @Get
        @Serialization(GsonFormSerializer.class)
        @Deserialization(BitmapDeserializer.class)
        void getCaptcha(@com.didichuxing.foundation.rpc.annotation.QueryParameter("") Map<String, String> query,
                        @TargetThread(ThreadType.MAIN) Callback<BitmapDeserializer.BitmapWapper> callback);
    }

    /**
     * Posts the country request as form field "q" and parses the JSON reply into
     * ContryListResponse on the main thread.
     */
    public interface CountrySrevice extends RpcService {
        @Post
        @Path("/login/getCountryList")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void getCountries(@com.didichuxing.foundation.rpc.annotation.BodyParameter("q") CountryRequseParam q,
                          @TargetThread(ThreadType.MAIN) Callback<ContryListResponse> callback);
    }

    /**
     * Unlike the passport calls, this is a GET whose parameters come from the caller's map rather
     * than a typed parameter object, with the reply parsed into UserInfo.
     */
    public interface CommonService extends RpcService {
        @Get
        @Path("/passenger/getprofile")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void fetchUserInfo(@QueryParameter("") Map<String, String> query,
                           @TargetThread(ThreadType.MAIN) Callback<UserInfo> callback);
    }

    /**
     * Has the same shape as the profile fetch, but for the /getloginsms path.
     */
    public interface XJService extends RpcService {
        @Get
        @Path("/getloginsms")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void fetchServerCode(@QueryParameter("") Map<String, String> query,
                             @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);
    }

    public interface KDService extends RpcService {
        @Post(headers = {"Cache-Control:no-cache",
                "Accept:*/*"},
                contentType = "application/json")
        @Path("/gateway")
        @Serialization(KDJsonSerializer.class)
        @Deserialization(StringDeserializer.class)
        void fetchKDToken(@QueryParameter("") Map<String, String> query,
                          @BodyParameter("") Map<String, String> querybody,
                          Callback<String> callback);
    }

    /**
     * The 5000 ms connect, read and write limits apply to every call in this interface, so a
     * stalled request ends on the callback's failure path once any of them elapses.
     */
    @Timeout(connectTimeout = 5000, readTimeout = 5000, writeTimeout = 5000)
    public interface PassportService extends RpcService {

        /**
         * The only passport call with a second form field: sig is sent next to q.
         */
        @Post
        @Path("/login/v2/smsMt")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void fetchCode(@BodyParameter("q") GetCodeParam q, @BodyParameter("sig") String sig,
                       @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v2/password")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void loginByPassword(@BodyParameter("q") PasswordParam q,
                             @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);


        @Post
        @Path("/login/v2/smsVerify")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void smsVerify(@BodyParameter("q") SmsVerifyParam q,
                       @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);


        @Post
        @Path("/login/v2/sms")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void fetchTokenV2(@BodyParameter("q") GetTokenParamV2 q,
                          @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v2/gatekeeper")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void fetchLoginWay(@BodyParameter("q") GetKeeperParam q,
                           @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v2/getpublickey")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void fetchPublicKey(@BodyParameter("q") GetPublicKeyParam q,
                            @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v2/setpassword")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void setPassword(@BodyParameter("q") SetPasswordParam q, @TargetThread(ThreadType
                .MAIN) Callback<ResponseInfo> callback);


        @Post
        @Path("/login/v5/validateTicket")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void validate(@BodyParameter("q") Map<String, String> q, Callback<ResponseInfo> callback);

        @Post
        @Path("/login/ott")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void getOtt(@BodyParameter("q") GetOttParam q, Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v5/sendToken")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void wander(@BodyParameter("q") WanderParam q, Callback<ResponseInfo> callback);

        /**
         * A different call from XJService.fetchServerCode despite the shared name: it POSTs a
         * GetServerCode4Test object to another path.
         */
        @Post
        @Path("/login/smsgetmo")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void fetchServerCode(@BodyParameter("q") GetServerCode4Test q,
                             @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);

        @Post
        @Path("/login/refreshTicket")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void ticketRefresh(@BodyParameter("q") TicketRefreshParam q,
                           @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v2/userWithdraw")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void userWithdraw(@BodyParameter("q") UserWithdrawParam q,
                          @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);

        /**
         * q is a Map<String, Object>, so values are not limited to strings and the form serializer
         * decides how other types are written.
         */
        @Post
        @Path("/login/logout")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void loginOut(@BodyParameter("q") Map<String, Object> q,
                          Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v2/smsMtNcu")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void changePhoneNumber(@BodyParameter("q") PostChangePhoneNumber q,
                               @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);

        /**
         * The only passport call with its own response type. ChangePhoneHandler reads the errno,
         * error and data of ResponseCheckChangePhoneNumber to choose between the change dialog and
         * an error dialog.
         */
        @Post
        @Path("/login/v2/changeCellCheck")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void checkChangePhoneNumber(@BodyParameter("q") PostCheckChangePhoneNumber q,
                               @TargetThread(ThreadType.MAIN) Callback<ResponseCheckChangePhoneNumber> callback);

        @Post
        @Path("/login/v2/changeCell")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void changePhoneNumberVerify(@BodyParameter("q") PostChangePhoneNumberVerify q,
                               @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);

        @Post
        @Path("/login/v2/captchaverify")
        @Serialization(GsonFormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void verifyCaptcha(@BodyParameter("q") CaptchaVerifyParam q,
                           @TargetThread(ThreadType.MAIN) Callback<ResponseInfo> callback);
    }
}
