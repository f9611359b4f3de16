/*
 * Process-wide singleton that keeps a synchronized set of registered page hash codes. The view and
 * callback getters shown all return null, so pages fall back to their own views, and getHeaderView
 * and getSceneView forward to getTopView and getEmptyView.
 */
package com.sdk.address;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 地址页面的登记处：页面按 hashCode 登记，业务方可按场景给列表提供额外的头部、空页面等视图。
 * 没有提供时取到的都是 null，页面用自己的视图。
 */
public final class AddressViewManager {

    private static final AddressViewManager INSTANCE = new AddressViewManager();

    /**
     * Stores only hash codes, so two pages with equal codes share one entry, and registering a
     * page twice still leaves one entry.
     */
    private final Set<Integer> pages = new HashSet<>();

    private AddressViewManager() {
    }

    public static AddressViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int hostHashCode) {
        pages.add(hostHashCode);
    }

    public synchronized void unregister(int hostHashCode) {
        pages.remove(hostHashCode);
    }

    /**
     * 列表头部最上方的额外视图
     */
    public View getExtraHeaderView(int key) {
        return null;
    }

    /**
     * 某场景下列表头部最上方的视图
     */
    public View getTopView(int sceneType) {
        return null;
    }

    /**
     * 某场景下无结果时代替出错页的视图
     */
    public View getEmptyView(int sceneType) {
        return null;
    }

    /**
     * 页面（按 hashCode）登记的城市回调，没有时为 null
     */
    public CityCallback getCityCallback(int hostHashCode) {
        return null;
    }

    /**
     * 某场景下列表头部最上方的额外视图
     */
    public View getHeaderView(int sceneType) {
        return getTopView(sceneType);
    }

    /**
     * 某场景下无结果时代替出错页的视图
     */
    public View getSceneView(int sceneType) {
        return getEmptyView(sceneType);
    }
}
