/*
 * Coordinates marketing hot tips on the home page through static, process-wide state. tryParse
 * takes the server list once and fills a priority queue. tryShow polls that queue for the first
 * model that ShowCounter allows, and showHot creates the HotViewBase subclass registered for the
 * model's type and binds it to the given view. If tryShow comes before any data, the view is kept
 * softly as an over hit, and tryParse later replays tryShow for it. The flags dataParsed,
 * tipShowing and dismissed gate these calls. dismissTip blocks new tips until clearDismissed.
 * Listeners are one-shot and are removed once notified.
 */
package com.didi.theonebts.business.main.hot;

import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.carmate.common.model.BtsHotModel;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.BtsStatusStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.theonebts.business.main.MainGuideManager;
import com.didi.theonebts.business.main.MainPopupHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

public final class HotPresenter {
    private static final String TAG = "BtsHotPresenter";

    /**
     * Maps a model's type code to the view class that renders it; SparseArray avoids boxing the
     * int keys.
     */
    private static SparseArray<Class<? extends HotViewBase>> viewTypes;

    static {
        // Filled once in the static initializer. A type that is not registered here is skipped
        // silently in showHot.
        registerView(1, HotTipView.class);
        // Types 1 and 3 both render as HotTipView; type 2 renders as HotBannerView.
        registerView(3, HotTipView.class);
        registerView(2, HotBannerView.class);
    }

    /**
     * 待展示的对话框（气泡）队列
     */
    private static PriorityQueue<BtsHotModel> hotQueue;

    /**
     * dismiss 监听器
     */
    private static List<DismissListener> dismissListeners;

    /**
     * 尝试过回调
     */
    private static List<TriedListener> triedListeners;

    /**
     * 对数据已经被提取
     */
    private static boolean dataParsed = false;
    /**
     * 标识在首页，是否已经有气泡正在显示
     */
    private static boolean tipShowing = false;
    /**
     * 标识在首页，是否已经执行过关闭操作
     */
    private static boolean dismissed = false;

    /**
     * 没有更多数据
     */
    private static boolean noData = false;

    /**
     * tryShow 时数据尚未解析，暂存这个 view 的引用，
     * 数据解析后用于补显气泡
     */
    private static SoftReference<View> overHitViewRef;
    /**
     * Model of the tip now on screen. It is soft, so the GC may clear it, and then tryShow falls
     * through to the queue.
     */
    private static SoftReference<BtsHotModel> tipRef;

    /**
     * 标识当前是否是over hit状态，即 tryShow 时数据尚未解析，需在解析后补显气泡
     */
    private static boolean overHit = false;

    //工具类，禁止实例化
    private HotPresenter() {
    }

    /**
     * 注册气泡类型
     *
     * @param type      气泡类型
     * @param viewImpl  对应气泡逻辑处理器
     * @param <T>       范型，需继承 HotViewBase
     */
    private static <T extends HotViewBase> void registerView(int type, Class<T> viewImpl) {
        // The field has no initializer, so the first call from the static block creates the map;
        // capacity 3 fits the three registrations.
        if (viewTypes == null) {
            viewTypes = new SparseArray<>(3);
        }
        viewTypes.put(type, viewImpl);
        LogUtils2.debug(TAG, "registerView() called with: type = [" + type
                + "], viewImpl = [" + viewImpl + "], type size = [" + viewTypes.size() + "].");
    }

    public static boolean isTipShowing() {
        return tipShowing;
    }

    public static boolean hasNoData() {
        return noData;
    }

    /**
     * 注册 dismiss监听器
     * @param l 监听器
     */
    public static void addDismissListener(DismissListener l) {
        if (dismissListeners == null) {
            dismissListeners = new ArrayList<>();
        }
        // Adding the same listener twice makes it notified twice, since the list does not check
        // for duplicates.
        dismissListeners.add(l);
        if (FwEnvironment.debugEnabled) {
            LogUtils2.debug(TAG, "registerDismissListener() called with: listener = [" + l + "]");
        }
    }

    public static void addTriedListener(TriedListener l) {
        if (triedListeners == null) {
            triedListeners = new ArrayList<>();
        }
        triedListeners.add(l);
        if (FwEnvironment.debugEnabled) {
            LogUtils2.debug(TAG, "registerTriedListener() called with: l = [" + l + "]");
        }
    }

    /**
     * 尝试解析服务端返回的气泡数据，只处理一次
     *
     * @param data      服务端返回气泡配置
     * @param fromCache 是否来自缓存，来自缓存时忽略
     */
    public static void tryParse(ArrayList<BtsHotModel> data, boolean fromCache) {
        // Cached data returns before dataParsed is set, so a later fresh response can still be
        // parsed.
        if (fromCache) {
            LogUtils2.warn(TAG, "tryParse: From cache, abort it.");
            return;
        }
        if (dataParsed) {
            LogUtils2.warn(TAG, "tryParse(), never run more than twice.");
            return;
        }
        // The flag is set before the null and empty checks, so a null or empty list also uses up
        // the single parse.
        dataParsed = true;
        // Null data resets the show counter, drops any saved over-hit view, marks noData and fires
        // the tried listeners.
        if (data == null) {
            LogUtils2.warn(TAG, "tryParse(), empty json string, ignore it and clearPassenger hot counter.");
            BtsHotModel.ShowCounter.clear();

            if (overHitViewRef != null) {
                // 丢弃 over hit 时暂存的 view 引用
                LogUtils2.debug(TAG, "tryParse() over hit happened just now, clean the useless view ref.");
                overHitViewRef.clear();
                overHitViewRef = null;
            }

            noData = true;
            notifyTriedListeners();
            return;
        }

        LogUtils2.debug(TAG, "tryParse() called with: json = [" + data + "]");
        final int size = data.size();
        // An empty list leaves hotQueue null, so every later tryShow finds no data.
        if (size <= 0) {
            LogUtils2.error(TAG, "tryParse() Empty json array. Abort it.");
            return;
        }
        // With no comparator, the queue orders models by BtsHotModel's natural ordering, so poll
        // returns the first model by its compareTo.
        hotQueue = new PriorityQueue<>(size);
        for (int i = 0; i < size; i++) {
            BtsHotModel model = data.get(i);
            hotQueue.add(model);
        }
        // 强补气泡
        if (!MainPopupHelper.popupShowing &&
                !MainPopupHelper.hasPopupQuota(BtsActivityCallback.getCurrentActivity()) && overHit) {
            // The missed tip is shown only when no main popup is showing, there is no popup quota,
            // and tryShow arrived before the data.
            tryFixOverHit();
        }
    }

    /**
     * 数据解析后，为此前 tryShow 时暂存的 view 补显气泡
     */
    private static void tryFixOverHit() {
        LogUtils2.info(TAG, "tryFixOverHit() invoked.");
        overHit = false;
        if (overHitViewRef == null) {
            if (FwEnvironment.debugEnabled)
                LogUtils2.warn(TAG, "tryFixOverHit() view ref is NULL. Abort fix over hit.");
            return;
        }
        final View view = overHitViewRef.get();
        if (view == null) {
            LogUtils2.warn(TAG, "tryFixOverHit() may be the view's ref has been GC-ed.");
            return;
        }
        // The reference is dropped before the business and page checks, so if either check fails,
        // the missed tip is not retried.
        overHitViewRef.clear();
        overHitViewRef = null;

        if (!BtsStatusStore.getInstance().getCurrentBts()) {
            LogUtils2.debug(TAG, "tryFixOverHit() current Business is not Beatles.");
            return;
        }
        if (!BtsStatusStore.getInstance().getBtsHome()) {
            LogUtils2.debug(TAG, "tryFixOverHit() current page is not home.");
            return;
        }

        // 不在主线程时，切到 view 所在线程展示
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    tryShow(view);
                }
            });
        } else {
            tryShow(view);
        }
    }

    /**
     * 尝试展示营销广告气泡
     *
     * @param view 一般是 parent view，气泡所需的子 view 从中查找
     */
    public static void tryShow(View view) {
        if (view == null) {
            return;
        }
        // A configuration from cache never shows tips; a closed configuration still proceeds only
        // when isTryOpen is true and the main guide was dismissed.
        if (BtsConfiguration.getInstance().isCache) {
            return;
        }
        if (!BtsConfiguration.getInstance().open) {
            if (BtsConfiguration.getInstance().isTryOpen() && MainGuideManager.guideDismissed) {
                // ignore
            } else {
                return;
            }
        }
        // This restores a tip already on screen, for example after the view is rebuilt: tipShowing
        // is cleared so showHot will accept it, and ShowCounter is checked again; if it now
        // refuses, tipShowing stays false.
        if (tipShowing && tipRef != null && tipRef.get() != null) {
            // 内存有值时，只需恢复内存中的 tip 展示即可
            LogUtils2.warn(TAG, "tryShow() there is a tip showing, recovery it.");
            BtsHotModel shown = tipRef.get();
            tipShowing = false;
            showIfValid(view, shown);
            return;
        }
        // Only the latest view is kept. tryParse uses it later to show the tip it missed.
        if (!dataParsed) {
            // 尚未解析数据，暂存 view，解析后补显
            LogUtils2.warn(TAG, "tryShow() haven't get data bean, mark it as over hit.");
            overHit = true;
            // Only the latest view is kept, replacing any earlier one, and the soft reference lets
            // the GC drop it.
            overHitViewRef = new SoftReference<>(view);
            return;
        }
        // Once data is parsed, every tryShow that gets this far sets noData and fires the tried
        // listeners, even when the queue still holds models.
        noData = true;
        notifyTriedListeners();
        if (hotQueue == null || hotQueue.isEmpty()) {
            // 没有数据/没成功申请到数据 || 没活动气泡
            LogUtils2.warn(TAG, "tryShow() no available data.");
            return;
        }
        // dismissed blocks any new tip after the user closed one, until clearDismissed is called.
        if (!dismissed && !tipShowing) {
            // 1. 从队列中 poll 最上面一个值，若展示规则中包含该气泡，展示
            // 2. 超过展示规则，丢弃，直至最后
            final int size = hotQueue.size();
            // The size is read once because poll shrinks the queue. With three models where the
            // first fails canShow and the second passes, the first is polled and dropped, the
            // second is shown, and the third stays for a later call.
            for (int i = 0; i < size; i++) {
                final BtsHotModel m = hotQueue.poll();
                if (BtsHotModel.ShowCounter.canShow(m)) {
                    showHot(view, m);
                    break;
                }
            }
        } else
            LogUtils2.warn(TAG, "tryShow() app have shown (or is showing now) a tips in home page, ignore this, try next time.");
    }

    private static void showIfValid(View view, BtsHotModel m) {
        if (BtsHotModel.ShowCounter.canShow(m)) {
            showHot(view, m);
        }
    }

    /**
     * 展示气泡
     *
     * @param m    气泡数据模型
     * @param view 外部 view，用于在其之中添加内部 View，如 HotViewBase子类 中的 view
     */
    private static void showHot(View view, BtsHotModel m) {
        LogUtils2.debug(TAG, "showHot() called with: m = [" + m + "]");
        // A type with no registered class shows nothing, and because the model was already polled,
        // it is lost.
        Class<? extends HotViewBase> cls = viewTypes.get(m.type);
        if (cls != null) {
            LogUtils2.debug(TAG, "showHot() match type = [" + cls.getCanonicalName() + "]；sAnyShowing =" + tipShowing);
            if (!tipShowing) {
                try {
                    // tipShowing is set before the view is built, so a nested tryShow during
                    // binding sees a tip as showing; a reflection failure resets it.
                    tipShowing = true;
                    // newInstance needs an accessible no-argument constructor in each registered
                    // HotViewBase subclass.
                    HotViewBase viewBase = cls.newInstance();
                    viewBase.bindView(view);
                    viewBase.showBanner(m);
                    // The model is kept softly so tryShow can show it again on a new view while
                    // tipShowing is true.
                    tipRef = new SoftReference<>(m);
                } catch (InstantiationException | IllegalAccessException e) {
                    tipShowing = false;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 清除已关闭的标记
     */
    public static void clearDismissed() {
        // Lets tryShow show a tip again after the user closed one.
        dismissed = false;
    }

    /**
     * 目前无需释放任何资源
     */
    public static void release() {
    }

    /**
     * Clears the showing tip, sets dismissed so tryShow holds back until clearDismissed, and
     * passes the model, which may be null, to the dismiss listeners.
     */
    static void dismissTip(BtsHotModel m) {
        if (m != null) {
            m.onDismiss();
        }
        tipShowing = false;
        dismissed = true;
        if (tipRef != null) {
            tipRef.clear();
        }
        tipRef = null;
        notifyDismissListeners(m);
    }

    private static void notifyDismissListeners(BtsHotModel m) {
        if (dismissListeners != null && !dismissListeners.isEmpty()) {
            Iterator<DismissListener> it = dismissListeners.iterator();
            // Each listener is removed right after it is called, so it hears one dismissal and
            // must be added again to hear the next.
            while (it.hasNext()) {
                it.next().onDismissed(m);
                it.remove();
            }
        }
    }

    private static void notifyTriedListeners() {
        if (triedListeners != null && !triedListeners.isEmpty()) {
            Iterator<TriedListener> it = triedListeners.iterator();
            // Tried listeners are one-shot as well, fired after a null parse or when tryShow runs
            // after parsing.
            while (it.hasNext()) {
                it.next().onTried();
                it.remove();
            }
        }
    }

    public interface DismissListener {
        void onDismissed(BtsHotModel m);
    }

    public interface TriedListener {
        void onTried();
    }
}
