/*
 * One call, show, which puts the guide on screen.
 */
package com.didi.carmate.widget.ui;

/**
 * 以弹层形式出现的引导(对话框、浮层): 由页面的引导队列在轮到时调起.
 */
public interface WidgetGuide {

    void show();
}
