/*
 * Stand-in for the wallet's store of the one-time prompt flag, kept in shared preferences.
 */
package com.didi.payment.wallet.china.storage;

import android.content.Context;

public final class PromptFlagStore {

    private static final String PREFS = "wallet_prompt_flag";
    private static final String KEY = "prompt_shown";
    private static final PromptFlagStore INSTANCE = new PromptFlagStore();

    private PromptFlagStore() {
    }

    public static PromptFlagStore getInstance() {
        return INSTANCE;
    }

    public boolean isFlagSet(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false);
    }

    public void setFlag(Context context, boolean flag) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, flag).apply();
    }
}
