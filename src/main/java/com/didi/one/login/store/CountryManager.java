package com.didi.one.login.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.didi.one.login.model.ContryListResponse;
import com.didi.one.login.model.CountryRequseParam;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.net.LoginNet;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 国家/区号管理. Keeps the country list (last one fetched, else the built-in China entry) and the
 * country the user's phone belongs to. The selected country is saved; a temporary country is one
 * picked for the running flow only, and while it is set it counts as the selection.
 */
public class CountryManager {
    private static final String TAG = "CountryManager";
    private static final String PREFS_NAME = "one_login_country";
    private static final String KEY_COUNTRIES = "countries";
    private static final String KEY_SELECT = "select_country";

    /** 获取国家列表结束; rules is null when the request failed. */
    public interface GetCoutryFinishListener {
        void finish(List<CountryRule> rules);
    }

    private static volatile CountryManager sInstance;

    private final List<GetCoutryFinishListener> finishListeners = new CopyOnWriteArrayList<>();
    private List<CountryRule> countries;
    private CountryRule selectCountry;
    private CountryRule temporaryCountry;
    private boolean fetching;

    private CountryManager() {
    }

    public static CountryManager getInstance() {
        if (sInstance == null) {
            synchronized (CountryManager.class) {
                if (sInstance == null) {
                    sInstance = new CountryManager();
                }
            }
        }
        return sInstance;
    }

    private static CountryRule defaultCountry() {
        return new CountryRule("中国", "+86", 86, "", 11, "3,4,4", "China", new String[]{"1"});
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The known countries; when none has been fetched yet the built-in one is given and a fetch
     * starts.
     */
    public synchronized List<CountryRule> getCountries(Context context) {
        if (countries == null) {
            String json = prefs(context).getString(KEY_COUNTRIES, null);
            if (!TextUtils.isEmpty(json)) {
                countries = new Gson().fromJson(json, new TypeToken<ArrayList<CountryRule>>() {
                }.getType());
            }
        }
        if (countries == null || countries.isEmpty()) {
            List<CountryRule> list = new ArrayList<>();
            list.add(defaultCountry());
            getCountryListFromNet(context);
            return list;
        }
        return countries;
    }

    /**
     * Asks the server for the list; listeners hear the result (null on failure).
     */
    public void getCountryListFromNet(final Context context) {
        synchronized (this) {
            if (fetching) {
                return;
            }
            fetching = true;
        }
        final Context appContext = context.getApplicationContext();
        LoginNet.CountrySrevice service = new RpcServiceFactory(appContext)
                .newRpcService(LoginNet.CountrySrevice.class, LoginAPI.getPassportURL());
        service.getCountries(new CountryRequseParam(appContext), new RpcService.Callback<ContryListResponse>() {
            @Override
            public void onSuccess(ContryListResponse response) {
                List<CountryRule> rules = null;
                if (response != null && response.errno == 0 && response.countries != null
                        && !response.countries.isEmpty()) {
                    rules = response.countries;
                    synchronized (CountryManager.this) {
                        countries = rules;
                    }
                    prefs(appContext).edit().putString(KEY_COUNTRIES, new Gson().toJson(rules)).apply();
                }
                done(rules);
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "getCountryListFromNet onFailure: " + e);
                done(null);
            }
        });
    }

    private void done(List<CountryRule> rules) {
        synchronized (this) {
            fetching = false;
        }
        for (GetCoutryFinishListener listener : finishListeners) {
            listener.finish(rules);
        }
    }

    public void addGetCoutryFinishListener(GetCoutryFinishListener listener) {
        if (listener != null && !finishListeners.contains(listener)) {
            finishListeners.add(listener);
        }
    }

    public void removeGetCoutryFinishListener(GetCoutryFinishListener listener) {
        finishListeners.remove(listener);
    }

    /**
     * The temporary country while one is set, else the saved one, else the built-in one.
     */
    public synchronized CountryRule getSelectContry(Context context) {
        if (temporaryCountry != null) {
            return temporaryCountry;
        }
        if (selectCountry == null) {
            String json = prefs(context).getString(KEY_SELECT, null);
            if (!TextUtils.isEmpty(json)) {
                selectCountry = new Gson().fromJson(json, CountryRule.class);
            }
        }
        return selectCountry != null ? selectCountry : defaultCountry();
    }

    /**
     * Saves the country as the user's. The temporary one is dropped.
     */
    public synchronized void setSelectContry(Context context, CountryRule country) {
        selectCountry = country;
        temporaryCountry = null;
        prefs(context).edit().putString(KEY_SELECT, new Gson().toJson(country)).apply();
    }

    public synchronized CountryRule getTemporaryCountry() {
        return temporaryCountry;
    }

    public synchronized void setTemporaryCountry(CountryRule country) {
        temporaryCountry = country;
    }

    /**
     * 区号, e.g. "+86", of the current selection.
     */
    public String getelectSCountryCode(Context context) {
        return getSelectContry(context).code;
    }

    /**
     * Called when a login screen opens: the saved selection is read again, and dropped when the
     * known list no longer holds its area.
     */
    public synchronized void confirmSelectCountry(Context context) {
        selectCountry = null;
        CountryRule rule = getSelectContry(context);
        if (countries != null && rule == selectCountry) {
            for (CountryRule known : countries) {
                if (known.area_id == rule.area_id) {
                    return;
                }
            }
            selectCountry = null;
            prefs(context).edit().remove(KEY_SELECT).apply();
        }
    }
}
