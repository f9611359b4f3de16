/*
 * Stand-in for the face SDK's configuration (com.didichuxing.diface.DiFaceConfig): the app context
 * and the debug switch.
 */
package com.didichuxing.diface;

import android.content.Context;

public class DiFaceConfig {

    private final Context context;
    private final boolean debug;

    private DiFaceConfig(Builder builder) {
        this.context = builder.context;
        this.debug = builder.debug;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private Context context;
        private boolean debug;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAppContext(Context context) {
            return setContext(context);
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public DiFaceConfig build() {
            return new DiFaceConfig(this);
        }

        public DiFaceConfig create() {
            return build();
        }
    }
}
