/*
 * String constants for navigation, extending RouteParams: parameter keys that carry values along
 * with a route, and route paths for the pages, all under one common path prefix. Callers pass a
 * path to the dispatcher and attach values under these keys.
 */
package com.didi.theonebts.minecraft.common.route;

import com.didi.galrotra.common.dispatcher.RouteParams;

public interface Routes extends RouteParams {

    /**
     * Parameter keys; each value is the literal name under which that value is stored.
     */
    String SERIES_ID = "series_id";
    String CLEAR_TOP = "clear_top";

    String PAGE_SOURCE2 = "page_source";
    String PRODUCE_FROM = "produce_from";
    String FEED_PUBLISH = "feed_publish";
    String DATA = "data";
    String REPUTATION_TYPE = "reputation_type";

    String UID = "uid";
    String KBID = "kbid";
    String TOPIC_ID = "topic_id";

    /**
     * Route paths; each names one page and shares the same prefix as the rest.
     */
    String ROUTE_HOME = "/beatles/minecraft/home";


    String ROUTE_PRODUCE = "/beatles/minecraft/produce";

    String ROUTE_CAR_SERIES_DETAIL = "/beatles/minecraft/car_series_detail";
    String ROUTE_CAR_SERIES_GALLERY = "/beatles/minecraft/car_series_gallery";
    String ROUTE_CAR_PIC_PREVIEW = "/beatles/minecraft/car_pic_preview";
    String ROUTE_TOPIC_DETAIL = "/beatles/minecraft/topic_detail";

    String ROUTE_RATIONAL_REPUTATION_DETAIL = "/beatles/minecraft/rational_reputation_detail";
    String ROUTE_SENSIBLE_REPUTATION_DETAIL = "/beatles/minecraft/sensible_reputation_detail";
    String ROUTE_PROFILE = "/beatles/minecraft/profile";

    /**
     * Create and modify routes come in pairs, one pair per kind of entry.
     */
    String ROUTE_PRODUCE_SENSE_CREATE = "/beatles/minecraft/produce_sense_create";
    String ROUTE_PRODUCE_SENSE_MODIFY = "/beatles/minecraft/produce_sense_modify";
    String ROUTE_RATIONAL_DRIVER_CREATE = "/beatles/minecraft/rational_driver_create";
    String ROUTE_RATIONAL_DRIVER_MODIFY = "/beatles/minecraft/rational_driver_modify";
    String ROUTE_RATIONAL_PASSENGER_CREATE = "/beatles/minecraft/rational_passenger_create";
    String ROUTE_RATIONAL_PASSENGER_MODIFY = "/beatles/minecraft/rational_passenger_modify";
}
