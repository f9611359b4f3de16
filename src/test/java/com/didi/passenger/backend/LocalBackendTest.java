package com.didi.passenger.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.didi.carmate.common.addr.model.BtsAddrAddResult;
import com.didi.carmate.common.addr.model.BtsAddrDeleteResult;
import com.didi.usercenter.entity.UserInfo;
import com.didi.usercenter.net.UserInfoApi;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The local backend through the RPC library stand-in. A path that it does not know gets the error envelope, and the
 * app's own callback sees the failure: the profile request of the user center (UserInfoApi, through its RPC service)
 * goes to a backend that serves no area, so its errno is not 0 and UserInfoApi hands its caller onFailure. And what a
 * request writes is kept: common addresses added and deleted with the requests of the addr pages
 * (com.didi.carmate.microsys.net.CommonGeneratedRpcService btsAddr*Request: GET, the params as the query, read by Gson into the
 * answer models) are what the list answers afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBackendTest {

    /** The address requests as the addr pages make them (CommonGeneratedRpcService btsAddr*Request). */
    public interface AddrService extends RpcService {
        @Get
        @Path("routeapi/base/user/add")
        @Deserialization(GsonDeserializer.class)
        void add(@QueryParameter("") Map<String, Object> param,
                 @TargetThread(ThreadType.MAIN) Callback<BtsAddrAddResult> callback);

        @Get
        @Path("routeapi/base/user/delete")
        @Deserialization(GsonDeserializer.class)
        void delete(@QueryParameter("") Map<String, Object> param,
                    @TargetThread(ThreadType.MAIN) Callback<BtsAddrDeleteResult> callback);

        @Get
        @Path("routeapi/base/user/getlist")
        @Deserialization(GsonDeserializer.class)
        void list(@QueryParameter("") Map<String, Object> param,
                  @TargetThread(ThreadType.MAIN) Callback<JsonObject> callback);
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void unknownPathGetsTheErrorEnvelope() throws InterruptedException {
        LocalBackend.start(new BackendArea[0]);
        final AtomicReference<UserInfo> success = new AtomicReference<>();
        final AtomicReference<IOException> failure = new AtomicReference<>();
        UserInfoApi.fetchUserInfo(RuntimeEnvironment.getApplication(), "1", "13800000000",
                new RpcService.Callback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        success.set(result);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        failure.set(e);
                    }
                });
        // The answer comes on a worker thread and is posted to the main looper (up to 10 s).
        for (int i = 0; i < 500 && failure.get() == null && success.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertNull("the callback saw success for an unknown path", success.get());
        assertNotNull("the callback saw no failure", failure.get());
        List<String> log = LocalBackend.log();
        assertTrue("the backend answered no profile request: " + log,
                log.contains("GET /passenger/getprofile -> 404"));
    }

    @Test
    public void addressesWrittenAreListed() throws InterruptedException {
        LocalBackend.start();
        AddrService service = new RpcServiceFactory(RuntimeEnvironment.getApplication())
                .newRpcService(AddrService.class, "https://api.example/gulfstream/");
        Map<String, Object> home = new HashMap<>();
        home.put("alias", "回家");
        home.put("from_name", "国贸大厦");
        home.put("to_name", "西二旗地铁站");
        home.put("from_city_id", 1);
        home.put("route_type", "1");
        BtsAddrAddResult added = call(cb -> service.add(home, cb));
        assertTrue(added.toString(), added.isAvailable());
        Map<String, Object> gym = new HashMap<>();
        gym.put("from_name", "西二旗地铁站");
        gym.put("to_address", "上地十街10号");
        BtsAddrAddResult second = call(cb -> service.add(gym, cb));

        Map<String, Object> which = new HashMap<>();
        which.put("route_id", second.routeId);
        assertTrue(this.<BtsAddrDeleteResult>call(cb -> service.delete(which, cb)).isAvailable());
        Map<String, Object> incomplete = new HashMap<>();
        incomplete.put("alias", "nowhere");
        assertFalse("a route without its ends was kept", this.<BtsAddrAddResult>call(cb -> service.add(incomplete, cb))
                .isAvailable());

        JsonObject list = call(cb -> service.list(new HashMap<String, Object>(), cb));
        assertEquals(0, list.get("errno").getAsInt());
        JsonArray routes = list.getAsJsonArray("routes");
        assertEquals(list.toString(), 1, routes.size());
        JsonObject route = routes.get(0).getAsJsonObject();
        assertEquals(added.routeId, route.get("route_id").getAsString());
        assertEquals("回家", route.get("alias").getAsString());
        assertEquals("国贸大厦", route.get("from_name").getAsString());
        assertEquals("西二旗地铁站", route.get("to_name").getAsString());
        assertEquals(1, route.get("route_type").getAsInt());
    }

    /** Makes a call and lets the main looper run until its callback has the answer (up to 10 s). */
    private <T> T call(Consumer<RpcService.Callback<T>> request) throws InterruptedException {
        final AtomicReference<T> answer = new AtomicReference<>();
        final AtomicReference<IOException> failure = new AtomicReference<>();
        request.accept(new RpcService.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                answer.set(result);
            }

            @Override
            public void onFailure(IOException e) {
                failure.set(e);
            }
        });
        for (int i = 0; i < 500 && answer.get() == null && failure.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull("the call failed: " + failure.get(), failure.get());
        assertNotNull("no answer", answer.get());
        return answer.get();
    }
}
