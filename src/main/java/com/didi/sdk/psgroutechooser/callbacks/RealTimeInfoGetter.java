package com.didi.sdk.psgroutechooser.callbacks;

import java.io.Serializable;

/**
 * 选路页打开期间交给调用方的实时信息获取器
 */
public interface RealTimeInfoGetter extends Serializable {
}
