/*
 * Lifecycle contract for a map scene, plus string ids for known scenes. Implementers write
 * getSceneId, start, stop, resume2 and pause2, while getId, enter and leave simply delegate to
 * getSceneId, start and stop.
 */
package com.didi.map.flow.scene2;

public interface MapScene {
    String CAR_MAINPAGE_SCENE_ID = "CAR_MAINPAGE_SCENE_ID";
    String DRV_MAINPAGE_SCENE_ID = "DRV_MAINPAGE_SCENE_ID";
    String OFO_MAINPAGE_SCENE_ID = "OFO_MAINPAGE_SCENE_ID";
    String EBIKE_MAINPAGE_SCENE_ID = "EBIKE_MAINPAGE_SCENE_ID";
    String ORDER_CONFIRM_SCENE = "ORDER_CONFIRM_SCENE";
    String CARPOOL_ORDER_CONFIRM_SCENE = "CARPOOL_ORDER_CONFIRM_SCENE";

    String RENT_MAINPAGE_SCENE_ID = "RENT_MAINPAGE_SCENE_ID";
    String RENT_SELECT_CAR_SCENE_ID = "RENT_SELECT_CAR_SCENE_ID";
    String RENT_SELECT_RETURN_SCENE_ID = "RENT_SELECT_RETURN_SCENE_ID";

    String DRIVING_MAINPAGE_SCENE_ID = "DRIVING_MAINPAGE_SCENE_ID";
    String WALKING_MAINPAGE_SCENE_ID= "WALKING_MAINPAGE_SCENE_ID";

    /**
     * 获取当前场景名称
     */
    String getSceneId();
    /**
     * BaseDeparturePresenter expects start before stop, resume2 or pause2.
     */
    void start();
    void stop();
    void resume2();
    void pause2();

    /**
     * getSceneId, start and stop under the names that scenes written for another version of this
     * library implement.
     */
    default String getId() {
        return getSceneId();
    }

    default void enter() {
        start();
    }

    default void leave() {
        stop();
    }
}
