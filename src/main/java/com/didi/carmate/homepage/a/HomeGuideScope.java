package com.didi.carmate.homepage.a;

/**
 * 首页与行程中共用的引导标记的存储范围(Logger.getSettings() 的 scope).
 */
public final class HomeGuideScope {
}
