/*
 * Fetches a score for the logged-in user over RPC and caches it in private SharedPreferences keyed
 * by user id. getInfo sends uid and token, and the caller's callback, marked for the worker
 * thread, receives the raw response string. updateSp parses that string and stores sesame_score
 * for getSesameFromSp to read.
 */
package com.didi.sdk.sidebar.account.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.sidebar.account.SidebarComponentConfig;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 芝麻信息
 */
public class SesameInfoHelper {

    private static final String SERVICE_URL = "https://service.example";

    /**
     * Interface that the RPC factory turns into a client: a POST to the annotated path with
     * Gson-serialized parameters, and the response kept as a plain string.
     */
    @Path("/xin/v1/app/getSesameInfo")
    public interface SesameInfoService extends RpcService {
        @Post
        @Serialization(GsonSerializer.class)
        @Deserialization(StringDeserializer.class)
        Object getSesameInfo(@QueryParameter("") HashMap<String, Object> params,
                @TargetThread(ThreadType.WORKER) Callback<String> cb);
    }

    public SesameInfoHelper() {
    }

    public static void getInfo(RpcService.Callback<String> callback) {
        // Without the account_secuity_zm config, no request is made and the callback is never
        // called.
        if (SidebarComponentConfig.hasConfig("account_secuity_zm")) {
            SesameInfoService service = DDRpcServiceHelper.getRpcServiceFactory().newRpcService(SesameInfoService.class,
                    SERVICE_URL);
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", getUid());
            map.put("token", LoginFacade.getToken());
            service.getSesameInfo(map, callback);
        }
    }

    public static String getUid() {
        return LoginFacade.getUid();
    }

    public static void updateSp(Context context, String repsonseString) {
        try {
            JSONObject jsonObject = new JSONObject(repsonseString);
            // optInt yields 0 when sesame_score is missing or not numeric, so 0 is stored in that
            // case.
            int identify = jsonObject.optInt("sesame_score");
            SharedPreferences sp = context.getSharedPreferences(
                    "sesame", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Keys include the uid, so each account on the device keeps its own value. apply
            // writes asynchronously.
            editor.putInt("identify" + LoginFacade.getUid(), identify);
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int getSesameFromSp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "sesame", Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored, which cannot be told apart from a stored 0.
        return sp.getInt("identify" + LoginFacade.getUid(), 0);
    }

}
