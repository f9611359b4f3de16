/*
 * Gives a header or footer its owning refresh layout through a().
 */
package com.didi.theonebts.minecraft.smartrefreshlayout.a;

/**
 * 交给头部/尾部的内核，可取到所属的刷新布局。
 */
public interface g {

    h a();
}
