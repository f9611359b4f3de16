/*
 * One click callback for each control of the bar.
 */
package com.didi.carmate.publish.driver.view.sug;

/**
 * 顺路页导航栏的点击
 */
public interface NaviBarListener {

    void onBackClick();

    void onRightClick();
}
