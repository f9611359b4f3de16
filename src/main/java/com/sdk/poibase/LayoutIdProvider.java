/*
 * Supplies the layout resource id for a custom layout.
 */
package com.sdk.poibase;

/**
 * @Brief 自定义布局
 *  
 */
public interface LayoutIdProvider {
    int getLayoutId();
}
