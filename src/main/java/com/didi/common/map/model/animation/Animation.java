/*
 * Base of map element animations; mType stays null until a subclass sets it.
 */
package com.didi.common.map.model.animation;

/**
 * 地图元素动画的基类，子类在构造时写入自己的类型
 */
public abstract class Animation {
    protected AnimationType mType;

    public AnimationType getType() {
        return mType;
    }
}
