/*
 * Keeps a list of strings (setOids) in a private SharedPreferences file, reached through a lazily
 * created singleton. saveSctxSetOids joins the list into one string under a fixed key and applies
 * it asynchronously, and loadSctxSetOids splits that string back into a list, reading an empty
 * string when nothing was saved.
 */
package com.didi.carmate.detail.func.sctx;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

import java.util.ArrayList;

/**
 * 管理sctx数据在本地的存取.<br>
 * 目前保存的数据包括:
 * setOids
 */
public class SctxSetOidsStore {

    /**
     * These fields are static but assigned in the constructor, so they hold values once the
     * singleton exists.
     */
    private static SharedPreferences prefs;

    private static SctxSetOidsStore instance;

    private static SharedPreferences.Editor prefsEditor;

    private static final String SP_FILE_NAME = "bts_sctx_file";

    private SctxSetOidsStore(Context context) {
        prefs = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    public static SctxSetOidsStore getInstance() {
        // The double-checked creation locks on the AppPrefs class object and uses the application
        // context from AppServiceProvider.
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    Context context = AppServiceProvider.getAppContext();
                    instance = new SctxSetOidsStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * 更新SctxSetId集合，同时写入磁盘
     */
    public void saveSctxSetOids(ArrayList<String> setOids) {
        LogUtils2.debug("BtsSctxSPMgr", ReusableStringBuilder.obtain().append("updateSctxSetOids->").append(setOids).toString());
        prefsEditor.putString("bts_sctx_set_oids", ParseUtils.joinList(setOids)).apply();
    }

    /**
     * 从本地获取保存的SetId集合
     */
    public ArrayList<String> loadSctxSetOids() {
        String setOidsStr = prefs.getString("bts_sctx_set_oids", "");
        LogUtils2.debug("BtsSctxSPMgr", ReusableStringBuilder.obtain().append("getSctxSetOids->").append(setOidsStr).toString());
        return ParseUtils.splitToList(setOidsStr);
    }

}
