/*
 * Declares the RPC endpoints for the social feature. Each method is an HTTP GET whose query comes
 * from the whole map passed in, as the @QueryParameter name is empty. Its JSON body is parsed by
 * BtsJsonDeserializer into the callback's type, and the callback runs on the main thread.
 * CountryHeaderInterceptor is declared once for the whole interface rather than per method. The
 * request classes in this package name these methods through their getServiceName strings, so a
 * renamed method needs that string renamed too.
 */
package com.didi.theonebts.business.social.request;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.CountryHeaderInterceptor;
import com.didi.galrotra.common.net.json.BtsJsonDeserializer;
import com.didi.theonebts.business.social.entity.BtsBlackInfoList;
import com.didi.theonebts.business.social.entity.BtsSocialFocusResult;
import com.didi.theonebts.business.social.entity.BtsSocialFollowedMeListResult;
import com.didi.theonebts.business.social.entity.BtsSocialHomePageResult;
import com.didi.theonebts.business.social.entity.BtsSocialMatchListResult;
import com.didi.theonebts.business.social.entity.BtsSocialPhoneContactsListResult;
import com.didi.theonebts.business.social.entity.BtsSocialPrivacyResult;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Interception;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.PathParameter;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Map;

@Interception({CountryHeaderInterceptor.class})
public interface IBtsSocialService extends RpcService {
    // The path is only the {action} placeholder, filled from the first argument, so one method
    // serves both the follow and cancel-follow paths that BtsSocialFocusRequest returns from
    // getPathParameter.
    @Get
    @Deserialization({BtsJsonDeserializer.class})
    @Path("{action}")
    Object followHer(@PathParameter("action") String str, @QueryParameter("") Map<String, Object> map, @TargetThread(ThreadType.MAIN) Callback<BtsSocialFocusResult> callback);

    @Get
    @Deserialization({BtsJsonDeserializer.class})
    @Path("userapi/block/user/userlist")
    Object getBlackList(@QueryParameter("") Map<String, Object> map, @TargetThread(ThreadType.MAIN) Callback<BtsBlackInfoList> callback);

    // The contacts and contactsv2 calls share the BtsSocialHomePageResult type but use different
    // paths; BtsSocialCommonRequest chooses between them with type 10 or type 0.
    @Get
    @Deserialization({BtsJsonDeserializer.class})
    @Path("userapi/social/user/contacts")
    Object getContactsData(@QueryParameter("") Map<String, Object> map, @TargetThread(ThreadType.MAIN) Callback<BtsSocialHomePageResult> callback);

    @Get
    @Deserialization({BtsJsonDeserializer.class})
    @Path("userapi/social/user/contactsv2")
    Object getContactsDataV2(@QueryParameter("") Map<String, Object> map, @TargetThread(ThreadType.MAIN) Callback<BtsSocialHomePageResult> callback);

    @Get
    @Deserialization({BtsJsonDeserializer.class})
    @Path("userapi/social/user/followlist")
    Object getSocialFollowedMeList(@QueryParameter("") Map<String, Object> map, @TargetThread(ThreadType.MAIN) Callback<BtsSocialFollowedMeListResult> callback);

    @Get
    @Deserialization({BtsJsonDeserializer.class})
    @Path("userapi/social/user/matchlist")
    Object getSocialMatchList(@QueryParameter("") Map<String, Object> map, @TargetThread(ThreadType.MAIN) Callback<BtsSocialMatchListResult> callback);

    @Get
    @Deserialization({BtsJsonDeserializer.class})
    @Path("userapi/social/user/contactslist")
    Object getSocialPhoneContactsList(@QueryParameter("") Map<String, Object> map, @TargetThread(ThreadType.MAIN) Callback<BtsSocialPhoneContactsListResult> callback);

    // Reading and writing the switch use two separate paths, both under userapi/user/user rather
    // than the social paths used by the other calls.
    @Get
    @Deserialization({BtsJsonDeserializer.class})
    @Path("userapi/user/user/getuserswitchconfig")
    Object querySocialPhonePrivacy(@QueryParameter("") Map<String, Object> map, @TargetThread(ThreadType.MAIN) Callback<BtsSocialPrivacyResult> callback);

    // The result is parsed only as the plain BtsBaseObject, with no feature-specific entity,
    // unlike every other call here.
    @Get
    @Deserialization({BtsJsonDeserializer.class})
    @Path("userapi/user/user/setuserswitch")
    Object setSocialPhonePrivacy(@QueryParameter("") Map<String, Object> map, @TargetThread(ThreadType.MAIN) Callback<BtsBaseObject> callback);
}
