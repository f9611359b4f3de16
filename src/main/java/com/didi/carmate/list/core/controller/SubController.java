/*
 * Lifecycle contract for keyed sub-controllers, with one callback per stage from onCreate through
 * onDestroy.
 */
package com.didi.carmate.list.core.controller;

/**
 * 列表页的二级 controller：按 getKey 注册，接收页面的生命周期
 */
public interface SubController<Model> {

    String getKey();

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
