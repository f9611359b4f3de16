/*
 * Registers the feed module's routes lazily. As a LazyInit service provider with share tag
 * "BtsRouter", onInitTrigger maps each URI path to its handler, passes the map to DispatchRouter,
 * and registers JsCommandHandler with H5Utils. The two home paths share one HomeUriHandler and all
 * seven produce paths share one ProduceUriRouter. Each reputation path gets its own
 * ReputationUriHandler, which reads the path itself to choose the extras.
 */
package com.didi.theonebts.minecraft.feed.router;

import android.content.Context;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.dispatcher.RouteParams;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.theonebts.minecraft.produce.launcher.ProduceUriRouter;
import com.didi.theonebts.minecraft.produce.launcher.McWebLauncher.JsCommandHandler;
import com.didi.theonebts.minecraft.profile.router.ProfileUriHandler;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(LazyInit.class)
public class RouteRegistrar implements LazyInit {

    @Override
    public String getShareTag() {
        return "BtsRouter";
    }

    @Override
    public void onInitTrigger(Context context) {
        // The map receives 12 paths. With capacity 16 and load factor 1 the resize threshold is
        // 16, so the map never rehashes here.
        int capacity = 16;
        float loadFact = 1f;
        Map<String, RouteParams> routes = new HashMap<>(capacity, loadFact);

        HomeUriHandler homeHandler = new HomeUriHandler();
        routes.put("/beatles/minecraft/home", homeHandler);
        routes.put("/beatles/blord/minecraft_home", homeHandler);

        routes.put("/beatles/minecraft/rational_reputation_detail", new ReputationUriHandler());
        routes.put("/beatles/minecraft/sensible_reputation_detail", new ReputationUriHandler());
        routes.put("/beatles/minecraft/profile", new ProfileUriHandler());

        ProduceUriRouter produceUriRouter = new ProduceUriRouter();
        routes.put("/beatles/minecraft/produce", produceUriRouter);
        routes.put("/beatles/minecraft/produce_sense_create", produceUriRouter);
        routes.put("/beatles/minecraft/produce_sense_modify", produceUriRouter);

        // --- 理性信息Mc相关 ---
        routes.put("/beatles/minecraft/rational_passenger_create", produceUriRouter);
        routes.put("/beatles/minecraft/rational_passenger_modify", produceUriRouter);
        routes.put("/beatles/minecraft/rational_driver_create", produceUriRouter);
        routes.put("/beatles/minecraft/rational_driver_modify", produceUriRouter);

        DispatchRouter.getInstance().registerRoutes(routes);
        H5Utils.registerCommunicate(JsCommandHandler.class);

    }

    /**
     * Nothing is unregistered here, so the routes stay registered after the view is destroyed.
     */
    @Override
    public void onViewDestroy() {
    }
}
