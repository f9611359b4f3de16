package com.didi.theonebts.operation.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.didi.theonebts.operation.model.BtsOpBean;
import com.didi.theonebts.operation.model.BtsOpObject;

import java.util.Map;

/**
 * 描述 对接类，实现图片加载、H5跳转、设置支持
 */

public interface OpLoader {
    /**
     * Values for the H5 pop type read in OpManager.init. 1 selects ToastParser and 2 selects
     * DialogParser for full-screen H5 beans.
     */
    int VALUE_ONE = 1;
    int VALUE_TWO = 2;

    int getState();

    /**
     * 阿波罗配置的取值
     *
     * @param param_group    对应阿波罗组key
     * @param param_key      对应阿波罗小key
     * @param defaultVlaue 默认value值
     */
    <T> T getConfigValue(@NonNull String param_group, String param_key, T defaultVlaue);

    /**
     * 打开H5页面
     *
     * @param context 上下文
     * @param url     H5地址
     */
    public void openH5(Context context, String url);

    /**
     * 处理点击事件
     * @param opBean
     * @param type          点击事件类型
     */
    public void handleClick(BtsOpBean opBean, int type);

    /**
     * 加载运营图片
     *
     * @param imgUrl     图片url地址
     * @param imageView  用于展示图片
     * @param imgCallBack 用于回调加载结果
     */
    public void loadImage(String imgUrl, ImageView imageView, ImageCallback imgCallBack);

    /**
     * 打点数据回流
     *
     * @param eventName 事件名称
     * @param params    事件参数
     */
    void trackEvent(String eventName, Map<String, Object> params);

    /**
     * OpManager puts "target_page_id" into params before this call. A successful result replaces
     * the cached op list for that page id.
     */
    void requestOpData(Map<String, String> params, OpCallback<BtsOpObject> callback);

}
