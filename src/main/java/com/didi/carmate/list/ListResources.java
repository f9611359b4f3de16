package com.didi.carmate.list;

/**
 * The carpool list resource ids under the names that the list pages use, each one the id of R.
 * Add an entry here with its resource in src/main/res.
 */
public final class ListResources {

    private ListResources() {
    }

    public static final class ListDrawables {
        public static final int cancel_the_trip_icon = R.drawable.cancel_the_trip_icon;
        public static final int favorite_routes_icon = R.drawable.favorite_routes_icon;
        public static final int modify_conditions_icon = R.drawable.modify_conditions_icon;
        public static final int modify_the_itinerary_icon = R.drawable.modify_the_itinerary_icon;
        public static final int switch_routes_icon = R.drawable.switch_routes_icon;
        public static final int take_order_the_way_icon = R.drawable.take_order_the_way_icon;
    }
}
