/*
 * Decides, per page, whether operation content is fetched again or re-parsed from a per-page
 * cache, and hands each content bean to a display parser. init reads two remote config values
 * through the supplied OpLoader: one switches the feature on, the other picks the parser for
 * full-screen H5 items. showOp maps a page class to a page id through PageIdRegistry, then either
 * calls requestOpData or re-parses the cached BtsOpObject. A fetch goes through updateCache, which
 * stores the expiry and the beans missing since the last fetch, then parseOpBeans and
 * showRemovedAnchors. Until init turns the feature on, showOp does nothing.
 */
package com.didi.theonebts.operation.common;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.theonebts.operation.api.OpCallback;
import com.didi.theonebts.operation.api.OpLoader;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.didi.theonebts.operation.model.BtsOpContent;
import com.didi.theonebts.operation.model.BtsOpDisplay;
import com.didi.theonebts.operation.model.BtsOpObject;
import com.didi.theonebts.operation.parser.AncViewParser;
import com.didi.theonebts.operation.parser.BtsOpParser;
import com.didi.theonebts.operation.parser.DialogParser;
import com.didi.theonebts.operation.parser.JumpParser;
import com.didi.theonebts.operation.parser.ToastParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpManager {
    /**
     * Created lazily by getInstance; clear() nulls it, so the next getInstance builds a fresh
     * manager with the feature off again.
     */
    static OpManager instance;

    private OpManager() {
    }

    public static OpManager getInstance() {
        if (instance == null) {
            instance = new OpManager();
        }
        return instance;
    }


    static final String TAG = OpManager.class.getSimpleName();
    /**
     * Only init sets this to true, and nothing here sets it back to false on the same instance.
     */
    boolean enabled = false;//默认关闭运营功能，服务端控制开关
    private Map<String, CacheEntry> cache = new HashMap<>();
    /**
     * Set by init; requestOpData calls it directly, so it must be set before any fetch.
     */
    OpLoader opLoader;
    /**
     * Picks the parser for FULL_H5 beans in parseOpBeans: 1 gives ToastParser, 2 gives
     * DialogParser.
     */
    int popType;//first one, second two.

    {
        popType = 1;
    }

    public void init(OpLoader loader) {
        this.opLoader = loader;
        //服务端开关
        boolean openOpJarApp = loader.getConfigValue("beatles_config_client_op", "op_open", 1f) == 1f;
        float popTypeValue = loader.getConfigValue("beatles_config_client_op", "op_android_h5_pop_type", 1f);
        // A value other than 1 or 2, such as 3f or 1.5f, leaves popType at its current value,
        // which is 1 unless an earlier init changed it.
        if (popTypeValue == OpLoader.VALUE_ONE) {
            popType = OpLoader.VALUE_ONE;
        }
        if (popTypeValue == OpLoader.VALUE_TWO) {
            popType = OpLoader.VALUE_TWO;
        }
        LogUtils2.info(TAG, "BtsOpManager init Apollo Value-->" + openOpJarApp + ";" + popType);
        // The switch can only turn the feature on; a later init that reads a different value does
        // not turn it off.
        if (openOpJarApp) {
            enabled = true;
        }
    }

    public OpLoader getOpLoader() {
        return opLoader;
    }

    /**
     * 展示运营数据
     *
     * @param onlyParse      有缓存的情况下，需要重新解析
     * @param requestNetData 重新网络请求一次数据
     */
    public void showOp(Class clazz, Activity activity, @Nullable Map<String, String> params, boolean onlyParse, boolean requestNetData) {
        if (!enabled) {
            return;
        }
        // Lookup is by simple class name, and pages with no registered id get no operation
        // content.
        String pageId = PageIdRegistry.getPageId(clazz);
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        // A forced refresh skips the cache check, even when the cached entry is still fresh.
        if (requestNetData) {//强制请求数据
            LogUtils2.info(TAG, "BtsOpManager forceupdate, request-->");
            requestOpData(clazz, activity, pageId, params);
            return;
        }
        if (cache.containsKey(pageId)) {
            CacheEntry entry = cache.get(pageId);
            BtsOpObject opObject = entry.opObject;
            // expireTime is in seconds, and 0 means no positive nextUpdateTime was ever stored, so
            // the entry never expires. Example: stored at 1000000 with nextUpdateTime 300 gives
            // 1000300; a call at 1000299 uses the cache, and a call at 1000300 fetches again.
            if (entry.expireTime <= 0 || System.currentTimeMillis() / 1000 < entry.expireTime) {//缓存未过期，解析缓存数据
                // With a fresh cache, a re-parse happens only when asked for or after
                // markDestroyed; otherwise the call does nothing. The cached list no longer holds
                // the full-screen beans shown earlier, so a re-parse mostly reapplies anchor beans
                // and beans that were skipped.
                if (onlyParse || entry.state == STATE_DESTROYED) {//页面销毁，重新解析
                    LogUtils2.info(TAG, "BtsOpManager first or Destroyed, parse origin data-->");
                    parseOpBeans(clazz, opObject.opDatas, activity);
                    entry.state = STATE_PARSED;//更新状态
                }
            } else {
                LogUtils2.info(TAG, "BtsOpManager out of time range, request-->");
                requestOpData(clazz, activity, pageId, params);
            }
        } else {
            LogUtils2.info(TAG, "BtsOpManager first, request-->");
            requestOpData(clazz, activity, pageId, params);
        }
    }

    /**
     * When a map is given, it is changed in place by adding target_page_id. Results that fail
     * isAvailable leave the cache untouched, and errors are only logged.
     */
    public void requestOpData(final Class clazz, final Activity activity, final String pageId, @Nullable Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("target_page_id", pageId);
        opLoader.requestOpData(params, new OpCallback<BtsOpObject>() {

            @Override
            public void onSuccess(BtsOpObject opObject) {
                if (opObject.isAvailable()) {
                    LogUtils2.info(TAG, "BtsOpManager requestOpData success-->" + opObject.nextUpdateTime + ";size:" + opObject.opDatas.size());
                    // updateCache runs before parseOpBeans, so the removed-bean check compares the
                    // old list with the new one while the new one still holds its full-screen
                    // beans. parseOpBeans then removes those beans from the cached list itself.
                    CacheEntry entry = updateCache(pageId, opObject, true);
                    parseOpBeans(clazz, opObject.opDatas, activity);
                    //处理删除的需要隐藏的模块
                    if (entry.removedBeans.size() > 0) {
                        showRemovedAnchors(clazz, entry, activity);
                    }
                }
            }


            @Override
            public void onError(Exception e) {
                LogUtils2.error(TAG, "BtsOpManager requestOpData exception-->" + e.toString());
            }
        });
    }

    /**
     * 默认数据
     */
    public BtsOpObject createDefaultObject() {
        BtsOpObject object = new BtsOpObject();
        object.errno = 0;
        object.opDatas = new ArrayList<>();
        BtsOpBean bean = createNavServicesBean();
        BtsOpBean bean2 = createH5Bean();

        object.opDatas.add(bean);
        object.opDatas.add(bean2);
        return object;
    }

    /**
     * 需要隐藏的挂靠view
     */
    public void showRemovedAnchors(Class clazz, CacheEntry entry, Activity activity) {
        // Only type 3 beans are passed on, with the parse flag true. Removed beans of other types
        // are ignored.
        List<BtsOpBean> removedAnchorOpBeans = entry.removedBeans;
        if (removedAnchorOpBeans == null || removedAnchorOpBeans.size() == 0) {
            return;
        }
        for (BtsOpBean bean : removedAnchorOpBeans) {
            if (bean.type == 3) {//ANCHOR_VIEW
                BtsOpParser parser = new AncViewParser();
                parser.setActivity(activity);
                parser.parse(bean, true, clazz);
            }
        }

    }

    /**
     * 运营数据解析入口
     *
     * @param opBeans 运营数据
     */
    public void parseOpBeans(Class clazz, List<BtsOpBean> opBeans, Activity activity) {
        // opBeans is usually the cached opDatas list, and shown full-screen beans are removed from
        // it in place.
        if (opBeans == null || opBeans.size() == 0) {
            return;
        }

        BtsOpParser opParser;
        // Counts type 1 and type 2 beans together, so at most one of either kind is shown per
        // pass. For example, with [H5, image] only the H5 is shown and the image stays in the
        // list.
        int fullSize = 0;//全屏弹窗最多只能一个
        for (int i = 0; i < opBeans.size(); i++) {
            BtsOpBean opBean = opBeans.get(i);
            opParser = null;
            // Types other than 1, 2 and 3 leave opParser null and are skipped.
            switch (opBean.type) {
                case 1://FULL_IMAGE
                    LogUtils2.debug(TAG, "BtsOpManager parseOpBeans FULL_IMAGE-->");
                    //如果已存在一个或者targetName不匹配，continue
                    if (opBean.template != null && !TextUtils.isEmpty(opBean.template.targetViewName) &&
                            !clazz.getSimpleName().equalsIgnoreCase(opBean.template.targetViewName)) {
                        continue;//targetName不匹配直接忽略不展示
                    }

                    if (fullSize > 0) {
                        continue;//只支持一个展示，多余的不展示
                    }
                    fullSize++;
                    opParser = new JumpParser();
                    // Removing index i shifts the next bean into slot i, and this decrement lets
                    // the loop's i++ land back on it. Example: [A(type 1), B(type 3)] at i=0 sets
                    // i to -1 and leaves [B]; i++ gives 0, which is B. The parser still gets A
                    // after its removal.
                    i--;
                    opBeans.remove(opBean);//处理完后移除
                    break;
                case 2://FULL_H5
                    LogUtils2.debug(TAG, "BtsOpManager parseOpBeans FULL_H5-->");
                    //如果已存在一个或者targetName不匹配，continue
                    if (opBean.template != null && !TextUtils.isEmpty(opBean.template.targetViewName) &&
                            !clazz.getSimpleName().equalsIgnoreCase(opBean.template.targetViewName)) {
                        continue;//targetName不匹配直接忽略不展示
                    }

                    if (fullSize > 0) {
                        continue;//只支持一个展示，多余的不展示
                    }
                    fullSize++;
                    if (popType == OpLoader.VALUE_ONE) {
                        opParser = new ToastParser();
                    }
                    if (popType == OpLoader.VALUE_TWO) {
                        opParser = new DialogParser();
                    }
                    opBeans.remove(opBean);//处理完后移除
                    i--;
                    break;
                case 3://ANCHOR_VIEW
                    LogUtils2.debug(TAG, "BtsOpManager parseOpBeans ANCHOR_VIEW-->");
                    // Anchor beans stay in the list, so every later re-parse passes them again.
                    opParser = new AncViewParser();
                    break;
            }
            if (opParser == null) {
                continue;
            }
            opParser.setActivity(activity);
            // The flag is false here and true in showRemovedAnchors.
            opParser.parse(opBean, false, clazz);
        }
    }

    /**
     * H5测试数据
     */
    public BtsOpBean createH5Bean() {
        // Only type and h5Url are set, and with no template the bean matches any page in
        // parseOpBeans.
        BtsOpBean bean = new BtsOpBean();
        bean.type = 2;//FULL_H5

        bean.data = new BtsOpContent();
        bean.data.h5Url = "https://wap.carpool.example/pinche/register/index?lang=zh-CN&country_iso_code=CN&TripCountry=CN&utc_offset=480&isload=1&psource=0&regfrom=null&str=0&token=YOUR_TOKEN&is_jumping=1&marketing_channel=&convert_id=&marketing_channel_pid=";
        return bean;
    }

    /**
     * 挂靠view测试数据
     */
    public BtsOpBean createNavServicesBean() {
        BtsOpBean bean = new BtsOpBean();

        // For type 3 beans, parseOpBeans does not compare targetViewName with the page class name.
        bean.template = new BtsOpDisplay();
        //服务图标
        bean.template.viewHeight = 19f;
        bean.template.viewWidth = 19f;
        bean.template.xHorFactor = -2f;
        bean.template.yVerFactor = 0f;

        bean.data.imgUrl = "https://static.carpool.example/pinche/gift/85237a6bdbb3151fda419e814b6e3c38-c99d9e3ce88b071f62c5fbd5440d53b0.gif";
        bean.template.targetViewName = "bts_nav_services_view";
        bean.mkId = "22329";
        bean.type = 3;//ANCHOR_VIEW
        return bean;
    }

    public BtsOpBean createRadioDriverBean() {
        BtsOpBean bean = new BtsOpBean();

        bean.template = new BtsOpDisplay();

        bean.template.viewHeight = 15.5f;
        bean.template.viewWidth = 57.5f;
        bean.template.xHorFactor = 1.1f;
        bean.template.yVerFactor = 0.1f;

        bean.mkId = "22321";
        bean.data = new BtsOpContent();
        bean.data.imgUrl = "https://static.carpool.example/pinche/gift/resource/89059c80b0bf29748c9a079b669a6c9a.png";
        bean.template.targetViewName = "bts_radio_driver";
        bean.type = 3;//ANCHOR_VIEW
        return bean;
    }


    /**
     * The first fetch for a page creates the entry. Later fetches update the expiry only when
     * nextUpdateTime is positive, so otherwise the old expireTime stays, even one already past,
     * and each showOp then fetches again. state is not changed here.
     */
    public CacheEntry updateCache(String pageId, BtsOpObject opObject, boolean requestNetData) {
        CacheEntry cacheBean = cache.get(pageId);
        if (cacheBean == null) {
            cacheBean = new CacheEntry();
            cacheBean.opObject = opObject;
            cacheBean.pageId = pageId;
            if (opObject.nextUpdateTime > 0) {
                cacheBean.expireTime = System.currentTimeMillis() / 1000 + opObject.nextUpdateTime;
            }
            cache.put(pageId, cacheBean);
        } else {
            cacheBean = cache.get(pageId);
            //更新缓存时间
            if (opObject.nextUpdateTime > 0) {
                cacheBean.expireTime = System.currentTimeMillis() / 1000 + opObject.nextUpdateTime;
            }
            // Cleared on each update, so removedBeans holds only the difference from the latest
            // fetch.
            cacheBean.removedBeans.clear();
            //重新网络请求数据
            if (requestNetData) {
                List<BtsOpBean> originalBeans = cacheBean.opObject.opDatas;
                BtsOpBean tmpBean;
                for (int i = 0; i < originalBeans.size(); i++) {
                    tmpBean = originalBeans.get(i);
                    // Membership uses BtsOpBean.equals against the new list.
                    if (!opObject.opDatas.contains(tmpBean)) {//已不存在的数据
                        cacheBean.removedBeans.add(tmpBean);
                        LogUtils2.info(TAG, "BtsOpManager removedAnchorOpBeans add Data-->" + tmpBean.mkId);
                    }
                }
            }
            //更新缓存数据
            cacheBean.opObject = opObject;
        }
        return cacheBean;
    }


    /**
     * 标记界面已经销毁，需重新解析状态
     */
    public void markDestroyed(final Class clazz) {
        String pageId = PageIdRegistry.getPageId(clazz);
        if (!TextUtils.isEmpty(pageId)) {
            CacheEntry cacheBean = cache.get(pageId);
            if (cacheBean != null) {
                cacheBean.state = STATE_DESTROYED;
            }
        }
    }

    /**
     * Cached state for one page: the latest object, the beans that dropped out of it in the last
     * fetch, the expiry in epoch seconds, and a parse state.
     */
    public static class CacheEntry {
        String pageId;
        BtsOpObject opObject;
        List<BtsOpBean> removedBeans;//已不存在的动画模块
        long expireTime;//缓存失效时间
        int state;

        {
            removedBeans = new ArrayList<>();
            state = STATE_NEW;
        }
    }

    /**
     * A new entry from a fetch keeps STATE_NEW, which showOp treats like STATE_PARSED: it
     * re-parses only when onlyParse is set.
     */
    public static int STATE_NEW = 0;
    public static int STATE_PARSED = 1;
    public static int STATE_DESTROYED = 2;

    /**
     * 清理缓存
     */
    public void clear() {
        // Also drops the singleton; code still holding the old instance sees an empty cache.
        cache.clear();
        instance = null;
    }
}
