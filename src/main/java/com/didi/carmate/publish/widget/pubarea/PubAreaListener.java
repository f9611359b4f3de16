package com.didi.carmate.publish.widget.pubarea;

/**
 * 发布区的一行被点击：viewId 即该行要打开的 picker，key 为该行的名字
 */
public interface PubAreaListener {

    void onPubAreaItemClick(int viewId, String key);
}
