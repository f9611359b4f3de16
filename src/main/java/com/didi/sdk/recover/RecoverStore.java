/*
 * Recovery flag for the whole process, shared through the single INSTANCE. Callers set it once an
 * order has been recovered, and canRecover then returns false until the flag is set back to false.
 */
package com.didi.sdk.recover;

/**
 * 订单恢复的状态：一次启动只恢复一个订单
 *
 * @see AbsRecoverActivityCallback
 */
public class RecoverStore {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final RecoverStore INSTANCE = new RecoverStore();

    /** 本次启动是否已经恢复成功 */
    private volatile boolean isRecoverSuccess;

    public static RecoverStore getInstance() {
        return INSTANCE;
    }

    /**
     * 新的恢复方式：不弹框，直接打开订单页（恢复由 ORDER_RECOVER 广播发起）
     */
    public static boolean isNewOrderRecover() {
        return true;
    }

    public void setIsRecoverSuccess(boolean isSuccess) {
        isRecoverSuccess = isSuccess;
    }

    /**
     * 还没有恢复成功过才能恢复
     */
    public boolean canRecover() {
        return !isRecoverSuccess;
    }
}
