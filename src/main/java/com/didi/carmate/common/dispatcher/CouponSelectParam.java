package com.didi.carmate.common.dispatcher;

import android.support.annotation.Nullable;

import com.didi.carmate.hybrid.CouponSelectCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a page opened to pick a coupon gets besides its link: its title, whether it shows its own
 * title bar (flag), and the functions that the page may call back (e.g. selectCouponSuccess).
 * {@link Dispatcher#dispatch(android.content.Context, String, CouponSelectParam)} keeps the last one
 * for the page that opens next ({@link #takePending()}).
 */
public final class CouponSelectParam {

    private static CouponSelectParam pending;

    public final boolean flag;
    @Nullable
    public final String title;
    public final List<CouponSelectCallback> functions;

    private CouponSelectParam(Builder builder) {
        this.flag = builder.flag;
        this.title = builder.title;
        this.functions = Collections.unmodifiableList(new ArrayList<>(builder.functions));
    }

    public static Builder builder() {
        return new Builder();
    }

    static synchronized void setPending(@Nullable CouponSelectParam param) {
        pending = param;
    }

    /** The param given with the last dispatch, once; null when there is none. */
    @Nullable
    public static synchronized CouponSelectParam takePending() {
        CouponSelectParam param = pending;
        pending = null;
        return param;
    }

    /** The function of that name, or null. */
    @Nullable
    public CouponSelectCallback getFunction(String name) {
        for (CouponSelectCallback function : functions) {
            if (function != null && function.getName() != null && function.getName().equals(name)) {
                return function;
            }
        }
        return null;
    }

    public static final class Builder {
        private boolean flag;
        private String title;
        private final List<CouponSelectCallback> functions = new ArrayList<>();

        public Builder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setFunctions(List<CouponSelectCallback> functions) {
            this.functions.clear();
            if (functions != null) {
                this.functions.addAll(functions);
            }
            return this;
        }

        public CouponSelectParam build() {
            return new CouponSelectParam(this);
        }
    }
}
