package com.sdk.poibase;

import java.io.Serializable;

/**
 * @Brief 列表项数据的基类
 */
public class ListItemBase implements Serializable {
}
